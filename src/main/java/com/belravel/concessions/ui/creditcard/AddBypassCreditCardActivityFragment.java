/*
 * Adds a card as a ByPass payment method in three asynchronous stages. onActivityCreated fetches
 * ByPass client information for the intent's order and opens the Payment Form SDK only once that
 * information arrives. makeBypassTokenizationRequest sends the form's card data directly to the
 * ByPass token URL, authenticated with the client's API key. createPaymentMethod then stores the
 * returned token, the expiration and a masked card number on the backend as a BYPASS method and
 * finishes with RESULT_OK on success. The clientInformationResponse field carries the URL and key
 * from the first stage to the second, and onDestroy disposes all three subscriptions.
 */
package com.belravel.concessions.ui.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.PaymentMethods;
import com.belravel.concessions.core.data.model.request.PaymentMethodRequest;
import com.belravel.concessions.core.data.model.response.BypassClientInformationResponse;
import com.belravel.concessions.core.data.model.response.GenericResponse;
import com.belravel.concessions.ui.base.BaseActivityFragment;
import com.belravel.concessions.ui.view.ProgressSpinnerView;
import com.belravel.concessions.util.ConcessionsSingleObserver;
import com.belravel.concessions.util.UIUtils;
import com.belravel.paymentform.PaymentFormSDK;
import com.belravel.paymentform.data.model.PaymentInformation;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

/**
 * Fragment which captures card details through the Payment Form SDK, tokenizes them through
 * ByPass and stores the resulting token as a payment method.
 */
public class AddBypassCreditCardActivityFragment extends BaseActivityFragment {

    /**
     * Intent extra key shared by buildIntent and onActivityCreated.
     */
    private static final String KEY_ORDER = "order";
    /**
     * Request code that onActivityResult matches to recognise the Payment Form SDK's result.
     */
    private static final int RC = 9796;

