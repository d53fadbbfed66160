/*
 * Robolectric tests of the error paths of adding a payment method, driven through helpers from
 * AddPaymentMethodTest (profile, choose, save, added, methods) and the inherited ones of
 * ConcessionsTestBase. Each test signs in first, opens a screen from the profile's or checkout's
 * add list, and fills fields by hint. It then checks the dialogs, results and started activities
 * that follow. Several tests swap Rx schedulers or idle the main looper so that background work
 * finishes at a known point before asserting.
 */
package com.belravel.concessions;

import static com.belravel.concessions.AddPaymentMethodTest.EXPIRATION;
import static com.belravel.concessions.AddPaymentMethodTest.NUMBER;
import static com.belravel.concessions.AddPaymentMethodTest.added;
import static com.belravel.concessions.AddPaymentMethodTest.choose;
import static com.belravel.concessions.AddPaymentMethodTest.field;
import static com.belravel.concessions.AddPaymentMethodTest.member;
import static com.belravel.concessions.AddPaymentMethodTest.methods;
import static com.belravel.concessions.AddPaymentMethodTest.profile;
import static com.belravel.concessions.AddPaymentMethodTest.save;
import static com.belravel.concessions.AddPaymentMethodTest.submitHostedForm;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.Spanned;
import android.os.Looper;
import android.text.style.ForegroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.belravel.concessions.ui.auth.AuthenticationActivityFragment;
import com.belravel.concessions.ui.base.FragmentHostActivity;
import com.belravel.concessions.ui.checkout.CheckoutActivityFragment;
import com.belravel.concessions.ui.creditcard.AddFreedomPayCreditCardActivityFragment;
import com.belravel.nba.mobile.AppTest;
import com.belravel.paymentform.PaymentFormSDK;
import com.belravel.paymentform.PaymentFormSDK.PaymentInformationField;
import com.belravel.paymentform.data.model.PaymentInformation;
import com.belravel.paymentform.ui.PaymentFormHelperActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

/** The rules and error paths adding a payment method rests on. */
public class AddPaymentMethodRulesTest extends ConcessionsTestBase {

    /**
     * Runs signIn before each test, so every test starts from the same signed-in state.
     */
    @Before
    public void signInAsJordan() {
        signIn();
    }

    @Test
    public void theProfileOffersACardPerProcessorOfTheVenueAndItsStoredValueCards() throws Exception {
        // The profile's action button opens a list dialog of every way to add a payment method.
        Fragment profile = profile();
        profile.requireView().findViewById(R.id.action_button).performClick();
        ListView items = dialog().getListView();
        List<Object> labels = new ArrayList<>();
        // Reads the labels from the dialog's ListView in display order, since the list comparison
        // below is order-sensitive.
        for (int i = 0; i < items.getCount(); i++) {
            labels.add(items.getItemAtPosition(i));
        }
        // One card entry per processor the venue uses, then the two stored-value card kinds, in
        // that order.
        assertEquals(Arrays.asList("Add a card (Braintree)", "Add a card (FreedomPay)", "Add a card (Appetize)", "Add a card (Authorize.Net)",
                "Add a card (Bambora)", "Add a card (ByPass)", "Add a card (Shift4)", "Arena gift card", "Season pass barcode"), labels);
    }

    @Test
    public void theFormShowsTheListedFieldsInTheBarColoursTheScreenSet() throws Exception {
        // This entry opens a screen that starts the shared payment form, which is then built from
        // the intent that screen started.
        Fragment screen = choose(profile(), "Add a card (ByPass)");
        AppCompatActivity form = Robolectric.buildActivity(PaymentFormHelperActivity.class, shadowOf(screen.requireActivity()).getNextStartedActivity()).setup().get();
        // Rules out black, so the match below cannot come from two black values.
        assertNotEquals(Color.BLACK, ConcessionsSDK.getInstance().getActionBarColor());
        // Reads the action bar container's mBackground through the member helper and expects the
        // SDK's bar colour.
        assertEquals(ConcessionsSDK.getInstance().getActionBarColor(), ((ColorDrawable) member(form.findViewById(androidx.appcompat.R.id.action_bar_container), "mBackground")).getColor());
        Spanned title = (Spanned) form.getTitle();
        // The title is a Spanned whose first ForegroundColorSpan carries the bar text colour.
        assertEquals(ConcessionsSDK.getInstance().getActionBarTextColor(), title.getSpans(0, title.length(), ForegroundColorSpan.class)[0].getForegroundColor());
        // Only card number and expiration are shown. Security code, name and postal code are GONE,
        // in the order of the ids below.
        int[] shown = {View.VISIBLE, View.VISIBLE, View.GONE, View.GONE, View.GONE};
        int[] ids = {com.belravel.paymentform.R.id.card_number, com.belravel.paymentform.R.id.expiration, com.belravel.paymentform.R.id.cvv,
                com.belravel.paymentform.R.id.cardholder_name, com.belravel.paymentform.R.id.postal_code};
        for (int i = 0; i < ids.length; i++) {
            assertEquals(shown[i], form.findViewById(ids[i]).getVisibility());
        }
    }

