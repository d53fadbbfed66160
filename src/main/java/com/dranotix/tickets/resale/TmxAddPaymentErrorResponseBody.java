package com.dranotix.tickets.resale;

import com.google.gson.JsonParseException;

/** A coded refusal of a payment account: {"error": {"code": 130005}}. */
class TmxAddPaymentErrorResponseBody {
    Error mError;

    static class Error {
        int mCode;
    }

    /** null for "" or text that is no such JSON. */
    static TmxAddPaymentErrorResponseBody fromJson(String json) {
        try {
            // Gson gives null for "" without throwing, and a body with no "error" key leaves
            // mError null.
            return TmxResaleUtil.gson().fromJson(json, TmxAddPaymentErrorResponseBody.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
