/*
 * Holds the part of an order that one vendor fills, as Gson parses it: the vendor, a status
 * message and the item lines, each of which has its Quantity set. Checkout prints the vendor name,
 * then one line per item.
 */
package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class VendorOrder implements Serializable {

    @SerializedName("UUID")
    private String uuid;

    @SerializedName("Vendor")
    private Vendor vendor;

    @SerializedName("StatusMessage")
    private String statusMessage;

    @SerializedName("Items")
    private List<Item> items;

    public String getUUID() {
        return uuid;
    }

    public Vendor getVendor() {
        return vendor;
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public List<Item> getItems() {
        return items;
    }
}
