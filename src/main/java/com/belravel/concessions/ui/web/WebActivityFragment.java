/*
 * Shows one web page in a WebView, chosen by launch-intent extras: either a full URL or a path
 * resolved against the backend's base URI, first loaded with the backend's request headers. Links
 * with non-web schemes and new-window requests go to an external app when an intent resolves for
 * them. When a backend page answers 401 with an authentication-required header, the fragment
 * either fetches a ticket and reloads, or looks up a system and starts the authentication screen,
 * keeping the failed request so onActivityResult can replay it with the token. After each page
 * finishes, JavaScript reads the page title and a navigation-items meta tag, whose parsed items
 * become action-bar menu items with icons loaded by Picasso.
 */
package com.belravel.concessions.ui.web;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.response.AuthenticationRequiredResponse;
import com.belravel.concessions.core.data.model.response.TicketResponse;
import com.belravel.concessions.core.data.model.response.UnauthenticatedSystemResponse;
import com.belravel.concessions.ui.auth.AuthenticationActivityFragment;
import com.belravel.concessions.ui.base.BaseActivityFragment;
import com.belravel.concessions.ui.view.ProgressSpinnerView;
import com.belravel.concessions.util.ConcessionsSingleObserver;
import com.belravel.concessions.util.DeeplinkUtil;
import com.belravel.concessions.util.RequestUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import okhttp3.Request;

/**
 * Webview that displays the web content at the URL passed in
 */
public class WebActivityFragment extends BaseActivityFragment {

    /**
     * Intent extra keys read in onActivityCreated; when both are present the URL extra wins and
     * the path is ignored.
     */
    private static final String KEY_URL = "url";
    private static final String KEY_PATH = "path";

    /**
     * Collects the ticket and system lookups started from the WebView client so onDestroy can
     * cancel any still pending in one call.
     */
    private CompositeDisposable aggregateDisposable = new CompositeDisposable();

    private WebView webView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private ProgressSpinnerView progressSpinnerView;

    /**
     * Set only in the system-authentication branch, just before the authentication screen starts,
     * and read in onActivityResult to replay that request with the new token.
     */
    private WebResourceRequest preSystemAuthenticationRequest = null;

    /**
     * Items parsed from the last finished page's meta tag; null means no menu items.
     * onCreateOptionsMenu reads it each time the menu is invalidated.
     */
    private NavigationItem[] currentNavigationItems = null;

    // Picasso holds its targets weakly; these keep the action-bar icon targets until they load
    private final List<Target> iconTargets = new ArrayList<>();

    public WebActivityFragment() {
        // Required empty public constructor
    }

