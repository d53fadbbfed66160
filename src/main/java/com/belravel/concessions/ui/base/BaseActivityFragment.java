package com.belravel.concessions.ui.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Actions;
import com.belravel.concessions.analytics.AnalyticsManager;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.ui.checkout.CheckoutActivityFragment;
import com.belravel.concessions.ui.common.AddPaymentMethodScreens;
import com.belravel.concessions.ui.view.ProgressSpinnerView;
import com.belravel.concessions.util.ConcessionsSingleObserver;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

/**
 * Base of every SDK screen. A screen is a fragment in a host activity and reads its arguments
 * from that activity's intent; it reports its dwell time as a page view when it is paused.
 */
public abstract class BaseActivityFragment extends Fragment {

    /**
     * Holds the subscriptions from call(). They are cleared in onDestroy, so results that arrive
     * after the screen is gone are dropped.
     */
    private final CompositeDisposable calls = new CompositeDisposable();
    private long dwellTimeStart;

    public abstract Page getPage();

    public Activity getLifecycleActivity() {
        return requireActivity();
    }

    public void setTitle(String title) {
        requireActivity().setTitle(title);
    }

    protected void hideSoftKeyboard() {
        View focus = requireActivity().getCurrentFocus();
        if (focus != null) {
            ((InputMethodManager) requireActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    public void resetDwellTimeStart() {
        dwellTimeStart = SystemClock.elapsedRealtime();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The timer restarts on every resume, so each pause reports only the time since the last
        // resume.
        resetDwellTimeStart();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Example: resumed at 10000 ms elapsed and paused at 13500 ms reports 3500 ms.
        // elapsedRealtime is unaffected by wall-clock changes.
        AnalyticsManager.performPageView(getPage(), SystemClock.elapsedRealtime() - dwellTimeStart);
    }

    /**
     * Loads what the screen shows; called again when a screen it opened for a result (the system
     * sign-in a failed call asked for, an add-payment screen) returns RESULT_OK.
     */
    protected void load() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Other request codes, and any cancel, leave the screen unchanged.
        if (resultCode == Activity.RESULT_OK && (requestCode == ConcessionsSingleObserver.REQUEST_AUTHENTICATION
                || requestCode == AddPaymentMethodScreens.REQUEST_ADD_PAYMENT_METHOD)) {
            load();
        }
    }

    @Override
    public void onDestroy() {
        // clear() disposes pending calls but leaves the container usable.
        calls.clear();
        super.onDestroy();
    }

    /**
     * Opens another SDK screen in the host the app provides.
     */
    protected void openScreen(Intent intent, Class<? extends Fragment> fragmentClass) {
        startActivity(ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(getContext(), intent, fragmentClass));
    }

    /**
     * The cart bar's checkout: reported as this page's action, then the checkout screen.
     */
    protected void openCheckout() {
        AnalyticsManager.performAction(new Actions.CheckoutAction(getPage()), getPage());
        openScreen(CheckoutActivityFragment.buildIntent(), CheckoutActivityFragment.class);
    }

    protected interface OnLoaded<T> {
        void onLoaded(T value);
    }

    /**
     * Runs a backend call with the screen's spinner; errors go through {@link ConcessionsSingleObserver}.
     */
    protected <T> void call(Single<T> single, final OnLoaded<T> onLoaded) {
        // Every screen that uses call() needs a concessions_progress_bar view. The spinner starts
        // before subscribing, so it shows while the call waits.
        final ProgressSpinnerView spinner = getView().findViewById(R.id.concessions_progress_bar);
        spinner.start();
        // The work runs on the io scheduler, and results come back on the main thread, where views
        // may be touched.
        calls.add(single.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ConcessionsSingleObserver<T>(this) {
                    @Override
                    public void onSuccess(T value) {
                        spinner.stop();
                        // The spinner stops before onLoaded, so a nested call() made from onLoaded
                        // starts it again after this stop.
                        onLoaded.onLoaded(value);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The base observer handles the error first; it may open the system
                        // sign-in, which reloads the screen on RESULT_OK.
                        super.onError(e);
                        spinner.stop();
                    }
                }));
    }
}
