package com.belravel.concessions.ui.common;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.response.PaymentMethodsResponse;
import com.belravel.concessions.core.data.model.response.PaymentMethodsResponse.ExtraData;
import com.belravel.concessions.ui.creditcard.*;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens that add a payment method of each type the venue takes, opened through the app's
 * host like every SDK screen.
 */
public class AddPaymentMethodScreens {

    /**
     * Request code that choose passes to startActivityForResult. A fragment that reloads when it
     * gets a result back should check for this value.
     */
    public static final int REQUEST_ADD_PAYMENT_METHOD = 720;

    /**
     * @param order the order being paid for, or null
     * @return the entries to offer, by label
     */
    public static Map<String, Intent> getIntents(Context context, PaymentMethodsResponse paymentMethods, Order order) {
        // Insertion order is kept, so the dialog lists card processors in the venue's order, then
        // stored-value entries, then barcode entries.
        Map<String, Intent> intents = new LinkedHashMap<>();
        if (paymentMethods.getVenue() != null && paymentMethods.getVenue().getPaymentTypes() != null) {
            for (String paymentType : paymentMethods.getVenue().getPaymentTypes()) {
                // A payment type not named here adds no entry. A venue with none of these types
                // and no extra data gives an empty map.
                switch (paymentType) {
                    case "APPETIZE": card(intents, context, "Appetize", AddAppetizeCreditCardActivityFragment.class, AddAppetizeCreditCardActivityFragment.buildIntent(order)); break;
                    case "AUTHORIZEDOTNET": card(intents, context, "Authorize.Net", AddAuthorizeDotNetCreditCardActivityFragment.class, AddAuthorizeDotNetCreditCardActivityFragment.buildIntent(order)); break;
                    case "BAMBORA": card(intents, context, "Bambora", AddBamboraCreditCardActivityFragment.class, AddBamboraCreditCardActivityFragment.buildIntent(order)); break;
                    case "BRAINTREE": card(intents, context, "Braintree", AddBraintreeCreditCardActivityFragment.class, AddBraintreeCreditCardActivityFragment.buildIntent(order)); break;
                    case "BYPASS": card(intents, context, "ByPass", AddBypassCreditCardActivityFragment.class, AddBypassCreditCardActivityFragment.buildIntent(order)); break;
                    case "FREEDOMPAY": card(intents, context, "FreedomPay", AddFreedomPayCreditCardActivityFragment.class, AddFreedomPayCreditCardActivityFragment.buildIntent(order)); break;
                    case "SHIFT4": card(intents, context, "Shift4", AddSHIFT4CreditCardActivityFragment.class, AddSHIFT4CreditCardActivityFragment.buildIntent(order)); break;
                }
            }
        }
        // Each list below is optional. A null at any level skips that list and does not fail.
        ExtraData extraData = paymentMethods.getExtraData();
        if (extraData != null && extraData.getBypass() != null && extraData.getBypass().getStoredValueManualEntryTypes() != null) {
            for (ExtraData.Bypass.StoredValueManualEntryType entryType : extraData.getBypass().getStoredValueManualEntryTypes()) {
                put(intents, context, entryType.getPrompt(), AddBypassStoredValueCardActitityFragment.class, AddBypassStoredValueCardActitityFragment.buildIntent(entryType));
            }
        }
        if (extraData != null && extraData.getSkidata() != null && extraData.getSkidata().getBarcodeManualEntryType() != null) {
            for (ExtraData.Skidata.BarcodeManualEntryType entryType : extraData.getSkidata().getBarcodeManualEntryType()) {
                put(intents, context, entryType.getPrompt(), AddSkidataBarcodeCardActivityFragment.class, AddSkidataBarcodeCardActivityFragment.buildIntent(entryType));
            }
        }
        return intents;
    }

    /**
     * The label is the add-card string formatted with the processor name.
     */
    private static void card(Map<String, Intent> intents, Context context, String processor, Class<? extends Fragment> screen, Intent intent) {
        put(intents, context, context.getString(R.string.com_belravel_concessions_ui_add_card, processor), screen, intent);
    }

    /**
     * The first entry for a label wins. A later type or prompt with the same label is dropped, so
     * each label opens exactly one screen.
     */
    private static void put(Map<String, Intent> intents, Context context, String label, Class<? extends Fragment> screen, Intent intent) {
        if (!intents.containsKey(label)) {
            intents.put(label, ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, intent, screen));
        }
    }

    /**
     * Lets the user pick one of the entries and opens it; the fragment reloads when it adds a method.
     */
    public static void choose(final Fragment fragment, final Map<String, Intent> intents) {
        // The keys are copied into a list so the dialog's index "which" maps back to the label at
        // that position in the map's order.
        final ArrayList<String> labels = new ArrayList<>(intents.keySet());
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.com_belravel_concessions_ui_add_payment_method)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> fragment.startActivityForResult(intents.get(labels.get(which)), REQUEST_ADD_PAYMENT_METHOD))
                .show();
    }
}
