/*
 * Gson target that pairs a venue with its vendors. The Venue gives the name and the accepted
 * payment types, and the Vendors list holds each vendor's id, name and location.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

import com.belravel.concessions.core.data.model.Venue;
import com.belravel.concessions.core.data.model.Vendor;
import java.util.List;

public class VendorsResponse {

    @SerializedName("Venue")
    private Venue venue;

    @SerializedName("Vendors")
    private List<Vendor> vendors;

    public Venue getVenue() {
        return venue;
    }

    public List<Vendor> getVendors() {
        return vendors;
    }
}
