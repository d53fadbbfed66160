// Stand-in for the Authorize.Net Accept SDK (not served): an encryption request, as the Accept API takes it.
package net.authorize.acceptsdk.datamodel.transaction;

import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class TransactionObject {
    private CardData cardData;
    private ClientKeyBasedMerchantAuthentication merchantAuthentication;

    /**
     * The type argument is ignored in this stub; the SDK keeps it on the transaction.
     */
    public static Builder createTransactionObject(TransactionType type) {
        return new Builder();
    }

    public static class Builder {
        private final TransactionObject transaction = new TransactionObject();

        public Builder cardData(CardData cardData) {
            transaction.cardData = cardData;
            return this;
        }

        public Builder merchantAuthentication(ClientKeyBasedMerchantAuthentication merchantAuthentication) {
            transaction.merchantAuthentication = merchantAuthentication;
            return this;
        }

        public TransactionObject build() {
            return transaction;
        }
    }

    public JSONObject toJson() throws JSONException {
        JSONObject token = new JSONObject().put("cardNumber", cardData.cardNumber).put("expirationDate", cardData.expirationDate)
                .putOpt("cardCode", cardData.cvvCode).putOpt("zip", cardData.zipCode);
        return new JSONObject().put("securePaymentContainerRequest", new JSONObject()
                .put("merchantAuthentication", new JSONObject().put("name", merchantAuthentication.getApiLoginId()).put("clientKey", merchantAuthentication.getClientKey()))
                .put("data", new JSONObject().put("type", "TOKEN").put("id", UUID.randomUUID().toString()).put("token", token)));
    }
}
