/*
 * Collects card details in the payment form SDK, turns them into a stored card token and registers
 * that token as a FREEDOMPAY payment method. onActivityCreated styles and opens the form.
 * onActivityResult then runs three requests in sequence, each started from the previous one's
 * onSuccess: a session token from the core data manager, a token-service call built from that
 * session, and createPaymentMethod with the returned token. Each stage keeps its own Disposable
 * field so onDestroy can cancel whichever is live. The spinner runs from the first request until
 * the final success or an error.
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
import com.belravel.concessions.core.data.model.response.FreedomPaySessionTokenResponse;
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
import retrofit2.http.Headers;
import retrofit2.http.POST;

public class AddFreedomPayCreditCardActivityFragment extends BaseActivityFragment {
    private static final String KEY_ORDER = "order";

    /**
     * Request code that onActivityResult matches to pick out the payment form's result.
     */
    private static final int RC = 9799;

    private Disposable sessionTokenDisposable;
    private Disposable createTokenDisposable;
    private Disposable addPaymentMethodDisposable;
    private Order order;
    private ProgressSpinnerView progressSpinnerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_add_freedompay_credit_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The progress view is bound before the form is opened below, so it exists when
        // onActivityResult uses it.
        progressSpinnerView = getView().findViewById(R.id.concessions_progress_bar);

        // This is null when the intent lacks the extra; the session request then gets a null order
        // id.
        order = (Order)getLifecycleActivity().getIntent().getSerializableExtra(KEY_ORDER);

        // The colours are set on the SDK before its intent is built, so the form takes on this
        // app's action bar colours.
        PaymentFormSDK.setActionBarColor(ConcessionsSDK.getInstance().getActionBarColor());
        PaymentFormSDK.setActionBarTextColor(ConcessionsSDK.getInstance().getActionBarTextColor());

        // Only these three fields are listed. The card number used later is read from the same
        // result object.
        List<PaymentFormSDK.PaymentInformationField> fields = new ArrayList<>();
        fields.add(PaymentFormSDK.PaymentInformationField.CardholderName);
        fields.add(PaymentFormSDK.PaymentInformationField.Expiration);
        fields.add(PaymentFormSDK.PaymentInformationField.CVV);

        Intent intent  = PaymentFormSDK.getIntent(getContext(), fields);
        // The form opens as soon as the screen is created; this fragment has no inputs of its own.
        startActivityForResult(intent, RC);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The stages are nested subscriptions, so disposing an outer one after it has emitted does
        // not cancel the inner one. That is why each field is checked and disposed separately.
        if (sessionTokenDisposable != null && !sessionTokenDisposable.isDisposed()) sessionTokenDisposable.dispose();
        if (createTokenDisposable != null && !createTokenDisposable.isDisposed()) createTokenDisposable.dispose();
        if (addPaymentMethodDisposable != null && !addPaymentMethodDisposable.isDisposed()) addPaymentMethodDisposable.dispose();
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Any other request code is passed to the base handler at the end.
        if (requestCode == RC) {
            // The result code is not read; whether data came back decides what happens. No data
            // closes this screen as well.
            if (data != null) {
                final PaymentInformation paymentInformation = (PaymentInformation) data.getSerializableExtra(PaymentFormSDK.KEY_PAYMENT_INFORMATION);

                if (paymentInformation != null) {
                    progressSpinnerView.start();
                    // Stage one gets a session for the token service, tied to the order's UUID
                    // when an order was passed.
                    sessionTokenDisposable = ConcessionsCoreManager.getInstance().getDataManager().getFreedomPaySessionToken(order != null ? order.getUUID() : null)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new ConcessionsSingleObserver<FreedomPaySessionTokenResponse>(this) {
                                @Override
                                public void onSuccess(FreedomPaySessionTokenResponse freedomPaySessionTokenResponse) {
                                    // Redirects are returned rather than followed, and Retrofit
                                    // reports any non-2xx reply as an HttpException in onError
                                    // below. Reads wait up to 60 seconds.
                                    OkHttpClient client = new OkHttpClient.Builder().followRedirects(false)
                                            .readTimeout(60, TimeUnit.SECONDS).build();

                                    // A Retrofit instance is built for each response because the
                                    // base URL comes from the session. Gson uses the
                                    // SerializedName keys of the classes below.
                                    Retrofit retrofit = new Retrofit.Builder()
                                            .baseUrl(freedomPaySessionTokenResponse.getTokenServiceBaseUrl())
                                            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                            .addConverterFactory(GsonConverterFactory.create())
                                            .client(client)
                                            .build();

                                    FreedomPayWalletService freedomPayWalletService = retrofit.create(FreedomPayWalletService.class);

                                    // The Authorization header joins the token type and token with
                                    // one space, so type "Bearer" and token "abc" send "Bearer
                                    // abc". saveOnFile and cvvVerificationRequired are always
                                    // true.
                                    createTokenDisposable = freedomPayWalletService.createFreedomPayToken(freedomPaySessionTokenResponse.getTokenType() + " " +  freedomPaySessionTokenResponse.getAccessToken(), new FreedomPayCreateTokenRequest(paymentInformation.getCardNumber(), paymentInformation.getCVV(), paymentInformation.getExpirationMonth(), paymentInformation.getExpirationYear(), paymentInformation.getCardholderName(), true, true))
                                            .subscribeOn(Schedulers.io())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribeWith(new DisposableSingleObserver<FreedomPayCreateTokenResponse>() {
                                                @Override
                                                public void onSuccess(FreedomPayCreateTokenResponse freedomPayCreateTokenResponse) {
                                                    PaymentMethodRequest paymentMethodRequest = new PaymentMethodRequest();
                                                    // Stage three puts only the token from the service
                                                    // reply into the request.
                                                    paymentMethodRequest.setFreedomPayCardOnFileToken(freedomPayCreateTokenResponse.getToken());
                                                    addPaymentMethodDisposable = ConcessionsCoreManager.getInstance().getDataManager().createPaymentMethod(PaymentMethods.FREEDOMPAY.name(), paymentMethodRequest)
                                                            .subscribeOn(Schedulers.io())
                                                            .observeOn(AndroidSchedulers.mainThread())
                                                            .subscribeWith(new ConcessionsSingleObserver<GenericResponse>(AddFreedomPayCreditCardActivityFragment.this){
                                                                @Override
                                                                public void onSuccess(GenericResponse genericResponse) {
                                                                    progressSpinnerView.stop();
                                                                    UIUtils.handleGenericResponse(getContext(), genericResponse, new Runnable() {
                                                                        @Override
                                                                        public void run() {
                                                                            // The screen closes with RESULT_OK only for a
                                                                            // successful response.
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
                                                                    progressSpinnerView.stop();
                                                                }
                                                            });
                                                }

                                                @Override
                                                public void onError(Throwable e) {
                                                    progressSpinnerView.stop();
                                                    // HTTP errors get a dialog. Other failures, such as
                                                    // a timeout or a lost connection, close the screen
                                                    // without one.
                                                    if (e instanceof HttpException) {
                                                        // The exception message is the fallback text. A JSON
                                                        // error body with a "message" field replaces it, so
                                                        // {"message":"Invalid card"} shows "Invalid card".
                                                        String message = e.getMessage();
                                                        try {
                                                            if (((HttpException) e).response().errorBody() != null) {
                                                                // The body is read once. If it cannot be read or is
                                                                // not JSON, the failure is logged and the fallback
                                                                // message is kept.
                                                                JSONObject jsonError = new JSONObject(((HttpException) e).response().errorBody().string());
                                                                if (jsonError.has("message")) {
                                                                    message = jsonError.getString("message");
                                                                }
                                                            }
                                                        } catch (IOException ioException) {
                                                            ioException.printStackTrace();
                                                        } catch (JSONException jsonException) {
                                                            jsonException.printStackTrace();
                                                        }
                                                        // The runnable handed to the dialog finishes the
                                                        // activity.
                                                        UIUtils.showErrorDialog(getContext(), getString(R.string.com_belravel_concessions_ui_error), message, new Runnable() {
                                                            @Override
                                                            public void run() {
                                                                getLifecycleActivity().finish();
                                                            }
                                                        }, getPage());
                                                    }
                                                    else {
                                                        getLifecycleActivity().finish();
                                                    }
                                                }
                                            });
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // The base observer shows the error (or asks for the system
                                    // sign-in); the spinner stops here.
                                    super.onError(e);
                                    progressSpinnerView.stop();
                                }
                            });
                }
            } else {
                getLifecycleActivity().finish();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Puts the order under the key that onActivityCreated reads; no target component is set here.
     */
    public static Intent buildIntent(Order order){
        Intent intent = new Intent();
        intent.putExtra(KEY_ORDER, order);
        return intent;
    }

    @Override
    public Page getPage() {
        return null;
    }

    /**
     * Retrofit interface for the token service. The path is resolved against the base URL from the
     * session response, and the Accept header asks for JSON.
     */
    private interface FreedomPayWalletService {
        @Headers("Accept: application/json")
        @POST("TokenService/api/consumers/tokens")
        Single<FreedomPayCreateTokenResponse> createFreedomPayToken(@Header("Authorization") String authHeader, @Body FreedomPayCreateTokenRequest freedomPayCreateTokenRequest);
    }

    /**
     * Body of the token request; Gson writes each field under its SerializedName key.
     */
    private static class FreedomPayCreateTokenRequest {
        @SerializedName("cardNumber")
        private String cardNumber;

        @SerializedName("cvv")
        private String cvv;

        @SerializedName("expiryMonth")
        private Integer expiryMonth;

        @SerializedName("expiryYear")
        private Integer expiryYear;

        @SerializedName("nameOnCard")
        private String nameOnCard;

        @SerializedName("saveOnFile")
        private boolean saveOnFile;

        @SerializedName("cvvVerificationRequired")
        private boolean cvvVerificationRequired;

        public FreedomPayCreateTokenRequest(String cardNumber, String cvv, Integer expiryMonth, Integer expiryYear, String nameOnCard, boolean saveOnFile, boolean cvvVerificationRequired) {
            this.cardNumber = cardNumber;
            this.cvv = cvv;
            this.expiryMonth = expiryMonth;
            this.expiryYear = expiryYear;
            this.nameOnCard = nameOnCard;
            this.saveOnFile = saveOnFile;
            this.cvvVerificationRequired = cvvVerificationRequired;
        }
    }

    /**
     * Reply from the token service; Gson reads each field from the key named on it.
     */
    private static class FreedomPayCreateTokenResponse {
        @SerializedName("token")
        private String token;

        @SerializedName("tokenExpirationDate")
        private String tokenExpirationDate;

        @SerializedName("maskedCardNumber")
        private String maskedCardNumber;

        @SerializedName("cardType")
        private String cardType;

        @SerializedName("expiryMonth")
        private Integer expiryMonth;

        @SerializedName("expiryYear")
        private Integer expiryYear;

        @SerializedName("nameOnCard")
        private String nameOnCard;

        public String getToken() {
            return token;
        }

        public String getTokenExpirationDate() {
            return tokenExpirationDate;
        }

        public String getMaskedCardNumber() {
            return maskedCardNumber;
        }

        public String getCardType() {
            return cardType;
        }

        public Integer getExpiryMonth() {
            return expiryMonth;
        }

        public Integer getExpiryYear() {
            return expiryYear;
        }

        public String getNameOnCard() {
            return nameOnCard;
        }
    }
}
