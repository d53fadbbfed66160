package com.dranotix.tickets.network;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.StandardCharsets;

/** Passes the HTTP status and body of a refusal on, or -1 and "" when the request got no answer. */
public class TmxNetworkResponseErrorListener implements Response.ErrorListener {
    private final TmxNetworkRequestListener mListener;

    public TmxNetworkResponseErrorListener(TmxNetworkRequestListener listener) {
        mListener = listener;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        NetworkResponse response = error.networkResponse;
        // No networkResponse means no HTTP answer came, such as a timeout or no connection, so
        // there is no status to pass on.
        if (response == null) {
            mListener.onError(-1, "");
        } else {
            // A status with no body gives ""; the body is read as UTF-8.
            mListener.onError(response.statusCode, response.data == null ? "" : new String(response.data, StandardCharsets.UTF_8));
        }
    }
}
