package com.belravel.concessions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.ui.auth.AuthenticationActivityFragment;
import com.belravel.concessions.ui.base.FragmentHostActivity;
import com.belravel.concessions.ui.checkout.CheckoutActivityFragment;
import com.belravel.concessions.ui.common.ItemImageActivityFragment;
import com.belravel.concessions.ui.feedback.FeedbackActivityFragment;
import com.belravel.concessions.ui.menu.MenuActivityFragment;
import com.belravel.concessions.ui.orders.PastOrderDetailsActivityFragment;
import com.belravel.concessions.ui.orders.PastOrdersActivityFragment;
import com.belravel.concessions.ui.profile.ProfileActivityFragment;
import com.belravel.concessions.ui.scanning.ScanItemsActivityFragment;
import com.belravel.concessions.ui.vendors.VendorsActivityFragment;
import com.belravel.concessions.ui.web.WebActivityFragment;
import com.belravel.nba.mobile.ynzconcessions.ConcessionsIntegration.ConcessionsMenuActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayInputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The jobs of the concessions SDK, each opened by its app URL. */
public class ConcessionsJobsTest extends ConcessionsTestBase {

    /**
     * Every screen here is opened for a signed-in user.
     */
    @Before
    public void signInAsJordan() {
        signIn();
    }

    @Test
    public void vendorsOfTheVenueOpenTheirMenu() throws Exception {
        VendorsActivityFragment vendors = open("yc://feature/CONCESSIONS_VENDORS");
        assertEquals("Belravel Arena", vendors.requireActivity().getTitle().toString());
        assertEquals("Fast Break Brews", rowTitle(vendors, 1));

        // Row 0 is the "grill" vendor; tapping it starts the menu activity with the menu fragment
        // class and that vendor's UUID as extras.
        row(vendors, 0).performClick();
        Intent menu = nextStarted(vendors);
        assertEquals(ConcessionsMenuActivity.class.getName(), menu.getComponent().getClassName());
        assertEquals(MenuActivityFragment.class, menu.getSerializableExtra(ConcessionsMenuActivity.FRAGMENT_CLASS_KEY));
        assertEquals("grill", menu.getStringExtra("vendorUuid"));
    }

    @Test
    public void menuItemGoesIntoTheCartAndCheckoutPlacesTheOrder() throws Exception {
        MenuActivityFragment menu = open("yc://feature/CONCESSIONS_MENU?vendorUuid=grill");
        assertEquals("Baseline Grill", menu.requireActivity().getTitle().toString());
        assertEquals(View.GONE, menu.requireView().findViewById(R.id.cart_view).getVisibility());

        // Two taps on row 1 put two of that item in the cart: 2 × $7.25 = $14.50, and the cart
        // view appears.
        row(menu, 1).performClick();
        row(menu, 1).performClick();
        assertEquals(View.VISIBLE, menu.requireView().findViewById(R.id.cart_view).getVisibility());
        assertEquals("2 items · $14.50", cartSummary(menu));

        ((ViewGroup) menu.requireView().findViewById(R.id.cart_view)).getChildAt(1).performClick();
        assertEquals("CHECKOUT", AnalyticsManager.currentSession.actions.get(AnalyticsManager.currentSession.actions.size() - 1).type);
        CheckoutActivityFragment checkout = show(nextStarted(menu));
        assertTrue(text(checkout, R.id.header), text(checkout, R.id.header).contains("2 × Nachos — $7.25"));
        assertTrue(text(checkout, R.id.header).endsWith("Total $14.50"));
        assertEquals("Visa •••• 1111", rowTitle(checkout, 0));

        // Placing the order shows a confirmation; dismissing it finishes the checkout, leaving two
        // orders and an empty cart.
        checkout.requireView().findViewById(R.id.action_button).performClick();
        assertTrue(dialogText(android.R.id.message).endsWith("for $14.50 is being prepared."));
        ok();
        assertTrue(checkout.requireActivity().isFinishing());
        assertEquals(2, dataManager().getOrders().blockingGet().getOrders().size());
        assertTrue(dataManager().getCart().blockingGet().getOrders().isEmpty());
    }

    @Test
    public void pastOrderDetailsReorderAndReloadEveryTenSeconds() throws Exception {
        PastOrdersActivityFragment orders = open("yc://feature/CONCESSIONS_ORDER_DETAIL");
        assertEquals("Baseline Grill", rowTitle(orders, 0));

        row(orders, 0).performClick();
        PastOrderDetailsActivityFragment details = show(nextStarted(orders));
        assertEquals("Baseline Grill", text(details, R.id.order_name));
        assertEquals("Picked up", text(details, R.id.order_description));
        // The details screen starts with an empty cart; tapping row 0 reorders that order's 3
        // items, worth $14.50.
        assertEquals("0 items · $0.00", cartSummary(details));

        row(details, 0).performClick();
        assertEquals("3 items · $14.50", cartSummary(details));

        // A lager added outside the screen shows up only after the clock moves 10 s and the screen
        // reloads: $14.50 + $9.00 gives "4 items · $23.50".
        dataManager().addItemToCart("lager").blockingGet();
        clock.advanceTimeBy(10, TimeUnit.SECONDS);
        assertEquals("4 items · $23.50", cartSummary(details));
    }

