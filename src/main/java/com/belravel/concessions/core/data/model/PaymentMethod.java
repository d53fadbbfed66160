/*
 * Holds one saved payment method as Gson parses it. Checkout lists it by its description and
 * matches its payment type against the primary type to choose the default.
 */
package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PaymentMethod implements Serializable {

    @SerializedName("UUID")
    private String uuid;

    @SerializedName("PaymentType")
    private String paymentType;

    @SerializedName("Description")
    private String description;

    public String getUUID() {
        return uuid;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getDescription() {
        return description;
    }
}
