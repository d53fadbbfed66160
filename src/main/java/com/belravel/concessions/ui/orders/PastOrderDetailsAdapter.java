package com.belravel.concessions.ui.orders;

import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.VendorOrder;
import com.belravel.concessions.ui.common.RowAdapter;

/**
 * The vendor orders of one order: vendor name and status.
 */
public class PastOrderDetailsAdapter extends RowAdapter<VendorOrder> {

    /**
     * Rows report no analytics of their own; the screen reports the reorder with its page.
     */
    public PastOrderDetailsAdapter(Page page) {
    }

    /**
     * The rows are this order's vendor orders. The order must not be null.
     */
    public void setOrder(Order order) {
        setItems(order.getVendorOrders());
    }

    @Override
    protected String getTitle(VendorOrder vendorOrder) {
        // One row per vendor order, titled with its vendor's name.
        return vendorOrder.getVendor().getName();
    }

    @Override
    protected String getSubtitle(VendorOrder vendorOrder) {
        return vendorOrder.getStatusMessage();
    }
}
