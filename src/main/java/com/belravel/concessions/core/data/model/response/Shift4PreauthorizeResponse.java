/*
 * Gson target for a preauthorization: a URL and an access-block string, read from URL and
 * AccessBlock. The getters keep the fields' m prefix.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

public class Shift4PreauthorizeResponse {

    @SerializedName("URL")
    private String mUrl;

    @SerializedName("AccessBlock")
    private String mAccessBlock;

    public String getmUrl() {
        return mUrl;
    }

    public String getmAccessBlock() {
        return mAccessBlock;
    }
}