    /**
     * Subscription to the direct ByPass tokens call, disposed in onDestroy.
     */
    private Disposable bypassTokenizationDisposable;
    /**
     * Set in the client-information onSuccess. The form opens only after this assignment, and
     * makeBypassTokenizationRequest later reads the token URL and API key from it.
     */
    private BypassClientInformationResponse clientInformationResponse;
    private Disposable clientInformationDisposable;
    private Disposable createPaymentMethodDisposable;
    private ProgressSpinnerView progressSpinnerView;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater
                .inflate(
                        R.layout.com_belravel_concessions_ui_activity_add_bypass_credit_card,
                        container,
                        false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Get the bundled order, if any
        Order order = (Order) getLifecycleActivity().getIntent().getSerializableExtra(KEY_ORDER);
        // getView() is non-null here because onCreateView has already returned the layout.
        progressSpinnerView = getView().findViewById(R.id.concessions_progress_bar);
        // Fetch client-specific  information
        clientInformationDisposable =
                ConcessionsCoreManager.getInstance()
                        .getDataManager()
                        .getBypassClientInformation(order != null ? order.getUUID() : null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new ConcessionsSingleObserver<BypassClientInformationResponse>(this) {
                                    @Override
                                    public void onSuccess(BypassClientInformationResponse response) {
                                        // Stored before the form is launched, so it is already set
                                        // when the form's result comes back.
                                        clientInformationResponse = response;
                                        // Launch the Payment Form SDK
                                        List<PaymentFormSDK.PaymentInformationField> requiredFields = new ArrayList<>();
                                        requiredFields.add(PaymentFormSDK.PaymentInformationField.Expiration);
                                        Intent i = PaymentFormSDK.getIntent(getContext(), requiredFields);
                                        // The form is opened from this callback, so it is never
                                        // shown when the client-information request fails.
                                        startActivityForResult(i, RC);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // Stops the spinner after the superclass has handled the
                                        // failed client-information request.
                                        progressSpinnerView.stop();
                                    }
                                });
        // Set the action bar color for the Payment Form SDK
        PaymentFormSDK.setActionBarColor(ConcessionsSDK.getInstance().getActionBarColor());
        PaymentFormSDK.setActionBarTextColor(ConcessionsSDK.getInstance().getActionBarTextColor());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Starts the spinner each time the fragment resumes. The error paths and the create step's
        // onSuccess stop it.
        progressSpinnerView.start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each of the three subscriptions is disposed only if it exists and is still active.
        if (clientInformationDisposable != null && !clientInformationDisposable.isDisposed()) {
            clientInformationDisposable.dispose();
        }
        if (bypassTokenizationDisposable != null && !bypassTokenizationDisposable.isDisposed()) {
            bypassTokenizationDisposable.dispose();
        }
        if (createPaymentMethodDisposable != null && !createPaymentMethodDisposable.isDisposed()) {
            createPaymentMethodDisposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC) {
            // A null data intent counts as cancellation and finishes the activity. Data without
            // payment information leads to no further step.
            if (data != null) {
                PaymentInformation pi = (PaymentInformation) data.getSerializableExtra(PaymentFormSDK.KEY_PAYMENT_INFORMATION);
                if (pi != null) {
                    makeBypassTokenizationRequest(pi);
                }
            } else {
                // User cancelled out of the Payment Form SDK
                getLifecycleActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Builds a one-off OkHttp and Retrofit stack for each call, because the base URL and API key
     * come from the server at runtime.
     */
    private void makeBypassTokenizationRequest(PaymentInformation creditCard) {
        final OkHttpClient client =
                new OkHttpClient.Builder().followRedirects(false).readTimeout(60, TimeUnit.SECONDS).build();
        bypassTokenizationDisposable =
                new Retrofit.Builder()
                        .baseUrl(clientInformationResponse.getTokenUrl())
                        .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                        .addConverterFactory(GsonConverterFactory.create())
                        .client(client)
                        .build()
                        .create(BypassTokenizationService.class)
                        .tokenize(
                                clientInformationResponse.getApiKey(),
                                new BypassTokenizationRequest(
                                        creditCard.getCardNumber(),
                                        creditCard.getExpirationMonth().toString(),
                                        creditCard.getExpirationYear().toString()))
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new DisposableSingleObserver<BypassTokenizationResponse>() {
                                    @Override
                                    public void onSuccess(BypassTokenizationResponse response) {
                                        // Passes the original card data along with the ByPass
                                        // token, because the masked number and the expiration are
                                        // built from the card.
                                        createPaymentMethod(creditCard, response);
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        progressSpinnerView.stop();
                                        // Only HTTP error replies get a dialog with a message.
                                        // Network, timeout and parsing failures take the else
                                        // branch.
                                        if (e instanceof HttpException) {
                                            // Given the specific http exception, attempt to parse out the error message and display it in
                                            // a dialog
                                            String message = e.getMessage();
                                            try {
                                                // The error body is expected to be JSON with an
                                                // "error" string. A missing body, an unreadable body
                                                // or JSON without that field shows the exception's
                                                // message instead.
                                                if (((HttpException) e).response().errorBody() != null) {
                                                    JSONObject jsonObject =
                                                            new JSONObject(
                                                                    ((HttpException) e).response().errorBody().string());
                                                    message = jsonObject.optString("error", message);
                                                }
                                            } catch (IOException ex) {
                                                ex.printStackTrace();
                                            } catch (JSONException ex) {
                                                ex.printStackTrace();
                                            }
                                            UIUtils.showErrorDialog(
                                                    getContext(),
                                                    getString(R.string.com_belravel_concessions_ui_error),
                                                    message,
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // The error was ByPass specific, cancel the payment method flow
                                                            getLifecycleActivity().finish();
                                                        }
                                                    },
                                                    getPage());
                                        } else {
                                            // The error was not a ByPass-specific error, cancel the payment method flow
                                            getLifecycleActivity().finish();
                                        }
                                    }
                                });
    }

