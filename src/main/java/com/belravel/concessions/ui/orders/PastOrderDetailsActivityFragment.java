/*
 * Shows one past order. It reads the Order passed in the launching intent and loads the user's
 * cart into the CartView. The listener registered for cart loads then fetches the order detail and
 * fills the name, the description and the list of vendor orders. While the screen is resumed, a
 * timer reloads the cart every ten seconds. Tapping a vendor order asks the server to reorder it
 * and reloads the cart when that succeeds. A spinner covers each request and stops on any error,
 * and Rx subscriptions are kept in fields so onPause and onDestroy can dispose them.
 */
package com.belravel.concessions.ui.orders;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Actions;
import com.belravel.concessions.analytics.AnalyticsManager;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.VendorOrder;
import com.belravel.concessions.core.data.model.response.CartResponse;
import com.belravel.concessions.core.data.model.response.GenericResponse;
import com.belravel.concessions.ui.base.BaseActivityFragment;
import com.belravel.concessions.ui.common.OnItemClickListener;
import com.belravel.concessions.ui.view.CartView;
import com.belravel.concessions.ui.view.ProgressSpinnerView;
import com.belravel.concessions.util.ConcessionsSingleObserver;
import com.belravel.concessions.util.UIUtils;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

public class PastOrderDetailsActivityFragment extends BaseActivityFragment
        implements CartView.OnCheckoutClickListener, OnItemClickListener<VendorOrder> {
    /**
     * Extra key under which buildIntent stores the Order and from which onActivityCreated and
     * getPastOrderDetails read it back.
     */
    private static final String KEY_ORDER = "key";
    /**
     * Seconds between automatic cart reloads; paired with TimeUnit.SECONDS in onResume.
     */
    private static final long AUTO_REFRESH_INTERVAL = 10;

    private CartView mCartView;
    /**
     * Holds the most recent order-detail request; each call to getPastOrderDetails replaces it,
     * and onDestroy disposes it.
     */
    private Disposable mDisposable;
    private Disposable mReOrderDisposable;

    private RecyclerView mRecyclerView;
    private ProgressSpinnerView mProgressSpinnerView;
    private TextView mOrderNameTextView;
    private TextView mOrderDescriptionTextView;
    private PastOrderDetailsAdapter mPastOrderDetailsAdapter;

    /**
     * Recreated on every onResume and disposed on every onPause, so at most one timer runs while
     * the screen is visible.
     */
    private Disposable mAutoRefreshDisposable;

    @Override
    public Page getPage() {
        // No analytics page for this screen; the null is passed on to the adapter, to the reorder
        // analytics call and to the response handling below.
        return null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_past_order_details,
                container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setTitle(getString(R.string.com_belravel_concessions_ui_order_history));

        mCartView = getView().findViewById(R.id.cart_view);
        mCartView.setOnCheckoutClickListener(this);
        // A finished cart load chains into the order-detail fetch. On error the spinner started in
        // onResume or onItemClick is stopped here, because no detail fetch follows.
        mCartView.setOnFinishedLoadingListener(new ConcessionsSingleObserver<CartResponse>(this) {
            @Override
            public void onSuccess(CartResponse value) {
                getPastOrderDetails();
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                mProgressSpinnerView.stop();
            }
        });

        // Precondition: the launching intent must carry an Order under KEY_ORDER, as buildIntent
        // sets it; otherwise order is null and the isActive call throws.
        Order order = (Order) getLifecycleActivity().getIntent().getSerializableExtra(KEY_ORDER);

        mOrderNameTextView = getView().findViewById(R.id.order_name);
        // Active orders draw both header text views in the SDK's primary colour.
        if (order.isActive()) {
            mOrderNameTextView.setTextColor(ConcessionsSDK.getInstance().getPrimaryColor());
        }
        mOrderDescriptionTextView = getView().findViewById(R.id.order_description);
        if (order.isActive()) {
            mOrderDescriptionTextView.setTextColor(ConcessionsSDK.getInstance().getPrimaryColor());
        }
        mProgressSpinnerView = getView().findViewById(R.id.concessions_progress_bar);
        mRecyclerView = getView().findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // Registering this fragment as the listener routes row taps to onItemClick.
        mPastOrderDetailsAdapter = new PastOrderDetailsAdapter(getPage());
        mPastOrderDetailsAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mPastOrderDetailsAdapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The interval's first tick comes only after AUTO_REFRESH_INTERVAL seconds, so the cart is
        // loaded once right away. The spinner stops when the chained detail fetch succeeds or when
        // either request fails.
        mCartView.getCart(false);
        mProgressSpinnerView.start();
        // Periodically reload the cart while the screen is visible
        mAutoRefreshDisposable = Observable.interval(AUTO_REFRESH_INTERVAL, TimeUnit.SECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        // The interval ticks on RxJava's computation scheduler; observeOn above
                        // moves this call to the main thread, where the CartView can touch its
                        // views.
                        mCartView.getCart(false);
                    }
                });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Passing 0 for both animations turns off the transition animation.
        getLifecycleActivity().overridePendingTransition(0, 0);

        // Without this dispose, each later onResume would start another timer alongside the old
        // one.
        if (mAutoRefreshDisposable != null && !mAutoRefreshDisposable.isDisposed()) {
            mAutoRefreshDisposable.dispose();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing the pending requests stops their callbacks from reaching the views after the
        // fragment is destroyed.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }

        if (mReOrderDisposable != null && !mReOrderDisposable.isDisposed()) {
            mReOrderDisposable.dispose();
        }
    }

    @Override
    public void onCheckoutClick() {
        openCheckout();
    }

    @Override
    public void onItemClick(VendorOrder model) {
        // The spinner stops in onError, or later when the reorder succeeds, the cart reloads and
        // the chained detail fetch succeeds.
        mProgressSpinnerView.start();
        AnalyticsManager.performAction(new Actions.ReorderVendorOrderAction(model), getPage());
        mReOrderDisposable = ConcessionsCoreManager.getInstance().getDataManager()
                .reorderVendorOrder(model.getUUID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ConcessionsSingleObserver<GenericResponse>(this) {
                    @Override
                    public void onSuccess(final GenericResponse genericResponse) {
                        // The runnable reloads the cart only if the server reports success. That
                        // reload triggers getPastOrderDetails through the cart listener, which
                        // refreshes this screen.
                        UIUtils.handleGenericResponse(getContext(), genericResponse, new Runnable() {
                            @Override
                            public void run() {
                                if (genericResponse.isSuccessful()) {
                                    mCartView.getCart(false);
                                }
                            }
                        }, getPage());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mProgressSpinnerView.stop();
                    }
                });

    }

    private void getPastOrderDetails() {
        Order order = (Order) getLifecycleActivity().getIntent().getSerializableExtra(KEY_ORDER);
        mDisposable = ConcessionsCoreManager.getInstance().getDataManager()
                .getOrderDetail(order.getUUID())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ConcessionsSingleObserver<CartResponse>(this) {
                    @Override
                    public void onSuccess(CartResponse cartResponse) {
                        // Only the first order in the response is shown; a null or empty list
                        // leaves the views as they were.
                        if (cartResponse.getOrders() != null && !cartResponse.getOrders().isEmpty()) {
                            Order order = cartResponse.getOrders().get(0);

                            StringBuilder orderName = new StringBuilder();
                            StringBuilder orderDescription = new StringBuilder();
                            // For example, vendors A with status "Ready" and B with "Preparing"
                            // build the name "A, B, " and the description "A: Ready\nB:
                            // Preparing\n", and the trimming below removes the trailing
                            // separators. At least one vendor order is needed: with none, both
                            // builders stay empty and substring(0, -1) throws.
                            for (VendorOrder vendorOrder : order.getVendorOrders()) {
                                orderName.append(vendorOrder.getVendor().getName()).append(", ");
                                orderDescription.append(vendorOrder.getVendor().getName()).append(": ")
                                        .append(vendorOrder.getStatusMessage()).append("\n");
                            }

                            // Drop the trailing newline
                            StringBuilder formattedOrderDescription = new StringBuilder(orderDescription
                                    .substring(0, orderDescription.length() - 1));

                            // With a single vendor, the vendor-name prefix is dropped and the
                            // description is just that status, for example "Ready".
                            if (order.getVendorOrders().size() == 1) {
                                formattedOrderDescription = new StringBuilder(order.getVendorOrders().get(0)
                                        .getStatusMessage());
                            }

                            // Drop the trailing ", "
                            StringBuilder formattedOrderName = new StringBuilder(orderName.substring(0, orderName.length() - 2));

                            mOrderNameTextView.setText(formattedOrderName.toString());

                            // An empty description keeps the view at whatever visibility the
                            // layout gives it; this code only ever makes it visible, never hides
                            // it.
                            if (!TextUtils.isEmpty(formattedOrderDescription.toString())) {
                                mOrderDescriptionTextView.setText(formattedOrderDescription.toString());
                                mOrderDescriptionTextView.setVisibility(View.VISIBLE);
                            }
                            // The adapter gets the whole order and lists its vendor orders. The
                            // spinner stops and the list is shown only after the header text is
                            // set.
                            mPastOrderDetailsAdapter.setOrder(order);
                            mProgressSpinnerView.stop();
                            mRecyclerView.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        mProgressSpinnerView.stop();
                    }
                });
    }

    /**
     * The intent carries only the Order extra and names no component, so the caller must set the
     * target activity before starting it.
     */
    public static Intent buildIntent(Order order) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra(KEY_ORDER, order);
        return returnIntent;
    }
}
