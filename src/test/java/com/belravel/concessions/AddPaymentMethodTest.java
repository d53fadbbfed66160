/*
 * Tests adding payment methods to the signed-in user's list, from the profile or from a checkout.
 * Each test taps an add-menu entry, completes the screen that starts, then checks three things:
 * the "… was added." dialog, the screen's RESULT_OK and the stored method descriptions. Card
 * screens start PaymentFormHelperActivity, and `save` builds that activity from the started
 * intent, fills it and passes its result back through `receiveResult`. `added` can only see the
 * dialog after that hand-back. The hosted-page test drives a real HTTP form post instead, and the
 * scan test feeds a detection straight into the camera's detector through reflection.
 */
package com.belravel.concessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.util.SparseArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.belravel.concessions.core.data.model.PaymentMethod;
import com.belravel.concessions.ui.checkout.CheckoutActivityFragment;
import com.belravel.nba.mobile.AppTest;
import com.belravel.paymentform.ui.PaymentFormHelperActivity;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.Frame;
import com.google.android.gms.vision.barcode.Barcode;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowWebView;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Adding payment methods, each screen opened from the profile's or the checkout's choice as the SDK opens it. */
public class AddPaymentMethodTest extends ConcessionsTestBase {

    /**
     * Each form field is passed as "hint=value"; `save` splits at "=", so these prefixes name the
     * field by its hint.
     */
    static final String NUMBER = "Card number=";
    static final String EXPIRATION = "Expiration (MM/YY)=";

    /**
     * Every test needs a signed-in user, since the profile, the cart and the stored methods all
     * belong to that user.
     */
    @Before
    public void signInAsJordan() {
        signIn();
    }

    @Test
    public void braintreeCard() throws Exception {
        // Calls read inside out: open the profile, pick the entry, fill and save the form, then
        // expect the card's brand and its last four digits (4111 1111 1111 1111 gives "Visa ••••
        // 1111").
        added(save(choose(profile(), "Add a card (Braintree)"), NUMBER + "4111 1111 1111 1111", EXPIRATION + "12/30"), "Visa •••• 1111");
    }

    @Test
    public void freedomPayCard() throws Exception {
        added(save(choose(profile(), "Add a card (FreedomPay)"), NUMBER + "5555555555554444", EXPIRATION + "03/31", "Security code=042",
                "Name on card=Jordan Fan"), "Mastercard •••• 4444");
    }

    @Test
    public void appetizeCard() throws Exception {
        added(save(choose(profile(), "Add a card (Appetize)"), NUMBER + "378282246310005", EXPIRATION + "07/29", "Name on card=Jordan Fan"),
                "American Express •••• 0005");
    }

    @Test
    public void authorizeDotNetCard() throws Exception {
        added(save(choose(profile(), "Add a card (Authorize.Net)"), NUMBER + "6011111111111117", EXPIRATION + "11/30", "Security code=123",
                "Postal code=15212"), "Discover •••• 1117");
    }

    @Test
    public void bypassCard() throws Exception {
        added(save(choose(profile(), "Add a card (ByPass)"), NUMBER + "4242424242424242", EXPIRATION + "01/32"), "Visa •••• 4242");
    }

    @Test
    public void shift4Card() throws Exception {
        added(save(choose(profile(), "Add a card (Shift4)"), NUMBER + "2223003122003222", EXPIRATION + "09/30", "Security code=007",
                "Postal code=15212"), "Mastercard •••• 3222");
    }

    /** Paying the cart, Bambora's native form; the checkout then pays with the new card. */
    @Test
    public void bamboraCardOnTheNativeFormFromTheCheckout() throws Exception {
        // Sets the SDK's SSO ticket before the cart and the checkout are created for this test.
        ConcessionsSDK.getInstance().setBelraVelSSOTicket("sso-bambora");
        dataManager().addItemToCart("hot-dog").blockingGet();
        // The checkout is hosted through the SDK's fragment activity provider, in the same
        // activity the SDK would use.
        CheckoutActivityFragment checkout = show(ConcessionsSDK.getInstance().getFragmentActivityProvider()
                .getFragmentActivityIntent(RuntimeEnvironment.getApplication(), CheckoutActivityFragment.buildIntent(), CheckoutActivityFragment.class));
        // `open` returns the checkout itself, so `nextStarted` yields the intent it started; that
        // intent is kept to pair with the result delivered below.
        Intent opened = nextStarted(open(checkout, "Add a card (Bambora)"));
        Fragment screen = show(opened);
        added(save(screen, NUMBER + "4111111111111111", EXPIRATION + "10/30", "Security code=321", "Name on card=Sam Lee", "Postal code=T5J"),
                "Visa •••• 1111");

        // Delivering RESULT_OK for that same intent lets the checkout take in the new card: its
        // button now reads "Place order" and row 0 is the card.
        shadowOf(checkout.requireActivity()).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals("Place order", text(checkout, R.id.action_button));
        assertEquals("Visa •••• 1111", rowTitle(checkout, 0));
    }

