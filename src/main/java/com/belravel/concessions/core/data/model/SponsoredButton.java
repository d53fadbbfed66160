package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A sponsor's pay button listed with the payment methods; no screen shows it yet.
 */
public class SponsoredButton implements Serializable {

    @SerializedName("Title")
    private String title;

    /**
     * No getters exist, so only Gson sets these fields.
     */
    @SerializedName("Deeplink")
    private String deeplink;
}
