/*
 * Concrete analytics actions, each turning its constructor input into the action's minor string.
 */
package com.belravel.concessions.analytics;

import com.belravel.concessions.core.data.model.VendorOrder;

public class Actions {

    public static class CheckoutAction extends Action {
        public CheckoutAction(Page page) {
            // A null page gives a null minor instead of failing.
            super(ActionType.CHECKOUT, page != null ? page.getMinor() : null);
        }
    }

    public static class ReorderVendorOrderAction extends Action {
        public ReorderVendorOrderAction(VendorOrder vendorOrder) {
            // The vendor order must not be null; its UUID becomes the minor.
            super(ActionType.REORDER_VENDOR_ORDER, vendorOrder.getUUID());
        }
    }

    public static class ErrorDialogAction extends Action {
        public ErrorDialogAction(String title, String message) {
            // Null parts become the text "null" here, so a title of "Oops" with a null message
            // gives "Oops: null".
            super(ActionType.ERROR_DIALOG, title + ": " + message);
        }
    }
}