    /** Kept on file from the profile, Bambora's hosted form, filled in as a browser would. */
    @Test
    public void bamboraCardOnTheHostedPage() throws Exception {
        // This entry shows a web view rather than starting the native form.
        Fragment screen = choose(profile(), "Add a card (Bambora)");
        WebView view = screen.requireView().findViewById(R.id.web_view);
        assertEquals(View.VISIBLE, view.getVisibility());
        // The body is form-encoded, so "+" stands for a space in the owner name.
        String returned = submitHostedForm(view, "trnCardOwner=Jordan+Fan&trnCardNumber=5555555555554444&trnExpMonth=02&trnExpYear=31&trnCardCvd=999&submit=save");
        // The web view client must claim the URL the post redirected to (return true); only then
        // does the screen confirm the card.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, returned));
        added(screen, "Mastercard •••• 4444");
    }

    @Test
    public void storedValueCardTypedIn() throws Exception {
        Fragment screen = choose(profile(), "Arena gift card");
        assertEquals("Arena gift card", screen.requireActivity().getTitle().toString());
        // Done stays disabled until a number is typed.
        assertFalse(screen.requireView().findViewById(R.id.done).isEnabled());
        ((EditText) screen.requireView().findViewById(R.id.card_number)).setText("6006491000012345");
        screen.requireView().findViewById(R.id.done).performClick();
        added(screen, "Arena gift card •••• 2345");
    }

    @Test
    public void skidataBarcodeTypedIn() throws Exception {
        Fragment screen = choose(profile(), "Season pass barcode");
        ((EditText) screen.requireView().findViewById(R.id.card_number)).setText("SP2025000042");
        screen.requireView().findViewById(R.id.done).performClick();
        // A season pass is described by its full barcode, not by its last four characters.
        added(screen, "Season pass SP2025000042");
    }

