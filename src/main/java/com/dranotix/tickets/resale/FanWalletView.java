/*
 * Hosts a web wallet page in a WebView so the user can pick a credit card for refunds or a deposit
 * account for payouts, and returns the pick to the launching screen as an activity result.
 * onCreate sets up the toolbar and WebView, builds a FanWalletPresenter over a FanWalletModel and
 * asks it for a wallet token; loadFanWallet then builds the page URL from the launch flow, the
 * event country and the tokens. Page events arrive through the JS bridge, and only onGettingResult
 * acts on them, passing the selection to the presenter, which replies through setCreditCardResult,
 * setDepositCardResult or setJustRemovedCardResult. Back navigation first walks the WebView
 * history, then runs the selection script once the page reports full progress.
 */
package com.dranotix.tickets.resale;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dranotix.tickets.R;
import com.dranotix.tickets.TmxGlobalConstants;
import com.dranotix.tickets.base.TmxBaseActivity;
import com.dranotix.tickets.eventlist.TmxEventListModel;
import com.dranotix.tickets.network.TmxNetworkRequestQueue;
import com.dranotix.tickets.resale.fanwallet.FanWalletItem;
import com.dranotix.tickets.resale.fanwallet.FanWalletJsInterface;
import com.dranotix.tickets.resale.fanwallet.FanWalletLaunchProperties;
import com.dranotix.tickets.resale.fanwallet.FanWalletWebViewListener;
import com.dranotix.tickets.util.CommonUtils;
import com.dranotix.tickets.util.LocaleHelper;
import com.dranotix.tickets.util.Log;
import com.dranotix.tickets.util.TMTicketsBrandingColor;
import com.dranotix.tickets.util.TMTicketsTheme;
import com.dranotix.tickets.util.TMTicketsThemeUtil;

import java.util.Arrays;
import java.util.Map;

public class FanWalletView extends TmxBaseActivity implements FanWalletContract.View {

    private static final String TAG = FanWalletView.class.getSimpleName();
    /**
     * WebView.getProgress reports 0 to 100, so 100 means the current page has fully loaded.
     */
    private static final int WEB_VIEW_LOADED = 100;

    /**
     * Filters sent to the wallet page: the DEPOSIT flow offers debitcard or ach in the US and eft
     * in CA, chosen by event country in getFanWalletHostedUrl; every other flow offers creditcard
     * for both countries.
     */
    private static final String[] FILTER_CREDITCARD = {"creditcard"};
    private static final String[] US_DEPOSIT_ACCOUNT_SOURCES = {"debitcard", "ach"};
    private static final String[] CA_DEPOSIT_ACCOUNT_SOURCES = {"eft"};
    private static final String[] CA_SUPPORTED_COUNTRIES = {"CA"};
    private static final String[] US_SUPPORTED_COUNTRIES = {"US"};
    private static final String[] ALL_SUPPORTED_COUNTRIES = {"US","CA"};

    private Toolbar mToolbar;
    private WebView mFanWalletWebView;
    private ProgressBar mProgressBar;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private FanWalletPresenter mPresenter;
    /**
     * Result extra key set by setCreditCardResult to the chosen card's wallet id.
     */
    static final String CLAWBACK_WALLET_ID = "clawback_wallet_id";
    private ProgressDialog progressDialog;

    /**
     * Intent extra that supplies the toolbar title; onCreate reads it whenever the intent has
     * extras, replacing the default title.
     */
    public static final String FAN_WALLET_PAGE_TITLE = "fan_wallet_page_title";

