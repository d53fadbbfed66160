/*
 * Pairs a presenter, which fetches a wallet token, runs a script in a WebView and interprets its
 * answer, with a view that loads the wallet, shows progress or errors and receives the chosen
 * card.
 */
package com.dranotix.tickets.resale;

import android.webkit.WebView;

import com.dranotix.tickets.eventlist.TmxEventListModel;
import com.dranotix.tickets.resale.fanwallet.FanWalletItem;

interface FanWalletContract {
    interface Presenter {

        void fetchFanWalletToken();

        void executeGetSelectedJs(WebView webview);

        void handleResult(String hasStored, String selected);

    }

    interface View {
        void loadFanWallet(String token, String accessToken, TmxEventListModel.EventInfo eventInfo);

        void finishView();

        void showErrorDialog();

        void showProgress(boolean show);

        void setCreditCardResult(FanWalletItem.FundingInfo creditCard);

        void setDepositCardResult(FanWalletItem.FundingInfo deposit);

        /**
         * Used when nothing was selected or the card update failed.
         */
        void setJustRemovedCardResult();
    }
}
