/*
 * Holds the payout-method screen's state: the chosen payout method and ticket file name from the
 * launch bundle, plus the deposit account's masked last digits and its type. The constructor seeds
 * the deposit account from the first cached Archtics posting policy; PayoutMethodPresenter then
 * reads and updates these fields.
 */
package com.dranotix.tickets.resale;

import android.os.Bundle;
import android.text.TextUtils;

import com.dranotix.tickets.resale.posting.PostingPolicyCache;

import java.util.List;

class PaymentMethodModel {

    /**
     * Starts false, so leaving without any digits update reports no change.
     */
    private boolean resultChanged = false;
    private String chosenPayoutMethod;
    private String fileName;
    private String mDepositAccountLastDigits;
    private TmxSetupPaymentAccountView.PaymentType mDepositAccountType;

    /**
     * A null bundle leaves the method and file name null; a bundle without payout_method gives an
     * empty method. Policy last digits 6789 become ***6789 with type ACH; empty or missing digits
     * leave both null.
     */
    PaymentMethodModel(Bundle bundle) {
        if (bundle != null) {
            chosenPayoutMethod = bundle.getString("payout_method", "");
            fileName = bundle.getString("resale_tickets");
        }
        List<TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy> postingPolicyArchtics = PostingPolicyCache.getInstance().getPostingPolicyArchtics();
        TmxResalePostingPolicyArchticsResponseBody.ArchticsPostingPolicy archticsPostingPolicy = null;
        if (postingPolicyArchtics != null && !postingPolicyArchtics.isEmpty())
            archticsPostingPolicy = postingPolicyArchtics.get(0);

        if (archticsPostingPolicy != null && archticsPostingPolicy.mDepositAccount != null) {
            String lastDigits = archticsPostingPolicy.mDepositAccount.mLastDigits;
            if (!TextUtils.isEmpty(lastDigits)) {
                mDepositAccountLastDigits = String.format("***%s", lastDigits);
                mDepositAccountType = TmxSetupPaymentAccountView.PaymentType.ACH;
            }
        }
    }


    boolean getResultChanged() {
        return resultChanged;
    }

    String getFileName() {
        return fileName;
    }

    TmxSetupPaymentAccountView.PaymentType getDepositAccountType() {
        return mDepositAccountType;
    }

    String getChosenPayoutMethod() {
        return chosenPayoutMethod;
    }

    String getDepositAccountLastDigits() {
        return mDepositAccountLastDigits;
    }

    void setDepositAccountLastDigits(String digits) {
        // resultChanged tracks only the latest call, so a later call with equal digits resets it to
        // false.
        if (mDepositAccountLastDigits == null || !mDepositAccountLastDigits.equalsIgnoreCase(digits)) {
            mDepositAccountLastDigits = digits;
            resultChanged = true;
        } else
            resultChanged = false;
    }

    void setDepositAccountType(TmxSetupPaymentAccountView.PaymentType paymentType) {
        mDepositAccountType = paymentType;
    }

    void setChosenPayoutMethod(String chosenPayoutMethod) {
        this.chosenPayoutMethod = chosenPayoutMethod;
    }
}
