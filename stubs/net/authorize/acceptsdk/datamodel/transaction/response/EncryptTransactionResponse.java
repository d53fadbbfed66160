// Stand-in for the Authorize.Net Accept SDK (not served): the opaque token of an encrypted card.
package net.authorize.acceptsdk.datamodel.transaction.response;

public class EncryptTransactionResponse {
    private final String dataValue;

    public EncryptTransactionResponse(String dataValue) {
        this.dataValue = dataValue;
    }

    public String getDataValue() {
        return dataValue;
    }
}
