/*
 * Gson target for card-entry settings: flags for card.io scanning and for collecting the CVV and
 * postal code, plus a payment passcode string. The flags are primitives, so a missing key reads as
 * false.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

public class BamboraConfigurationResponse {

    @SerializedName("UseCardIO")
    private boolean useCardIO;

    @SerializedName("CollectCVV")
    private boolean collectCVV;

    @SerializedName("CollectPostalCode")
    private boolean collectPostalCode;

    @SerializedName("PaymentPasscode")
    private String paymentPasscode;

    public boolean isUseCardIO() {
        return useCardIO;
    }

    public boolean isCollectCVV() {
        return collectCVV;
    }

    public boolean isCollectPostalCode() {
        return collectPostalCode;
    }

    public String getPaymentPasscode() {
        return paymentPasscode;
    }
}