    /** The camera starts on the preview's surface; the barcode its detector finds goes into the number field. */
    @Test
    public void skidataBarcodeScanned() throws Exception {
        // Registers camera 0 as back-facing and grants the camera permission before the screen
        // opens, so scanning has a camera to start.
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Fragment screen = choose(profile(), "Season pass barcode");
        screen.requireView().findViewById(R.id.scan_button).performClick();
        SurfaceView preview = screen.requireView().findViewById(R.id.camera_view);
        assertEquals(View.VISIBLE, preview.getVisibility());
        // Robolectric creates no real surface, so calling `surfaceCreated` on every registered
        // callback stands in for it; the assertion below shows that this opened camera 0.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(preview.getHolder());
        }
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());

        // One detection whose display value is the pass barcode.
        Barcode barcode = new Barcode();
        barcode.displayValue = "SP2025000042";
        SparseArray<Barcode> found = new SparseArray<>();
        found.put(0, barcode);
        // Walks by reflection from the screen's camera source to the detector and its registered
        // processor, then hands that processor the detection directly.
        Object camera = member(screen, "cameraSource");
        Detector<Barcode> detector = (Detector<Barcode>) member(member(camera, "zzq"), "zzt");
        ((Detector.Processor<Barcode>) member(detector, "zzai")).receiveDetections(new Detector.Detections<>(found, new Frame.Metadata(), true));
        // Work the processor posted to the main thread runs only when the main looper is idled.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("SP2025000042", text(screen, R.id.card_number));
        // Once a code is found, the preview is hidden.
        assertEquals(View.GONE, preview.getVisibility());
        screen.requireView().findViewById(R.id.done).performClick();
        added(screen, "Season pass SP2025000042");
        // Signals the end of the preview surface to the first callback only.
        shadowOf(preview).getFakeSurfaceHolder().getCallbacks().iterator().next().surfaceDestroyed(preview.getHolder());
    }

    /**
     * For each card processor, cancelling the form must return a non-OK result and finish the add
     * screen.
     */
    @Test
    public void cancelOnTheFormLeavesEachCardScreenWithoutACard() throws Exception {
        for (String processor : new String[]{"Braintree", "FreedomPay", "Appetize", "Authorize.Net", "ByPass", "Shift4"}) {
            Fragment screen = choose(profile(), "Add a card (" + processor + ")");
            Intent form = nextStarted(screen);
            Activity activity = Robolectric.buildActivity(PaymentFormHelperActivity.class, form).setup().get();
            activity.findViewById(com.belravel.paymentform.R.id.cancel).performClick();
            assertTrue(activity.isFinishing());
            shadowOf(screen.requireActivity()).receiveResult(form, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            assertTrue(processor, screen.requireActivity().isFinishing());
            assertNotEquals(Activity.RESULT_OK, shadowOf(screen.requireActivity()).getResultCode());
        }
        // After all six cancels, the list still holds only the single method present before the
        // test.
        assertEquals(1, methods().size());
    }

    /**
     * Uses the deep-link `open(String)`, not the two-argument `open` below that taps a menu entry.
     */
    static Fragment profile() throws Exception {
        return open("yc://feature/CONCESSIONS_PROFILE");
    }

    /** Taps the screen's add button and the entry labelled so; returns the screen that opens. */
    static Fragment choose(Fragment from, String label) throws Exception {
        return show(nextStarted(open(from, label)));
    }

    /**
     * Taps the action button, then clicks every list item whose text equals the label. If none
     * matches, nothing is clicked. Returns `from` so the caller can take the intent it started.
     */
    static Fragment open(Fragment from, String label) {
        from.requireView().findViewById(R.id.action_button).performClick();
        ListView items = dialog().getListView();
        for (int i = 0; i < items.getCount(); i++) {
            if (label.equals(items.getItemAtPosition(i))) {
                items.performItemClick(null, i, i);
            }
        }
        return from;
    }

    /** Fills the payment form the screen opened (fields by hint), saves it and hands its result back. */
    static Fragment save(Fragment screen, String... fields) {
        // The started intent both launches the form and serves as the key when its result is
        // delivered back to the screen.
        Intent started = nextStarted(screen);
        Activity form = Robolectric.buildActivity(PaymentFormHelperActivity.class, started).setup().get();
        for (String field : fields) {
            // Part 0 is the hint and part 1 the value: "Postal code=T5J" fills the field hinted
            // "Postal code" with "T5J".
            field(form.getWindow().getDecorView(), field.split("=")[0]).setText(field.split("=")[1]);
        }
        form.findViewById(com.belravel.paymentform.R.id.save).performClick();
        // Hands the form's result code and data to the screen as if the form had finished
        // normally.
        shadowOf(screen.requireActivity()).receiveResult(started, shadowOf(form).getResultCode(), shadowOf(form).getResultIntent());
        return screen;
    }

    /**
     * Waits for the dialog, because the screen handles the result before showing it. Then it
     * dismisses the dialog, checks the screen's result and finds the description in the stored
     * methods.
     */
    static void added(Fragment screen, String description) {
        AppTest.waitFor(() -> dialog().isShowing());
        assertEquals(description + " was added.", dialogText(android.R.id.message));
        ok();
        assertEquals(Activity.RESULT_OK, shadowOf(screen.requireActivity()).getResultCode());
        assertTrue(methods().contains(description));
    }

    /** Loads the hosted page the web view was asked to load, posts its form with these fields and returns where it sends the browser. */
    static String submitHostedForm(WebView view, String fields) throws Exception {
        ShadowWebView web = shadowOf(view);
        // Fetches the page with the same extra headers the web view was asked to send.
        HttpURLConnection page = (HttpURLConnection) new URL(web.getLastLoadedUrl()).openConnection();
        web.getLastAdditionalHttpHeaders().forEach(page::setRequestProperty);
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // One match must find the action URL, then the passcode, then the return URL, in that
        // order; `.` does not match line breaks, so all three must sit on one line of the page.
        Matcher form = Pattern.compile("action=\"([^\"]+)\".*name=\"passcode\" value=\"([^\"]+)\".*name=\"returnUrl\" value=\"([^\"]+)\"").matcher(html);
        assertTrue(html, form.find());
        HttpURLConnection post = (HttpURLConnection) new URL(form.group(1)).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read directly.
        post.setInstanceFollowRedirects(false);
        post.setDoOutput(true);
        try (OutputStream out = post.getOutputStream()) {
            // The passcode is sent as found, the return URL is URL-encoded, and the caller's
            // already-encoded fields are appended.
            out.write(("passcode=" + form.group(2) + "&returnUrl=" + URLEncoder.encode(form.group(3), "UTF-8") + "&" + fields).getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(302, post.getResponseCode());
        return post.getHeaderField("Location");
    }

    /**
     * Searches depth first and returns the first EditText whose hint text equals `hint`, or null
     * when none does; a missing hint compares as the string "null".
     */
    static EditText field(View view, String hint) {
        if (view instanceof EditText && hint.equals(String.valueOf(((EditText) view).getHint()))) {
            return (EditText) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = field(((ViewGroup) view).getChildAt(i), hint);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A field of the object, by name (vision's obfuscated ones included). */
    static Object member(Object object, String name) throws ReflectiveOperationException {
        // Checks the object's own class first, then each superclass, and returns the first
        // declared field with that name.
        for (Class<?> type = object.getClass(); ; type = type.getSuperclass()) {
            for (Field field : type.getDeclaredFields()) {
                if (field.getName().equals(name)) {
                    field.setAccessible(true);
                    return field.get(object);
                }
            }
        }
    }

    /**
     * Reads the stored methods from the data manager, blocking, as their display descriptions.
     */
    static List<String> methods() {
        List<String> descriptions = new ArrayList<>();
        for (PaymentMethod method : dataManager().getPaymentMethods().blockingGet().getPaymentMethods()) {
            descriptions.add(method.getDescription());
        }
        return descriptions;
    }
}