    @Test
    public void feedbackIsSentForAnOrder() throws Exception {
        FeedbackActivityFragment feedback = open("yc://feature/CONCESSIONS_ORDER_FEEDBACK?orderUuid=order-1001");
        // Submitting without a rating shows a prompt, and the screen stays open after it is
        // dismissed.
        feedback.requireView().findViewById(R.id.submit).performClick();
        assertEquals("Rate your order from 1 to 5 stars.", dialogText(android.R.id.message));
        ok();
        assertFalse(feedback.requireActivity().isFinishing());

        ((RatingBar) feedback.requireView().findViewById(R.id.rating)).setRating(4);
        ((EditText) feedback.requireView().findViewById(R.id.comment)).setText("Hot and fast");
        feedback.requireView().findViewById(R.id.submit).performClick();
        assertEquals("Your feedback was sent to the vendor.", dialogText(android.R.id.message));
        ok();
        assertEquals(Activity.RESULT_OK, shadowOf(feedback.requireActivity()).getResultCode());
        assertTrue(feedback.requireActivity().isFinishing());
    }

    @Test
    public void itemsAreScannedIntoTheCartAtTheirVendor() throws Exception {
        ScanItemsActivityFragment scan = open("yc://feature/CONCESSIONS_SCAN_ITEMS?vendorUuid=brews");
        EditText code = scan.requireView().findViewById(R.id.item_code);
        // An unknown code gives a dialog; a known one adds $6.00 to the cart and clears the field.
        code.setText("0001");
        scan.requireView().findViewById(R.id.add_item).performClick();
        assertEquals("No item has the code 0001 here.", dialogText(android.R.id.message));
        ok();

        code.setText("1002");
        scan.requireView().findViewById(R.id.add_item).performClick();
        assertEquals("1 item · $6.00", cartSummary(scan));
        assertEquals("", code.getText().toString());
    }

    @Test
    public void profileShowsTheUserAndTheirPaymentMethods() throws Exception {
        ProfileActivityFragment profile = open("yc://feature/CONCESSIONS_PROFILE");
        assertEquals("Jordan Fan\nfan@belravel.com", text(profile, R.id.header));
        assertEquals("Visa •••• 1111", rowTitle(profile, 0));
    }

