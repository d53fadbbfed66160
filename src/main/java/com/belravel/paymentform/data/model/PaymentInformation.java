/*
 * Immutable holder for one card entry, filled only through the constructor and read through
 * getters. The payment form activity builds it after its checks pass and returns it as a
 * Serializable Intent extra.
 */
package com.belravel.paymentform.data.model;

import java.io.Serializable;

/**
 * A card as entered on the payment form; fields the form did not ask for are null. The year has
 * four digits.
 */
public class PaymentInformation implements Serializable {

    private final String cardNumber;
    /**
     * Boxed so that a form without the expiration field can leave month and year null; when they
     * are set, the month is 1 to 12.
     */
    private final Integer expirationMonth;
    private final Integer expirationYear;
    private final String cvv;
    private final String cardholderName;
    private final String postalCode;

    public PaymentInformation(String cardNumber, Integer expirationMonth, Integer expirationYear, String cvv, String cardholderName, String postalCode) {
        this.cardNumber = cardNumber;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.cvv = cvv;
        this.cardholderName = cardholderName;
        this.postalCode = postalCode;
    }

    public String getCardNumber() {
        return cardNumber;
    }

    public Integer getExpirationMonth() {
        return expirationMonth;
    }

    public Integer getExpirationYear() {
        return expirationYear;
    }

    public String getCVV() {
        return cvv;
    }

    public String getCardholderName() {
        return cardholderName;
    }

    public String getPostalCode() {
        return postalCode;
    }
}
