/*
 * Adds a credit card as an Appetize payment method in three network steps. It fetches the Appetize
 * configuration for the order and opens the shared payment form. It then posts the entered card to
 * the Appetize payment endpoint for a token, and registers that token with a masked card number
 * through the data manager. After the screen is recreated, the configuration and the form result
 * can arrive in either order, so the two fields holding them are checked against each other before
 * tokenizing. Each step keeps its Disposable so onDestroy can cancel it, and the spinner runs
 * until a step fails or registration answers.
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
import com.belravel.concessions.core.data.model.response.AppetizeConfigurationResponse;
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

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;

public class AddAppetizeCreditCardActivityFragment extends BaseActivityFragment
{
    /**
     * Request code that ties the payment form's result to this fragment in onActivityResult.
     * Results with any other code go to the superclass.
     */
    private static final int RC = 9796;

    private static final String KEY_ORDER = "order";
    private static final String KEY_FORM_STARTED = "form-started";
    /**
     * Environment names compared with the configuration's environment string to pick the
     * tokenizing host.
     */
    private static final String SANDBOX = "SANDBOX";
    private static final String PRODUCTION = "PRODUCTION";
    /**
     * Default hosts. The system properties read in makeAppetizeTokenizationRequest replace them
     * when set.
     */
    private static final String APPETIZE_SAND_BOX_URL = "https://mobile-api.sandbox.appetize-dev.com";
    private static final String APPETIZE_PROD_URL = "https://mobile-api.appetize.services";

    private ProgressSpinnerView mProgressSpinnerView;
    /**
     * One subscription per network step. All three are disposed in onDestroy.
     */
    private Disposable mDisposable;
    private Disposable mAppetizeDisposable;
    private Disposable mCreatePaymentMethodDisposable;
    /**
     * Set once the configuration arrives. Non-null also means the payment form has been opened,
     * which onSaveInstanceState records.
     */
    private AppetizeConfigurationResponse mAppetizeConfigurationResponse;
    /**
     * Holds a card from a form result that came back before the configuration. It is tokenized as
     * soon as the configuration is stored.
     */
    private PaymentInformation mPaymentInformation;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_add_appetize_credit_card, container, false);
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        // The order is optional; only its UUID is used, to scope the configuration request.
        Order order = (Order) getLifecycleActivity().getIntent().getSerializableExtra(KEY_ORDER);
        mProgressSpinnerView = getView().findViewById(R.id.concessions_progress_bar);

        // A missing order sends a null UUID, so the configuration can be requested without an
        // order. The payment form is opened only after this succeeds, because tokenizing needs the
        // environment, venue, user and token it returns. A recreated screen whose form was already
        // opened fetches it again but does not open the form a second time.
        mDisposable = ConcessionsCoreManager.getInstance().getDataManager().getAppetizeConfiguration(order != null ? order.getUUID() : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ConcessionsSingleObserver<AppetizeConfigurationResponse>(this)
                {
                    @Override
                    public void onSuccess(AppetizeConfigurationResponse appetizeConfigurationResponse)
                    {
                        mAppetizeConfigurationResponse = appetizeConfigurationResponse;

                        // The form's card came back before the configuration (the screen was recreated)
                        if (mPaymentInformation != null)
                        {
                            makeAppetizeTokenizationRequest(mPaymentInformation, appetizeConfigurationResponse);
                            return;
                        }
                        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_FORM_STARTED))
                        {
                            return;
                        }

                        // Cardholder name and expiration are requested because the tokenizing
                        // request sends both.
                        List<PaymentFormSDK.PaymentInformationField> paymentInformationFields = new ArrayList<>();
                        paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.CardholderName);
                        paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.Expiration);

                        // The form's result returns to onActivityResult under RC.
                        startActivityForResult(PaymentFormSDK.getIntent(getContext(), paymentInformationFields), RC);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);

                        // A failed configuration request stops the spinner, and the form is not
                        // opened.
                        mProgressSpinnerView.stop();
                    }
                });

        // The colors are set before the form can open: the configuration callback is delivered
        // later through the main thread's scheduler, so it runs after this method returns.
        PaymentFormSDK.setActionBarColor(ConcessionsSDK.getInstance().getActionBarColor());
        PaymentFormSDK.setActionBarTextColor(ConcessionsSDK.getInstance().getActionBarTextColor());
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarts the spinner on every resume, including the return from the payment form, so it
        // shows while tokenizing and registering.
        mProgressSpinnerView.start();
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);

        // The form is opened as soon as the configuration arrives
        outState.putBoolean(KEY_FORM_STARTED, mAppetizeConfigurationResponse != null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Disposing keeps later callbacks from touching the spinner and activity of a destroyed
        // screen.
        if (mDisposable != null && !mDisposable.isDisposed())
        {
            mDisposable.dispose();
        }

        if (mAppetizeDisposable != null && !mAppetizeDisposable.isDisposed())
        {
            mAppetizeDisposable.dispose();
        }

        if (mCreatePaymentMethodDisposable != null && !mCreatePaymentMethodDisposable.isDisposed())
        {
            mCreatePaymentMethodDisposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == RC)
        {
            // Only the presence of data is checked, not resultCode. A form that returns no data
            // closes this screen.
            if (data != null)
            {
                PaymentInformation paymentInformation = (PaymentInformation) data.getSerializableExtra(PaymentFormSDK.KEY_PAYMENT_INFORMATION);

                if (paymentInformation != null)
                {
                    // A recreated screen may not have the configuration yet; the card is then
                    // tokenized when it arrives.
                    if (mAppetizeConfigurationResponse == null)
                    {
                        mPaymentInformation = paymentInformation;
                    } else
                    {
                        makeAppetizeTokenizationRequest(paymentInformation, mAppetizeConfigurationResponse);
                    }
                }
            } else
            {
                getLifecycleActivity().finish();
            }
        } else
        {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void makeAppetizeTokenizationRequest(final PaymentInformation paymentInformation, AppetizeConfigurationResponse appetizeConfigurationResponse)
    {
        // Months below 10 get a leading zero: 3 becomes "03", while 11 stays "11".
        String expMonth = paymentInformation.getExpirationMonth() < 10 ? "0" + paymentInformation.getExpirationMonth() : String.valueOf(paymentInformation.getExpirationMonth());
        // "SANDBOX" or "PRODUCTION" picks its host, and each can be overridden by a system
        // property. Any other environment value yields an empty base URL.
        String endPoint = SANDBOX.equals(appetizeConfigurationResponse.getEnvironment()) ? System.getProperty("belravel.appetize_sandbox_url", APPETIZE_SAND_BOX_URL) :
                PRODUCTION.equals(appetizeConfigurationResponse.getEnvironment()) ? System.getProperty("belravel.appetize_url", APPETIZE_PROD_URL) : "";

        // A new client is built for each request. Redirects are not followed, so a 3xx answer
        // reaches onError as an HttpException, and reads may wait up to 60 seconds.
        final OkHttpClient okHttpClient = new OkHttpClient.Builder()
                .followRedirects(false)
                .readTimeout(60, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(endPoint)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .client(okHttpClient)
                .build();

        AppetizeService appetizeService = retrofit.create(AppetizeService.class);
        // Venue and user IDs fill the path, and the user token is sent as a bearer Authorization
        // header.
        mAppetizeDisposable = appetizeService.getAppetizeToken(
                appetizeConfigurationResponse.getVenueID(),
                appetizeConfigurationResponse.getUserID(),
                "bearer " + appetizeConfigurationResponse.getUserToken(),
                new AppetizeTokenRequest(
                        paymentInformation.getCardNumber(),
                        paymentInformation.getCardholderName(),
                        expMonth,
                        String.valueOf(paymentInformation.getExpirationYear()).substring(2)))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableSingleObserver<AppetizeTokenResponse>() {
                    @Override
                    public void onSuccess(AppetizeTokenResponse value)
                    {
                        // Registration uses the card details only to build a masked number that
                        // goes with the token.
                        createPaymentMethod(paymentInformation, value);
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        // The spinner stops on every failure before any dialog or close.
                        mProgressSpinnerView.stop();

                        // On an HTTP error the server's "error" field is shown (the exception's
                        // message if the body is missing, is not JSON or has no "error" key) and
                        // the screen closes when the dialog is dismissed.
                        if (e instanceof retrofit2.HttpException)
                        {
                            String message = e.getMessage();
                            try
                            {
                                // string() consumes the error body, so it is read only once, here.
                                if (((retrofit2.HttpException)e).response().errorBody() != null) {
                                    final JSONObject jsonObject = new JSONObject(((retrofit2.HttpException)e).response().errorBody().string());
                                    message = jsonObject.optString("error", message);
                                }
                            } catch (IOException e1)
                            {
                                e1.printStackTrace();
                            } catch (JSONException e1)
                            {
                                e1.printStackTrace();
                            }
                            UIUtils.showErrorDialog(getContext(),
                                    getString(R.string.com_belravel_concessions_ui_error),
                                    message,
                                    new Runnable()
                                    {
                                        @Override
                                        public void run()
                                        {
                                            getLifecycleActivity().finish();
                                        }
                                    },
                                    getPage());
                        } else
                        {
                            // Failures without an HTTP status, such as connection errors or
                            // timeouts, close the screen with no dialog.
                            getLifecycleActivity().finish();
                        }
                    }
                });
    }

    private void createPaymentMethod(PaymentInformation paymentInformation, AppetizeTokenResponse appetizeTokenResponse)
    {
        PaymentMethodRequest paymentMethodRequest = new PaymentMethodRequest();

        // Keeps the first six and last four digits with one bullet for each digit between them. A
        // 16-digit number gives 6 digits, 6 bullets and 4 digits; the counts add up for numbers of
        // ten digits or more.
        String hiddenDigits = "";
        for (int i = 0; i < paymentInformation.getCardNumber().length() -10; i++)
        {
            hiddenDigits += "\u2022";
        }
        String cardNumber = paymentInformation.getCardNumber().substring(0, 6) +
                        hiddenDigits +
                        paymentInformation.getCardNumber().substring(paymentInformation.getCardNumber().length() - 4);

        // The Spreedly token returned by Appetize and the masked number form the Appetize part of
        // the request.
        paymentMethodRequest.setAppetizeData(appetizeTokenResponse.getSpreedlyPaymentToken(), cardNumber);

        // The payment method type is sent as the enum constant's name, APPETIZE.
        mCreatePaymentMethodDisposable = ConcessionsCoreManager.getInstance().getDataManager().createPaymentMethod(PaymentMethods.APPETIZE.name(), paymentMethodRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ConcessionsSingleObserver<GenericResponse>(this)
                {
                    @Override
                    public void onSuccess(final GenericResponse genericResponse)
                    {
                        mProgressSpinnerView.stop();

                        // This callback sets RESULT_OK and closes the screen only when the
                        // response reports success; otherwise it does nothing.
                        UIUtils.handleGenericResponse(getContext(), genericResponse, new Runnable() {
                            @Override
                            public void run() {
                                if (genericResponse.isSuccessful()) {
                                    getLifecycleActivity().setResult(Activity.RESULT_OK);
                                    getLifecycleActivity().finish();
                                }
                            }
                        }, getPage());
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);

                        mProgressSpinnerView.stop();
                    }
                });
    }

    /**
     * The order may be null, in which case the configuration request carries no UUID. No component
     * is set, so the caller must name the target activity.
     */
    public static Intent buildIntent(Order order)
    {
        Intent intent = new Intent();
        intent.putExtra(KEY_ORDER, order);
        return intent;
    }

    @Override
    public Page getPage()
    {
        return null;
    }

    private interface AppetizeService
    {
        /**
         * Posts with a versioned Accept header. Gson writes the body, and the Single emits the
         * parsed response, or an HttpException for any non-2xx status.
         */
        @Headers("Accept: application/vnd.appetize+json;version=1")
        @POST("mobile/venue/{venueID}/user/{userID}/payment")
        Single<AppetizeTokenResponse> getAppetizeToken(@Path("venueID") int venueID,
                                                       @Path("userID") int userID,
                                                       @Header("Authorization") String userToken,
                                                       @Body AppetizeTokenRequest appetizeTokenRequest);
    }

    // Response model just for this call
    private static class AppetizeTokenResponse
    {
        /**
         * Gson fills these fields from the JSON keys named in the annotations.
         */
        @SerializedName("spreedly_payment_token")
        private String mSpreedlyPaymentToken;
        @SerializedName("credit_card_last_4")
        private String mCreditCardLastFour;
        @SerializedName("card_issuer")
        private String mCardIssuer;

        AppetizeTokenResponse()
        {
        }

        String getSpreedlyPaymentToken()
        {
            return mSpreedlyPaymentToken;
        }

        String getCreditCardLastFour()
        {
            return mCreditCardLastFour;
        }

        String getCardIssuer()
        {
            return mCardIssuer;
        }
    }

    // Request model just for this call
    private static class AppetizeTokenRequest
    {
        /**
         * Gson serializes this as the POST body under these keys. Month and year arrive already
         * formatted as two-digit strings.
         */
        @SerializedName("card_number")
        private String mCardNumber;

        @SerializedName("cardholder_name")
        private String mCardholderName;

        @SerializedName("expiration_month")
        private String mExpiryMonth;

        @SerializedName("expiration_year")
        private String mExpiryYear;

        AppetizeTokenRequest(String cardNumber, String cardholderName, String expiryMonth, String expiryYear)
        {
            mCardNumber = cardNumber;
            mCardholderName = cardholderName;
            mExpiryMonth = expiryMonth;
            mExpiryYear = expiryYear;
        }
    }
}
