/*
 * Sends fan wallet requests through a shared request queue: a PUT with a JSON card body to edit a
 * card, and a GET with an empty body to fetch the wallet token. Both requests read the host and
 * Archtics access tokens from the token manager, add each non-empty one as a header and enable the
 * matching backend flag, so a missing token leaves its header and flag off. Responses and errors
 * reach the caller's listener through wrapping listener objects.
 */
package com.dranotix.tickets.resale;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.dranotix.tickets.login.TMLoginApi;
import com.dranotix.tickets.login.TokenManager;
import com.dranotix.tickets.network.RequestTag;
import com.dranotix.tickets.network.TmxNetworkRequest;
import com.dranotix.tickets.network.TmxNetworkRequestListener;
import com.dranotix.tickets.network.TmxNetworkRequestQueue;
import com.dranotix.tickets.network.TmxNetworkResponseErrorListener;
import com.dranotix.tickets.network.TmxNetworkResponseListener;

import java.util.HashMap;
import java.util.Map;

public class FanWalletCreditCardRepoImpl implements FanWalletCreditCardRepo {

    private Context mContext;
    private TmxNetworkRequestQueue mTmxNetworkRequestQueue;

    FanWalletCreditCardRepoImpl(Context context, TmxNetworkRequestQueue requestQueue) {
        mContext = context;
        mTmxNetworkRequestQueue = requestQueue;
    }

    /**
     * Looked up fresh on every call, so a token refreshed in the token manager is seen by the next
     * header build.
     */
    String getArchticsAccessToken() {
        return TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
    }

    String getHostAccessToken() {
        return TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
    }

    @Override
    public void editCreditCard(String url, TmxCreatePaymentRequestBody requestBody, TmxNetworkRequestListener tmxSubmitPostListener) {
        TmxNetworkRequest editCreditCardRequest = new TmxNetworkRequest(mContext, Request.Method.PUT, url, requestBody.toJson(), new TmxNetworkResponseListener(tmxSubmitPostListener), new TmxNetworkResponseErrorListener(tmxSubmitPostListener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Starts from the base class headers so the token headers are added alongside them
                // rather than replacing them; a null map is replaced by a new one.
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                // A null or empty token adds no header at all rather than an empty value.
                if (!TextUtils.isEmpty(FanWalletCreditCardRepoImpl.this.getHostAccessToken())) {
                    headers.put("Access-Token-Host", FanWalletCreditCardRepoImpl.this.getHostAccessToken());
                }
                if (!TextUtils.isEmpty(FanWalletCreditCardRepoImpl.this.getArchticsAccessToken())) {
                    headers.put("Access-Token-Archtics", FanWalletCreditCardRepoImpl.this.getArchticsAccessToken());
                }
                return headers;
            }
        };
        // Uses the same non-empty test as the headers, so each backend flag is on only when its
        // token header can be sent.
        editCreditCardRequest.enableHostRequest(!TextUtils.isEmpty(getHostAccessToken()));
        editCreditCardRequest.enableArchticsRequest(!TextUtils.isEmpty(getArchticsAccessToken()));
        // Tagged so the queue can identify this request; the token fetch below sets no tag.
        editCreditCardRequest.setTag(RequestTag.EDIT_BANK_ACCOUNT);
        mTmxNetworkRequestQueue.addNewRequest(editCreditCardRequest);

    }

    @Override
    public void getFanWalletToken(String url, TmxNetworkRequestListener tmxSubmitPostListener) {
        // An empty string is passed as the body of this GET; headers are built the same way as for
        // the edit request.
        TmxNetworkRequest fetchTokenRequest = new TmxNetworkRequest(mContext, Request.Method.GET, url, "", new TmxNetworkResponseListener(tmxSubmitPostListener), new TmxNetworkResponseErrorListener(tmxSubmitPostListener)) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = super.getHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }
                if (!TextUtils.isEmpty(FanWalletCreditCardRepoImpl.this.getHostAccessToken())) {
                    headers.put("Access-Token-Host", FanWalletCreditCardRepoImpl.this.getHostAccessToken());
                }
                if (!TextUtils.isEmpty(FanWalletCreditCardRepoImpl.this.getArchticsAccessToken())) {
                    headers.put("Access-Token-Archtics", FanWalletCreditCardRepoImpl.this.getArchticsAccessToken());
                }
                return headers;
            }
        };
        fetchTokenRequest.enableHostRequest(!TextUtils.isEmpty(getHostAccessToken()));
        fetchTokenRequest.enableArchticsRequest(!TextUtils.isEmpty(getArchticsAccessToken()));
        mTmxNetworkRequestQueue.addNewRequest(fetchTokenRequest);
    }
}
