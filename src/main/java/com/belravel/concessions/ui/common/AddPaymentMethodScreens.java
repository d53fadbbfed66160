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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The screens that add a payment method of each type the venue takes, opened through the app's
 * host like every SDK screen. They are looked up by name: a build without one offers no entry for
 * its type.
 */
public class AddPaymentMethodScreens {

    public static final int REQUEST_ADD_PAYMENT_METHOD = 720;

    private static final String PACKAGE = "com.belravel.concessions.ui.creditcard.";
    /** The screen adding a card through each processor, and the processor's name. */
    private static final Map<String, String[]> CARD_SCREENS = new HashMap<>();

    static {
        CARD_SCREENS.put("APPETIZE", new String[]{"AddAppetizeCreditCardActivityFragment", "Appetize"});
        CARD_SCREENS.put("AUTHORIZEDOTNET", new String[]{"AddAuthorizeDotNetCreditCardActivityFragment", "Authorize.Net"});
        CARD_SCREENS.put("BAMBORA", new String[]{"AddBamboraCreditCardActivityFragment", "Bambora"});
        CARD_SCREENS.put("BRAINTREE", new String[]{"AddBraintreeCreditCardActivityFragment", "Braintree"});
        CARD_SCREENS.put("BYPASS", new String[]{"AddBypassCreditCardActivityFragment", "ByPass"});
        CARD_SCREENS.put("FREEDOMPAY", new String[]{"AddFreedomPayCreditCardActivityFragment", "FreedomPay"});
        CARD_SCREENS.put("SHIFT4", new String[]{"AddSHIFT4CreditCardActivityFragment", "Shift4"});
    }

    /**
     * @param order the order being paid for, or null
     * @return the entries to offer, by label
     */
    public static Map<String, Intent> getIntents(Context context, PaymentMethodsResponse paymentMethods, Order order) {
        Map<String, Intent> intents = new LinkedHashMap<>();
        if (paymentMethods.getVenue() != null && paymentMethods.getVenue().getPaymentTypes() != null) {
            for (String paymentType : paymentMethods.getVenue().getPaymentTypes()) {
                String[] screen = CARD_SCREENS.get(paymentType);
                if (screen != null) {
                    put(intents, context, context.getString(R.string.com_belravel_concessions_ui_add_card, screen[1]), screen[0], Order.class, order);
                }
            }
        }
        ExtraData extraData = paymentMethods.getExtraData();
        if (extraData != null && extraData.getBypass() != null && extraData.getBypass().getStoredValueManualEntryTypes() != null) {
            for (ExtraData.Bypass.StoredValueManualEntryType entryType : extraData.getBypass().getStoredValueManualEntryTypes()) {
                put(intents, context, entryType.getPrompt(), "AddBypassStoredValueCardActitityFragment", ExtraData.Bypass.StoredValueManualEntryType.class, entryType);
            }
        }
        if (extraData != null && extraData.getSkidata() != null && extraData.getSkidata().getBarcodeManualEntryType() != null) {
            for (ExtraData.Skidata.BarcodeManualEntryType entryType : extraData.getSkidata().getBarcodeManualEntryType()) {
                put(intents, context, entryType.getPrompt(), "AddSkidataBarcodeCardActivityFragment", ExtraData.Skidata.BarcodeManualEntryType.class, entryType);
            }
        }
        return intents;
    }

    private static void put(Map<String, Intent> intents, Context context, String label, String screen, Class<?> argumentType, Object argument) {
        if (screen == null || intents.containsKey(label)) {
            return;
        }
        try {
            Class<? extends Fragment> fragmentClass = Class.forName(PACKAGE + screen).asSubclass(Fragment.class);
            Intent intent = (Intent) fragmentClass.getMethod("buildIntent", argumentType).invoke(null, argument);
            intents.put(label, ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(context, intent, fragmentClass));
        } catch (ReflectiveOperationException e) {
            // not in this build
        }
    }

    /**
     * Lets the user pick one of the entries and opens it; the fragment reloads when it adds a method.
     */
    public static void choose(final Fragment fragment, final Map<String, Intent> intents) {
        final ArrayList<String> labels = new ArrayList<>(intents.keySet());
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.com_belravel_concessions_ui_add_payment_method)
                .setItems(labels.toArray(new String[0]), (dialog, which) -> fragment.startActivityForResult(intents.get(labels.get(which)), REQUEST_ADD_PAYMENT_METHOD))
                .show();
    }
}
