/*
 * Holds a venue as Gson parses it, with its name and the payment type strings it accepts. Its UUID
 * is parsed as well but has no getter.
 */
package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class Venue implements Serializable {

    @SerializedName("UUID")
    private String uuid;

    @SerializedName("Name")
    private String name;

    @SerializedName("PaymentTypes")
    private List<String> paymentTypes;

    public String getName() {
        return name;
    }

    public List<String> getPaymentTypes() {
        return paymentTypes;
    }
}
