package com.dranotix.tickets.network;

/** The answer to a request: its body, or the HTTP status (-1 when none came) and the error body ("" when none). */
public interface TmxNetworkRequestListener {
    /**
     * Volley delivers answers on the main thread by default, so this runs there.
     */
    void onResponse(String response);

    void onError(int code, String body);
}
