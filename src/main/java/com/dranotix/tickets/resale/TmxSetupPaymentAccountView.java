/*
 * Hosts TmxAddBankAccountView in tickets_payment_account_container, colours the toolbar from the
 * branding and theme, and takes the title and navigation icon from the form. The form reports back
 * through BankAccountActions. Each of its two outcomes ends the screen through finishWith with
 * RESULT_OK, while leaving by the up arrow sets no result.
 */
package com.dranotix.tickets.resale;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.dranotix.tickets.R;
import com.dranotix.tickets.base.TmxBaseActivity;
import com.dranotix.tickets.util.TMTicketsBrandingColor;
import com.dranotix.tickets.util.TMTicketsThemeUtil;

/**
 * Sets up the deposit account resale payouts go to, in the bank account form; opened with the form's extras
 * ("is_host_event", "bank_account_view_action_edit", "resale_tickets"). It returns its extras plus, when an account was
 * added or changed, "deposit_account_last_digits_key" ("***1234") and "deposit_account_type_key", or "" when it was removed.
 */
public class TmxSetupPaymentAccountView extends TmxBaseActivity implements TmxAddBankAccountView.BankAccountActions {

    /**
     * Travels in the result as a Serializable extra under "deposit_account_type_key".
     */
    public enum PaymentType {
        ACH,
        DEBITCARD
    }

    private Toolbar mToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tickets_activity_setup_payment_account);
        mToolbar = findViewById(R.id.tickets_tb_setup_payment);
        // The theme's text colour, used for both the title and the edit button so they read on the
        // header colour.
        int textColor = TMTicketsThemeUtil.getTheme(this).getColor();
        mToolbar.setBackgroundColor(TMTicketsBrandingColor.getHeaderColor(this));
        mToolbar.setTitleTextColor(textColor);
        this.<TextView>findViewById(R.id.tickets_btn_payment_edit).setTextColor(textColor);
        setSupportActionBar(mToolbar);
        // Only on first creation. After a recreation the fragment manager restores the form
        // itself, and replacing it with a fresh one from the intent would discard the restored
        // form's state.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            TmxAddBankAccountView form = TmxAddBankAccountView.newInstance(intent.getBooleanExtra("is_host_event", false),
                    intent.getBooleanExtra("bank_account_view_action_edit", false), intent.getStringExtra("resale_tickets"));
            // commitNow attaches the form synchronously, so it is in place before its title and
            // icon are read on the next lines.
            getSupportFragmentManager().beginTransaction().replace(R.id.tickets_payment_account_container, form).commitNow();
            setTitle(form.getTitle());
            mToolbar.setNavigationIcon(form.getIcon());
        }
    }

    @Override
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes without setResult, so the caller gets RESULT_CANCELED and no data.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    void enablePaymentEditButton(boolean enable) {
        findViewById(R.id.tickets_btn_payment_edit).setVisibility(enable ? View.VISIBLE : View.GONE);
    }

    void setActionBarTitle(String title) {
        setTitle(title);
    }

    @Override
    public void onRemoveBankAccount() {
        finishWith("");
    }

    @Override
    public void onAcquireBankAccountDetails(String lastFour, PaymentType type) {
        // Put on the launch intent before finishWith, because finishWith copies that intent's
        // extras into the result.
        getIntent().putExtra("deposit_account_type_key", type);
        finishWith("***" + lastFour);
    }

    private void finishWith(String depositDigits) {
        // Starts from every launch extra, so the caller gets back what it sent plus the digits.
        // For example, "1234" from the form arrives as "***1234".
        Intent data = new Intent().putExtras(getIntent()).putExtra("deposit_account_last_digits_key", depositDigits);
        setResult(Activity.RESULT_OK, data);
        finish();
    }
}
