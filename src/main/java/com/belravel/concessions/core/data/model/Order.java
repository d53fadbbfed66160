/*
 * Holds one order as Gson parses it: its id, whether it is active, its total as a BigDecimal, and
 * the per-vendor parts it splits into. Checkout walks the vendor orders for the lines and prints
 * the total after them.
 */
package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class Order implements Serializable {

    @SerializedName("UUID")
    private String uuid;

    @SerializedName("Active")
    private boolean active;

    @SerializedName("Total")
    private BigDecimal total;

    @SerializedName("VendorOrders")
    private List<VendorOrder> vendorOrders;

    public String getUUID() {
        return uuid;
    }

    public boolean isActive() {
        return active;
    }

    public BigDecimal getTotal() {
        return total;
    }

    public List<VendorOrder> getVendorOrders() {
        return vendorOrders;
    }
}
