/*
 * Gson target with one string, the tokenization key, read from the TokenizationKey key.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

public class TokenizationKeyResponse {

    @SerializedName("TokenizationKey")
    private String tokenizationKey;

    public String getTokenizationKey() {
        return tokenizationKey;
    }
}
