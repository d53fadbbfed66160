/*
 * Order history screen: load fetches the user's orders and fills the adapter, and a tap on an
 * order opens its details screen with that order. Each order is one row that sums up all of its
 * vendor orders, naming every vendor in the title and giving each vendor's status on its own
 * subtitle line.
 */
package com.belravel.concessions.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.VendorOrder;
import com.belravel.concessions.ui.common.ListActivityFragment;
import com.belravel.concessions.ui.common.RowAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's orders, newest first; an order opens its details.
 */
public class PastOrdersActivityFragment extends ListActivityFragment {

    /**
     * One row per order, built from the order's vendor orders, in the order the response lists
     * them.
     */
    private final RowAdapter<Order> adapter = new RowAdapter<Order>() {
        @Override
        protected String getTitle(Order order) {
            // Vendor names are joined with commas: vendor orders from "Grill" and "Bar" give the
            // title "Grill, Bar".
            List<String> vendors = new ArrayList<>();
            for (VendorOrder vendorOrder : order.getVendorOrders()) {
                vendors.add(vendorOrder.getVendor().getName());
            }
            return TextUtils.join(", ", vendors);
        }

        @Override
        protected String getSubtitle(Order order) {
            // Statuses are joined with newlines, so each vendor's status gets its own line; an
            // order with no vendor orders gives an empty subtitle, which RowAdapter hides.
            List<String> statuses = new ArrayList<>();
            for (VendorOrder vendorOrder : order.getVendorOrders()) {
                statuses.add(vendorOrder.getStatusMessage());
            }
            return TextUtils.join("\n", statuses);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.com_belravel_concessions_ui_order_history));
        // The tapped order itself goes into the details intent, so the details screen starts from
        // the data already loaded here.
        adapter.setOnItemClickListener(order ->
                openScreen(PastOrderDetailsActivityFragment.buildIntent(order), PastOrderDetailsActivityFragment.class));
        recyclerView.setAdapter(adapter);
        load();
    }

    @Override
    protected void load() {
        // Each load replaces the whole list with the orders in the response.
        call(ConcessionsCoreManager.getInstance().getDataManager().getOrders(), orders -> adapter.setItems(orders.getOrders()));
    }

    @Override
    public Page getPage() {
        return null;
    }

    public static Intent buildIntent() {
        return new Intent();
    }
}
