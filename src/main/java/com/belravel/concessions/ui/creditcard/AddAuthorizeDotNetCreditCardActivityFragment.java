/*
 * Adds a credit card as an Authorize.Net payment method. The payment form opens as soon as the
 * screen is created. Its result triggers a fetch of the merchant's client credentials for the
 * order, encryption of the card through the Authorize.Net Accept SDK, and registration of the
 * resulting token through the data manager. The order from the intent is kept in a field so the
 * result handler can pass its UUID. The two Rx subscriptions are disposed in onDestroy, while the
 * SDK callback, which has no Disposable, checks isAdded instead. Success sets RESULT_OK and closes
 * the screen; a form returning no data closes it without setting a result.
 */
package com.belravel.concessions.ui.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.PaymentMethods;
import com.belravel.concessions.core.data.model.request.PaymentMethodRequest;
import com.belravel.concessions.core.data.model.response.AuthorizeNETClientInfoResponse;
import com.belravel.concessions.core.data.model.response.GenericResponse;
import com.belravel.concessions.ui.base.BaseActivityFragment;
import com.belravel.concessions.ui.view.ProgressSpinnerView;
import com.belravel.concessions.util.ConcessionsSingleObserver;
import com.belravel.concessions.util.UIUtils;
import com.belravel.paymentform.PaymentFormSDK;
import com.belravel.paymentform.data.model.PaymentInformation;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import net.authorize.acceptsdk.AcceptSDKApiClient;
import net.authorize.acceptsdk.datamodel.merchant.ClientKeyBasedMerchantAuthentication;
import net.authorize.acceptsdk.datamodel.transaction.CardData;
import net.authorize.acceptsdk.datamodel.transaction.TransactionObject;
import net.authorize.acceptsdk.datamodel.transaction.TransactionType;
import net.authorize.acceptsdk.datamodel.transaction.callbacks.EncryptTransactionCallback;
import net.authorize.acceptsdk.datamodel.transaction.response.EncryptTransactionResponse;
import net.authorize.acceptsdk.datamodel.transaction.response.ErrorTransactionResponse;

public class AddAuthorizeDotNetCreditCardActivityFragment extends BaseActivityFragment
{
    /**
     * Request code checked in onActivityResult. Results with any other code go to the superclass.
     */
    private static final int RC = 9796;

    private static final String KEY_ORDER = "order";

    private ProgressSpinnerView mProgressSpinnerView;
    /**
     * Subscriptions for the credentials request and the registration, both disposed in onDestroy.
     */
    private Disposable mAuthorizeNETClientInfoDisposable;
    private Disposable mCreatePaymentMethodDisposable;
    /**
     * Read once from the intent and may be null. createPaymentMethod then requests credentials
     * without a UUID.
     */
    private Order mOrder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_add_authorizedotnet_credit_card, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        mOrder = (Order) getLifecycleActivity().getIntent().getSerializableExtra(KEY_ORDER);
        mProgressSpinnerView = getView().findViewById(R.id.concessions_progress_bar);

        PaymentFormSDK.setActionBarColor(ConcessionsSDK.getInstance().getActionBarColor());
        PaymentFormSDK.setActionBarTextColor(ConcessionsSDK.getInstance().getActionBarTextColor());

