/*
 * Drives the concessions screens through their app URLs against the per-test backend from the base
 * class. The tests cover five areas: sign-in to the account system the backend names, error
 * dialogs from the shared single observer, passing the app's access ticket to the SDK over the
 * bus, checkout without a payment method, and push broadcasts that become notifications. Each test
 * opens a screen with open(), follows started activities with nextStarted() and show(), and
 * answers dialogs with ok(), which reads whichever dialog was shown last.
 */
package com.belravel.concessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.belravel.common.android.util.RxBus;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.ui.auth.AuthenticationActivityFragment;
import com.belravel.concessions.ui.checkout.CheckoutActivityFragment;
import com.belravel.concessions.ui.menu.MenuActivityFragment;
import com.belravel.concessions.ui.orders.PastOrdersActivityFragment;
import com.belravel.concessions.ui.profile.ProfileActivityFragment;
import com.belravel.concessions.util.ConcessionsSingleObserver;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.ynzconcessions.ConcessionsIntegration.ConcessionsMenuActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Request;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

/** The sign-in, push and checkout rules the concessions screens rest on. */
public class ConcessionsRulesTest extends ConcessionsTestBase {

    /**
     * With no ticket, the profile screen starts the sign-in activity, whose title comes from the
     * account system rather than from a fixed app name.
     */
    @Test
    public void requestWithoutTicketSignsInToTheSystemTheBackendNames() throws Exception {
        ProfileActivityFragment profile = open("yc://feature/CONCESSIONS_PROFILE");
        AuthenticationActivityFragment auth = show(nextStarted(profile));
        assertEquals("Belravel Concessions", auth.requireActivity().getTitle().toString());

        ((EditText) auth.requireView().findViewById(R.id.username)).setText("fan@belravel.com");
        // Only the username is filled, so this attempt is refused. Dismissing the error must leave
        // the sign-in activity running so the user can retry.
        auth.requireView().findViewById(R.id.sign_in).performClick();
        assertEquals("Wrong username or password for Belravel Concessions.", dialogText(android.R.id.message));
        ok();
        assertFalse(auth.requireActivity().isFinishing());

        ((EditText) auth.requireView().findViewById(R.id.password)).setText("courtside");
        // With both fields set, sign-in succeeds and the activity returns RESULT_OK. The profile
        // fetched afterwards belongs to the signed-in user, which shows that the token was stored.
        auth.requireView().findViewById(R.id.sign_in).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(auth.requireActivity()).getResultCode());
        assertEquals("Jordan Fan", dataManager().getProfile().blockingGet().getName());
    }

    /** A failure without a message is shown, and a system sign-in that cannot start ends as the caller says. */
    @Test
    public void errorWithoutAMessageOrASystemToSignInToEndsAsTheCallerSays() throws Exception {
        ProfileActivityFragment profile = open("yc://feature/CONCESSIONS_PROFILE");
        List<Throwable> ended = new ArrayList<>();
        // The anonymous observer is bound to the profile fragment. errorDialogFinished records one
        // entry each time an error dialog closes, which is the point where a caller decides what
        // happens next.
        ConcessionsSingleObserver<Object> observer = new ConcessionsSingleObserver<Object>(profile) {
            @Override
            public void onSuccess(Object value) {
            }

            @Override
            protected void errorDialogFinished() {
                ended.add(null);
            }
        };
        // A timeout carries no server message, yet a dialog is still shown. If none were shown,
        // ok() would find no dialog and fail.
        observer.onError(new SocketTimeoutException());
        ok();
        // A 401 whose body asks for system sign-in to system 9, which the backend does not offer.
        // The sign-in cannot start, so the observer shows a dialog naming the system instead.
        observer.onError(new HttpException(Response.error(401, ResponseBody.create(null,
                "{\"RequiredAuthenticationType\":\"SYSTEM_AUTHENTICATION\",\"Parameters\":{\"SYSTEM_AUTHENTICATION\":{\"SystemIdentifier\":9}}}"))));
        assertEquals("There is no system 9.", dialogText(android.R.id.message));
        ok();
        // One entry per error: the timeout dialog and the unknown-system dialog each ended through
        // errorDialogFinished.
        assertEquals(2, ended.size());
    }

    @Test
    public void appSignInHandsTheSdkTheTicketOfItsUser() throws Exception {
        // The access ticket is written to the app's account preferences before a signed-in
        // UserSSOEvent is posted. The profile header then shows that the SDK received the user.
        RuntimeEnvironment.getApplication().getSharedPreferences("belravel account", 0).edit().putString("access ticket", "sso-42").commit();
        RxBus.getInstance().post(new UserSSOEvent(true));

        ProfileActivityFragment profile = open("yc://feature/CONCESSIONS_PROFILE");
        assertEquals("Belravel fan\n", text(profile, R.id.header));

        // A signed-out event clears the ticket held by the core manager.
        RxBus.getInstance().post(new UserSSOEvent(false));
        assertEquals(null, ConcessionsCoreManager.getInstance().getTicket());
    }

    @Test
    public void checkoutWithoutPaymentMethodOffersToAddOne() throws Exception {
        // A ticket is set directly, so the menu and checkout run signed in without the sign-in
        // screen.
        ConcessionsSDK.getInstance().setBelraVelSSOTicket("sso-7");
        MenuActivityFragment menu = open("yc://feature/CONCESSIONS_MENU?vendorUuid=grill");
        // Adds the first menu row to the cart; the cart view's second child then opens checkout.
        row(menu, 0).performClick();
        ((android.view.ViewGroup) menu.requireView().findViewById(R.id.cart_view)).getChildAt(1).performClick();
        CheckoutActivityFragment checkout = show(nextStarted(menu));

        // The backend user has no payment method. The action button therefore offers to add one,
        // and tapping it opens a dialog with that title instead of placing the order.
        Button action = checkout.requireView().findViewById(R.id.action_button);
        assertEquals("Add payment method", action.getText().toString());
        action.performClick();
        assertEquals("Add payment method", dialogText(androidx.appcompat.R.id.alertTitle));
    }

    @Test
    public void pushWithAConcessionsDeepLinkBecomesANotification() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The registration broadcast delivers the device token. The first message carries a
        // concessions deep link; the second carries a non-concessions link, which must not become
        // a notification.
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.REGISTRATION").putExtra("registration_id", "device-9"));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("deeplink", "ynzconcessions:/feature/ORDER_DETAIL")
                .putExtra("title", "Order ready").putExtra("message", "Pick up at Baseline Grill"));
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("deeplink", "yc://feature/SCHEDULE"));
        // Idles the main looper so the receivers run before anything is checked.
        shadowOf(Looper.getMainLooper()).idle();

        // The registration id is added as a push-token header to requests built by the data
        // manager.
        assertEquals("device-9", dataManager().buildConcessionsRequest(new Request.Builder().url(backend.baseUrl())).build()
                .header("X-BelraVel-Concessions-Push-Token"));
        List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Application.NOTIFICATION_SERVICE)).getAllNotifications();
        // Exactly one notification exists, so only the concessions push was posted.
        assertEquals(1, notifications.size());
        assertEquals("Order ready", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(com.belravel.nba.mobileapp.R.drawable.app_push, notifications.get(0).getSmallIcon().getResId());
        // Tapping the notification opens the concessions menu activity hosting the past-orders
        // fragment, which is where the ORDER_DETAIL link is sent.
        Intent opens = shadowOf(notifications.get(0).contentIntent).getSavedIntent();
        assertEquals(ConcessionsMenuActivity.class.getName(), opens.getComponent().getClassName());
        assertTrue(PastOrdersActivityFragment.class == opens.getSerializableExtra(ConcessionsMenuActivity.FRAGMENT_CLASS_KEY));
    }
}
