/*
 * Network calls the fan wallet model needs: editing a stored card and fetching a wallet token,
 * each answered via a listener.
 */
package com.dranotix.tickets.resale;

import com.dranotix.tickets.network.TmxNetworkRequestListener;

public interface FanWalletCreditCardRepo {

    void editCreditCard(String editCreditCardUrl, TmxCreatePaymentRequestBody prepareCardAccountRequestBody, TmxNetworkRequestListener callback);

    void getFanWalletToken(String url, TmxNetworkRequestListener tmxSubmitPostListener);

}
