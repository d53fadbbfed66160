/*
 * Screen for adding a stored-value card as a bypass payment method, built on the gift-card entry
 * screen it extends. The entry settings arrive in the launching intent under the key that
 * buildIntent fills. onActivityCreated reads them after the base has bound its views, then wires
 * Done to send the typed number and system identifier to createPaymentMethod. A successful
 * response ends the activity with RESULT_OK, Cancel ends it with RESULT_CANCELED, and onDestroy
 * disposes any request still running.
 */
package com.belravel.concessions.ui.creditcard;

import android.app.Activity;
import android.content.Context;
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

public class AddBypassStoredValueCardActitityFragment extends AddGiftCardActivity {
    public static final String KEY_STORED_VALUE_ENTRY_ITEM = "AddBypassStoredValueCardActitity stored value entry item";

    private PaymentMethodsResponse.ExtraData.Bypass.StoredValueManualEntryType storedValueManualEntryType;
    private Integer systemIdentifier;
    private Disposable createPaymentMethodDisposable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The base binds scanButton, doneButton, cancelButton and cardNumberEditText here, so this
        // call must come before those fields are used below.
        super.onActivityCreated(savedInstanceState);

        // This is the extra put by buildIntent. Its prompt becomes the title, and its identifier
        // is kept for every request this screen sends.
        storedValueManualEntryType = (PaymentMethodsResponse.ExtraData.Bypass.StoredValueManualEntryType)getLifecycleActivity().getIntent().getSerializableExtra(KEY_STORED_VALUE_ENTRY_ITEM);
        setTitle(storedValueManualEntryType.getPrompt());
        systemIdentifier = storedValueManualEntryType.getSystemIdentifier();

        // With scanning off, the button is removed from the layout, so the base's camera preview
        // cannot be opened from this screen.
        if (!storedValueManualEntryType.getScanningEnabled()) {
            scanButton.setVisibility(View.GONE);
        }

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager)getLifecycleActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the spinner shows. The base's text watcher
                // disables Done whenever the field is emptied.
                imm.hideSoftInputFromWindow(cardNumberEditText.getWindowToken(), 0);
                createPaymentMethod(cardNumberEditText.getText().toString());
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getLifecycleActivity().setResult(Activity.RESULT_CANCELED);
                getLifecycleActivity().finish();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Disposing stops the observer below from touching views or finishing the activity after
        // the screen is gone.
        if (createPaymentMethodDisposable != null && !createPaymentMethodDisposable.isDisposed()) {
            createPaymentMethodDisposable.dispose();
        }
    }

    private void createPaymentMethod(String cardNumber) {
        progressSpinnerView.start();
        PaymentMethodRequest paymentMethodRequest = new PaymentMethodRequest();
        // The request pairs the raw field text with the identifier from the entry type, and it is
        // sent under the BYPASS method name.
        paymentMethodRequest.setBypassStoredValueData(cardNumber, systemIdentifier);
        createPaymentMethodDisposable = ConcessionsCoreManager.getInstance().getDataManager().createPaymentMethod(PaymentMethods.BYPASS.name(), paymentMethodRequest)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeWith(new ConcessionsSingleObserver<GenericResponse>(this) {
                @Override
                public void onSuccess(GenericResponse genericResponse) {
                    progressSpinnerView.stop();
                    UIUtils.handleGenericResponse(getContext(), genericResponse, new Runnable() {
                        @Override
                        public void run() {
                            // The activity closes only on a successful response; otherwise it
                            // stays open with the entered number.
                            if (genericResponse.isSuccessful()) {
                                getLifecycleActivity().setResult(Activity.RESULT_OK);
                                getLifecycleActivity().finish();
                            }
                        }
                    }, getPage());
                }

                @Override
                public void onError(Throwable e) {
                    // The base observer handles the error, and the spinner is stopped here because
                    // onSuccess will not run.
                    super.onError(e);
                    progressSpinnerView.stop();
                }
            });
    }

    public static Intent buildIntent(PaymentMethodsResponse.ExtraData.Bypass.StoredValueManualEntryType storedValuePaymentMethod){
        // The intent carries only the entry type; no target component is set here.
        Intent intent = new Intent();
        intent.putExtra(KEY_STORED_VALUE_ENTRY_ITEM, storedValuePaymentMethod);
        return intent;
    }
}
