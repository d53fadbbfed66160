/*
 * Refreshes PostingPolicyCache for the host and Archtics backends one after the other through
 * fetch, each on its own. With no access token, a backend's list is emptied at once. Otherwise a
 * GET to its posting-policy URL is queued on TmxNetworkRequestQueue, and the response, parsed by
 * the matching fromJson, replaces the cached list later. The two answers can come back in either
 * order, and nothing waits for them.
 */
package com.dranotix.tickets.resale.posting;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Request;
import com.dranotix.tickets.login.TMLoginApi;
import com.dranotix.tickets.login.TokenManager;
import com.dranotix.tickets.network.TmxNetworkRequest;
import com.dranotix.tickets.network.TmxNetworkRequestListener;
import com.dranotix.tickets.network.TmxNetworkRequestQueue;
import com.dranotix.tickets.network.TmxNetworkResponseErrorListener;
import com.dranotix.tickets.network.TmxNetworkResponseListener;
import com.dranotix.tickets.resale.TmxResalePostingPolicyArchticsResponseBody;
import com.dranotix.tickets.resale.TmxResalePostingPolicyHostResponseBody;
import com.dranotix.tickets.util.Log;
import com.dranotix.tickets.util.ResaleUrlUtils;

import java.util.ArrayList;

/** Fetches the posting policies into PostingPolicyCache. */
public class PostingPolicyRepoImpl {
    private static final String TAG = "PostingPolicyRepo";
    private final Context mContext;

    public PostingPolicyRepoImpl(Context context) {
        // The application context, so a queued request keeps no activity alive.
        mContext = context.getApplicationContext();
    }

    /** Each backend's policies, fetched when signed in to it and emptied when not; a failed fetch keeps the last ones. */
    public void refreshPostingPolicies() {
        fetch(TMLoginApi.BackendName.HOST);
        fetch(TMLoginApi.BackendName.ARCHTICS);
    }

    private void fetch(final TMLoginApi.BackendName backend) {
        // This one flag picks the URL, the request's backend switch and the parser for the
        // response.
        final boolean host = backend == TMLoginApi.BackendName.HOST;
        final PostingPolicyCache cache = PostingPolicyCache.getInstance();
        // TextUtils.isEmpty covers a null token as well as an empty one.
        if (TextUtils.isEmpty(TokenManager.getInstance(mContext).getAccessToken(backend))) {
            if (host) {
                cache.setPostingPolicyHost(new ArrayList<>());
            } else {
                cache.setPostingPolicyArchtics(new ArrayList<>());
            }
            return;
        }
        TmxNetworkRequestListener listener = new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                if (host) {
                    cache.setPostingPolicyHost(TmxResalePostingPolicyHostResponseBody.fromJson(response).mPostingPolicies);
                } else {
                    cache.setPostingPolicyArchtics(TmxResalePostingPolicyArchticsResponseBody.fromJson(response).mPostingPolicies);
                }
            }

            @Override
            public void onError(int code, String body) {
                // The backend enum prints its name, so the line reads HOST or ARCHTICS followed by
                // the status code and body.
                Log.e(TAG, backend + " posting policy not fetched: " + code + " " + body);
            }
        };
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, Request.Method.GET, ResaleUrlUtils.getPostingPolicyUrl(host), "",
                new TmxNetworkResponseListener(listener), new TmxNetworkResponseErrorListener(listener));
        // Exactly one of the two switches is on, matching the backend being fetched.
        request.enableHostRequest(host);
        request.enableArchticsRequest(!host);
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }
}
