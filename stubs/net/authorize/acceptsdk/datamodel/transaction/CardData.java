// Stand-in for the Authorize.Net Accept SDK (not served): the card to encrypt (month "MM", four-digit year).
package net.authorize.acceptsdk.datamodel.transaction;

public class CardData {
    final String cardNumber;
    final String expirationDate;
    String cvvCode;
    String zipCode;

    private CardData(String cardNumber, String expirationDate) {
        this.cardNumber = cardNumber;
        this.expirationDate = expirationDate;
    }

    public static class Builder {
        private final CardData cardData;

        public Builder(String cardNumber, String expirationMonth, String expirationYear) {
            cardData = new CardData(cardNumber, expirationMonth + expirationYear);
        }

        public Builder cvvCode(String cvvCode) {
            cardData.cvvCode = cvvCode;
            return this;
        }

        public Builder zipCode(String zipCode) {
            cardData.zipCode = zipCode;
            return this;
        }

        public CardData build() {
            return cardData;
        }
    }
}
