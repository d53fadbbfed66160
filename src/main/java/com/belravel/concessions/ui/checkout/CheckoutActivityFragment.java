/*
 * Loads the cart, then the payment methods, and shows the cart as header text above a list of
 * methods. The list adapter marks the selected method, which showPaymentMethods sets to a default
 * and a tap changes. The action button either places the order with the selected method or, when
 * there is none, starts adding one. A RESULT_OK from that screen makes the base class call load
 * again, which rebuilds the header, the list and the button. Placing the order shows a
 * confirmation dialog whose OK closes the screen.
 */
package com.belravel.concessions.ui.checkout;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.DataManager;
import com.belravel.concessions.core.data.model.Item;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.PaymentMethod;
import com.belravel.concessions.core.data.model.VendorOrder;
import com.belravel.concessions.core.data.model.response.CartResponse;
import com.belravel.concessions.core.data.model.response.PaymentMethodsResponse;
import com.belravel.concessions.ui.common.AddPaymentMethodScreens;
import com.belravel.concessions.ui.common.ListActivityFragment;
import com.belravel.concessions.ui.common.RowAdapter;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * The cart's lines and total, and the payment method to pay with (the primary type's first by
 * default; a tap picks another). Places the order, or adds a payment method when there is none.
 */
public class CheckoutActivityFragment extends ListActivityFragment {

    /**
     * Shared by the adapter's subtitles, the click listener and placeOrder. It is compared by
     * identity, so it must be an element of the list currently in the adapter.
     */
    private PaymentMethod selectedPaymentMethod;

    private final RowAdapter<PaymentMethod> adapter = new RowAdapter<PaymentMethod>() {
        @Override
        protected String getTitle(PaymentMethod paymentMethod) {
            return paymentMethod.getDescription();
        }

        @Override
        protected String getSubtitle(PaymentMethod paymentMethod) {
            // Uses an identity comparison: after a reload the old object no longer matches any
            // row, which is why showPaymentMethods reassigns it before calling setItems.
            return paymentMethod == selectedPaymentMethod ? getString(R.string.com_belravel_concessions_ui_selected) : null;
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.com_belravel_concessions_ui_checkout));
        // Changing the selection only redraws the rows. The button keeps calling placeOrder, which
        // reads the field when tapped.
        adapter.setOnItemClickListener(paymentMethod -> {
            selectedPaymentMethod = paymentMethod;
            adapter.notifyDataSetChanged();
        });
        recyclerView.setAdapter(adapter);
        actionButton.setVisibility(View.VISIBLE);
        // First load. load runs again when a sign-in or add-payment screen returns RESULT_OK.
        load();
    }

    @Override
    protected void load() {
        final DataManager dataManager = ConcessionsCoreManager.getInstance().getDataManager();
        // The calls are chained, not run in parallel, so payment methods are fetched only after
        // the cart arrives and showPaymentMethods can see both. Each call starts the spinner on
        // its own.
        call(dataManager.getCart(), cart -> {
            showHeader(describe(cart));
            call(dataManager.getPaymentMethods(), paymentMethods -> showPaymentMethods(cart, paymentMethods));
        });
    }

    /**
     * Builds one text block: for each order, each vendor's name followed by its item lines, then
     * that order's total. For example, an order with one vendor and two items gives four pieces:
     * the vendor name, two item lines and the total. Amounts use the device locale's currency
     * format.
     */
    private String describe(CartResponse cart) {
        StringBuilder text = new StringBuilder();
        NumberFormat currency = NumberFormat.getCurrencyInstance();
        for (Order order : cart.getOrders()) {
            for (VendorOrder vendorOrder : order.getVendorOrders()) {
                text.append(vendorOrder.getVendor().getName()).append('\n');
                for (Item item : vendorOrder.getItems()) {
                    text.append(getString(R.string.com_belravel_concessions_ui_cart_line, item.getQuantity(), item.getName(),
                            currency.format(item.getPrice()))).append('\n');
                }
            }
            // Printed from Order.getTotal, not summed from the item lines.
            text.append(getString(R.string.com_belravel_concessions_ui_total, currency.format(order.getTotal())));
        }
        return text.toString();
    }

    private void showPaymentMethods(final CartResponse cart, PaymentMethodsResponse paymentMethods) {
        // A null list in the response is treated as empty.
        List<PaymentMethod> methods = paymentMethods.getPaymentMethods() != null ? paymentMethods.getPaymentMethods() : new ArrayList<>();
        // The default is the first method, and the loop below replaces it with the first whose
        // type equals the primary type. For example, types [A, B] with primary B select the second
        // method; with no match the first stays selected.
        selectedPaymentMethod = methods.isEmpty() ? null : methods.get(0);
        for (PaymentMethod paymentMethod : methods) {
            // The first match wins; later methods of the same type are not considered.
            if (paymentMethod.getPaymentType().equals(paymentMethods.getPrimaryPaymentType())) {
                selectedPaymentMethod = paymentMethod;
                break;
            }
        }
        adapter.setItems(methods);
        // Only an empty list leaves no selection, and then the button switches to adding a payment
        // method.
        if (selectedPaymentMethod == null) {
            // The first order, if any, is passed to the add-payment screens; an empty cart passes
            // null.
            Order order = cart.getOrders().isEmpty() ? null : cart.getOrders().get(0);
            actionButton.setText(R.string.com_belravel_concessions_ui_add_payment_method);
            // When an add-payment screen returns RESULT_OK with REQUEST_ADD_PAYMENT_METHOD, the
            // base class calls load, which runs this method again and can switch the button to
            // placing the order.
            actionButton.setOnClickListener(v -> AddPaymentMethodScreens.choose(this, AddPaymentMethodScreens.getIntents(getContext(), paymentMethods, order)));
        } else {
            actionButton.setText(R.string.com_belravel_concessions_ui_place_order);
            actionButton.setOnClickListener(v -> placeOrder());
        }
    }

    private void placeOrder() {
        // Sends the selected method's UUID. The dialog cannot be dismissed with back or an outside
        // tap, so OK is the only way out, and OK finishes the host activity.
        call(ConcessionsCoreManager.getInstance().getDataManager().checkout(selectedPaymentMethod.getUUID()),
                placed -> new AlertDialog.Builder(requireContext())
                        .setCancelable(false)
                        .setTitle(R.string.com_belravel_concessions_ui_order_placed)
                        .setMessage(placed.getConfirmationMessage())
                        .setPositiveButton(R.string.com_belravel_concessions_ui_ok, (dialog, which) -> getLifecycleActivity().finish())
                        .show());
    }

    @Override
    public Page getPage() {
        // No page is reported here. The checkout action from the cart bar is logged under the
        // opener's page instead.
        return null;
    }

    /**
     * Returns an empty intent, because checkout reads no extras and takes the cart from the
     * backend.
     */
    public static Intent buildIntent() {
        return new Intent();
    }
}
