/*
 * Gson target that holds a token URL and an API key, both strings read from TokenURL and APIKey.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

public class BypassClientInformationResponse {

    @SerializedName("TokenURL")
    private String tokenUrl;

    @SerializedName("APIKey")
    private String apiKey;

    public String getTokenUrl() {
        return tokenUrl;
    }

    public String getApiKey() {
        return apiKey;
    }
}
