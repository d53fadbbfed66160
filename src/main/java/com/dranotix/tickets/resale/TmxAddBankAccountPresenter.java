/*
 * Connects the bank-account form to the model and the cached posting policies. start() takes the
 * deposit account from the first cached posting policy, host or Archtics as the model chooses, and
 * in edit mode has the view show it. When the button is pressed, the view calls
 * validatePaymentData and then addNewBankAccount or editBankAccount; both build a request body
 * from the view's widgets and hand it to the model with a listener. Success reports the last four
 * digits to the view and refreshes posting-policy data; failure is parsed into an error code or a
 * message. The two deposit-account fields are set only in start(), so edit and delete for host
 * events rely on it having run first.
 */
package com.dranotix.tickets.resale;

import android.graphics.Color;
import android.text.TextUtils;

import com.dranotix.tickets.R;
import com.dranotix.tickets.common.ErrorResponse;
import com.dranotix.tickets.network.TmxNetworkRequestListener;
import com.dranotix.tickets.resale.posting.PostingPolicyCache;
import com.dranotix.tickets.util.Log;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * TmxAddBankAccountPresenter class to handle interaction between a view for adding a
 * bank account and the backend
 */
class TmxAddBankAccountPresenter {
    private static final String TAG = TmxAddBankAccountPresenter.class.getSimpleName();

    /**
     * Owned by the fragment that created this presenter; its widgets are read directly during
     * validation and request building.
     */
    private TmxAddBankAccountView mView;
    private TmxAddBankAccountModel mModel;

    TmxAddBankAccountPresenter(TmxAddBankAccountView view, final TmxAddBankAccountModel model) {
        mView = view;
        mModel = model;
    }

    /**
     * Only element 0 of each cached list is used. Account details are shown only when a saved
     * account has last digits and the model reports an edit, so a new entry starts with an empty
     * form.
     */
    void start() {
        // display existing bank account details.
        if (mModel.isHost()) {
            if (PostingPolicyCache.getInstance().getPostingPolicyHost() != null
                    && !PostingPolicyCache.getInstance().getPostingPolicyHost().isEmpty()) {
                mHostDepositBankAccount = PostingPolicyCache.getInstance().getPostingPolicyHost().get(0).mDepositBankAccount;
            }

            if (mHostDepositBankAccount != null) {
                if (mHostDepositBankAccount.mLastFour != null && mModel.isEdit()) {
                    mView.displayPaymentDetails(mHostDepositBankAccount);
                }
            }
        } else {
            if (PostingPolicyCache.getInstance().getPostingPolicyArchtics() != null
                    && !PostingPolicyCache.getInstance().getPostingPolicyArchtics().isEmpty()) {
                mArchticsDepositBankAccount = PostingPolicyCache.getInstance().getPostingPolicyArchtics().get(0).mDepositAccount;
            }

            if (mArchticsDepositBankAccount != null) {
                if (mArchticsDepositBankAccount.mLastDigits != null && mModel.isEdit()) {
                    mView.displayPaymentDetails(mArchticsDepositBankAccount);
                }
            }
        }
    }

    public boolean isHost() {
        return mModel.isHost();
    }

    /**
     * Every field is checked, not just the first failure, so all empty fields are marked at once.
     * Empty fields get a red hint, while an account number under 4 digits gets an inline
     * error.
     */
    boolean validatePaymentData() {
        boolean isValidInput = true;

        // Empty checks use the raw text, so a routing number or name made only of spaces counts as
        // filled.
        if (mView.mTietRoutingNumber.getText().toString().isEmpty()) {
            isValidInput = false;
            mView.mTietRoutingNumber.setHint(R.string.tickets_payment_validation_ach_routing_number);
            mView.mTietRoutingNumber.setHintTextColor(Color.RED);
        }

        if (mView.mTietAccountNumber.getText().toString().isEmpty()) {
            isValidInput = false;
            mView.mTietAccountNumber.setHint(R.string.tickets_payment_validation_ach_account_number);
            mView.mTietAccountNumber.setHintTextColor(Color.RED);
        } else if (mView.mTietAccountNumber.getText().toString().replace(" ", "").length() < 4) {
            isValidInput = false;
            mView.mTietAccountNumber.setError(mView.getString(R.string.tickets_payment_validation_ach_account_number_invalid));
        }

        if (mView.mTietFullName.getText().toString().isEmpty()) {
            isValidInput = false;
            mView.mTietFullName.setHint(R.string.tickets_payment_validation_ach_name);
            mView.mTietFullName.setHintTextColor(Color.RED);
        }

        return isValidInput;
    }

