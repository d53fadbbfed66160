package com.dranotix.tickets.resale;

/** The resale confirmation (not in this build); its payment flows name what the fan wallet is opened for. */
public class TmxResaleConfirmationView {
    /** REFUND: the card refunds are charged back to; DEPOSIT: the account payouts go to. */
    public enum PaymentFlow {
        REFUND,
        DEPOSIT
    }
}
