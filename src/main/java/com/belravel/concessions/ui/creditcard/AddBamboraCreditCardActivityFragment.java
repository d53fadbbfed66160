/*
 * Adds a credit card as a Bambora payment method through one of two flows, chosen by a
 * configuration fetched when the fragment's activity is created. When the configuration asks for
 * card scanning, a native payment form is launched for a result. The card it returns is tokenized
 * directly against Bambora's tokenization endpoint, and the token is then saved with the
 * concessions backend. Otherwise a WebView shows the backend's hosted payment page, and the
 * redirect to the callback host carries the outcome. Both flows finish the host activity with
 * RESULT_OK only after the backend reports a successful save, and each asynchronous step keeps its
 * own Disposable, released in onDestroy.
 */
package com.belravel.concessions.ui.creditcard;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.google.gson.annotations.SerializedName;
import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.PaymentMethods;
import com.belravel.concessions.core.data.model.request.PaymentMethodRequest;
import com.belravel.concessions.core.data.model.response.BamboraConfigurationResponse;
import com.belravel.concessions.core.data.model.response.GenericResponse;
import com.belravel.concessions.ui.base.BaseActivityFragment;
import com.belravel.concessions.ui.view.ProgressSpinnerView;
import com.belravel.concessions.util.ConcessionsSingleObserver;
import com.belravel.concessions.util.RequestUtil;
import com.belravel.concessions.util.UIUtils;
import com.belravel.paymentform.PaymentFormSDK;
import com.belravel.paymentform.data.model.PaymentInformation;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Expects its activity's intent to be built with buildIntent so the order extra is present; the
 * host activity's result tells the caller whether a card was saved.
 */
public class AddBamboraCreditCardActivityFragment extends BaseActivityFragment {

    /**
     * Matched in onActivityResult to tell the payment form's result apart from other results,
     * which are passed on to the superclass.
     */
    private static final int RC = 965; // request code for the payment form

    private static final String KEY_ORDER = "order";

    /**
     * Used only when the system property belravel.bambora_url is unset, so the tokenization host
     * can be replaced without a code change.
     */
    private static final String BAMBORA_BASE_URL = "https://api.na.bambora.com/v1/";

    /**
     * Compared against the host of each URL the WebView tries to load; a match marks the hosted
     * page's return redirect.
     */
    private static final String CALLBACK = "concessions-return.example";

    /**
     * Query parameter names read from the callback redirect: this one carries the stored profile's
     * code, the next the outcome code.
     */
    private static final String PROFILE_CODE = "customerCode";

    private static final String RESPONSE_CODE = "responseCode";

    private ProgressSpinnerView mProgressSpinnerView;

    private Disposable mDisposable;

    /**
     * Read once from the intent extra and may be null, in which case the configuration request is
     * made with a null UUID.
     */
    private Order order;

    private Disposable mBamboraDisposable;

    /**
     * Set by the configuration callback before the payment form is launched, and read again when
     * the form returns so the tokenization call can use its passcode.
     */
    private BamboraConfigurationResponse mBamboraConfigurationResponse;

