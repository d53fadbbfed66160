/*
 * Gson target for the user's profile, which carries the display name and email as the backend
 * sends them.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

public class ProfileResponse {

    @SerializedName("Name")
    private String name;

    @SerializedName("Email")
    private String email;

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }
}
