/*
 * Gson target for a configuration response that gives an environment name, a venue id, a user id
 * and a user token. The ids are primitive ints, so a key missing from the JSON leaves its id at 0.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

public class AppetizeConfigurationResponse {

    @SerializedName("Environment")
    private String environment;

    @SerializedName("VenueID")
    private int venueID;

    @SerializedName("UserID")
    private int userID;

    @SerializedName("UserToken")
    private String userToken;

    public String getEnvironment() {
        return environment;
    }

    public int getVenueID() {
        return venueID;
    }

    public int getUserID() {
        return userID;
    }

    public String getUserToken() {
        return userToken;
    }
}
