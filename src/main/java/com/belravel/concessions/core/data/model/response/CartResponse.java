/*
 * Holds a response body with a venue, a confirmation message and a list of orders, each mapped by
 * Gson from its JSON key. The getters return the stored references, so a missing key yields null.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.Venue;

import java.io.Serializable;
import java.util.List;

public class CartResponse implements Serializable {

    @SerializedName("Venue")
    private Venue mVenue;

    @SerializedName("ConfirmationMessage")
    private String mConfirmationMessage;

    @SerializedName("Orders")
    private List<Order> mOrders;

    public List<Order> getOrders() {
        return mOrders;
    }

    public Venue getVenue() {
        return mVenue;
    }

    public String getConfirmationMessage() {
        return mConfirmationMessage;
    }

}
