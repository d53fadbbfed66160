/*
 * Gson target for the Authorize.Net client settings: an environment name, the API login id and the
 * public client key. Each is read from its capitalized JSON key and returned as parsed.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

public class AuthorizeNETClientInfoResponse {

    @SerializedName("Environment")
    private String environment;

    @SerializedName("APILoginID")
    private String apiLoginID;

    @SerializedName("PublicClientKey")
    private String publicClientKey;

    public String getEnvironment() {
        return environment;
    }

    public String getAPILoginID() {
        return apiLoginID;
    }

    public String getPublicClientKey() {
        return publicClientKey;
    }
}
