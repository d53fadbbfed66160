/*
 * Shows a card form with extra inputs chosen by the caller, checks the entries and hands the card
 * back as an activity result. buildIntent packs the requested fields into the intent; onCreate
 * reads them into fields, colours the bar, reveals those inputs and wires both buttons. save reads
 * each input through text and marks it through check, and only then builds PaymentInformation;
 * optional turns an unrequested field into null so its check is skipped.
 */
package com.belravel.paymentform.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;

import com.belravel.paymentform.PaymentFormSDK;
import com.belravel.paymentform.PaymentFormSDK.PaymentInformationField;
import com.belravel.paymentform.R;
import com.belravel.paymentform.data.model.PaymentInformation;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The card form: the card number and the fields the caller lists, in the bar colours of
 * {@link PaymentFormSDK}. Saving returns the {@link PaymentInformation} under
 * {@link PaymentFormSDK#KEY_PAYMENT_INFORMATION}; cancel or Back returns no data.
 */
public class PaymentFormHelperActivity extends AppCompatActivity {

    private static final String KEY_FIELDS = "com.belravel.paymentform.key.fields";
    /**
     * A month of one or two digits and a year of two or four, with optional spaces around the
     * slash: "7 / 25" gives month 7, and "12/2031" gives year 2031.
     */
    private static final Pattern EXPIRATION = Pattern.compile("(\\d{1,2}) */ *(\\d{2}|\\d{4})");
    /** The input of each field, by ordinal. */
    private static final int[] FIELD_IDS = {R.id.expiration, R.id.cvv, R.id.cardholder_name, R.id.postal_code};

    private List<?> fields;

    public static Intent buildIntent(Context context, List<PaymentInformationField> fields) {
        // Copied into an ArrayList so the extra is a Serializable list whatever list type the
        // caller passes.
        return new Intent(context, PaymentFormHelperActivity.class).putExtra(KEY_FIELDS, new ArrayList<>(fields));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.com_belravel_paymentform_activity_payment_form);
        SpannableString title = new SpannableString(getString(R.string.com_belravel_paymentform_title));
        title.setSpan(new ForegroundColorSpan(PaymentFormSDK.getActionBarTextColor()), 0, title.length(), 0);
        setTitle(title);
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(PaymentFormSDK.getActionBarColor()));
        fields = (List<?>) getIntent().getSerializableExtra(KEY_FIELDS);
        for (PaymentInformationField field : fields.toArray(new PaymentInformationField[0])) {
            // FIELD_IDS is indexed by ordinal, so its order must follow the enum's declaration
            // order; inputs that are not listed keep the visibility the layout gives them.
            findViewById(FIELD_IDS[field.ordinal()]).setVisibility(View.VISIBLE);
        }
        findViewById(R.id.save).setOnClickListener(v -> save());
        findViewById(R.id.cancel).setOnClickListener(v -> finish());
    }

    /** Checks the form of each field shown, marks the wrong ones, and returns the card when all are right. */
    private void save() {
        // Spaces and dashes are dropped before the length check, so "1234 5678-9012 3456" becomes
        // 16 digits and passes the 12 to 19 range.
        String number = text(R.id.card_number).replaceAll("[ -]", "");
        boolean valid = check(R.id.card_number, number.matches("\\d{12,19}"));
        Integer month = null;
        Integer year = null;
        if (fields.contains(PaymentInformationField.Expiration)) {
            Matcher expiration = EXPIRATION.matcher(text(R.id.expiration));
            // Month 0 or 13 matches the pattern but fails the range test, so the field is marked
            // wrong.
            boolean validExpiration = expiration.matches() && Integer.parseInt(expiration.group(1)) >= 1 && Integer.parseInt(expiration.group(1)) <= 12;
            // The non-short-circuit &= still runs check after an earlier failure, so every wrong
            // field is marked in one pass.
            valid &= check(R.id.expiration, validExpiration);
            if (validExpiration) {
                month = Integer.parseInt(expiration.group(1));
                // A two-digit year is read as 20xx: "25" becomes 2025, while "2025" is kept as it
                // is.
                year = Integer.parseInt(expiration.group(2)) + (expiration.group(2).length() == 2 ? 2000 : 0);
            }
        }
        String cvv = optional(PaymentInformationField.CVV);
        String name = optional(PaymentInformationField.CardholderName);
        String postalCode = optional(PaymentInformationField.PostalCode);
        // A null value means the field was not requested, so the || skips check and leaves that
        // input unmarked.
        valid &= cvv == null || check(R.id.cvv, cvv.matches("\\d{3,4}"));
        valid &= name == null || check(R.id.cardholder_name, !name.isEmpty());
        valid &= postalCode == null || check(R.id.postal_code, !postalCode.isEmpty());
        if (valid) {
            setResult(RESULT_OK, new Intent().putExtra(PaymentFormSDK.KEY_PAYMENT_INFORMATION,
                    new PaymentInformation(number, month, year, cvv, name, postalCode)));
            finish();
        }
    }

    private String optional(PaymentInformationField field) {
        return fields.contains(field) ? text(FIELD_IDS[field.ordinal()]) : null;
    }

    private String text(int id) {
        return ((EditText) findViewById(id)).getText().toString().trim();
    }

    private boolean check(int id, boolean valid) {
        ((EditText) findViewById(id)).setError(valid ? null : getString(R.string.com_belravel_paymentform_invalid));
        return valid;
    }
}