    @Test
    public void theFormMarksMalformedFieldsAndReturnsTheCardAsTyped() {
        // Opened directly with every PaymentInformationField, so all five fields below are
        // present.
        Activity form = Robolectric.buildActivity(PaymentFormHelperActivity.class, PaymentFormSDK.getIntent(RuntimeEnvironment.getApplication(),
                Arrays.asList(PaymentInformationField.values()))).setup().get();
        String[] hints = {"Card number", "Expiration (MM/YY)", "Security code", "Name on card", "Postal code"};
        // The first row is malformed in each field. The second is valid but written in forms the
        // form must normalise, such as dashes in the number and a four-digit year.
        String[][] entries = {{"4111 1111 1111 111x", "13/30", "12", " ", ""}, {"4111-1111-1111-1111", "7/2031", "042", "Jo Fan", "T5J 0N3"}};
        for (String[] entry : entries) {
            for (int i = 0; i < hints.length; i++) {
                field(form.getWindow().getDecorView(), hints[i]).setText(entry[i]);
            }
            // Both rows are saved in turn, and any errors the first save marked must be gone after
            // the second.
            form.findViewById(com.belravel.paymentform.R.id.save).performClick();
        }
        for (String hint : hints) {
            assertNull(field(form.getWindow().getDecorView(), hint).getError());
        }
        PaymentInformation card = (PaymentInformation) shadowOf(form).getResultIntent().getSerializableExtra(PaymentFormSDK.KEY_PAYMENT_INFORMATION);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        // The result holds the number without separators and the expiry split into month 7 and
        // year 2031, from "7/2031".
        assertEquals(Arrays.asList("4111111111111111", 7, 2031, "042", "Jo Fan", "T5J 0N3"), Arrays.asList(card.getCardNumber(),
                card.getExpirationMonth(), card.getExpirationYear(), card.getCVV(), card.getCardholderName(), card.getPostalCode()));

        // A form opened with an empty field list still has a card number field, and it refuses
        // "12".
        Activity backedOut = Robolectric.buildActivity(PaymentFormHelperActivity.class, PaymentFormSDK.getIntent(RuntimeEnvironment.getApplication(),
                new ArrayList<>())).setup().get();
        field(backedOut.getWindow().getDecorView(), "Card number").setText("12");
        backedOut.findViewById(com.belravel.paymentform.R.id.save).performClick();
        assertNotNull(field(backedOut.getWindow().getDecorView(), "Card number").getError());
        assertFalse(backedOut.isFinishing());
        // Going back after the refused save ends the form without a card.
        backedOut.onBackPressed();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(backedOut).getResultCode());
        assertNull(shadowOf(backedOut).getResultIntent());
    }

    @Test
    public void eachProcessorsRefusalIsShownAndNoCardReturned() throws Exception {
        // Each row holds a processor label, a card number and the refusal message expected; the
        // message also picks the expiry.
        String[][] refusals = {
                {"Braintree", "4111111111111112", "The card number is not valid."},
                {"FreedomPay", "4111111111111111", "The card has expired."},
                {"Appetize", "9111111111111110", "This card type is not accepted."},
                {"ByPass", "4111111111111111", "The card has expired."},
                {"Authorize.Net", "5555555555554444", "The card has expired."},
                {"Shift4", "4111111111111112", "The card number is not valid."}};
        for (String[] refusal : refusals) {
            // Rows whose message contains "expired" get 12/21 and the rest 12/30, so the first row
            // saves 12/30 and the second 12/21. Every row sends the same security code, postal
            // code and name.
            Fragment screen = save(choose(profile(), "Add a card (" + refusal[0] + ")"), NUMBER + refusal[1],
                    EXPIRATION + (refusal[2].contains("expired") ? "12/21" : "12/30"), "Security code=123", "Postal code=15212", "Name on card=Jo Fan");
            // waitFor polls until the refusal dialog shows, since it is not there at once.
            AppTest.waitFor(() -> dialog().isShowing());
            // The processor label is the failure message, naming the row that broke.
            assertEquals(refusal[0], refusal[2], dialogText(android.R.id.message));
            // Answers the dialog through ok() before the next row.
            ok();
            assertNotEquals(Activity.RESULT_OK, shadowOf(screen.requireActivity()).getResultCode());
        }
        // After all six refusals the profile still lists a single method, so none was added.
        assertEquals(1, methods().size());
    }

    @Test
    public void bamboraRefusalOnTheNativeFormIsShown() throws Exception {
        // Sets the SSO ticket for this test before checkout opens.
        ConcessionsSDK.getInstance().setBelraVelSSOTicket("sso-bambora");
        // blockingGet waits until the item is in the cart, so checkout has something to pay for.
        dataManager().addItemToCart("hot-dog").blockingGet();
        Fragment checkout = show(ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(RuntimeEnvironment.getApplication(),
                CheckoutActivityFragment.buildIntent(), CheckoutActivityFragment.class));
        // This time the add screen is reached from checkout, through open, nextStarted and show,
        // and the postal code is the short "T5J".
        Fragment screen = save(show(nextStarted(AddPaymentMethodTest.open(checkout, "Add a card (Bambora)"))), NUMBER + "4111111111111111",
                EXPIRATION + "10/21", "Security code=321", "Name on card=Sam Lee", "Postal code=T5J");
        AppTest.waitFor(() -> dialog().isShowing());
        assertEquals("The card could not be added. Check it and try again.", dialogText(android.R.id.message));
        ok();
        // Opened from checkout, the screen ends after the refusal dialog is answered.
        assertTrue(screen.requireActivity().isFinishing());
    }

    /** Recreated while its form is open (a rotation), a screen opens no second form and adds that form's card. */
    @Test
    public void screenRecreatedWhileItsFormIsOpenAddsThatFormsCard() throws Exception {
        // Each row holds a processor label, a number, and the label the profile then shows for the
        // added card: brand and last four digits.
        String[][] cards = {{"Appetize", "378282246310005", "American Express •••• 0005"}, {"Authorize.Net", "6011111111111117", "Discover •••• 1117"},
                {"Braintree", "4111111111111111", "Visa •••• 1111"}};
        for (String[] card : cards) {
            // The host activity is built from the intent the profile started for that processor.
            ActivityController<FragmentHostActivity> host = Robolectric.buildActivity(FragmentHostActivity.class,
                    nextStarted(AddPaymentMethodTest.open(profile(), "Add a card (" + card[0] + ")"))).setup();
            // Work put on the io scheduler during recreate is held on clock instead of running.
            RxJavaPlugins.setIoSchedulerHandler(s -> clock);
            host.recreate();
            // Back to trampoline, so work started by the save runs at once; the held work waits
            // for clock.triggerActions.
            RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
            // The first fragment of the recreated host is the restored screen, which gets the
            // card.
            Fragment screen = save(host.get().getSupportFragmentManager().getFragments().get(0), NUMBER + card[1], EXPIRATION + "11/30",
                    "Security code=123", "Postal code=15212", "Name on card=Jo Fan");
            // Releases the work held during recreate, so it finishes after the save.
            clock.triggerActions();
            added(screen, card[2]);
            // A null nextStarted shows the screen started nothing more after the card was added.
            assertNull(card[0], nextStarted(screen));
        }
    }

    /** Leaving Authorize.Net's screen while the card is encrypted: the late refusal is dropped. */
    @Test
    public void authorizeDotNetRefusalAfterTheScreenIsLeftIsDropped() throws Exception {
        // Same number and expiry as this processor's row in the refusal table, so a refusal is
        // coming.
        Fragment screen = save(choose(profile(), "Add a card (Authorize.Net)"), NUMBER + "5555555555554444", EXPIRATION + "12/21",
                "Security code=123", "Postal code=15212", "Name on card=Jo Fan");
        // Removing the fragment at once leaves the refusal to arrive with no screen.
        screen.getParentFragmentManager().beginTransaction().remove(screen).commitNow();
        // About a second of idling the main looper and sleeping (100 rounds of 10 ms) lets
        // background work and the late refusal land. The test passes if none of it throws.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
    }

    @Test
    public void bamboraHostedPageCancelledOrRefused() throws Exception {
        // First case: a hosted form submitted with submit=cancel ends the screen.
        Fragment cancelled = choose(profile(), "Add a card (Bambora)");
        WebView view = cancelled.requireView().findViewById(R.id.web_view);
        // The WebViewClient is called directly with the URL that submitHostedForm builds from the
        // form fields.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, submitHostedForm(view, "submit=cancel"));
        assertTrue(cancelled.requireActivity().isFinishing());

        Fragment refused = choose(profile(), "Add a card (Bambora)");
        view = refused.requireView().findViewById(R.id.web_view);
        // Second case: a full set of card fields whose expiry is 01/19.
        shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, submitHostedForm(view,
                "trnCardOwner=Jo&trnCardNumber=4111111111111111&trnExpMonth=01&trnExpYear=19&trnCardCvd=123&submit=save"));
        AppTest.waitFor(() -> dialog().isShowing());
        assertEquals("The card could not be added. Check it and try again.", dialogText(android.R.id.message));
        ok();
        // A refused hosted card ends with RESULT_CANCELED and leaves methods() at one entry.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused.requireActivity()).getResultCode());
        assertEquals(1, methods().size());

        Fragment unanswered = choose(profile(), "Add a card (Bambora)");
        view = unanswered.requireView().findViewById(R.id.web_view);
        // Third case: a return URL with no answer in it is still intercepted and shows the same
        // message.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "https://concessions-return.example/"));
        assertEquals("The card could not be added. Check it and try again.", dialogText(android.R.id.message));
    }

    @Test
    public void anUnknownStoredValueCardIsRefusedAndTheScreenStaysForAnother() throws Exception {
        // Both stored-value entries share the same screen flow and refusal.
        for (String entry : new String[]{"Arena gift card", "Season pass barcode"}) {
            Fragment screen = choose(profile(), entry);
            ((EditText) screen.requireView().findViewById(R.id.card_number)).setText("6006490000000000");
            // done submits the number, and the refusal dialog's text is read without waiting.
            screen.requireView().findViewById(R.id.done).performClick();
            assertEquals("This card is not known. Check it and try again.", dialogText(android.R.id.message));
            ok();
            // After the refusal the screen stays, so another number could be typed.
            assertFalse(screen.requireActivity().isFinishing());
            screen.requireView().findViewById(R.id.cancel).performClick();
            assertEquals(Activity.RESULT_CANCELED, shadowOf(screen.requireActivity()).getResultCode());
            assertTrue(screen.requireActivity().isFinishing());
        }
    }

    @Test
    public void scanningWithoutTheCameraAsksForItThenHidesThePreview() throws Exception {
        Fragment screen = choose(profile(), "Arena gift card");
        screen.requireView().findViewById(R.id.scan_button).performClick();
        SurfaceView preview = screen.requireView().findViewById(R.id.camera_view);
        // The fake surface holder's first callback is fired by hand to create the surface.
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceCreated(preview.getHolder());
        // Without the permission, creating the surface asks for CAMERA.
        assertEquals("android.permission.CAMERA", shadowOf(screen.requireActivity()).getLastRequestedPermission().requestedPermissions[0]);

        // Answers the request with a denial.
        screen.onRequestPermissionsResult(2, new String[]{"android.permission.CAMERA"}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Without the camera, type the number in.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idles the main looper so the button's effect is applied before the visibility check.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(View.GONE, preview.getVisibility());
    }

    @Test
    public void cameraThatDoesNotStartHidesThePreview() throws Exception {
        // With the permission granted, surfaceCreated goes on to the camera. Here the camera does
        // not start, and the preview ends up hidden.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Fragment screen = choose(profile(), "Arena gift card");
        screen.requireView().findViewById(R.id.scan_button).performClick();
        SurfaceView preview = screen.requireView().findViewById(R.id.camera_view);
        SurfaceHolder.Callback callback = shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next();
        callback.surfaceCreated(preview.getHolder());
        assertEquals(View.GONE, preview.getVisibility());
        // Destroying the surface after the failed start must not throw.
        callback.surfaceDestroyed(preview.getHolder());
    }

    /** A failed session-token call goes through the SDK's error handling: here, the system sign-in it asks for. */
    @Test
    public void freedomPaySessionWithoutAUserAsksForTheSystemSignIn() throws Exception {
        // A null ticket leaves no signed-in user for the session-token call.
        ConcessionsSDK.getInstance().setBelraVelSSOTicket(null);
        Fragment screen = show(ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(RuntimeEnvironment.getApplication(),
                AddFreedomPayCreditCardActivityFragment.buildIntent(null), AddFreedomPayCreditCardActivityFragment.class));
        // No postal code is given for this processor.
        save(screen, NUMBER + "4111111111111111", EXPIRATION + "12/30", "Security code=123", "Name on card=Jo Fan");
        // The error handling starts the sign-in host, whose fragment-class extra names the
        // authentication fragment.
        Intent signIn = shadowOf(screen.requireActivity()).getNextStartedActivity();
        assertEquals(AuthenticationActivityFragment.class, signIn.getSerializableExtra("fragment-class"));
    }
}
