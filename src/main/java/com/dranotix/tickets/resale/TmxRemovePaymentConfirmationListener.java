/*
 * The two outcomes of the removal confirmation dialog: remove, or cancel.
 */
package com.dranotix.tickets.resale;

public interface TmxRemovePaymentConfirmationListener {
    void onPaymentAccountRemoveConfirmedOkay();

    void onPaymentAccountRemoveConfirmedCancel();
}
