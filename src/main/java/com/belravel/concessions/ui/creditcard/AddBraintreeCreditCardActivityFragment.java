/*
 * Adds a card as a Braintree payment method in three asynchronous stages. On first creation it
 * opens the Payment Form SDK; onActivityResult hands the returned PaymentInformation to tokenize,
 * which fetches a Braintree tokenization key from the DataManager for the intent's order, if there
 * is one. With that key it creates a BraintreeFragment, registers the nonce and error listeners
 * and starts card tokenization. The nonce listener passes the nonce to createPaymentMethod, which
 * stores it on the backend and finishes the host activity with RESULT_OK or RESULT_CANCELED.
 * onDestroy removes the listeners and disposes both subscriptions so that late callbacks cannot
 * reach a destroyed fragment.
 */
package com.belravel.concessions.ui.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.braintreepayments.api.BraintreeFragment;
import com.braintreepayments.api.Card;
import com.braintreepayments.api.exceptions.InvalidArgumentException;
import com.braintreepayments.api.interfaces.BraintreeErrorListener;
import com.braintreepayments.api.interfaces.PaymentMethodNonceCreatedListener;
import com.braintreepayments.api.models.CardBuilder;
import com.braintreepayments.api.models.PaymentMethodNonce;
import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.DataManager;
import com.belravel.concessions.core.data.model.Order;
import com.belravel.concessions.core.data.model.PaymentMethods;
import com.belravel.concessions.core.data.model.request.PaymentMethodRequest;
import com.belravel.concessions.core.data.model.response.GenericResponse;
import com.belravel.concessions.core.data.model.response.TokenizationKeyResponse;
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

/**
 * Fragment which captures card details through the Payment Form SDK, tokenizes them with
 * Braintree and stores the resulting nonce as a payment method.
 */
public class AddBraintreeCreditCardActivityFragment extends BaseActivityFragment {

    /**
     * Intent extra key that buildIntent writes and onActivityCreated reads, so both sides must use
     * this same constant.
     */
    private static final String KEY_ORDER = "order";
    /**
     * Request code for the Payment Form SDK launch. onActivityResult handles only this code and
     * passes any other code to the superclass.
     */
    private static final int RC = 9796;

