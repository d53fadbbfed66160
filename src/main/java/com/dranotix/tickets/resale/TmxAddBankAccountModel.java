/*
 * Builds and queues the bank account requests for the resale screens. Each public call picks an
 * HTTP method and a URL from ResaleUrlUtils. send wraps one listener for both success and error,
 * sends only the token of the event's backend, tags the request and adds it to the shared queue.
 * isHost and isEdit read the Bundle given at construction, so the backend is fixed by the screen's
 * arguments.
 */
package com.dranotix.tickets.resale;

import android.content.Context;
import android.os.Bundle;

import com.android.volley.Request;
import com.dranotix.tickets.network.RequestTag;
import com.dranotix.tickets.network.TmxNetworkRequest;
import com.dranotix.tickets.network.TmxNetworkRequestListener;
import com.dranotix.tickets.network.TmxNetworkRequestQueue;
import com.dranotix.tickets.network.TmxNetworkResponseErrorListener;
import com.dranotix.tickets.network.TmxNetworkResponseListener;
import com.dranotix.tickets.resale.posting.PostingPolicyRepoImpl;
import com.dranotix.tickets.util.ResaleUrlUtils;

/** The bank account screen's data: which backend's account (arguments "is_host_event", "bank_account_view_action_edit"). */
class TmxAddBankAccountModel {
    private final Context mContext;
    private final Bundle mArgs;
    private final PostingPolicyRepoImpl mRepository;

    TmxAddBankAccountModel(Context context, Bundle args, PostingPolicyRepoImpl repository) {
        mContext = context.getApplicationContext();
        // A null Bundle becomes an empty one, so isHost and isEdit read false and every request
        // goes to the Archtics backend.
        mArgs = args == null ? new Bundle() : args;
        mRepository = repository;
    }

    boolean isHost() {
        return mArgs.getBoolean("is_host_event");
    }

    boolean isEdit() {
        return mArgs.getBoolean("bank_account_view_action_edit");
    }

    void addNewBankAccount(TmxCreatePaymentRequestBody body, TmxNetworkRequestListener listener) {
        // A new account has no id yet, so the URL is built with null.
        send(Request.Method.POST, ResaleUrlUtils.getBankAccountUrl(isHost(), null), body.toJson(), listener);
    }

    /** id is the host account's; "0" for the Archtics one. */
    void editBankAccount(TmxCreatePaymentRequestBody body, String id, TmxNetworkRequestListener listener) {
        send(Request.Method.PUT, ResaleUrlUtils.getBankAccountUrl(isHost(), id), body.toJson(), listener);
    }

    void deleteBankAccount(String id, TmxNetworkRequestListener listener) {
        // The empty body makes TmxNetworkRequest send no body at all.
        send(Request.Method.DELETE, ResaleUrlUtils.getBankAccountUrl(isHost(), id), "", listener);
    }

    void refreshPostingPolicyData() {
        mRepository.refreshPostingPolicies();
    }

    private void send(int method, String url, String body, TmxNetworkRequestListener listener) {
        TmxNetworkRequest request = new TmxNetworkRequest(mContext, method, url, body,
                new TmxNetworkResponseListener(listener), new TmxNetworkResponseErrorListener(listener));
        // Exactly one token header goes out: host events send the host token, all others the
        // Archtics one.
        request.enableHostRequest(isHost());
        request.enableArchticsRequest(!isHost());
        // All three operations share this tag, including add and delete.
        request.setTag(RequestTag.EDIT_BANK_ACCOUNT);
        TmxNetworkRequestQueue.getInstance(mContext).addNewRequest(request);
    }
}
