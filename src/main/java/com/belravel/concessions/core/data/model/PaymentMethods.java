/*
 * Lists payment method kinds; many constant names equal the uppercase JSON keys used by the
 * request and response models.
 */
package com.belravel.concessions.core.data.model;

public enum PaymentMethods {
    BRAINTREE,
    FREEDOMPAY,
    AUTHORIZEDOTNET,
    BAMBORA,
    APPETIZE,
    SHIFT4,
    BYPASS,
    SKIDATA,
    SPLIT,
    UCOM,
    FORTRESS,
    LAVA,
    GOOGLEPAY,
    YNZWALLET,
    TAPPIT;

}
