/*
 * Builds the payment details body of a request, keyed by processor name. Each processor has its
 * own map, and the setters put fixed key names into one processor's map. Gson then writes every
 * field as a JSON object under its uppercase key. No map is ever null, so a map left untouched is
 * still emitted as an empty object.
 */
package com.belravel.concessions.core.data.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

public class PaymentMethodRequest {
    @SerializedName("BRAINTREE")
    private Map<String, String> braintree;
    @SerializedName("AUTHORIZEDOTNET")
    private Map<String, String> authorizeNET;
    @SerializedName("FREEDOMPAY")
    private Map<String, String> freedompay;
    @SerializedName("BAMBORA")
    private Map<String, String> bambora;
    @SerializedName("APPETIZE")
    private Map<String, String> appetize;
    @SerializedName("SHIFT4")
    private Map<String, String> shift4;
    /**
     * Object values let this map hold a nested map under StoredValue alongside the plain string
     * entries.
     */
    @SerializedName("BYPASS")
    private Map<String, Object> bypass;
    @SerializedName("SKIDATA")
    private Map<String, Object> skidata;
    @SerializedName("UCOM")
    private Map<String, Object> ucom;

    /**
     * Creating every map up front lets the setters call put without null checks; it also means
     * Gson writes all nine keys, with unused ones as {}.
     */
    public PaymentMethodRequest() {
        this.braintree = new HashMap<>();
        this.authorizeNET = new HashMap<>();
        this.freedompay = new HashMap<>();
        this.bambora = new HashMap<>();
        this.appetize = new HashMap<>();
        this.shift4 = new HashMap<>();
        this.bypass = new HashMap<>();
        this.skidata = new HashMap<>();
        this.ucom = new HashMap<>();
    }

    /**
     * Calling a setter again overwrites the same key; no method removes keys.
     */
    public void setFreedomPayCardOnFileToken(String cardOnFileToken) {
        freedompay.put("CardOnFileToken", cardOnFileToken);
    }

    public void setBraintreePaymentMethodNonce(String paymentMethodNonce) {
        braintree.put("PaymentMethodNonce", paymentMethodNonce);
    }

    public void setAuthorizeNETToken(String token) {
        authorizeNET.put("Token", token);
    }

    public void setBamboraProfileID(String profileId) {
        bambora.put("ProfileId", profileId);
    }

    public void setBamboraToken(String token) {
        bambora.put("Token", token);
    }

    public void setBamboraCardholderName(String cardholderName) {
        bambora.put("CardholderName", cardholderName);
    }

    public void setBamboraPostalCode(String postalCode) {
        bambora.put("PostalCode", postalCode);
    }

    public void setAppetizeData(String token, String redactedCardNumber) {
        appetize.put("Token", token);
        appetize.put("RedactedCardNumber", redactedCardNumber);
    }

    public void setShift4Token(String token) {
        shift4.put("Token", token);
    }

    public void setBypassData(String token, String expirationMonth, String expirationYear, String redactedCardNumber) {
        bypass.put("Token", token);
        bypass.put("ExpirationMonth", expirationMonth);
        bypass.put("ExpirationYear", expirationYear);
        bypass.put("RedactedCardNumber", redactedCardNumber);
    }

    /**
     * Nests a separate map under StoredValue rather than adding flat keys. For example, ("123", 7)
     * adds "StoredValue":{"AccountNumber":"123","SystemIdentifier":7} to the BYPASS object. Card
     * keys written by setBypassData stay in place, and a repeat call replaces the whole nested
     * map.
     */
    public void setBypassStoredValueData(String accountNumber, Integer systemIdentifier){
        Map<String, Object> storeValue = new HashMap<>();
        storeValue.put("AccountNumber", accountNumber);
        storeValue.put("SystemIdentifier", systemIdentifier);

        bypass.put("StoredValue", storeValue);
    }

    public void setSkidataBarcode(String barcode) {
        skidata.put("Barcode", barcode);
    }

    /**
     * Writes all five UCOM keys in one call; a null argument is stored as a null entry.
     */
    public void setUComTokenInformation(String oAuthToken, String accountType, String token, String tokenType,
        String tokenProvider) {
        ucom.put("OAuthToken", oAuthToken);
        ucom.put("AccountType", accountType);
        ucom.put("Token", token);
        ucom.put("TokenType", tokenType);
        ucom.put("TokenProvider", tokenProvider);
    }

    /**
     * Returns the live map, not a copy, so changes made by the caller reach the serialized
     * request; the SHIFT4, BYPASS, SKIDATA and UCOM maps have no getter.
     */
    public Map<String, String> getBraintree() {
        return braintree;
    }

    public Map<String, String> getFreedompay() {
        return freedompay;
    }

    public Map<String, String> getAuthorizeNET() {
        return authorizeNET;
    }

    public Map<String, String> getBambora() {
        return bambora;
    }

    public Map<String, String> getAppetize() {
        return appetize;
    }

}