    /**
     * Must run after validatePaymentData has passed, because the last-digits step below assumes at
     * least 4 digits.
     */
    private TmxCreatePaymentRequestBody prepareBankAccountRequestBody() {
        TmxCreatePaymentRequestBody bankAccountRequestBody = new TmxCreatePaymentRequestBody();
        String accountNumber = mView.mTietAccountNumber.getText().toString();
        bankAccountRequestBody.mAccountNumber = accountNumber;
        bankAccountRequestBody.mRoutingNumber = mView.mTietRoutingNumber.getText().toString();

        try {
            // Spaces are stripped for the encrypted copy and mLastDigits; mAccountNumber keeps the
            // text as typed.
            bankAccountRequestBody.mEncryptedAccountNumber = TmxResaleUtil.getEncryptedCreditCardData(
                    TmxResaleUtil.getEncryptionCertificate(mView.getContext()), accountNumber.replace(" ", ""));
        } catch (CertificateException e) {
            // Each crypto failure is only logged, so mEncryptedAccountNumber is not assigned and
            // the rest of the body is still filled and returned.
            Log.e(TAG, "prepareBankAccountRequestBody CertificateException: " + e.getMessage(), e);
        } catch (NoSuchAlgorithmException e) {
            Log.e(TAG, "prepareBankAccountRequestBody NoSuchAlgorithmException: " + e.getMessage(), e);
        } catch (NoSuchPaddingException e) {
            Log.e(TAG, "prepareBankAccountRequestBody NoSuchPaddingException: " + e.getMessage(), e);
        } catch (InvalidKeyException e) {
            Log.e(TAG, "prepareBankAccountRequestBody InvalidKeyException: " + e.getMessage(), e);
        } catch (IllegalBlockSizeException e) {
            Log.e(TAG, "prepareBankAccountRequestBody IllegalBlockSizeException: " + e.getMessage(), e);
        } catch (BadPaddingException e) {
            Log.e(TAG, "prepareBankAccountRequestBody BadPaddingException: " + e.getMessage(), e);
        }
        bankAccountRequestBody.mEncryptionCertId = TmxResaleUtil.getEncryptionCertificateId(mView.getContext());
        String holderName = mView.mTietFullName.getText().toString();
        // Splitting on a single space leaves empty tokens for repeated spaces: "Ann  Lee Ray"
        // gives ["Ann","","Lee","Ray"], so the first name is "Ann", the last name is "Ray" and
        // "Lee" is dropped.
        String[] holderNameSplit = holderName.split(" ");
        bankAccountRequestBody.mFirstName = retrieveFirstName(holderNameSplit);
        bankAccountRequestBody.mLastName = retrieveLastName(holderNameSplit);
        // Safe only because validatePaymentData rejects account numbers shorter than 4 digits;
        // called without it, a shorter number throws StringIndexOutOfBoundsException. Spaces are
        // left out, so "1234 5678" gives "5678" and "12 34" gives "1234".
        String digits = accountNumber.replace(" ", "");
        bankAccountRequestBody.mLastDigits = digits.substring(digits.length() - 4);
        // Locale.ROOT keeps the lowercasing the same on every device locale, so "Checking" always
        // becomes "checking".
        bankAccountRequestBody.mAccountType = mView.mAppCompatSpinner.getSelectedItem().toString().toLowerCase(Locale.ROOT);
        bankAccountRequestBody.mAchAddress = new TmxCreatePaymentRequestBody.Address();

        return bankAccountRequestBody;
    }

    // add a new bank account
    void addNewBankAccount() {
        // The body is built from whatever the fields hold at call time; the view calls this only
        // after validation succeeds.
        mModel.addNewBankAccount(prepareBankAccountRequestBody(), mAddBankAccountListener);
    }

    private final TmxNetworkRequestListener mAddBankAccountListener = new TmxNetworkRequestListener() {
        @Override
        public void onResponse(String response) {
            // The view is told first, then the posting policy is refreshed so the cache includes
            // the new account.
            notifyPaymentCreationResult(true, response);
            mModel.refreshPostingPolicyData();
        }

        @Override
        public void onError(int callRef, String errorResponse) {
            if (!TextUtils.isEmpty(errorResponse)) {
                notifyPaymentCreationResult(false, errorResponse);
            } else {
                mView.showAddBankAccountError();
            }
        }
    };