    /**
     * Shared by both flows, since only one of them runs on a given screen.
     */
    private Disposable mCreatePaymentMethodDisposable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_add_bambora_credit_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reads the same key that buildIntent writes.
        order = (Order) getLifecycleActivity().getIntent().getSerializableExtra(KEY_ORDER);
        mProgressSpinnerView = getView().findViewById(R.id.concessions_progress_bar);
        // Results are delivered on the main thread, so the callbacks can touch views directly; the
        // ConcessionsSingleObserver is bound to this fragment, and its own error handling runs
        // before the spinner is stopped.
        mDisposable = ConcessionsCoreManager.getInstance().getDataManager().getBamboraConfiguration(order != null ? order.getUUID() : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ConcessionsSingleObserver<BamboraConfigurationResponse>(this) {
                    @Override
                    public void onSuccess(final BamboraConfigurationResponse response) {
                        mBamboraConfigurationResponse = response;
                        // Card scanning selects the native form. Cardholder name and expiry are
                        // always requested, while CVV and postal code are added only when the
                        // configuration asks for them; for example, collectCVV true and
                        // collectPostalCode false yields three fields.
                        if (response.isUseCardIO()) {
                            List<PaymentFormSDK.PaymentInformationField> paymentInformationFields = new ArrayList<>();
                            paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.CardholderName);
                            paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.Expiration);
                            if (response.isCollectCVV()) {
                                paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.CVV);
                            }
                            if (response.isCollectPostalCode()) {
                                paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.PostalCode);
                            }
                            startActivityForResult(PaymentFormSDK.getIntent(getContext(), paymentInformationFields), RC);
                        } else {
                            // Hosted-page flow: JavaScript must be on for the page to run, and the
                            // custom client both drives the spinner and intercepts the callback
                            // redirect.
                            WebView webview = getView().findViewById(R.id.web_view);
                            webview.setVisibility(View.VISIBLE);
                            webview.setWebViewClient(new CreditCardWebViewClient());
                            webview.getSettings().setJavaScriptEnabled(true);
                            // The request is built through the data manager so the backend's
                            // headers can be copied into loadUrl; those headers accompany only
                            // this first load of the page.
                            Request request = ConcessionsCoreManager.getInstance().getDataManager().buildConcessionsRequest(new Request.Builder()
                                    .url(ConcessionsCoreManager.getInstance().getDataManager().buildConcessionsUri().path("/payment/bambora/hpp").build().toString()))
                                    .build();
                            webview.loadUrl(request.url().toString(), RequestUtil.getHeaderMap(request));
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // After a configuration failure the spinner stops and neither the form nor
                        // the WebView is shown.
                        mProgressSpinnerView.stop();
                    }
                });

        // The success callback is posted to the main thread and so runs after this method returns,
        // which puts these colors in place before the form can be launched.
        PaymentFormSDK.setActionBarColor(ConcessionsSDK.getInstance().getActionBarColor());
        PaymentFormSDK.setActionBarTextColor(ConcessionsSDK.getInstance().getActionBarTextColor());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each disposable stays null until its request starts, and the scan and hosted-page flows
        // start different ones, so each is checked on its own.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (mBamboraDisposable != null && !mBamboraDisposable.isDisposed()) {
            mBamboraDisposable.dispose();
        }
        if (mCreatePaymentMethodDisposable != null && !mCreatePaymentMethodDisposable.isDisposed()) {
            mCreatePaymentMethodDisposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not inspected. A null Intent is read as the user leaving the form, while
        // an Intent without payment information is ignored and the screen stays as it is.
        if (requestCode == RC) {
            if (data != null) {
                PaymentInformation creditCard = (PaymentInformation) data.getSerializableExtra(PaymentFormSDK.KEY_PAYMENT_INFORMATION);
                if (creditCard != null) {
                    makeBamboraTokenizationRequest(creditCard, mBamboraConfigurationResponse);
                }
            } else { // payment form has been cancelled
                // Finishing without setResult leaves the activity result at the platform default
                // of RESULT_CANCELED.
                getLifecycleActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Sends the card details to the tokenization endpoint using the passcode from the
     * configuration, then saves the returned token with the backend; the spinner runs from here
     * until a failure or until the activity finishes.
     */
    private void makeBamboraTokenizationRequest(final PaymentInformation creditCard, BamboraConfigurationResponse bamboraConfigurationResponse) {
        mProgressSpinnerView.start();

        String month;
        if (creditCard.getExpirationMonth() < 10) { // pad month to two digits, e.g. "07"
            month = "0" + creditCard.getExpirationMonth();
        } else {
            month = String.valueOf(creditCard.getExpirationMonth());
        }

        // Redirects are not followed, so a redirect reply surfaces as an error instead of being
        // chased, and the read timeout lets a slow tokenization reply take up to 60 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(false)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // A Retrofit client is built for each call; because the endpoint path starts with a slash,
        // Retrofit resolves it against the host of the base URL and drops the base path. The
        // expiry year is cut to its last two digits, so 2027 becomes "27", and a year under three
        // digits makes substring throw. The Authorization value is "Passcode " followed by the
        // configured passcode.
        mBamboraDisposable = new Retrofit.Builder()
                .baseUrl(System.getProperty("belravel.bambora_url", BAMBORA_BASE_URL))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(client)
                .build()
                .create(BamboraService.class)
                .getBamboraToken("Passcode " + bamboraConfigurationResponse.getPaymentPasscode(), new BamboraTokenRequest(creditCard.getCardNumber(), month, String.valueOf(creditCard.getExpirationYear()).substring(2), creditCard.getCVV()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<BamboraTokenResponse>() {
                    @Override
                    public void onSuccess(BamboraTokenResponse tokenResponse) {
                        PaymentMethodRequest request = new PaymentMethodRequest();
                        request.setBamboraToken(tokenResponse.getToken());
                        // pass in card information that isn't a part of the token
                        request.setBamboraCardholderName(creditCard.getCardholderName());
                        request.setBamboraPostalCode(creditCard.getPostalCode());

                        // The type string is PaymentMethods.BAMBORA.name(), the same value the
                        // hosted-page flow sends, but here the request carries a token instead of
                        // a profile ID.
                        mCreatePaymentMethodDisposable = ConcessionsCoreManager.getInstance()
                                .getDataManager()
                                .createPaymentMethod(PaymentMethods.BAMBORA.name(), request)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribeWith(new ConcessionsSingleObserver<GenericResponse>(AddBamboraCreditCardActivityFragment.this) {
                                    @Override
                                    public void onSuccess(final GenericResponse genericResponse) {
                                        // keep the spinner going on success since we return on the callback
                                        if (!genericResponse.isSuccessful()) {
                                            // On failure the spinner stops here, because the
                                            // Runnable below will not finish the activity.
                                            mProgressSpinnerView.stop();
                                        }
                                        UIUtils.handleGenericResponse(getContext(), genericResponse, new Runnable() {
                                            @Override
                                            public void run() {
                                                // Only a successful save returns RESULT_OK; after a
                                                // failure the screen stays open.
                                                if (genericResponse.isSuccessful()) {
                                                    getLifecycleActivity().setResult(Activity.RESULT_OK);
                                                    getLifecycleActivity().finish();
                                                }
                                            }
                                        }, getPage());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Unlike a token failure, a failed save leaves this screen
                                        // open, with the spinner stopped after the base observer's
                                        // handling.
                                        super.onError(e);
                                        mProgressSpinnerView.stop();
                                    }
                                });
                    }

                    // The form has already closed, so the error is shown and closing the dialog
                    // closes the screen, as on the hosted page.
                    @Override
                    public void onError(Throwable e) {
                        // This is a plain DisposableSingleObserver, so no shared error handling
                        // runs; stopping the spinner and showing the dialog here is the whole of
                        // it.
                        mProgressSpinnerView.stop();
                        UIUtils.showErrorDialog(getContext(), getString(R.string.com_belravel_concessions_ui_error_adding_card), getString(R.string.com_belravel_concessions_ui_error_card_message), new Runnable() {
                            @Override
                            public void run() {
                                getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                                getLifecycleActivity().finish();
                            }
                        }, getPage());
                    }
                });
    }

    /**
     * Only the order extra is set, and the component to start is left for the caller to add; the
     * order is read back with getSerializableExtra, so it travels as a Serializable extra.
     */
    public static Intent buildIntent(final Order order) {
        final Intent intent = new Intent();
        intent.putExtra(KEY_ORDER, order);
        return intent;
    }

    /**
     * Page start and finish toggle the spinner, so it shows during every navigation inside the
     * hosted page.
     */
    private class CreditCardWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            mProgressSpinnerView.stop();
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);

            mProgressSpinnerView.start();
        }

        @TargetApi(Build.VERSION_CODES.N)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Newer platform versions call this overload; delegating to the String form keeps one
            // code path for all versions.
            return shouldOverrideUrlLoading(view, request.getUrl().toString());
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Redirects to any other host fall through to the default handling and load normally
            // in the WebView.
            Uri uri = Uri.parse(url);
            // detect callback url
            if (CALLBACK.equals(uri.getHost())) {
                if (url.contains(CALLBACK)) {
                    // responseCode may be null, and the switch below maps that to an empty string,
                    // so a missing code reaches the default branch instead of throwing.
                    String responseCode = uri.getQueryParameter(RESPONSE_CODE);
                    // responseCode "21" means cancel, "1" means the card was stored, and any other
                    // value, or none, is treated as an error.
                    switch (responseCode != null ? responseCode : "") {
                        case "21":
                            // user cancelled adding the credit card
                            getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                            getLifecycleActivity().finish();
                            break;
                        case "1":
                            // The spinner is restarted by hand because the callback URL is never
                            // loaded, so onPageStarted does not fire for it.
                            mProgressSpinnerView.start();

                            PaymentMethodRequest bamboraPaymentCard = new PaymentMethodRequest();
                            // The hosted page stores the card itself and returns the stored
                            // profile's code, which is saved as the profile ID; no token or card
                            // number passes through the app in this flow.
                            bamboraPaymentCard.setBamboraProfileID(uri.getQueryParameter(PROFILE_CODE));
                            mCreatePaymentMethodDisposable = ConcessionsCoreManager.getInstance()
                                    .getDataManager()
                                    .createPaymentMethod(PaymentMethods.BAMBORA.name(), bamboraPaymentCard)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribeWith(new ConcessionsSingleObserver<GenericResponse>(AddBamboraCreditCardActivityFragment.this) {
                                        @Override
                                        public void onSuccess(final GenericResponse genericResponse) {
                                            //keep the spinner going on success since we return on the callback
                                            if (!genericResponse.isSuccessful()) {
                                                // On failure the spinner stops here, because the
                                                // Runnable below will not finish the activity.
                                                mProgressSpinnerView.stop();
                                            }
                                            UIUtils.handleGenericResponse(getContext(), genericResponse, new Runnable() {
                                                @Override
                                                public void run() {
                                                    // make sure you only exit fragment on success
                                                    if (genericResponse.isSuccessful()) {
                                                        getLifecycleActivity().setResult(Activity.RESULT_OK);
                                                        getLifecycleActivity().finish();
                                                    }
                                                }
                                            }, getPage());
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            // A failed save leaves the WebView on the callback
                                            // step with the spinner stopped.
                                            mProgressSpinnerView.stop();
                                        }
                                    });
                            break;
                        default:
                            // likely an error occurred
                            UIUtils.showErrorDialog(getContext(), getString(R.string.com_belravel_concessions_ui_error_adding_card), getString(R.string.com_belravel_concessions_ui_error_card_message), new Runnable() {
                                @Override
                                public void run() {
                                    // user tapped "ok" on error dialog
                                    getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                                    getLifecycleActivity().finish();
                                }
                            }, getPage());
                    }

                    // Returning true stops the WebView from loading the callback URL itself, since
                    // the outcome has already been handled above.
                    return true;
                }
            }

            return super.shouldOverrideUrlLoading(view, url);
        }
    }

    /**
     * Body of the tokenization POST; Gson writes each field under its SerializedName, so the Java
     * names can change but the annotation values must stay as the endpoint expects.
     */
    private static class BamboraTokenRequest {
        @SerializedName("number")
        private String mNumber;
        @SerializedName("expiry_month")
        private String mExpiryMonth;
        @SerializedName("expiry_year")
        private String mExpiryYear;
        @SerializedName("cvd")
        private String mCVD;

        BamboraTokenRequest(String number, String expiryMonth, String expiryYear, String cvd) {
            this.mNumber = number;
            this.mExpiryMonth = expiryMonth;
            this.mExpiryYear = expiryYear;
            this.mCVD = cvd;
        }
    }

    /**
     * Gson fills these fields from the reply through the no-argument constructor; of the getters,
     * only getToken is read in this file.
     */
    private static class BamboraTokenResponse implements Serializable {
        @SerializedName("token")
        private String mToken;
        @SerializedName("code")
        private String mCode;
        @SerializedName("version")
        private int mVersion;
        @SerializedName("message")
        private String mMessage;

        BamboraTokenResponse() {

        }

        String getToken() {
            return mToken;
        }

        String getCode() {
            return mCode;
        }

        int getVersion() {
            return mVersion;
        }

        String getMessage() {
            return mMessage;
        }
    }

    /**
     * The Authorization header is passed per call instead of being set on the client, so each
     * request carries the passcode of the configuration in hand.
     */
    private interface BamboraService {
        @POST("/scripts/tokenization/tokens")
        Single<BamboraTokenResponse> getBamboraToken(@Header("Authorization") String authorization,
                                                     @Body BamboraTokenRequest tokenRequest);
    }

    /**
     * Returns null; this is the page value that the error dialogs and handleGenericResponse
     * receive from this fragment.
     */
    @Override
    public Page getPage() {
        return null;
    }
}
