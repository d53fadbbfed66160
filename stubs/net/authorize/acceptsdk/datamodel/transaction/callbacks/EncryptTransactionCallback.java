// Stand-in for the Authorize.Net Accept SDK (not served): the result of an encryption request.
package net.authorize.acceptsdk.datamodel.transaction.callbacks;

import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

public interface EncryptTransactionCallback {
    void onErrorReceived(ErrorTransactionResponse errorResponse);

    void onEncryptionFinished(EncryptTransactionResponse response);
}
