/*
 * Holds one item as Gson parses it from the backend's JSON, each field bound to the capitalized
 * key in its @SerializedName. The getters only return what was parsed, and the class is
 * Serializable so it can be put in an Intent or Bundle.
 */
package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * A menu item, or a line of a vendor order when Quantity is set.
 */
public class Item implements Serializable {

    @SerializedName("UUID")
    private String uuid;

    @SerializedName("Name")
    private String name;

    @SerializedName("Price")
    private BigDecimal price;

    @SerializedName("ImageURL")
    private String imageUrl;

    /**
     * Stays 0 when the JSON has no Quantity key. Checkout prints it on each cart line.
     */
    @SerializedName("Quantity")
    private int quantity;

    public String getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public BigDecimal getPrice() {
        return price;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public int getQuantity() {
        return quantity;
    }
}
