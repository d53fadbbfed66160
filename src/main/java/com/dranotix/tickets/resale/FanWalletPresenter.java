/*
 * Drives the fan wallet screen: it fetches a wallet token and hands it, with the host access token
 * and event info, to the view to load the wallet page, then queries the page by script for the
 * selected item. handleResult turns that item into a view result; a deposit card is passed on
 * directly, while a refund card not yet marked clawback is first saved as the clawback card
 * through the model. The network callbacks check that a view is still attached before touching it.
 */
package com.dranotix.tickets.resale;

import android.webkit.ValueCallback;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.dranotix.tickets.base.BasePresenter;
import com.dranotix.tickets.network.TmxNetworkRequestListener;
import com.dranotix.tickets.resale.fanwallet.FanWalletItem;
import com.dranotix.tickets.resale.fanwallet.FanWalletToken;
import com.dranotix.tickets.util.Log;

class FanWalletPresenter extends BasePresenter<FanWalletContract.View> implements FanWalletContract.Presenter {
    private static final String TAG = "FanWalletPresenter";
    private FanWalletModel mModel;

    FanWalletPresenter(FanWalletModel model) {
        this.mModel = model;
    }

    @Override
    public void fetchFanWalletToken() {
        mModel.fetchFanWalletToken(new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                if (getView() != null) {
                    // The token JSON is parsed only while a view is attached, and the host token
                    // is read at response time, not when the fetch started.
                    FanWalletToken fanWalletToken = new Gson().fromJson(response, FanWalletToken.class);
                    getView().loadFanWallet(fanWalletToken.getToken(), mModel.getHostAccessToken(), mModel.getEventInfo());
                }

            }

            @Override
            public void onError(int code, String response) {
                if (getView() != null) {
                    getView().showErrorDialog();
                }
            }
        });
    }

    @Override
    public void executeGetSelectedJs(WebView webview) {
        // Needs two calls when the wallet is not in stored-items mode: the first only switches the
        // mode and reports nothing, and a later call reads whether items are stored and the
        // selected item as JSON and passes both to the page's Android bridge object.
        String js = "var mode = FanWallet.getMode();\n" +
                "if(mode != 'STORED_WALLET_ITEMS_MODE') { \n" +
                "FanWallet.setMode('STORED_WALLET_ITEMS_MODE');\n" +
                "} else {" +
                "var hasStored = FanWallet.hasStoredWalletItems();\n" +
                "var selectedItem = FanWallet.getSelectedWalletItem();\n" +
                "Android.onGettingResult(hasStored, JSON.stringify(selectedItem));\n" +
                "}";
        // The script's own return value is only logged; results arrive through the bridge call
        // instead.
        webview.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d(TAG, "Javascript evaluated: " + value);
            }
        });
    }

    @Override
    public void handleResult(String hasStored, String selected) {
        // Only the text "true", in any case, gives true; null or any other text gives false and
        // leads to the no-selection branch.
        boolean hasStoredItems = Boolean.valueOf(hasStored);
        FanWalletItem.FundingInfo item = FanWalletItem.parseFanWalletCard(selected);
        if (mModel.isRefund()) {
            if (hasStoredItems && item != null) {
                // A card already flagged as clawback needs no network call and is returned at
                // once.
                if (item.getClawback()) {
                    getView().setCreditCardResult(item);
                    getView().finishView();
                } else {
                    // clawback is false
                    updateClawbackAndFinish(item);
                }
            } else {
                // no selected in fan wallet, disable refund
                getView().setJustRemovedCardResult();
                getView().finishView();
            }
        } else {
            // deposit
            if (hasStoredItems && item != null) {
                getView().setDepositCardResult(item);
                getView().finishView();
            } else {
                // no selected in fan wallet, disable deposit
                getView().setJustRemovedCardResult();
                getView().finishView();
            }
        }
    }

    private void updateClawbackAndFinish(FanWalletItem.FundingInfo item) {
        // Flagged before the request; the model keeps this same object as its funding info, so the
        // card later handed to the view already shows clawback.
        item.setClawback(true);
        if (getView() != null) {
            getView().showProgress(true);
        }
        mModel.updateDefaultClawbackCard(item, new TmxNetworkRequestListener() {
            @Override
            public void onResponse(String response) {
                // The cache is updated before the view check, so the cached policy reflects the
                // update even when no view is attached.
                mModel.setClawbackFlagInPolicy(mModel.getCard().mId);
                if (getView() == null) {
                    return;
                }
                getView().showProgress(false);
                getView().setCreditCardResult(mModel.getFundingInfo());
                getView().finishView();
            }

            @Override
            public void onError(int code, String response) {
                if (getView() == null) {
                    return;
                }
                getView().showProgress(false);
                // A failed update, including the case where no cached card matched, reports no
                // selection rather than an error dialog.
                getView().setJustRemovedCardResult();
                getView().finishView();
            }
        });
    }
}
