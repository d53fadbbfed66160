/*
 * Volley request for the SDK's JSON calls. The constructor fixes the context, body and success
 * listener, and the enable methods choose which backends' access tokens are sent; both flags
 * should be set before queuing. Volley then calls getHeaders, getBody and parseNetworkResponse on
 * its worker thread, and deliverResponse with the decoded text. Errors go to the error listener
 * passed to super.
 */
package com.dranotix.tickets.network;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.dranotix.tickets.common.NetworkExtKt;
import com.dranotix.tickets.login.TMLoginApi;
import com.dranotix.tickets.login.TokenManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** A request with a JSON body (none when empty) whose answer is read as text; never cached, as answers are per user. */
public class TmxNetworkRequest extends Request<String> {
    private final Context mContext;
    private final String mBody;
    private final TmxNetworkResponseListener mListener;
    private boolean mHostRequest;
    private boolean mArchticsRequest;

    public TmxNetworkRequest(Context context, int method, String url, String body,
                             TmxNetworkResponseListener listener, TmxNetworkResponseErrorListener errorListener) {
        super(method, url, errorListener);
        // Keeps the application context, so a queued request does not hold on to an activity.
        mContext = context.getApplicationContext();
        mBody = body;
        mListener = listener;
        setShouldCache(false);
    }

    /** Sends the host access token. */
    public void enableHostRequest(boolean enable) {
        mHostRequest = enable;
    }

    /** Sends the Archtics access token. */
    public void enableArchticsRequest(boolean enable) {
        mArchticsRequest = enable;
    }

    /** A new map each time (callers add to it): the User-Agent and the access tokens of the enabled backends. */
    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> headers = new HashMap<>();
        NetworkExtKt.appendUserAgent(headers, mContext);
        // Tokens are read when the headers are built, not when the request is created; a backend
        // that is signed out sends an empty value.
        TokenManager tokens = TokenManager.getInstance(mContext);
        if (mHostRequest) {
            headers.put("Access-Token-Host", tokens.getAccessToken(TMLoginApi.BackendName.HOST));
        }
        if (mArchticsRequest) {
            headers.put("Access-Token-Archtics", tokens.getAccessToken(TMLoginApi.BackendName.ARCHTICS));
        }
        return headers;
    }

    @Override
    public String getBodyContentType() {
        return "application/json; charset=utf-8";
    }

    @Override
    public byte[] getBody() {
        // Returning null sends no body, as for the DELETE in TmxAddBankAccountModel, whose body is
        // "".
        return TextUtils.isEmpty(mBody) ? null : mBody.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes as UTF-8 whatever charset the response declares; the cache headers are parsed
        // but not stored, since caching is off.
        return Response.success(new String(response.data, StandardCharsets.UTF_8), HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        mListener.onResponse(response);
    }
}