    /**
     * Sends the ByPass token, the expiration and a masked card number to the backend. The full
     * card number goes only to ByPass, never to this request.
     */
    private void createPaymentMethod(
            PaymentInformation creditCard, BypassTokenizationResponse response) {
        PaymentMethodRequest request = new PaymentMethodRequest();
        // Starts empty and gains one bullet per masked digit.
        String maskedValue = "";

        // A 16-digit number keeps its first 6 (BIN) and last 4 digits and masks the 6 in between,
        // for example 4111111111111111 becomes 411111••••••1111. A number shorter than 10 digits
        // gets no bullets and the kept digits overlap; one shorter than 6 makes substring throw.
        final int charactersToPreserve = 4;
        final int bins = 6;
        // The bullet count is length minus 10. For example, the 15-digit 378282246310005 gets 5
        // bullets and becomes 378282•••••0005.
        for (int i = 0; i < creditCard.getCardNumber().length() - (charactersToPreserve + bins); i++) {
            maskedValue += "•";
        }
        String maskedCardNumber =
                creditCard.getCardNumber().substring(0, bins)
                        + maskedValue
                        + creditCard.getCardNumber().substring(creditCard.getCardNumber().length() - 4);
        request.setBypassData(
                response.getToken(),
                creditCard.getExpirationMonth().toString(),
                creditCard.getExpirationYear().toString(),
                maskedCardNumber);
        createPaymentMethodDisposable =
                ConcessionsCoreManager.getInstance()
                        .getDataManager()
                        .createPaymentMethod(PaymentMethods.BYPASS.name(), request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new ConcessionsSingleObserver<GenericResponse>(
                                        AddBypassCreditCardActivityFragment.this) {
                                    @Override
                                    public void onSuccess(final GenericResponse genericResponse) {
                                        // The spinner stops before the response is handled,
                                        // whatever its outcome.
                                        progressSpinnerView.stop();
                                        UIUtils.handleGenericResponse(
                                                getContext(),
                                                genericResponse,
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Only a successful response sets RESULT_OK and
                                                        // finishes. Otherwise the Runnable does nothing and
                                                        // the fragment stays open.
                                                        if (genericResponse.isSuccessful()) {
                                                            // The payment method was successfully created
                                                            // Finish the payment method flow
                                                            getLifecycleActivity().setResult(Activity.RESULT_OK);
                                                            getLifecycleActivity().finish();
                                                        }
                                                    }
                                                },
                                                getPage());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // Stops the spinner after the superclass has handled the
                                        // failed create call.
                                        progressSpinnerView.stop();
                                    }
                                });
    }

    @Override
    public Page getPage() {
        // Returns null, which every dialog in this class receives as its page.
        return null;
    }

    /**
     * Retrofit interface for the single ByPass call, resolved against the base URL that
     * makeBypassTokenizationRequest sets.
     */
    private interface BypassTokenizationService {
        @POST("tokens")
        Single<BypassTokenizationResponse> tokenize(
                @Header("X-API-KEY") String key, @Body BypassTokenizationRequest request);
    }

    /**
     * JSON body for the tokens call. It nests the card fields under "credit_card".
     */
    private static class BypassTokenizationRequest {

        @SerializedName("credit_card")
        private CreditCard creditCard;

        BypassTokenizationRequest(String cardNumber, String cardMonth, String cardYear) {
            this.creditCard = new CreditCard(cardNumber, cardMonth, cardYear);
        }

        /**
         * Gson reads these fields by reflection and writes them under their SerializedName keys.
         */
        private class CreditCard {

            @SerializedName("number")
            private String number;

            @SerializedName("month")
            private String month;

            @SerializedName("year")
            private String year;

            public CreditCard(String number, String month, String year) {
                this.number = number;
                this.month = month;
                this.year = year;
            }
        }
    }

    /**
     * Gson fills token by reflection. If the reply has no "token" key, the field stays null.
     */
    private static class BypassTokenizationResponse {

        @SerializedName("token")
        private String token;

        /**
         * No-argument constructor that Gson can use to create the instance before it sets fields.
         */
        BypassTokenizationResponse() {
        }

        public String getToken() {
            return this.token;
        }
    }

    /**
     * Returns an intent with no target component, which the caller must set. A null order is read
     * back as null and sends a null UUID.
     */
    public static Intent buildIntent(Order order) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ORDER, order);
        return intent;
    }
}
