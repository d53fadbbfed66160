/*
 * Reuses the gift card entry screen to register a Skidata barcode as a payment method.
 * onActivityCreated reads the barcode entry type from the launching intent, titles the screen with
 * its prompt, hides the inherited scan button when scanning is disabled and replaces the Done and
 * Cancel handlers. Done hides the keyboard and posts the typed text as a SKIDATA payment method; a
 * successful response closes the screen with RESULT_OK. Cancel closes it with RESULT_CANCELED, and
 * onDestroy disposes the pending request.
 */
package com.belravel.concessions.ui.creditcard;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.PaymentMethods;
import com.belravel.concessions.core.data.model.request.PaymentMethodRequest;
import com.belravel.concessions.core.data.model.response.GenericResponse;
import com.belravel.concessions.core.data.model.response.PaymentMethodsResponse;
import com.belravel.concessions.util.ConcessionsSingleObserver;
import com.belravel.concessions.util.UIUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class AddSkidataBarcodeCardActivityFragment extends AddGiftCardActivity {

    /**
     * Intent extra key shared by buildIntent and onActivityCreated.
     */
    public static final String KEY_BARCODE_ENTRY_ITEM = "AddSkidataBarcodeCardActivity barcode entry item";
    private PaymentMethodsResponse.ExtraData.Skidata.BarcodeManualEntryType barcodeManualEntryType;

    /**
     * Holds the subscription of the latest Done request so onDestroy can dispose it.
     */
    private Disposable createPaymentMethodDisposable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The extra is required: without it the cast gives null and getPrompt on the next line
        // throws.
        barcodeManualEntryType = (PaymentMethodsResponse.ExtraData.Skidata.BarcodeManualEntryType) getLifecycleActivity().getIntent().getSerializableExtra(KEY_BARCODE_ENTRY_ITEM);
        setTitle(barcodeManualEntryType.getPrompt());
        // With scanning disabled, the inherited scan button is removed from the layout, leaving
        // typed entry as the only input.
        if (!barcodeManualEntryType.getScanningEnabled()) {
            scanButton.setVisibility(View.GONE);
        }

        // These listeners are set after super.onActivityCreated, so they replace any listeners the
        // superclass attached to the inherited buttons.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getLifecycleActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
                // Uses the card number field's window token to close the soft keyboard before the
                // request starts.
                imm.hideSoftInputFromWindow(cardNumberEditText.getWindowToken(), 0);
                createPaymentMethod(cardNumberEditText.getText().toString());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An explicit RESULT_CANCELED tells the caller that no barcode was added.
                getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                getLifecycleActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The superclass's onDestroy runs first; this then disposes only the request this class
        // started.
        if (createPaymentMethodDisposable != null && !createPaymentMethodDisposable.isDisposed()) {
            createPaymentMethodDisposable.dispose();
        }
    }

    /**
     * The text is sent as entered, including an empty string.
     */
    private void createPaymentMethod(String barcode) {
        // Started here and stopped in both callbacks, so the spinner covers the whole request.
        progressSpinnerView.start();
        PaymentMethodRequest paymentMethodRequest = new PaymentMethodRequest();
        paymentMethodRequest.setSkidataBarcode(barcode);

        createPaymentMethodDisposable = ConcessionsCoreManager.getInstance().getDataManager()
                .createPaymentMethod(PaymentMethods.SKIDATA.name(), paymentMethodRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ConcessionsSingleObserver<GenericResponse>(this) {
                    @Override
                    public void onSuccess(final GenericResponse genericResponse) {
                        progressSpinnerView.stop();
                        UIUtils.handleGenericResponse(getContext(), genericResponse,
                            new Runnable() {
                                @Override
                                public void run() {
                                    // When the runnable runs, it finishes with RESULT_OK only on
                                    // success; an unsuccessful response leaves the screen open for
                                    // another try.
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
                        // Stopped after the shared observer's error handling, which runs first
                        // through super.
                        progressSpinnerView.stop();
                    }
                });
    }

    /* ** static helper ** */
    public static Intent buildIntent(PaymentMethodsResponse.ExtraData.Skidata.BarcodeManualEntryType barcodeManualEntryType) {
        // The intent has no target component, so the caller sets the activity class. The entry
        // type goes under KEY_BARCODE_ENTRY_ITEM for onActivityCreated to read back.
        final Intent intent = new Intent();
        intent.putExtra(KEY_BARCODE_ENTRY_ITEM, barcodeManualEntryType);
        return intent;
    }

}
