/*
 * Gson target for a vendor's menu: the vendor itself and its items. Each Item's Quantity stays 0
 * here unless the JSON sets it.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

import com.belravel.concessions.core.data.model.Item;
import com.belravel.concessions.core.data.model.Vendor;
import java.util.List;

public class MenuResponse {

    @SerializedName("Vendor")
    private Vendor vendor;

    @SerializedName("Items")
    private List<Item> items;

    public Vendor getVendor() {
        return vendor;
    }

    public List<Item> getItems() {
        return items;
    }
}
