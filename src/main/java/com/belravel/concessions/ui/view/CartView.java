/*
 * Cart summary bar that builds its own child views in code: a text taking all the spare width and
 * a checkout button, coloured from ConcessionsSDK. getCart fetches the cart on an IO thread and
 * shows the result on the main thread. Only the latest load is live, because each call disposes
 * the one before it. show counts items and totals prices, enables checkout only for a non-empty
 * cart and can hide the bar when the cart is empty. A detached bar disposes its pending load.
 */
package com.belravel.concessions.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.Item;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.VendorOrder;
import com.belravel.concessions.core.data.model.response.CartResponse;

import java.math.BigDecimal;
import java.text.NumberFormat;

import io.reactivex.SingleObserver;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * A bar with the cart's item count and total, and a checkout button.
 */
public class CartView extends LinearLayout {

    /**
     * The only way to react to checkout taps; the button itself just forwards to this listener.
     */
    public interface OnCheckoutClickListener {
        void onCheckoutClick();
    }

    private final TextView summaryTextView;
    private final Button checkoutButton;
    private OnCheckoutClickListener onCheckoutClickListener;
    /**
     * Its onSuccess and onError are called directly, never onSubscribe, so the same observer can
     * be reused for every load.
     */
    private SingleObserver<CartResponse> onFinishedLoadingListener;
    /**
     * The pending cart load; replaced by each getCart and disposed on detach.
     */
    private Disposable disposable;

    public CartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(ConcessionsSDK.getInstance().getSecondaryColor());
        int padding = getResources().getDimensionPixelSize(R.dimen.com_belravel_concessions_ui_padding);
        setPadding(padding, 0, padding, 0);

        summaryTextView = new TextView(context);
        summaryTextView.setTextColor(ConcessionsSDK.getInstance().getSecondaryTextColor());
        // Width 0 with weight 1 lets the summary take all the width the button leaves.
        addView(summaryTextView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        checkoutButton = new Button(context);
        checkoutButton.setText(R.string.com_belravel_concessions_ui_checkout);
        checkoutButton.setBackgroundColor(ConcessionsSDK.getInstance().getPrimaryColor());
        checkoutButton.setTextColor(ConcessionsSDK.getInstance().getPrimaryTextColor());
        // With no listener set, a tap on checkout does nothing.
        checkoutButton.setOnClickListener(v -> {
            if (onCheckoutClickListener != null) {
                onCheckoutClickListener.onCheckoutClick();
            }
        });
        addView(checkoutButton);
    }

    public void setOnCheckoutClickListener(OnCheckoutClickListener onCheckoutClickListener) {
        this.onCheckoutClickListener = onCheckoutClickListener;
    }

    /**
     * Told of every load's result; called directly, so the same observer serves every reload.
     */
    public void setOnFinishedLoadingListener(SingleObserver<CartResponse> onFinishedLoadingListener) {
        this.onFinishedLoadingListener = onFinishedLoadingListener;
    }

    /**
     * Reloads the cart; an empty cart hides the bar when {@code hideWhenEmpty}.
     */
    public void getCart(final boolean hideWhenEmpty) {
        // Disposing the earlier load keeps an older response from arriving after a newer one and
        // overwriting it.
        if (disposable != null) {
            disposable.dispose();
        }
        disposable = ConcessionsCoreManager.getInstance().getDataManager().getCart()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(cart -> {
                    // The bar is updated before the listener is told, so the listener sees the new
                    // state.
                    show(cart, hideWhenEmpty);
                    if (onFinishedLoadingListener != null) {
                        onFinishedLoadingListener.onSuccess(cart);
                    }
                }, e -> {
                    if (onFinishedLoadingListener != null) {
                        onFinishedLoadingListener.onError(e);
                    }
                });
    }

    private void show(CartResponse cart, boolean hideWhenEmpty) {
        // Counts add up item quantities across every vendor order of every order; totals add up
        // each order's total. For example, orders totalling 5.00 and 3.50 with quantities 2 and 1
        // give 3 items and 8.50.
        int count = 0;
        BigDecimal total = BigDecimal.ZERO;
        // A null list of orders counts as an empty cart: 0 items and a zero total.
        if (cart.getOrders() != null) {
            for (Order order : cart.getOrders()) {
                total = total.add(order.getTotal());
                for (VendorOrder vendorOrder : order.getVendorOrders()) {
                    for (Item item : vendorOrder.getItems()) {
                        count += item.getQuantity();
                    }
                }
            }
        }
        // count picks the plural form and also fills the message, together with the total
        // formatted as currency in the default locale.
        summaryTextView.setText(getResources().getQuantityString(R.plurals.com_belravel_concessions_ui_cart_summary,
                count, count, NumberFormat.getCurrencyInstance().format(total)));
        checkoutButton.setEnabled(count > 0);
        // An empty cart is hidden only when asked for; otherwise the bar stays, with checkout
        // disabled.
        setVisibility(count == 0 && hideWhenEmpty ? GONE : VISIBLE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Ends a pending load so its callback never updates a view that has left the window.
        if (disposable != null) {
            disposable.dispose();
        }
        super.onDetachedFromWindow();
    }
}
