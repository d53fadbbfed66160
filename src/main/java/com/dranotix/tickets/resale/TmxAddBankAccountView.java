/*
 * Fragment that holds the bank-account form and sends its single action button through the
 * presenter. mOperation decides what the button does: ADD at creation, REMOVE once a saved host
 * account is shown, and EDIT after the activity's edit button is pressed. When an Archtics account
 * is shown, the button is hidden instead. The lifecycle order matters: onCreate builds the model
 * and presenter, onCreateView binds the widgets, and onViewCreated calls presenter.start(), which
 * may call displayPaymentDetails back. Results return through handlePaymentCreationResult,
 * onBankAccountRemoved and the error methods, which either pass success to the host activity
 * through BankAccountActions or show toasts and red hints.
 */
package com.dranotix.tickets.resale;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

import com.google.android.material.textfield.TextInputEditText;
import com.dranotix.tickets.R;
import com.dranotix.tickets.network.TmxNetworkUtil;
import com.dranotix.tickets.resale.posting.PostingPolicyRepoImpl;
import com.dranotix.tickets.util.CommonUtils;
import com.dranotix.tickets.util.Log;
import com.dranotix.tickets.util.TMTicketsBrandingColor;
import com.dranotix.tickets.util.TMTicketsThemeUtil;
import com.dranotix.tickets.util.TmxToast;
import com.dranotix.tickets.util.TypeFaceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Bank Account view class to handle adding a bank account.
 */
public class TmxAddBankAccountView extends Fragment implements ToolbarChanger, TmxRemovePaymentConfirmationListener {

    private static final String TAG = TmxAddBankAccountView.class.getSimpleName();
    private static final int ROUTING_NUMBER_FAILURE = 130005; // wrong routing number validation
    private static final int ROUTING_NUMBER_FORMAT_FAILURE = 100099; // wrong routing number format validation

    // callbacks to the host activity when a bank account is acquired or removed
    interface BankAccountActions {
        void onRemoveBankAccount();

        void onAcquireBankAccountDetails(String lastFour, TmxSetupPaymentAccountView.PaymentType type);
    }

    /**
     * Set in onAttach; left null when the host context does not implement BankAccountActions,
     * since the cast failure is only logged.
     */
    private BankAccountActions mCallback;

    // the widgets to set default font to
    private List<View> widgetsToSetFont = new ArrayList<>();

    /**
     * ADD is the start state, displayPaymentDetails for a host account switches to REMOVE, and
     * updateUiForEditPayment switches to EDIT.
     */
    enum AccountOperation {
        ADD,
        REMOVE,
        EDIT
    }

    private AccountOperation mOperation;

    /**
     * Package-private so the presenter can read and mark these widgets directly; they are null
     * until onCreateView runs.
     */
    TextInputEditText mTietAccountNumber;
    TextInputEditText mTietFullName;
    TextInputEditText mTietRoutingNumber;
    AppCompatSpinner mAppCompatSpinner;
    private AppCompatButton mBtnAddRemoveAccount;

    private TmxAddBankAccountPresenter mPresenter;

    // this callback is called from TmxRemovePaymentAccountConfirmationView.
    @Override
    public void onPaymentAccountRemoveConfirmedOkay() {
        // The confirmation acts only while still in REMOVE; if the user switched to EDIT before
        // confirming, nothing is deleted.
        if (AccountOperation.REMOVE == mOperation) {
            mPresenter.deleteBankAccount();
        }
    }

    @Override
    public void onPaymentAccountRemoveConfirmedCancel() {
        Log.d(TAG, "user cancelled removing bank account action.");
    }

    /**
     * The arguments bundle is passed to TmxAddBankAccountModel in onCreate through getArguments(),
     * which supplies the host and edit flags the presenter queries.
     */
    public static TmxAddBankAccountView newInstance(boolean isHost, boolean isEdit, String resaleTicketsListingId) {
        TmxAddBankAccountView bankAccountView = new TmxAddBankAccountView();
        Bundle bundle = new Bundle();
        bundle.putString("resale_tickets", resaleTicketsListingId);
        bundle.putBoolean("bank_account_view_action_edit", isEdit);
        bundle.putBoolean("is_host_event", isHost);
        bankAccountView.setArguments(bundle);

        return bankAccountView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            mCallback = (BankAccountActions) context;
        } catch (ClassCastException ex) {
            // Our parent must implement our interface, so if it can't, log the error.
            Log.e(TAG, "Parent must implement the BankAccountActions", ex);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Turns off the activity's edit button, which displayPaymentDetails turned on, so it does
        // not outlive this form.
        if (getActivity() instanceof TmxSetupPaymentAccountView) {
            ((TmxSetupPaymentAccountView) getActivity()).enablePaymentEditButton(false);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        PostingPolicyRepoImpl repository = new PostingPolicyRepoImpl(getContext());
        TmxAddBankAccountModel model = new TmxAddBankAccountModel(getContext(), getArguments(), repository);
        mPresenter = new TmxAddBankAccountPresenter(this, model);
        // Starts as ADD; start() in onViewCreated may change it through displayPaymentDetails.
        mOperation = AccountOperation.ADD;

        if (getActivity() instanceof TmxSetupPaymentAccountView) {
            AppCompatButton btnPaymentEdit = getActivity().findViewById(R.id.tickets_btn_payment_edit);
            // Without the activity's edit button there is no way into EDIT, and the early return
            // also skips the font setup for that button.
            if (btnPaymentEdit == null) {
                return;
            }

            btnPaymentEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.d(TAG, "Edit menu is clicked");

                    updateUiForEditPayment();
                }
            });

