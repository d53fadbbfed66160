/*
 * Copies an OkHttp request's headers into a plain map of names to values.
 */
package com.belravel.concessions.util;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Request;

public class RequestUtil {

    /**
     * The request's headers as {@code WebView.loadUrl(url, headers)} takes them.
     */
    public static Map<String, String> getHeaderMap(Request request) {
        Map<String, String> headers = new HashMap<>();
        // header(name) gives one value per name, so each header name becomes exactly one map
        // entry.
        for (String name : request.headers().names()) {
            headers.put(name, request.header(name));
        }
        return headers;
    }
}