    /**
     * Created only after the tokenization key arrives, so it is null until then; onDestroy checks
     * for null before it removes the listeners.
     */
    private BraintreeFragment mBraintreeFragment;
    /**
     * Subscription to the tokenization-key request, kept so that onDestroy can dispose it.
     */
    private Disposable mDisposable;
    /**
     * Subscription to the backend create-payment-method call, disposed in onDestroy.
     */
    private Disposable mCreatePaymentMethodDisposable;
    private ProgressSpinnerView mProgressSpinnerView;
    /**
     * Order taken from the launching intent. It may be null, and tokenize then asks for a key with
     * a null UUID.
     */
    private Order order;

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        return inflater
                .inflate(
                        R.layout.com_belravel_concessions_ui_activity_add_braintree_credit_card,
                        container,
                        false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getView() is non-null here because onCreateView has already returned the inflated
        // layout.
        mProgressSpinnerView = getView().findViewById(R.id.concessions_progress_bar);
        // Reads the extra that buildIntent put on the host activity's intent.
        order = (Order) getLifecycleActivity().getIntent().getSerializableExtra(KEY_ORDER);

        // Launch the Payment Form SDK
        PaymentFormSDK.setActionBarColor(ConcessionsSDK.getInstance().getActionBarColor());
        // Both colours are set before the form is started below.
        PaymentFormSDK.setActionBarTextColor(ConcessionsSDK.getInstance().getActionBarTextColor());
        List<PaymentFormSDK.PaymentInformationField> requiredFields = new ArrayList<>();
        // Expiration is requested because tokenize reads the expiration month and year from the
        // form's result.
        requiredFields.add(PaymentFormSDK.PaymentInformationField.Expiration);
        Intent i = PaymentFormSDK.getIntent(getContext(), requiredFields);
        // A recreated activity's form is already open, or has returned, so it is launched only on
        // the first creation.
        if (savedInstanceState == null) {
            startActivityForResult(i, RC);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The spinner runs while the fragment is resumed. The error paths stop it, and so does
        // onPause.
        mProgressSpinnerView.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the spinner so it does not keep animating while the screen is not in the
        // foreground.
        mProgressSpinnerView.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The BraintreeFragment exists only after a key was fetched. Removing the listeners stops
        // a nonce or error that arrives late from calling into this destroyed fragment.
        if (mBraintreeFragment != null) {
            mBraintreeFragment.removeListener(mPaymentMethodNonceCreatedListener);
            mBraintreeFragment.removeListener(mBraintreeErrorListener);
        }
        // The isDisposed check skips subscriptions that have already ended.
        if (mDisposable != null && !mDisposable.isDisposed()) {
            mDisposable.dispose();
        }
        if (mCreatePaymentMethodDisposable != null && !mCreatePaymentMethodDisposable.isDisposed()) {
            mCreatePaymentMethodDisposable.dispose();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC) {
            // A null data intent counts as cancellation. A returned intent without payment
            // information leads to no further step.
            if (data != null) {
                PaymentInformation pi = (PaymentInformation) data.getSerializableExtra(PaymentFormSDK.KEY_PAYMENT_INFORMATION);
                if (pi != null) {
                    tokenize(pi);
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
     * Gets the key on an io thread and delivers it to the main thread, where the Braintree objects
     * are built. This method returns nothing: the card's outcome arrives later through
     * mPaymentMethodNonceCreatedListener or mBraintreeErrorListener.
     */
    private void tokenize(final PaymentInformation paymentInformation) {
        ConcessionsCoreManager manager = ConcessionsCoreManager.getInstance();
        DataManager dataManager = manager.getDataManager();
        mDisposable =
                dataManager
                        .getBraintreeTokenizationKey(order != null ? order.getUUID() : null)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new ConcessionsSingleObserver<TokenizationKeyResponse>(
                                        AddBraintreeCreditCardActivityFragment.this) {
                                    @Override
                                    public void onSuccess(TokenizationKeyResponse tokenizationKeyResponse) {
                                        try {
                                            // Binds a new BraintreeFragment to this fragment using
                                            // the fetched key. An InvalidArgumentException from
                                            // Braintree, such as one for a rejected authorization,
                                            // lands in the catch below.
                                            mBraintreeFragment =
                                                    BraintreeFragment.newInstance(
                                                            AddBraintreeCreditCardActivityFragment.this,
                                                            tokenizationKeyResponse.getTokenizationKey());
                                            // Both listeners are registered before Card.tokenize
                                            // runs, so neither the nonce nor an error can arrive
                                            // with no listener in place.
                                            mBraintreeFragment.addListener(mPaymentMethodNonceCreatedListener);
                                            mBraintreeFragment.addListener(mBraintreeErrorListener);

                                            // The month and year are turned into strings with
                                            // String.valueOf and passed to the builder as they
                                            // stand.
                                            CardBuilder cardBuilder =
                                                    new CardBuilder()
                                                            .cardNumber(paymentInformation.getCardNumber())
                                                            .expirationMonth(
                                                                    String.valueOf(paymentInformation.getExpirationMonth()))
                                                            .expirationYear(
                                                                    String.valueOf(paymentInformation.getExpirationYear()));

                                            // Starts tokenization asynchronously. The result comes
                                            // back through the listeners registered above, not
                                            // through a return value.
                                            Card.tokenize(mBraintreeFragment, cardBuilder);
                                        } catch (InvalidArgumentException ex) {
                                            // Shows the exception's message. The Runnable runs
                                            // when the dialog closes and ends the flow as
                                            // cancelled.
                                            UIUtils.showErrorDialog(
                                                    getContext(),
                                                    getString(R.string.com_belravel_concessions_ui_error),
                                                    ex.getMessage(),
                                                    new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            // Something went wrong with the Braintree SDK, cancel the payment
                                                            // method flow
                                                            getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                                                            getLifecycleActivity().finish();
                                                        }
                                                    },
                                                    getPage());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // Stops the spinner after the superclass has handled the
                                        // failed key request.
                                        mProgressSpinnerView.stop();
                                    }

                                    @Override
                                    protected void errorDialogFinished() {
                                        // Superclass hook. Here it ends the flow with
                                        // RESULT_CANCELED, so the caller learns that no card was
                                        // added.
                                        super.errorDialogFinished();
                                        // Cancel the payment method flow
                                        getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                                        getLifecycleActivity().finish();
                                    }
                                });
    }

    /**
     * Bridges Braintree to the backend by forwarding only the nonce string to createPaymentMethod.
     */
    private PaymentMethodNonceCreatedListener mPaymentMethodNonceCreatedListener =
            new PaymentMethodNonceCreatedListener() {
                @Override
                public void onPaymentMethodNonceCreated(PaymentMethodNonce paymentMethodNonce) {
                    createPaymentMethod(paymentMethodNonce.getNonce());
                }
            };

    /**
     * Handles any error Braintree reports after tokenization starts. It stops the spinner and
     * shows the message, and closing the dialog cancels the flow.
     */
    private BraintreeErrorListener mBraintreeErrorListener =
            new BraintreeErrorListener() {
                @Override
                public void onError(Exception error) {
                    mProgressSpinnerView.stop();
                    UIUtils.showErrorDialog(
                            getContext(),
                            getString(R.string.com_belravel_concessions_ui_error),
                            error.getMessage(),
                            new Runnable() {
                                @Override
                                public void run() {
                                    getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                                    getLifecycleActivity().finish();
                                }
                            },
                            getPage());
                }
            };

    /**
     * Wraps the nonce in a PaymentMethodRequest and posts it on an io thread. The result is
     * handled on the main thread.
     */
    private void createPaymentMethod(String nonce) {
        PaymentMethodRequest request = new PaymentMethodRequest();
        request.setBraintreePaymentMethodNonce(nonce);
        mCreatePaymentMethodDisposable =
                ConcessionsCoreManager.getInstance()
                        .getDataManager()
                        .createPaymentMethod(PaymentMethods.BRAINTREE.name(), request)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribeWith(
                                new ConcessionsSingleObserver<GenericResponse>(
                                        AddBraintreeCreditCardActivityFragment.this) {
                                    @Override
                                    public void onSuccess(final GenericResponse genericResponse) {
                                        // handleGenericResponse receives the Runnable that
                                        // finishes the activity. The result code follows
                                        // isSuccessful(): true gives RESULT_OK and false gives
                                        // RESULT_CANCELED.
                                        UIUtils.handleGenericResponse(
                                                getContext(),
                                                genericResponse,
                                                new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        getLifecycleActivity()
                                                                .setResult(
                                                                        genericResponse.isSuccessful()
                                                                                ? Activity.RESULT_OK
                                                                                : Activity.RESULT_CANCELED);
                                                        getLifecycleActivity().finish();
                                                    }
                                                },
                                                getPage());
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        mProgressSpinnerView.stop();
                                    }

                                    @Override
                                    protected void errorDialogFinished() {
                                        super.errorDialogFinished();
                                        // Cancel the payment method flow
                                        getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                                        getLifecycleActivity().finish();
                                    }
                                });
    }

    /**
     * Returns null, which every dialog in this class receives as its page.
     */
    @Override
    public Page getPage() {
        return null;
    }

    /**
     * Returns an intent with no target component, which the caller must set. A null order is
     * stored as is and read back as null in onActivityCreated.
     */
    public static Intent buildIntent(Order order) {
        Intent intent = new Intent();
        intent.putExtra(KEY_ORDER, order);
        return intent;
    }
}
