/*
 * Shared Robolectric setup for the concessions tests. Each test gets a fresh backend on a free
 * port, and its URL is published as a system property. RxJava io and main-thread work runs
 * synchronously on the trampoline, while computation work waits on a TestScheduler that the test
 * advances. The helpers resolve app URLs into intents, build and resume the target activity, and
 * return its first fragment. Further helpers read views, list rows and the most recent dialog from
 * that fragment.
 */
package com.belravel.concessions;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;


import com.belravel.common.android.util.YCUrl;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.concessions.backend.ConcessionsBackend;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.DataManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.schedulers.TestScheduler;

/**
 * Runs the app (its Application joins the SDK) against the concessions backend stand-in, with the
 * SDK's background and main-thread work run in place and its timers on {@link #clock}.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ConcessionsTestBase {
    protected ConcessionsBackend backend;
    /**
     * Delays and timeouts scheduled on the computation scheduler run only when a test advances
     * this clock.
     */
    protected final TestScheduler clock = new TestScheduler();

    @Before
    public void startBackend() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through baseUrl().
        backend = ConcessionsBackend.start(0);
        // Published as a system property so that code reading it talks to this test's backend.
        System.setProperty("belravel.concessions_base_url", backend.baseUrl());
        backend.processors().pointHardCodedHosts();
        // The trampoline runs io and main-thread work at once on the calling thread, so
        // blockingGet calls and view assertions see results without waiting.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        // The SDK is a singleton that outlives each test, so any ticket left by an earlier test is
        // cleared here.
        ConcessionsSDK.getInstance().setBelraVelSSOTicket(null);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
        // Restores the default scheduler handlers; startBackend installs them again before the
        // next test.
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    protected static DataManager dataManager() {
        return ConcessionsCoreManager.getInstance().getDataManager();
    }

    /** Signs in to the backend's account system as the shipped user Jordan Fan. */
    protected static void signIn() {
        // Signs in to system 1 and stores the returned token in the core manager. blockingGet
        // returns at once because io work is trampolined.
        ConcessionsCoreManager.getInstance().setBelraVelToken(dataManager().authenticateSystem(1, "fan@belravel.com", "courtside").blockingGet().getToken());
    }

    protected static Intent resolve(String ycUrl) {
        // DO_NOT_LAUNCH makes the resolver return the intent instead of starting it.
        return YCUrlResolver.get().resolveUrl(new YCUrl(ycUrl), RuntimeEnvironment.getApplication(), URLResolver.LaunchType.DO_NOT_LAUNCH);
    }

    /** Opens the app URL as the app does and returns the screen it shows. */
    protected static <T extends Fragment> T open(String ycUrl) throws Exception {
        return show(resolve(ycUrl));
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Fragment> T show(Intent intent) throws Exception {
        // Builds the activity named by the intent's component and runs setup, which takes it from
        // create through resume. Idling the looper lets pending fragment transactions commit
        // before the fragment is read.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Treats the first fragment as the screen. An activity with no fragments makes get(0)
        // throw.
        return (T) activity.getSupportFragmentManager().getFragments().get(0);
    }

    protected static Intent nextStarted(Fragment fragment) {
        // Pops the next started activity, so successive calls return different intents, or null
        // once none are left.
        return shadowOf(fragment.requireActivity()).getNextStartedActivity();
    }

    protected static View row(Fragment fragment, int position) {
        RecyclerView list = fragment.requireView().findViewById(R.id.recycler_view);
        // A RecyclerView binds no rows until it is measured and laid out. A fixed 1080 by 1920
        // size forces binding; a position outside that area has no holder, and the call then
        // throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Fragment fragment, int id) {
        return ((TextView) fragment.requireView().findViewById(id)).getText().toString();
    }

    protected static String cartSummary(Fragment fragment) {
        // The cart view's first child is the summary text; its second child is the control that
        // opens checkout.
        return ((TextView) ((ViewGroup) fragment.requireView().findViewById(R.id.cart_view)).getChildAt(0)).getText().toString();
    }

    protected static String rowTitle(Fragment fragment, int position) {
        return ((TextView) row(fragment, position).findViewById(R.id.row_title)).getText().toString();
    }

    protected static AlertDialog dialog() {
        // The dialog shown most recently, or null when no dialog has been shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** Taps the dialog's positive button. */
    protected static void ok() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the looper so the click's handlers, and any screen or dialog they start, run
        // before the test continues.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static String dialogText(int id) {
        return ((TextView) dialog().findViewById(id)).getText().toString();
    }
}