        // Expiration, CVV and postal code are requested because the Accept SDK card data below is
        // built from them. No cardholder name is asked for.
        List<PaymentFormSDK.PaymentInformationField> paymentInformationFields = new ArrayList<>();
        paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.Expiration);
        paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.CVV);
        paymentInformationFields.add(PaymentFormSDK.PaymentInformationField.PostalCode);

        // The form is opened right away, unlike the Appetize flow, because the merchant
        // credentials are fetched only after the card has been entered. A recreated screen's form
        // is already open, or has returned. The spinner runs until the flow ends or fails.
        mProgressSpinnerView.start();
        if (savedInstanceState == null)
        {
            startActivityForResult(PaymentFormSDK.getIntent(getContext(), paymentInformationFields), RC);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mAuthorizeNETClientInfoDisposable != null && !mAuthorizeNETClientInfoDisposable.isDisposed())
        {
            mAuthorizeNETClientInfoDisposable.dispose();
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
            // Only the presence of data is checked, not resultCode. A form returning no data
            // closes the screen, while data without payment information leaves it as it is.
            if (data != null)
            {
                PaymentInformation paymentInformation = (PaymentInformation) data.getSerializableExtra(PaymentFormSDK.KEY_PAYMENT_INFORMATION);

                if (paymentInformation != null)
                {
                    createPaymentMethod(paymentInformation, mOrder);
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

    private void createPaymentMethod(PaymentInformation paymentInformation, Order order)
    {
        // Started again because this runs after the form has closed and the screen has resumed.
        mProgressSpinnerView.start();

        mAuthorizeNETClientInfoDisposable = ConcessionsCoreManager.getInstance().getDataManager().getAuthorizeNETClientInfo(order != null ? order.getUUID() : null)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ConcessionsSingleObserver<AuthorizeNETClientInfoResponse>(this)
                {
                    @Override
                    public void onSuccess(AuthorizeNETClientInfoResponse authorizeNETClientInfoResponse)
                    {
                        // Months below 10 get a leading zero, so 3 becomes "03".
                        String expMonth = paymentInformation.getExpirationMonth() < 10 ? "0" + paymentInformation.getExpirationMonth() : String.valueOf(paymentInformation.getExpirationMonth());

                        // The configuration's environment string must match an Environment
                        // constant name exactly, since valueOf throws IllegalArgumentException for
                        // any other value.
                        AcceptSDKApiClient.Environment environment = AcceptSDKApiClient.Environment.valueOf(authorizeNETClientInfoResponse.getEnvironment());
                        AcceptSDKApiClient sdkApiClient = new AcceptSDKApiClient.Builder(getContext(), environment)
                                .connectionTimeout(5000)
                                .build();

                        // Unlike the Appetize flow, the full year is sent, so 2027 stays "2027",
                        // and CVV and postal code go with the card. Merchant authentication uses
                        // the API login ID and public client key just fetched.
                        TransactionObject transactionObject = TransactionObject.createTransactionObject(TransactionType.SDK_TRANSACTION_ENCRYPTION)
                                .cardData(new CardData.Builder(paymentInformation.getCardNumber(), expMonth, Integer.toString(paymentInformation.getExpirationYear()))
                                        .cvvCode(paymentInformation.getCVV())
                                        .zipCode(paymentInformation.getPostalCode())
                                        .build())
                                .merchantAuthentication(ClientKeyBasedMerchantAuthentication.createMerchantAuthentication(authorizeNETClientInfoResponse.getAPILoginID(),
                                        authorizeNETClientInfoResponse.getPublicClientKey()))
                                .build();

                        // The SDK reports through this callback rather than a Single, so the
                        // disposables cleared in onDestroy do not cover it. That is why each
                        // branch checks isAdded first.
                        sdkApiClient.getTokenWithRequest(transactionObject, new EncryptTransactionCallback()
                        {
                            @Override
                            public void onErrorReceived(ErrorTransactionResponse errorResponse)
                            {
                                // Nothing is left to do once the user has left the screen
                                if (!isAdded())
                                {
                                    return;
                                }
                                // Encryption errors stop the spinner and show a dialog; closing it
                                // closes the screen, so the user can add the card again.
                                mProgressSpinnerView.stop();
                                // Only the first error's message text is shown.
                                UIUtils.showErrorDialog(getContext(), getString(R.string.com_belravel_concessions_ui_error), errorResponse.getFirstErrorMessage().getMessageText(), new Runnable()
                                {
                                    @Override
                                    public void run()
                                    {
                                        getLifecycleActivity().finish();
                                    }
                                }, getPage());
                            }

                            @Override
                            public void onEncryptionFinished(EncryptTransactionResponse encryptionResponse)
                            {
                                if (!isAdded())
                                {
                                    return;
                                }
                                PaymentMethodRequest paymentMethodRequest = new PaymentMethodRequest();
                                // The encrypted data value is the token registered as the
                                // Authorize.Net payment method.
                                paymentMethodRequest.setAuthorizeNETToken(encryptionResponse.getDataValue());

                                // The payment method type is sent as the enum constant's name,
                                // AUTHORIZEDOTNET.
                                mCreatePaymentMethodDisposable = ConcessionsCoreManager.getInstance().getDataManager().createPaymentMethod(PaymentMethods.AUTHORIZEDOTNET.name(), paymentMethodRequest)
                                        .subscribeOn(Schedulers.io())
                                        .observeOn(AndroidSchedulers.mainThread())
                                        .subscribeWith(new ConcessionsSingleObserver<GenericResponse>(AddAuthorizeDotNetCreditCardActivityFragment.this)
                                        {
                                            @Override
                                            public void onSuccess(final GenericResponse genericResponse)
                                            {
                                                // This callback sets RESULT_OK and closes the screen
                                                // only when the response reports success.
                                                UIUtils.handleGenericResponse(getContext(), genericResponse, new Runnable()
                                                {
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
                        });
                    }

                    @Override
                    public void onError(Throwable e)
                    {
                        super.onError(e);

                        // A failed credentials request stops the spinner, and the card is never
                        // encrypted.
                        mProgressSpinnerView.stop();
                    }
                });
    }

    /**
     * The order may be null, in which case the credentials request carries no UUID. No component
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
}
