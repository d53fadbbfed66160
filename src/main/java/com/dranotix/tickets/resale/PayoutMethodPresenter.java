/*
 * Drives the payout-method screen from the first cached Archtics posting policy and a
 * PaymentMethodModel. start enables one view option for each recognized allowed method and checks
 * again the method the screen was launched with. updateAccounts and the selection methods update
 * the model and refresh the view, and onBackPressed hands the model's final state to the view as
 * the dialog result.
 */
package com.dranotix.tickets.resale;

import com.dranotix.tickets.base.BasePresenter;
import com.dranotix.tickets.resale.posting.PostingPolicyCache;
import com.dranotix.tickets.util.Log;

import java.util.List;

class PayoutMethodPresenter extends BasePresenter<PayoutMethodContract.View> implements PayoutMethodContract.Presenter {
    private static final String TAG = "PayoutMethod";
    private PaymentMethodModel mModel;

    PayoutMethodPresenter(PaymentMethodModel model) {
        mModel = model;
    }

    @Override
    public void start() {
        List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> postingPolicyArchticsList = PostingPolicyCache.getInstance().getPostingPolicyArchtics();
        if (postingPolicyArchticsList != null && !postingPolicyArchticsList.isEmpty()) {
            TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy postingPolicy = postingPolicyArchticsList.get(0);
            List<String> allowsMethods = postingPolicy.mAllowedPaymentMethods;
            if (allowsMethods != null && !allowsMethods.isEmpty()) {
                for (String payment_method : allowsMethods) {
                    if ("bank_account".equalsIgnoreCase(payment_method)) {
                        getView().enableShowBankAccount(mModel.getDepositAccountLastDigits());
                    } else if ("check".equalsIgnoreCase(payment_method)) {
                        getView().enableShowPersonalCheck();
                    } else if ("account_credit".equalsIgnoreCase(payment_method)) {
                        getView().enableShowSellerCredit();
                    }
                    if (payment_method.equals(mModel.getChosenPayoutMethod())) {
                        updateUserSelectedPayoutMethod(payment_method);
                    }
                }
            } else {
                Log.e(TAG, "Archtics resale: Allowed PAYOUT METHODS are empty");
            }
        }
    }

    @Override
    public void updateAccounts(String digits, TmxSetupPaymentAccountView.PaymentType paymentType) {
        // New or changed digits are stored and flagged as changed, also when the policy had no
        // deposit account.
        if (mModel.getDepositAccountLastDigits() == null || !mModel.getDepositAccountLastDigits().equalsIgnoreCase(digits)) {
            // Reached only for differing digits, so an unchanged update leaves resultChanged as it
            // was instead of resetting it to false.
            mModel.setDepositAccountLastDigits(digits);
        }
        // The type is always overwritten and the deposit view reopened, even when the digits did
        // not change.
        mModel.setDepositAccountType(paymentType);
        getView().showDepositAccountView(mModel.getFileName(), mModel.getDepositAccountLastDigits(), mModel.getDepositAccountType());
    }

    @Override
    public void updateUserSelectedPayoutMethod(String payment_method) {
        mModel.setChosenPayoutMethod(payment_method);
        getView().setCheckedMethod(mModel.getChosenPayoutMethod());
    }

    @Override
    public void addDepositAccountSelected() {
        getView().showDepositAccountScreen(mModel.getFileName());

    }

    @Override
    public void onBackPressed() {
        // Sends the change flag, chosen method, digits and type together as one result.
        getView().setDialogResult(mModel.getResultChanged(),
                mModel.getChosenPayoutMethod(),
                mModel.getDepositAccountLastDigits(),
                mModel.getDepositAccountType());
    }

    @Override
    public void depositAccountSelected() {
        getView().showDepositAccountView(mModel.getFileName(), mModel.getDepositAccountLastDigits(), mModel.getDepositAccountType());
    }
}
