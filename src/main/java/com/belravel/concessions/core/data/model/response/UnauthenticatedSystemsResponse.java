/*
 * Gson target that wraps the list of System objects under Systems. Each System carries the
 * identifier and name that the sign-in screen uses.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

import com.belravel.concessions.core.data.model.System;
import java.util.List;

public class UnauthenticatedSystemsResponse {

    @SerializedName("Systems")
    private List<System> systems;

    public List<System> getSystems() {
        return systems;
    }
}