    @Test
    public void webPageByPathGetsATicketAndReloads() throws Exception {
        WebActivityFragment web = open("yc://feature/CONCESSIONS_WEBSITE?path=/pages/specials");
        ShadowWebView webView = shadowOf((WebView) web.requireView().findViewById(R.id.web_view));
        // A `path` is resolved against the backend by replacing "/api/" in its base URL, and the
        // page is loaded with a token header.
        assertEquals(backend.baseUrl().replace("/api/", "/pages/specials"), webView.getLastLoadedUrl());
        assertNotNull(webView.getLastAdditionalHttpHeaders().get("X-BelraVel-Concessions-Token"));
        // The first fetch gets 401, and `load` reports it to the web client; the screen's response
        // changes the last load, so the second fetch returns 200 with the page.
        assertEquals(401, load(web).getResponseCode());

        HttpURLConnection reloaded = load(web);
        assertEquals(200, reloaded.getResponseCode());
        assertTrue(new String(reloaded.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("<title>Tonight's Specials</title>"));
    }

    @Test
    public void webPageByUrlSignsInToItsSystemAndReloads() throws Exception {
        // Puts the data manager's ticket into the core manager before the page opens.
        ConcessionsCoreManager.getInstance().setTicket(dataManager().getTicket().blockingGet().getTicket());
        // A `url` parameter carries a full address, Uri-encoded so it survives as one query value.
        WebActivityFragment web = open("yc://feature/CONCESSIONS_WEBSITE?url=" + Uri.encode(backend.baseUrl().replace("/api/", "/pages/wallet")));
        assertEquals(401, load(web).getResponseCode());

        // On the 401, the screen starts a sign-in screen hosted in FragmentHostActivity and titled
        // for that system; signing in finishes it.
        Intent signIn = nextStarted(web);
        assertEquals(FragmentHostActivity.class.getName(), signIn.getComponent().getClassName());
        AuthenticationActivityFragment auth = show(signIn);
        assertEquals("Season Ticket Wallet", auth.requireActivity().getTitle().toString());
        ((EditText) auth.requireView().findViewById(R.id.username)).setText("STH-1001");
        ((EditText) auth.requireView().findViewById(R.id.password)).setText("4321");
        auth.requireView().findViewById(R.id.sign_in).performClick();
        assertTrue(auth.requireActivity().isFinishing());

        // Returning RESULT_OK to the web screen makes it load again, and this time the page is
        // served.
        shadowOf(web.requireActivity()).receiveResult(signIn, Activity.RESULT_OK, null);
        HttpURLConnection reloaded = load(web);
        assertEquals(200, reloaded.getResponseCode());
        assertTrue(new String(reloaded.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("Season Wallet"));
    }

    /** A link to another site that asks for the backend's sign-in gets neither the ticket nor a reload. */
    @Test
    public void pageOfAnotherSiteGetsNoTicket() throws Exception {
        WebActivityFragment web = open("yc://feature/CONCESSIONS_WEBSITE?path=/pages/specials");
        WebView view = web.requireView().findViewById(R.id.web_view);
        String foreign = backend.baseUrl().replace("127.0.0.1", "localhost").replace("/api/", "/pages/specials");
        // The page is loaded with no extra headers; after its 401, none holding the ticket may
        // have been added.
        view.loadUrl(foreign, new HashMap<>());
        assertEquals(401, load(web).getResponseCode());
        assertNull(shadowOf(view).getLastAdditionalHttpHeaders().get("X-BelraVel-Ticket"));
    }

    @Test
    public void webScreenWithoutAPageCloses() throws Exception {
        // An intent with neither `path` nor `url` leaves the web screen nothing to show, so it
        // finishes at once.
        WebActivityFragment web = show(ConcessionsSDK.getInstance().getFragmentActivityProvider().getFragmentActivityIntent(
                RuntimeEnvironment.getApplication(), new Intent(), WebActivityFragment.class));
        assertTrue(web.requireActivity().isFinishing());
    }

    /** Fetches what the web view was last asked to load, as a web view would, and tells its client of an HTTP error. */
    private static HttpURLConnection load(WebActivityFragment web) throws Exception {
        WebView view = web.requireView().findViewById(R.id.web_view);
        ShadowWebView shadow = shadowOf(view);
        String url = shadow.getLastLoadedUrl();
        // A copy, so the request handed to the client keeps the headers that were actually sent.
        Map<String, String> headers = new HashMap<>(shadow.getLastAdditionalHttpHeaders());
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        headers.forEach(connection::setRequestProperty);
        // Only 4xx and 5xx replies are reported to the client; others are returned untouched.
        if (connection.getResponseCode() >= 400) {
            Map<String, String> responseHeaders = new HashMap<>();
            for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
                // HttpURLConnection lists the status line under a null key, so that entry is
                // skipped; each remaining header keeps its first value.
                if (header.getKey() != null) {
                    responseHeaders.put(header.getKey(), header.getValue().get(0));
                }
            }
            // Described as a main-frame GET without a gesture or redirect, with the same headers
            // the fetch sent.
            WebResourceRequest request = new WebResourceRequest() {
                public Uri getUrl() { return Uri.parse(url); }
                public boolean isForMainFrame() { return true; }
                public boolean isRedirect() { return false; }
                public boolean hasGesture() { return false; }
                public String getMethod() { return "GET"; }
                public Map<String, String> getRequestHeaders() { return headers; }
            };
            // The client gets the real status code, with a fixed reason phrase and an empty body.
            shadow.getWebViewClient().onReceivedHttpError(view, request, new WebResourceResponse("text/html", "utf-8",
                    connection.getResponseCode(), "Unauthorized", responseHeaders, new ByteArrayInputStream(new byte[0])));
        }
        return connection;
    }

    @Test
    public void itemImageShowsFullScreen() throws Exception {
        MenuActivityFragment menu = open("yc://feature/CONCESSIONS_MENU?vendorUuid=brews");
        row(menu, 1).findViewById(R.id.row_image).performClick();
        Intent image = nextStarted(menu);
        assertEquals(ItemImageActivityFragment.class, image.getSerializableExtra(ConcessionsMenuActivity.FRAGMENT_CLASS_KEY));

        ItemImageActivityFragment shown = show(image);
        assertEquals("Pretzel", shown.requireActivity().getTitle().toString());
        ImageView view = shown.requireView().findViewById(R.id.concessions_image_view);
        // The image loads off the main thread, so the loop polls up to 100 times, 50 ms apart
        // (about 5 s), idling the main looper each time.
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void badDeepLinkResolvesToNothingAndAnErrorReplyShowsTheErrorDialog() throws Exception {
        // An unknown feature resolves to no intent, both through `resolve` and through the SDK's
        // `getIntent`.
        assertNull(resolve("yc://feature/CONCESSIONS_PAYMENTS"));
        assertNull(ConcessionsSDK.getInstance().getIntent(RuntimeEnvironment.getApplication(), Uri.parse("yc://feature/CONCESSIONS_PAYMENTS")));

        // A vendor whose reply is an error opens its menu to an error dialog with the reply's
        // message.
        open("yc://feature/CONCESSIONS_MENU?vendorUuid=closed-stand");
        assertEquals("This vendor has no menu.", dialogText(android.R.id.message));
    }
}
