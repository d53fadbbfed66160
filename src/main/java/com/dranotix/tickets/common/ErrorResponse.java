package com.dranotix.tickets.common;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.util.List;

/** A service's refusal in its general form: {"errors": [{"description": ...}]}. */
public class ErrorResponse {
    public List<Error> errors;

    public static class Error {
        public String description;
    }

    /** null when the text is no such JSON. */
    public static ErrorResponse errorFromJson(String json) {
        try {
            // Empty text also gives null. JSON of another shape parses with errors left null.
            return new Gson().fromJson(json, ErrorResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }
}
