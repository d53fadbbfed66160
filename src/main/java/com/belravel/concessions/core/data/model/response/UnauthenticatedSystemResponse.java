/*
 * Gson target that wraps a single System read from the System key. A missing key leaves it null.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

import com.belravel.concessions.core.data.model.System;

public class UnauthenticatedSystemResponse {

    @SerializedName("System")
    private System system;

    public System getSystem() {
        return system;
    }
}