            // The list is shared with onCreateView, which appends the form widgets and applies the
            // typeface to the whole list again.
            widgetsToSetFont.add(btnPaymentEdit);
            TypeFaceUtil.setTypeFace(widgetsToSetFont);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.tickets_fragment_bank_account, container, false);
        mTietAccountNumber = rootView.findViewById(R.id.tickets_tiet_bank_account_number);
        mTietRoutingNumber = rootView.findViewById(R.id.tickets_tiet_routing_number);
        mTietFullName = rootView.findViewById(R.id.tickets_tiet_account_holder_name);
        mAppCompatSpinner = rootView.findViewById(R.id.tickets_spn_account_type);
        mBtnAddRemoveAccount = rootView.findViewById(R.id.tickets_btn_add_bank_account);
        mBtnAddRemoveAccount.setOnClickListener(mBtnAddRemoveAccountListener);
        // The action button is tinted with the branding color, and its text color comes from the
        // current theme.
        ColorStateList colorStateList = ColorStateList.valueOf(TMTicketsBrandingColor.getBrandingColor(getActivity()));
        ViewCompat.setBackgroundTintList(mBtnAddRemoveAccount, colorStateList);
        mBtnAddRemoveAccount.setTextColor(TMTicketsThemeUtil.getTheme(getActivity()).getColor());

        // On focus, any text containing a non-digit character is wiped, for example a masked
        // placeholder or "1234 5678", so the user types plain digits.
        mTietAccountNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                Editable accountNumberText = mTietAccountNumber.getText();
                if (hasFocus && accountNumberText != null) {
                    // clear the number field, if it already has non-digit characters
                    if (!TextUtils.isDigitsOnly(accountNumberText.toString())) {
                        accountNumberText.clear();
                    }
                }
            }
        });

        AppCompatTextView txtBankAccountDetails = rootView.findViewById(R.id.tickets_tv_account_details);

        // add to the list of items to set the default font
        widgetsToSetFont.add(txtBankAccountDetails);
        widgetsToSetFont.add(mTietAccountNumber);
        widgetsToSetFont.add(mTietRoutingNumber);
        widgetsToSetFont.add(mTietFullName);
        widgetsToSetFont.add(mBtnAddRemoveAccount);

        TypeFaceUtil.setTypeFace(widgetsToSetFont);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // call to start by presenter
        mPresenter.start();

        if (getActivity() instanceof TmxSetupPaymentAccountView) {
            ((TmxSetupPaymentAccountView) getActivity()).setActionBarTitle(getString(R.string.tickets_bank_account_title));
        }
    }

    @Override
    public String getTitle() {
        return getString(R.string.tickets_bank_account_title);
    }

    @Override
    public int getIcon() {
        return R.drawable.tickets_ic_arrow_back;
    }

    private void updateUiForEditPayment() {
        // The field held only a masked last-four placeholder, so clearing it forces a full number
        // that can pass the 4-digit validation.
        mTietAccountNumber.setText(""); // let the user retype the account number.
        mTietAccountNumber.setEnabled(true);
        mTietRoutingNumber.setEnabled(true);
        mTietFullName.setEnabled(true);
        mOperation = AccountOperation.EDIT;
        mBtnAddRemoveAccount.setText(R.string.tickets_resale_edit_save);
        // The button is made visible again because the Archtics display path hides it.
        mBtnAddRemoveAccount.setVisibility(View.VISIBLE);
        mAppCompatSpinner.setEnabled(true);
    }

    // listener for the add/remove/edit button.
    private View.OnClickListener mBtnAddRemoveAccountListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            // Every operation, including showing the remove dialog, is blocked while the device is
            // offline.
            if (!TmxNetworkUtil.isDeviceConnected()) {
                TmxToast.showLong(getContext(), R.string.tickets_tmx_error_view_offline_error);
                return;
            }

            if (AccountOperation.ADD == mOperation) {
                // When validation fails, the fields already show red hints or an inline error and
                // no request is sent.
                if (mPresenter.validatePaymentData()) {
                    mPresenter.addNewBankAccount();
                }
            } else if (AccountOperation.REMOVE == mOperation) {
                // show remove bank account confirmation dialog.
                Bundle args = new Bundle();
                args.putString("cancel_dialog_confirmation_message", TmxAddBankAccountView.this.getString(R.string.tickets_remove_payment_account_confirmation));
                TmxRemovePaymentAccountConfirmationView confirmationView = TmxRemovePaymentAccountConfirmationView.newInstance(args);
                confirmationView.setListener(TmxAddBankAccountView.this);
                // The dialog reports back through onPaymentAccountRemoveConfirmedOkay or
                // onPaymentAccountRemoveConfirmedCancel via setListener.
                confirmationView.show(getFragmentManager(), "remove_ach_confirmation");
            } else if (AccountOperation.EDIT == mOperation) {
                if (mPresenter.validatePaymentData()) {
                    mPresenter.editBankAccount();
                }
            }
        }
    };

    void onBankAccountRemoved() {
        // callback to the listener
        mCallback.onRemoveBankAccount();
    }

    void handlePaymentCreationResult(String lastFour, TmxSetupPaymentAccountView.PaymentType paymentType) {
        mCallback.onAcquireBankAccountDetails(lastFour, paymentType);
    }

    void handlePaymentCreationErrorResult(int errorCode) {
        // Only the two routing-number codes mark the routing field; -1 and every other code show
        // nothing.
        if (errorCode != -1) {
            if (errorCode == ROUTING_NUMBER_FAILURE || errorCode == ROUTING_NUMBER_FORMAT_FAILURE) {
                showValidationError(mTietRoutingNumber, R.string.tickets_error_resale_invalid_routing_number);
            }
        }
    }

    void showError(String error) {
        TmxToast.showShort(getActivity(), error);
    }

    void showAddBankAccountError() {
        TmxToast.showLong(getActivity(), R.string.tickets_operation_failure_message);
    }

    /**
     * Matches the saved type against the resource array ignoring case, so "checking" selects
     * "Checking" and then locks the spinner; with no match the selection is unchanged and the
     * spinner stays enabled.
     */
    private void selectAccountType(String accountType) {
        String[] stringArray = getResources().getStringArray(R.array.tickets_account_types);
        for (int i = 0; i < stringArray.length; ++i) {
            if (!stringArray[i].equalsIgnoreCase(accountType)) {
                continue;
            }

            mAppCompatSpinner.setSelection(i);
            mAppCompatSpinner.setEnabled(false);
            break;
        }
    }

    /**
     * Host accounts fill the form read-only and turn the button into Remove by switching to
     * REMOVE.
     */
    void displayPaymentDetails(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.DepositBankAccount depositBankAccount) {
        if (depositBankAccount != null) {
            mTietAccountNumber.setText(getString(R.string.tickets_resale_credit_card_placeholder, depositBankAccount.mLastFour));
            mTietAccountNumber.setEnabled(false);
            mTietRoutingNumber.setText(depositBankAccount.mRouting);
            mTietRoutingNumber.setEnabled(false);

            mTietFullName.setText(CommonUtils.getNameString(depositBankAccount.mFirstName, depositBankAccount.mLastName));
            mTietFullName.setEnabled(false);
            selectAccountType(depositBankAccount.mAccountType);
            mBtnAddRemoveAccount.setText(R.string.tickets_remove_account);
            mOperation = AccountOperation.REMOVE;

            if (getActivity() instanceof TmxSetupPaymentAccountView) {
                ((TmxSetupPaymentAccountView) getActivity()).enablePaymentEditButton(true);
            }
        }
    }

    /**
     * Archtics accounts fill the form read-only and hide the button, leaving mOperation at ADD
     * until the edit button switches it to EDIT.
     */
    void displayPaymentDetails(TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy.DepositAccount depositAccount) {
        if (depositAccount != null) {
            mTietAccountNumber.setText(getString(R.string.tickets_resale_credit_card_placeholder, depositAccount.mLastDigits));
            mTietAccountNumber.setEnabled(false);
            mTietRoutingNumber.setText(depositAccount.mRouting);
            mTietRoutingNumber.setEnabled(false);

            mTietFullName.setText(CommonUtils.getNameString(depositAccount.mFirstName, depositAccount.mLastName));
            mTietFullName.setEnabled(false);
            selectAccountType(depositAccount.mAccountType);
            mBtnAddRemoveAccount.setVisibility(View.GONE);

            if (getActivity() instanceof TmxSetupPaymentAccountView) {
                ((TmxSetupPaymentAccountView) getActivity()).enablePaymentEditButton(true);
            }
        }
    }

    /**
     * The text is cleared so that the red hint is visible in place of the rejected value.
     */
    private void showValidationError(TextView textView, int resourceId) {
        textView.setText("");
        textView.setHint(resourceId);
        textView.setHintTextColor(Color.RED);
    }
}
