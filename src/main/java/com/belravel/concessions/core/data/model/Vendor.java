/*
 * Holds a vendor as Gson parses it: its id, name and location. Checkout prints the name above each
 * vendor's lines, and the menu and vendor-list responses embed it.
 */
package com.belravel.concessions.core.data.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Vendor implements Serializable {

    @SerializedName("UUID")
    private String uuid;

    @SerializedName("Name")
    private String name;

    @SerializedName("Location")
    private String location;

    public String getUUID() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }
}
