/*
 * Gson target for a session token: the base URL of the token service, the token type and the
 * access token. Each is a string returned exactly as parsed.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

public class FreedomPaySessionTokenResponse {

    @SerializedName("TokenServiceBaseURL")
    private String tokenServiceBaseUrl;

    @SerializedName("TokenType")
    private String tokenType;

    @SerializedName("AccessToken")
    private String accessToken;

    public String getTokenServiceBaseUrl() {
        return tokenServiceBaseUrl;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
