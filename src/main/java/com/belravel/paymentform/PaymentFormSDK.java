/*
 * Static entry point for a payment form. getIntent hands the requested fields to
 * PaymentFormHelperActivity.buildIntent. The action bar colors are process-wide static values that
 * start as black and white, and the setters change them for every later reader of the getters.
 */
package com.belravel.paymentform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import com.belravel.paymentform.ui.PaymentFormHelperActivity;

import java.util.List;

public class PaymentFormSDK {

    public static final String KEY_PAYMENT_INFORMATION = "com.belravel.paymentform.key.payment.information";

    private static int mActionBarColor = Color.BLACK;
    private static int mActionBarTextColor = Color.WHITE;

    /**
     * The form inputs a caller can ask for, passed to getIntent as a list.
     */
    public enum PaymentInformationField {
        Expiration, CVV, CardholderName, PostalCode
    }

    public static Intent getIntent(Context context, List<PaymentInformationField> paymentInformationFields) {
        return PaymentFormHelperActivity.buildIntent(context, paymentInformationFields);
    }

    public static int getActionBarColor() {
        return mActionBarColor;
    }

    public static int getActionBarTextColor() {
        return mActionBarTextColor;
    }

    public static void setActionBarColor(int color) {
        mActionBarColor = color;
    }

    public static void setActionBarTextColor(int color) {
        mActionBarTextColor = color;
    }
}