    /**
     * Pull-to-refresh runs JavaScript in the current page, so whatever page the user is on is
     * reloaded, not the launch URL; onPageFinished or onReceivedError then stops the spinner.
     */
    private final SwipeRefreshLayout.OnRefreshListener mOnRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            mFanWalletWebView.loadUrl("javascript:window.location.reload( true )");
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tickets_activity_fan_wallet);

        // Outside debuggable builds the window is marked secure, which keeps wallet contents out
        // of screenshots and the recent-apps preview.
        if (!CommonUtils.isDebuggable(getApplicationContext())) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        }

        mProgressBar = findViewById(R.id.progressbar);
        mToolbar = findViewById(R.id.tickets_tb_deposit_account);
        mFanWalletWebView = findViewById(R.id.fan_wallet_web_view);
        mSwipeRefreshLayout = findViewById(R.id.swipe_refresh);

        // Bar color comes from the app branding header color; the title color comes from the
        // current theme.
        int barColor = TMTicketsBrandingColor.getHeaderColor(this);
        int textColor = TMTicketsThemeUtil.getTheme(this).getColor();
        mToolbar.setBackgroundColor(barColor);
        mToolbar.setTitleTextColor(textColor);
        setSupportActionBar(mToolbar);

        // The dark theme gets the black cancel icon, any other theme the white one; tapping it
        // arrives as android.R.id.home in onOptionsItemSelected.
        Drawable drawable = ContextCompat.getDrawable(this,
                (TMTicketsThemeUtil.getTheme(this) == TMTicketsTheme.DARK) ? R.drawable.tickets_ic_cancel_black : R.drawable.tickets_ic_cancel_white);

        mToolbar.setNavigationIcon(drawable);

        CommonUtils.changeStatusBarColor(getWindow(), this);

        // Runs before the presenter is created, so the client and the JS bridge are attached
        // before any page load that the token fetch leads to.
        initWebView();

        String title = getString(R.string.tickets_resale_fan_wallet_payout_account_title);
        if (getIntent().getExtras() != null) {
            title = getIntent().getExtras().getString(FAN_WALLET_PAGE_TITLE);
        }
        mToolbar.setTitle(title);

        // fetchFanWalletToken starts the token request; this view is then called back through
        // loadFanWallet, or through showErrorDialog, whose message reports a client-token error.
        FanWalletCreditCardRepoImpl repo = new FanWalletCreditCardRepoImpl(this, TmxNetworkRequestQueue.getInstance(this));
        final boolean isRefundFlow = getIntent().getExtras().getSerializable("payment_flow_key") == TmxResaleConfirmationView.PaymentFlow.REFUND;
        TmxEventListModel.EventInfo event = getIntent().getExtras().getParcelable("selected_event");
        mPresenter = new FanWalletPresenter(new FanWalletModel(this, repo, isRefundFlow, event));
        mPresenter.setView(this);
        mPresenter.fetchFanWalletToken();
    }

    @Override
    public void finishView() {
        finish();
    }

    @Override
    protected Toolbar getToolbar() {
        return mToolbar;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Any open progress dialog is dismissed too, so it does not outlive the activity window.
        mFanWalletWebView.destroy();
        showProgress(false);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Hardware back steps back through WebView history first; with no history the key falls
        // through to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mFanWalletWebView.canGoBack()) {
            mFanWalletWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        if (mFanWalletWebView.canGoBack()) {
            mFanWalletWebView.goBack();
            return;
        }
        // With the page not fully loaded the activity finishes without running the selection
        // script; otherwise its result reaches onGettingResult through the JS bridge.
        if (mFanWalletWebView.getProgress() != WEB_VIEW_LOADED) {
            finish();
            return;
        }
        // The selection script's result comes back later through onGettingResult, so the activity
        // stays open here; finishView lets the presenter close it.
        mPresenter.executeGetSelectedJs(mFanWalletWebView);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up button follows the same path as back, including the history check and
        // the selection script.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * JavaScript and DOM storage are enabled for the hosted wallet page, and compatibility mode
     * lets the WebView load some insecure subresources on a secure page. The listener and client
     * are field initializers declared below; these run when the object is constructed, so both are
     * already set when onCreate calls this method.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(){
        mSwipeRefreshLayout.setOnRefreshListener(mOnRefreshListener);
        WebSettings mWebSettings = mFanWalletWebView.getSettings();
        mWebSettings.setDomStorageEnabled(true);
        mWebSettings.setJavaScriptEnabled(true);

        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        // Page scripts reach the bridge as window.Android; the interface object is built around
        // fanWalletWebViewListener.
        mFanWalletWebView.addJavascriptInterface(new FanWalletJsInterface(fanWalletWebViewListener), "Android");
        mFanWalletWebView.setWebViewClient(webViewClient);
    }

    /**
     * Receives the bridge's page events; apart from onGettingResult each one is only logged, and
     * didViewPage ignores its properties.
     */
    private final FanWalletWebViewListener fanWalletWebViewListener = new FanWalletWebViewListener() {
        @Override
        public void onNoContent(String json) {
            Log.d(TAG, "appViewOnNoContent:" + json);
        }

        @Override
        public void onWalletItemChange(String json) {
            Log.i(TAG, "onWalletItemChange:" + json);
        }

        @Override
        public void onError(String json) {
            Log.e(TAG, "Fan Wallet Error:" + json);
        }

        @Override
        public void didPerformActionWith(String json) {
            Log.i(TAG, "didPerformActionWith" + json);
        }

        @Override
        public void onGettingResult(String selectedItem, String json) {
            // Hands the selected item and its raw JSON to the presenter, which decides which
            // result to set.
            mPresenter.handleResult(selectedItem, json);
        }

        @Override
        public void didViewPage(Map<String, String> props) {
        }
    };

    /**
     * Each page load hides the WebView behind the progress bar until it finishes or fails; either
     * end also stops the swipe-refresh spinner.
     */
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            mProgressBar.setVisibility(View.VISIBLE);
            mFanWalletWebView.setVisibility(View.INVISIBLE);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            mProgressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mFanWalletWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mProgressBar.setVisibility(View.GONE);
            mSwipeRefreshLayout.setRefreshing(false);
            mFanWalletWebView.setVisibility(View.VISIBLE);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.i(TAG, "shouldOverrideUrlLoading:" + url);
            // Returning false keeps every navigation inside this WebView rather than handing the
            // URL to another app; the URL is only logged.
            return false;
        }
    };

    @Override
    public void setCreditCardResult(FanWalletItem.FundingInfo fundingInfo){
        Intent data = new Intent();
        Bundle extras = this.getIntent().getExtras();
        if (extras == null) {
            setJustRemovedCardResult();
        }else {
            extras.remove("deposit_account_type_key");
            extras.putString("refund_account_last_digits_key", String.format("%s***%s", fundingInfo.getFundingMethod(), fundingInfo.getLastFour()));
            extras.putString(CLAWBACK_WALLET_ID, fundingInfo.getWalletId());
            data.putExtras(extras);
            this.setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public void setDepositCardResult(FanWalletItem.FundingInfo fundingInfo){
        Intent data = new Intent();
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            setJustRemovedCardResult();
        }else {
            if(TmxSetupPaymentAccountView.PaymentType.DEBITCARD.name().equalsIgnoreCase(fundingInfo.getFundingSource())){
                extras.putString("deposit_account_last_digits_key", String.format("***%s", fundingInfo.getLastFour()));
                extras.putSerializable("deposit_account_type_key", TmxSetupPaymentAccountView.PaymentType.DEBITCARD);
            }else{
                extras.putString("deposit_account_last_digits_key", String.format("***%s", fundingInfo.getLastFour()));
                extras.putSerializable("deposit_account_type_key", TmxSetupPaymentAccountView.PaymentType.ACH);
            }
            data.putExtras(extras);
            this.setResult(Activity.RESULT_OK, data);
        }
    }

    @Override
    public void showProgress(boolean showProgress) {
        if (showProgress) {
            if (progressDialog!=null && progressDialog.isShowing()){
                return;
            }

            progressDialog = ProgressDialog.show(this, null, null, false, true);
            if (progressDialog.getWindow() != null) {
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.tickets_progress_bar);

        } else {
            if (progressDialog!=null) {
                progressDialog.dismiss();
            }
        }
    }

    @Override
    public void setJustRemovedCardResult() {
        Intent data = new Intent();
        Bundle extras = getIntent().getExtras();
        if (extras == null)
            extras = new Bundle();

        extras.putString("deposit_account_last_digits_key", "");
        extras.putString("refund_account_last_digits_key", "");
        data.putExtras(extras);
        this.setResult(Activity.RESULT_OK, data);
    }

    @Override
    public void loadFanWallet(String token, String accessToken, TmxEventListModel.EventInfo eventInfo) {
        final String fanWalletUrl = getFanWalletHostedUrl(token, accessToken, eventInfo);
        mFanWalletWebView.loadUrl(fanWalletUrl);
    }

    @Override
    public void showErrorDialog() {
        mProgressBar.setVisibility(View.GONE);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.tickets_fan_wallet_client_token_error));
        builder.setCancelable(false);
        builder.setPositiveButton(getString(R.string.tickets_login_error_user_button_ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private String getFanWalletHostedUrl(String clientToken, String accessToken, TmxEventListModel.EventInfo eventInfo){
        // The refund flow sets the last four wallet flags, while the first four stay false, true,
        // true, true. Filter choice: DEPOSIT with event country US in any case gives debitcard and
        // ach for US; DEPOSIT with any other or null country gives eft for CA; any other flow
        // value, including none, gives creditcard for US and CA.
        final boolean isRefundFlow = getIntent().getSerializableExtra("payment_flow_key") == TmxResaleConfirmationView.PaymentFlow.REFUND;
        final FanWalletLaunchProperties.FanWalletFlags flags =
                new FanWalletLaunchProperties.FanWalletFlags(false, true, true, true, isRefundFlow, isRefundFlow, isRefundFlow, isRefundFlow);
        FanWalletLaunchProperties.FanWalletFilters filter;
        if (getIntent().getSerializableExtra("payment_flow_key") == TmxResaleConfirmationView.PaymentFlow.DEPOSIT) {
            if (eventInfo.mCountry != null && eventInfo.mCountry.equalsIgnoreCase("US")) {
                filter = new FanWalletLaunchProperties.FanWalletFilters(Arrays.asList(US_DEPOSIT_ACCOUNT_SOURCES), Arrays.asList(US_SUPPORTED_COUNTRIES));
            } else {
                filter = new FanWalletLaunchProperties.FanWalletFilters(Arrays.asList(CA_DEPOSIT_ACCOUNT_SOURCES), Arrays.asList(CA_SUPPORTED_COUNTRIES));
            }
        } else {
            filter = new FanWalletLaunchProperties.FanWalletFilters(Arrays.asList(FILTER_CREDITCARD), Arrays.asList(ALL_SUPPORTED_COUNTRIES));
        }

        // The JSON config carries the fixed "presence.sdk" value, both tokens, the accept-language
        // header value, the flags and the filter.
        final FanWalletLaunchProperties properties = new FanWalletLaunchProperties("presence.sdk", clientToken, accessToken, LocaleHelper.getAcceptLanguageHeader(), flags, filter);
        String config = properties.toJsonString();
        // The config carries the client token, so only the base URL is logged
        Log.i(TAG, "Fan Wallet Config built");
        // The config JSON is URL-encoded as the qprops value.
        String fanWalletUrl = TmxGlobalConstants.FAN_WALLET_BASE_URL + "?qprops=" + Uri.encode(config);
        Log.i(TAG, "Fan Wallet Url:" + TmxGlobalConstants.FAN_WALLET_BASE_URL);
        return fanWalletUrl;
    }
}