    /**
     * Inflate the layout for this fragment
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_web, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        progressSpinnerView = getView().findViewById(R.id.concessions_progress_bar);
        swipeRefreshLayout = getView().findViewById(R.id.swipe_refresh_layout);
        webView = getView().findViewById(R.id.web_view);
        // Needed both for the pages' own scripts and for the evaluateJavascript calls in
        // onPageFinished that read the title and navigation tag.
        webView.getSettings().setJavaScriptEnabled(true);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh indicator is cleared in onPageFinished once the reloaded page is
                // done.
                webView.reload();
            }
        });

        Uri uri;

        if(getLifecycleActivity().getIntent().getStringExtra(KEY_URL) != null) {
            uri = Uri.parse(getLifecycleActivity().getIntent().getStringExtra(KEY_URL));
        } else if(getLifecycleActivity().getIntent().getStringExtra(KEY_PATH) != null) {
            // Example: a path extra of "/menu" keeps the backend URI's scheme and authority and
            // sets its path to "/menu".
            uri = Uri.parse(ConcessionsCoreManager.getInstance()
                    .getDataManager()
                    .buildConcessionsUri()
                    .path(getLifecycleActivity().getIntent().getStringExtra(KEY_PATH))
                    .build()
                    .toString());
        } else {
            // Neither extra names a page, so there is nothing to show
            getLifecycleActivity().finish();
            return;
        }

        // The URL goes through the data manager's request builder so the backend's headers are
        // attached; the built URL and those headers are then passed to the WebView for this first
        // load.
        Request req = ConcessionsCoreManager.getInstance().getDataManager().buildConcessionsRequest(new Request.Builder().url(uri.toString())).build();
        webView.loadUrl(req.url().toString(), RequestUtil.getHeaderMap(req));

        // When a new window is requested, hand the link to an external app if one resolves it
        webView.getSettings().setSupportMultipleWindows(true);
        // With multiple windows enabled, links that open a new window reach onCreateWindow instead
        // of loading in place.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // The hit-test extra carries the tapped link's URL; when it is null or no external
                // intent resolves, returning false creates no window, so the link is not opened.
                if(view.getHitTestResult() != null && view.getHitTestResult().getExtra() != null) {
                    Uri uri = Uri.parse(view.getHitTestResult().getExtra());
                    Intent intent = DeeplinkUtil.resolveExternalIntent(getContext(), uri);
                    if(intent != null) {
                        getContext().startActivity(intent);
                        return true;
                    }
                }
                return false;
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Only non-web schemes, such as "tel" or "mailto", are offered to external apps;
                // http and https links always stay in the view. If no app resolves, the URL falls
                // through and the WebView tries to load it.
                if(request.getUrl() != null && request.getUrl().getScheme() != null
                        && !Arrays.asList("http", "https").contains(request.getUrl().getScheme())) {
                    Intent intent = DeeplinkUtil.resolveExternalIntent(getContext(), request.getUrl());
                    if (intent != null) {
                        startActivity(intent);
                        return true;
                    }
                }

                // Keeps the spinner from showing on top of the pull-to-refresh indicator.
                if(!swipeRefreshLayout.isRefreshing()) {
                    progressSpinnerView.start();
                }

                // false lets the WebView load the URL itself.
                return false;
            }

            @Override
            public void onReceivedHttpError(final WebView view, final WebResourceRequest request, WebResourceResponse errorResponse) {
                // Only the backend's own pages get the user's ticket or token
                if(errorResponse.getStatusCode() == 401 && isConcessionsOrigin(request.getUrl()) &&
                        errorResponse.getResponseHeaders().containsKey("X-BelraVel-Concessions-AuthenticationRequiredData")) {

                    // The header value is JSON naming the required authentication type and its
                    // parameters.
                    AuthenticationRequiredResponse authenticationRequiredResponse =
                            new Gson().fromJson(errorResponse.getResponseHeaders().get("X-BelraVel-Concessions-AuthenticationRequiredData"), AuthenticationRequiredResponse.class);

                    // The literal is on the left so a missing type compares false instead of
                    // throwing; types other than the two handled here are ignored.
                    if("TICKET".equals(authenticationRequiredResponse.getRequiredAuthenticationType())) {

                        // The lookup runs on the IO scheduler and delivers on the main thread,
                        // because onSuccess calls the WebView.
                        aggregateDisposable.add(ConcessionsCoreManager.getInstance().getDataManager().getTicket()
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new ConcessionsSingleObserver<TicketResponse>(WebActivityFragment.this) {
                                    @Override
                                    public void onSuccess(TicketResponse ticketResponse) {

                                        // Stored on the core manager before the page is reloaded.
                                        ConcessionsCoreManager.getInstance().setTicket(ticketResponse.getTicket());

                                        // Reload the web page
                                        Map<String, String> headers = request.getRequestHeaders();
                                        // Retries the failed URL with its original headers plus
                                        // the new ticket.
                                        headers.put("X-BelraVel-Ticket", ticketResponse.getTicket());
                                        view.loadUrl(request.getUrl().toString(), headers);
                                    }
                                }));
                    } else if("SYSTEM_AUTHENTICATION".equals(authenticationRequiredResponse.getRequiredAuthenticationType())) {

                        // The system identifier comes from the header's parameters; its lookup
                        // follows the same thread switch as the ticket call.
                        aggregateDisposable.add(ConcessionsCoreManager.getInstance().getDataManager()
                                .getUnauthenticatedSystem(authenticationRequiredResponse.getParameters().getSystemAuthenticationParameters().getSystemIdentifier())
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new ConcessionsSingleObserver<UnauthenticatedSystemResponse>(WebActivityFragment.this) {
                                    @Override
                                    public void onSuccess(UnauthenticatedSystemResponse unauthenticatedSystemResponse) {
                                        // With no system returned there is nothing to sign in to,
                                        // so the page keeps showing the 401 response.
                                        if(unauthenticatedSystemResponse.getSystem() != null) {
                                            // Must be stored before the authentication screen
                                            // starts, since onActivityResult needs it when that
                                            // screen returns.
                                            preSystemAuthenticationRequest = request;

                                            // Uses the same request code that onActivityResult
                                            // checks before replaying the request.
                                            startActivityForResult(
                                                    ConcessionsSDK.DEFAULT_FRAGMENT_ACTIVITY_PROVIDER.getFragmentActivityIntent(
                                                            getContext(),
                                                            AuthenticationActivityFragment.buildIntentWithSystem(unauthenticatedSystemResponse.getSystem()),
                                                            AuthenticationActivityFragment.class),
                                                    REQUEST_AUTHENTICATION.intValue());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable throwable) {
                                        super.onError(throwable);

                                        // After the base observer's error handling, this observer
                                        // disposes itself.
                                        dispose();
                                    }
                                }));
                    }
                }

                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Clears both progress indicators for every finished page, whichever of them was
                // showing.
                progressSpinnerView.stop();
                swipeRefreshLayout.setRefreshing(false);

                // set the title from the loaded page, using the page's <title> tag
                // JavaScript string output is expected to be JSON
                view.evaluateJavascript(
                        "document.title",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // evaluateJavascript hands back the result JSON-encoded, so a
                                // title of Menu arrives as "\"Menu\"" and an absent value as the
                                // text null.
                                if("null".equals(s))
                                    return;
                                try {
                                    JsonReader jsonReader = new JsonReader(new StringReader(s));
                                    // Lenient mode lets the reader accept a bare top-level string;
                                    // nextString then unwraps "\"Menu\"" to Menu.
                                    jsonReader.setLenient(true);
                                    String title = jsonReader.nextString();
                                    // An empty title leaves the current title unchanged.
                                    if(!TextUtils.isEmpty(title)) {
                                        setTitle(title);
                                    }
                                } catch (Exception e) {
                                    Log.e("WebActivityFragment", "Could not parse JSON", e);
                                }
                            }
                        }
                );

                // set the actionbar icons from the loaded page's <meta name="yc-navigation-items" /> tag
                // this meta tag content is expected to be a JSON array of {"Deeplink": "...", "IconURL": "..."} objects
                // JavaScript string output is expected to be JSON
                view.evaluateJavascript(
                        "document.querySelector('meta[name=\\\"yc-navigation-items\\\"]') != null ? " +
                                "document.querySelector('meta[name=\\\"yc-navigation-items\\\"]').content : null",
                        new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // The script yields null when the page has no navigation meta tag.
                                if("null".equals(s)) {
                                    // a page without the tag shows none of the previous page's items
                                    currentNavigationItems = null;
                                    // Rebuilding the menu now adds no items, so the previous
                                    // page's icons disappear.
                                    getLifecycleActivity().invalidateOptionsMenu();
                                    return;
                                }
                                try {
                                    JsonReader jsonReader = new JsonReader(new StringReader(s));
                                    jsonReader.setLenient(true);
                                    // The tag content is JSON held inside a JSON string, so it is
                                    // decoded twice: first unwrapped here to the raw array text,
                                    // then parsed by Gson into items.
                                    String navigationJson = jsonReader.nextString();

                                    // Empty content, or an array Gson cannot parse, leaves the
                                    // previous page's items in place.
                                    if (!TextUtils.isEmpty(navigationJson)) {
                                        try {
                                            currentNavigationItems = new Gson().fromJson(navigationJson, NavigationItem[].class);
                                            // Turns on this fragment's options menu, then asks the
                                            // activity to rebuild it so onCreateOptionsMenu reads
                                            // the new items.
                                            setHasOptionsMenu(true);
                                            getLifecycleActivity().invalidateOptionsMenu();
                                        } catch (Exception e) {
                                            Log.e("WebActivityFragment", "Could not parse JSON", e);
                                        }
                                    }
                                } catch (Exception e) {
                                    Log.e("WebActivityFragment", "Could not parse JSON", e);
                                }
                            }
                        }
                );

                super.onPageFinished(view, url);
            }
        });
    }

    @Override
    public void onDestroy() {
        // Cancels any pending ticket or system lookup so its callback does not run against a
        // destroyed fragment.
        if (!aggregateDisposable.isDisposed()) {
            aggregateDisposable.dispose();
        }
        super.onDestroy();
    }

    /**
     * If authentication returns RESULT_OK, assume login was successful, so reattempt request.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == ConcessionsSingleObserver.REQUEST_AUTHENTICATION.intValue()) {
            // A cancelled or failed sign-in, or no remembered request, leaves the page as it is.
            if(resultCode == Activity.RESULT_OK && preSystemAuthenticationRequest != null) {
                Map<String, String> headers = preSystemAuthenticationRequest.getRequestHeaders();
                // The token is read from the core manager after sign-in and added to the original
                // request's headers before the retry.
                headers.put("X-BelraVel-Concessions-Token", ConcessionsCoreManager.getInstance().getBelraVelToken());
                webView.loadUrl(preSystemAuthenticationRequest.getUrl().toString(), headers);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Each item becomes one untitled menu item, shown in the action bar when there is room.
        if(currentNavigationItems != null && currentNavigationItems.length > 0) {
            for(NavigationItem navigationItem : currentNavigationItems) {
                final MenuItem menuItem = menu.add("");
                menuItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);

                // The item gets an intent only when its deeplink resolves to an external app.
                if (navigationItem.getDeeplink() != null) {
                    Uri uri = Uri.parse(navigationItem.getDeeplink());
                    Intent intent = DeeplinkUtil.resolveExternalIntent(getContext(), uri);
                    if (intent != null) {
                        menuItem.setIntent(intent);
                    }
                }

                // The loaded bitmap is tinted with the SDK's action-bar text color; a failed load
                // leaves the item without an icon.
                Target iconTarget = new Target() {
                    @Override
                    public void onPrepareLoad(Drawable placeHolderDrawable) {
                    }

                    @Override
                    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                        Drawable drawable = new BitmapDrawable(getResources(), bitmap);
                        drawable.setColorFilter(ConcessionsSDK.getInstance().getActionBarTextColor(), PorterDuff.Mode.SRC_ATOP);
                        menuItem.setIcon(drawable);
                    }

                    @Override
                    public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                    }
                };
                iconTargets.add(iconTarget);
                // The load is asynchronous, so the icon appears on the menu item once
                // onBitmapLoaded runs.
                Picasso.get().load(navigationItem.getIconUrl()).into(iconTarget);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public Page getPage() {
        // Returns no analytics page for this screen.
        return null;
    }

    private static boolean isConcessionsOrigin(Uri uri) {
        Uri concessions = ConcessionsCoreManager.getInstance().getDataManager().buildConcessionsUri().build();
        return TextUtils.equals(concessions.getScheme(), uri.getScheme()) && TextUtils.equals(concessions.getEncodedAuthority(), uri.getEncodedAuthority());
    }

    /**
     * Static factory method for creating a WebActivity intent, with the given URL
     * @return The new intent
     */
    public static Intent buildIntent(String url) {
        // The intent carries only the URL extra; the caller supplies the component that hosts this
        // fragment.
        Intent intent = new Intent();
        intent.putExtra(KEY_URL, url);
        return intent;
    }

    /**
     * Static factory method for creating a WebActivity intent, with the given URL path.
     * @return The new intent
     */
    public static Intent buildIntentFromPath(String path) {
        // The path is resolved against the backend's base URI when the fragment's activity is
        // created.
        Intent intent = new Intent();
        intent.putExtra(KEY_PATH, path);
        return intent;
    }

    /**
     * Gson fills these fields from the JSON keys named in the annotations; a key missing from an
     * object leaves its field null.
     */
    private static class NavigationItem {
        @SerializedName("IconURL")
        private String iconUrl;
        @SerializedName("Deeplink")
        private String deeplink;

        public String getIconUrl() {
            return iconUrl;
        }

        public String getDeeplink() {
            return deeplink;
        }
    }
}