    // edit the existing bank account
    void editBankAccount() {
        // Host events send the id of the account cached by start(); every other event sends the id
        // "0".
        mModel.editBankAccount(prepareBankAccountRequestBody(), mModel.isHost() ? mHostDepositBankAccount.mId : "0", mEditBankAccountListener);
    }

    private final TmxNetworkRequestListener mEditBankAccountListener = new TmxNetworkRequestListener() {
        @Override
        public void onResponse(String response) {
            notifyPaymentCreationResult(true, response);
            mModel.refreshPostingPolicyData();
        }

        @Override
        public void onError(int callRef, String errorResponse) {
            // As in the add listener, an empty or null error body shows a generic toast instead of
            // being parsed.
            if (!TextUtils.isEmpty(errorResponse)) {
                notifyPaymentCreationResult(false, errorResponse);
            } else {
                mView.showAddBankAccountError();
            }
        }
    };

    // delete an existing bank account
    void deleteBankAccount() {
        // Only host events send a delete; for other events nothing is requested and no listener
        // fires.
        if (mModel.isHost()) {
            mModel.deleteBankAccount(mHostDepositBankAccount.mId, mDeleteBankAccountListener);
        }
    }

    private final TmxNetworkRequestListener mDeleteBankAccountListener = new TmxNetworkRequestListener() {
        @Override
        public void onResponse(String response) {
            // The host activity is notified before the cached posting policy is refreshed.
            mView.onBankAccountRemoved();
            mModel.refreshPostingPolicyData();
        }

        @Override
        public void onError(int callRef, String errorResponse) {
            Log.d(TAG, "failed to delete existing ach account.");
            mView.showAddBankAccountError();
        }
    };

    /**
     * Returns the first non-empty token, or "" when there is none: "   ".split(" ") yields an
     * empty array, so the loop never runs.
     */
    private String retrieveFirstName(String[] splitHoldername) {
        for (String str : splitHoldername) {
            if (!TextUtils.isEmpty(str)) {
                return str;
            }
        }
        return "";
    }

    /**
     * Scans from the end for the last non-empty token, so a single word such as "Ann" becomes both
     * first and last name.
     */
    private String retrieveLastName(String[] splitHoldername) {
        for (int i = splitHoldername.length - 1; i >= 0; --i) {
            if (!TextUtils.isEmpty(splitHoldername[i])) {
                return splitHoldername[i];
            }
        }
        return "";
    }

    /**
     * On success the view gets the last four digits with the ACH type. On failure a payment error
     * code is tried first, then the first description of a generic error response; if neither
     * applies, nothing is shown.
     */
    private void notifyPaymentCreationResult(boolean result, String response) {
        String accountNumber = mView.mTietAccountNumber.getText().toString();

        if (mView == null) {
            return;
        }

        if (result) {
            // Same 4-digit precondition as the request body; the field is read again here, so
            // text changed after the request was sent decides the digits shown.
            String digits = accountNumber.replace(" ", "");
            String lastFour = digits.substring(digits.length() - 4);
            mView.handlePaymentCreationResult(lastFour, TmxSetupPaymentAccountView.PaymentType.ACH);
        } else {
            TmxAddPaymentErrorResponseBody error = TmxAddPaymentErrorResponseBody.fromJson(response);
            // A body that parses with no mError object falls through to the generic ErrorResponse
            // format.
            if (error != null && (error.mError) != null) {
                int errorCode = error.mError.mCode;
                mView.handlePaymentCreationErrorResult(errorCode);
            } else {
                ErrorResponse errorResponse = ErrorResponse.errorFromJson(response);

                if (errorResponse != null) {
                    if (errorResponse.errors != null && !errorResponse.errors.isEmpty()) {
                        String description = errorResponse.errors.get(0).description;

                        // An empty description produces no message, so the failure passes
                        // silently.
                        if (!TextUtils.isEmpty(description)) {
                            mView.showError(description);
                        }
                    }
                }
            }
        }
    }

    /**
     * Assigned in start() for host events; edit and delete read its mId.
     */
    private TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.DepositBankAccount mHostDepositBankAccount;

    /**
     * Assigned in start() for non-host events and used only to fill the form.
     */
    private TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy.DepositAccount mArchticsDepositBankAccount;

}
