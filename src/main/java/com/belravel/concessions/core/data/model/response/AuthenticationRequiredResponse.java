/*
 * Gson target for a sign-in demand: a type string, plus parameters nested by type under
 * Parameters. Only the SYSTEM_AUTHENTICATION branch has a field, so for any other type the
 * Parameters getter returns null.
 */
package com.belravel.concessions.core.data.model.response;

import com.google.gson.annotations.SerializedName;

/**
 * Body of a 401 (or the X-BelraVel-Concessions-AuthenticationRequiredData header of a page):
 * "TICKET" or "SYSTEM_AUTHENTICATION" with the system to sign in to.
 */
public class AuthenticationRequiredResponse {

    @SerializedName("RequiredAuthenticationType")
    private String requiredAuthenticationType;

    @SerializedName("Parameters")
    private Parameters parameters;

    public String getRequiredAuthenticationType() {
        return requiredAuthenticationType;
    }

    public Parameters getParameters() {
        return parameters;
    }

    public static class Parameters {

        /**
         * Read from a key named after the type itself, as in {"Parameters":
         * {"SYSTEM_AUTHENTICATION": {"SystemIdentifier": 3}}}.
         */
        @SerializedName("SYSTEM_AUTHENTICATION")
        private SystemAuthenticationParameters systemAuthenticationParameters;

        public SystemAuthenticationParameters getSystemAuthenticationParameters() {
            return systemAuthenticationParameters;
        }
    }

    public static class SystemAuthenticationParameters {

        /**
         * Boxed, so it stays null when the key is missing instead of defaulting to 0. It matches a
         * System's SystemIdentifier.
         */
        @SerializedName("SystemIdentifier")
        private Integer systemIdentifier;

        public Integer getSystemIdentifier() {
            return systemIdentifier;
        }
    }
}
