/*
 * Gson target with one string, the token, read from the Token key.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

public class TokenResponse {

    @SerializedName("Token")
    private String token;

    public String getToken() {
        return token;
    }
}
