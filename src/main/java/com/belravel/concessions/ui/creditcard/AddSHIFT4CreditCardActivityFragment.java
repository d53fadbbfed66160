/*
 * Adds a Shift4 card as a saved payment method in three chained network steps. As soon as the
 * activity is created, the fragment opens the payment form activity. When the form returns card
 * details, the backend is asked for a Shift4 preauthorization for the order, and that response's
 * URL and access block are used to post the card straight to Shift4 for tokenization. A non-empty
 * unique id from Shift4 is sent back to the backend as a SHIFT4 payment method, and a successful
 * response closes the screen with RESULT_OK. Each step starts only from the previous step's
 * success callback, and each subscription is kept in a field so onDestroy can dispose it.
 */
package com.belravel.concessions.ui.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.annotations.SerializedName;
import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.DataManager;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.PaymentMethods;
import com.belravel.concessions.core.data.model.request.PaymentMethodRequest;
import com.belravel.concessions.core.data.model.response.GenericResponse;
import com.belravel.concessions.core.data.model.response.Shift4PreauthorizeResponse;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public class AddSHIFT4CreditCardActivityFragment extends BaseActivityFragment {
    /**
     * Request code given to startActivityForResult and matched in onActivityResult to recognise
     * the payment form's result.
     */
    private static final int REQUEST_PAYMENT_INFORMATION = 9796;
    private static final String KEY_ORDER = "order";
    /**
     * Subscriptions for preauthorization, tokenization and payment method creation, in that order;
     * onDestroy disposes each one that is still live.
     */
    private Disposable mDisposable;
    private Disposable mShift4Disposable;
    private Disposable mCreatePaymentMethodDisposable;
    /**
     * Set in the preauthorization success callback before tokenization starts.
     * makeShift4TokenizationRequest reads the URL and access block from this field rather than
     * from its parameter, so the assignment must come first.
     */
    private Shift4PreauthorizeResponse mShift4PreauthorizeResponse;
    private ProgressSpinnerView mProgressSpinnerView;

    /**
     * Order taken from the launching intent; it may be null, in which case a null UUID is sent for
     * preauthorization.
     */
    private Order order;

    public AddSHIFT4CreditCardActivityFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_add_shift4_credit_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The lookup needs the inflated view, so it happens here, after onCreateView has returned
        // the layout.
        mProgressSpinnerView = getView().findViewById(R.id.concessions_progress_bar);
        // Reads the order that buildIntent stored under KEY_ORDER.
        order = (Order) getLifecycleActivity().getIntent().getSerializableExtra(KEY_ORDER);
        // The form's action bar takes the SDK colours, so they are set before the form is opened.
        PaymentFormSDK.setActionBarColor(ConcessionsSDK.getInstance().getActionBarColor());
        PaymentFormSDK.setActionBarTextColor(ConcessionsSDK.getInstance().getActionBarTextColor());

        // Extra fields requested from the form. The card number used for tokenization is also read
        // from the same returned PaymentInformation.
        List<PaymentFormSDK.PaymentInformationField> paymentInformationFields = new ArrayList<>();
        paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.Expiration);
        paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.CVV);
        paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.PostalCode);

        Intent intent = PaymentFormSDK.getIntent(getContext(), paymentInformationFields);
        // The form opens at once, so this fragment's own layout shows only behind it and while the
        // requests run.
        startActivityForResult(intent, REQUEST_PAYMENT_INFORMATION);

    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner runs whenever the fragment is resumed. It is stopped on pause or when a
        // request fails or the payment method call returns.
        mProgressSpinnerView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        mProgressSpinnerView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing keeps pending callbacks from reaching a destroyed fragment, since those
        // callbacks use getLifecycleActivity, getContext and the spinner view.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (mShift4Disposable != null && !mShift4Disposable.isDisposed()) {
            mShift4Disposable.dispose();
        }
        if (mCreatePaymentMethodDisposable != null && !mCreatePaymentMethodDisposable.isDisposed()) {
            mCreatePaymentMethodDisposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code is not checked: a form that returns no data was cancelled, and the
        // screen closes.
        if (requestCode == REQUEST_PAYMENT_INFORMATION && data == null) {
            // No result is set here, so the caller receives the default RESULT_CANCELED.
            getLifecycleActivity().finish();
        } else if (requestCode == REQUEST_PAYMENT_INFORMATION) {
            final PaymentInformation paymentInformation = (PaymentInformation) data.getSerializableExtra(PaymentFormSDK.KEY_PAYMENT_INFORMATION);
            // If the PaymentInformation extra is missing, nothing further happens and the screen
            // stays open.
            if (paymentInformation != null) {
                makeShift4AuthorizationRequest(paymentInformation);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void makeShift4AuthorizationRequest(final PaymentInformation creditCard) {
        DataManager dataManager = ConcessionsCoreManager.getInstance().getDataManager();

        // A missing order sends a null UUID. On success the response is stored and tokenization
        // begins; on failure the shared observer's error handling runs first and then the spinner
        // stops.
        mDisposable = dataManager.getShift4PreAuthorization(order != null ? order.getUUID() : null)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new ConcessionsSingleObserver<Shift4PreauthorizeResponse>(this) {
                @Override
                public void onSuccess(Shift4PreauthorizeResponse shift4PreauthorizationResponse) {
                    mShift4PreauthorizeResponse = shift4PreauthorizationResponse;
                    makeShift4TokenizationRequest(creditCard, mShift4PreauthorizeResponse);
                }

                @Override
                public void onError(Throwable throwable) {
                    super.onError(throwable);
                    mProgressSpinnerView.stop();
                }
            });
    }

    private void makeShift4TokenizationRequest(final PaymentInformation creditCard, Shift4PreauthorizeResponse shift4PreauthorizationResponse) {
        // A separate client is built for each call because the target host comes from the
        // preauthorization response. Redirects are not followed, so a 3xx reply is a failed call
        // for Retrofit and reaches onError. Reads may take up to 60 seconds.
        OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .followRedirects(false)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        // Retrofit throws IllegalArgumentException while building if this URL is not a valid HTTP
        // URL, and that happens outside the Rx chain.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(mShift4PreauthorizeResponse.getmUrl())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        Shift4Service shift4Service = retrofit.create(Shift4Service.class);

        // The card fields go to Shift4 as a form post. Long.parseLong throws
        // NumberFormatException, before subscribing, for a card number with any non-digit
        // character such as a space.
        mShift4Disposable = shift4Service.getShift4Token("api.jsonPostCardEntry",
                mShift4PreauthorizeResponse.getmAccessBlock(),
                Long.parseLong(creditCard.getCardNumber()),
                creditCard.getExpirationMonth(),
                creditCard.getExpirationYear(),
                creditCard.getCVV(),
                creditCard.getPostalCode())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<Shift4TokenResponse>() {
                    @Override
                    public void onSuccess(Shift4TokenResponse shift4TokenizationResponse) {
                        // A non-empty unique id is the card token. Otherwise Shift4's own response
                        // text is shown, and the dialog's runnable closes the screen without
                        // setting a result.
                        if (!TextUtils.isEmpty(shift4TokenizationResponse.getmUniqueId())) {
                            createPaymentMethod(creditCard, shift4TokenizationResponse);
                        } else {
                            UIUtils.showErrorDialog(
                                    getContext(),
                                    getString(R.string.com_belravel_concessions_ui_error),
                                    shift4TokenizationResponse.getmResponseText(),
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            getLifecycleActivity().finish();
                                        }
                                    },
                                    getPage());
                        }
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        // A transport or HTTP failure shows a generic card error instead of Shift4
                        // text, and the runnable passed with it closes the screen.
                        mProgressSpinnerView.stop();
                        UIUtils.showErrorDialog(
                            getContext(),
                            getString(R.string.com_belravel_concessions_ui_error_adding_card),
                            getString(R.string.com_belravel_concessions_ui_error_card_message),
                            new Runnable() {
                                @Override
                                public void run() {
                                    getLifecycleActivity().finish();
                                }
                            },
                            getPage());
                    }
                });
    }

    private void createPaymentMethod(PaymentInformation creditCard, Shift4TokenResponse shift4TokenizationResponse) {
        // The request carries only the Shift4 unique id; the card number, CVV and other details
        // are not placed in it.
        PaymentMethodRequest paymentMethodRequest = new PaymentMethodRequest();
        paymentMethodRequest.setShift4Token(shift4TokenizationResponse.getmUniqueId());

        // Registered with the SHIFT4 enum name as the payment type.
        mCreatePaymentMethodDisposable = ConcessionsCoreManager.getInstance().getDataManager()
                .createPaymentMethod(PaymentMethods.SHIFT4.name(), paymentMethodRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ConcessionsSingleObserver<GenericResponse>(this) {
                    @Override
                    public void onSuccess(final GenericResponse genericResponse) {
                        mProgressSpinnerView.stop();
                        // The runnable given to handleGenericResponse sets RESULT_OK and finishes
                        // only when the response reports success. An unsuccessful response leaves
                        // the screen open.
                        UIUtils.handleGenericResponse(getContext(), genericResponse,
                            new Runnable() {
                                @Override
                                public void run() {
                                    if (genericResponse.isSuccessful()) {
                                        getLifecycleActivity().setResult(Activity.RESULT_OK);
                                        getLifecycleActivity().finish();
                                    }
                                }
                            },
                            getPage());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        mProgressSpinnerView.stop();
                    }
                });
    }

    /* ** static helper ** */
    public static Intent buildIntent(final Order order) {
        // The intent has no target component, so the caller must set the activity class. The order
        // goes under KEY_ORDER, which onActivityCreated reads back.
        final Intent intent = new Intent();
        intent.putExtra(KEY_ORDER, order);

        return intent;
    }

    @Override
    public Page getPage() {
        // No analytics page is reported; this null is passed to every error dialog and response
        // handler in the fragment.
        return null;
    }

    /**
     * Retrofit interface for the Shift4 form post. The "/" path is absolute, so it resolves to the
     * root of the base URL's host and drops any path in the URL from preauthorization.
     */
    private interface Shift4Service {

        @FormUrlEncoded
        @POST("/")
        Single<Shift4TokenResponse> getShift4Token(
                @Field("fuseaction") String action,
                @Field("i4go_accessblock") String accessBlock,
                @Field("i4go_cardnumber") Long cardNumber,
                @Field("i4go_expirationmonth") int expiryMonth,
                @Field("i4go_expirationyear") int expiryYear,
                @Field("i4go_cvv2code") String cvvCode,
                @Field("i4go_postalcode") String postalCode);
    }

    /**
     * Gson target for Shift4's JSON reply, mapped from the i4go_ keys. This fragment reads the
     * unique id and response text; int fields whose keys are absent stay 0.
     */
    private static class Shift4TokenResponse {
        @SerializedName("i4go_response")
        private String mResponse;
        @SerializedName("i4go_responsecode")
        private int mResponseCode;
        @SerializedName("i4go_responsetext")
        private String mResponseText;
        @SerializedName("i4go_cardtype")
        private String mCardType;
        @SerializedName("i4go_uniqueid")
        private String mUniqueId;
        @SerializedName("i4go_expirationmonth")
        private int mExpiryMonth;
        @SerializedName("i4go_expirationyear")
        private int mExpiryYear;

        Shift4TokenResponse() { }

        String getmResponse() {
            return mResponse;
        }

        int getmResponseCode() {
            return mResponseCode;
        }

        String getmResponseText() {
            return mResponseText;
        }

        String getmCardType() {
            return mCardType;
        }

        String getmUniqueId() {
            return mUniqueId;
        }

        int getmExpiryMonth() {
            return mExpiryMonth;
        }

        int getmExpiryYear() {
            return mExpiryYear;
        }
    }
}
