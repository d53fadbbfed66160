/*
 * Holds the fan wallet screen's state and turns a card chosen in the wallet into a clawback
 * update. A chosen card is matched against the credit cards of the first cached host posting
 * policy; the matched card supplies the edit URL and a request body that marks it as clawback.
 * After a successful update the caller can flag that card in the cached policy and make it the
 * refund account. Token fetching and card editing are delegated to the repo passed in.
 */
package com.dranotix.tickets.resale;

import android.content.Context;

import com.dranotix.tickets.eventlist.TmxEventListModel;
import com.dranotix.tickets.login.TMLoginApi;
import com.dranotix.tickets.login.TokenManager;
import com.dranotix.tickets.network.TmxNetworkRequestListener;
import com.dranotix.tickets.resale.fanwallet.FanWalletItem;
import com.dranotix.tickets.resale.posting.PostingPolicyCache;
import com.dranotix.tickets.util.CommonUtils;
import com.dranotix.tickets.util.Log;
import com.dranotix.tickets.util.ResaleUrlUtils;

import java.util.List;

class FanWalletModel {
    private static final String TAG = "FanWalletModel";

    private Context mContext;
    private FanWalletCreditCardRepo mFanWalletCreditCardRepo;
    /**
     * Whether the screen picks a refund card; the presenter uses it to choose between the refund
     * and deposit paths.
     */
    private boolean mIsRefund;
    /**
     * The last card handed to createCreditCard, kept even when no cached card matched it.
     */
    private FanWalletItem.FundingInfo mFundingInfo;
    /**
     * The cached policy card matched to mFundingInfo, or null when nothing matched.
     */
    private TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard mCard;
    private TmxEventListModel.EventInfo mEventInfo;

    FanWalletModel(Context context, FanWalletCreditCardRepo fanWalletCreditCardRepo, boolean isRefund, TmxEventListModel.EventInfo eventInfo) {
        mContext = context;
        mFanWalletCreditCardRepo = fanWalletCreditCardRepo;
        mIsRefund = isRefund;
        mEventInfo = eventInfo;
    }

    public boolean isRefund() {
        return mIsRefund;
    }

    String getHostAccessToken() {
        return TokenManager.getInstance(mContext).getAccessToken(TMLoginApi.BackendName.HOST);
    }

    FanWalletItem.FundingInfo getFundingInfo() {
        return mFundingInfo;
    }

    public TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard getCard() {
        return mCard;
    }

    /**
     * Resolves mCard first, since the URL and body both come from it; if no cached card matches,
     * nothing is sent and the callback gets an error.
     */
    void updateDefaultClawbackCard(FanWalletItem.FundingInfo selectedCard, final TmxNetworkRequestListener callback) {
        Log.d(TAG, "updateDefaultClawbackCard() called with: selectedCard = [" + selectedCard + "], callback = [" + callback + "]");

        createCreditCard(selectedCard);
        if (getCard() == null) {
            // Code -1 with an empty body signals that no cached card matched; no request is
            // queued.
            callback.onError(-1, "");
            return;
        }

        // The matched card's id selects which stored card the edit URL points to.
        String url = ResaleUrlUtils.getEditCreditCardUrl(getCard().mId);
        TmxCreatePaymentRequestBody requestBody = prepareCardAccountRequestBody(getCard());
        mFanWalletCreditCardRepo.editCreditCard(url, requestBody, callback);
    }

    private TmxCreatePaymentRequestBody prepareCardAccountRequestBody(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard creditCard) {
        Log.d(TAG, "prepareCardAccountRequestBody() called with: creditCard = [" + creditCard + "]");

        TmxCreatePaymentRequestBody requestBody = new TmxCreatePaymentRequestBody();
        requestBody.mEncryptionCertId = TmxResaleUtil.getEncryptionCertificateId(mContext.getApplicationContext());
        requestBody.mFirstName = creditCard.mFirstName;
        requestBody.mLastName = creditCard.mLastName;
        // Expiry values become plain decimal strings, e.g. month 3 becomes "3", not "03".
        requestBody.mExpirationMonth = String.valueOf(creditCard.mExpireMonth);
        requestBody.mExpirationYear = String.valueOf(creditCard.mExpireYear);
        requestBody.mLastDigits = creditCard.mLastFour;
        requestBody.mCardType = creditCard.mType;
        requestBody.mPhoneNumber = creditCard.mPhone;
        requestBody.mAddress = convertAddress(creditCard.mBillingAddress);
        // Always set, since this private builder is only called to make the card the clawback
        // card.
        requestBody.mIsClawback = true;
        return requestBody;
    }

    private TmxCreatePaymentRequestBody.Address convertAddress(TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.BillingAddress billingAddress) {
        TmxCreatePaymentRequestBody.Address address = new TmxCreatePaymentRequestBody.Address();
        if (billingAddress != null) {
            address.mStreetNumber = CommonUtils.emptyStringIfNull(billingAddress.mLine1);
            address.mCity = CommonUtils.emptyStringIfNull(billingAddress.mCity);
            address.mPostalCode = CommonUtils.emptyStringIfNull(billingAddress.mPostalCode);

            if (billingAddress.mRegion != null) {
                String id = CommonUtils.emptyStringIfNull(billingAddress.mRegion.mAbbrev);
                TmxCreatePaymentRequestBody.Address.Region region = new TmxCreatePaymentRequestBody.Address.Region(id);
                address.mRegion = region;
            }
            if (billingAddress.mCountry != null) {
                String abbrev = CommonUtils.emptyStringIfNull(billingAddress.mCountry.mAbbrev);
                // The country carries both its id and its abbreviation, while the region carries
                // only its abbreviation.
                address.mCountry = new TmxCreatePaymentRequestBody.Address.Country(billingAddress.mCountry.mId, abbrev);
            }
        }
        return address;
    }

    /**
     * Finds the cached card matching last four digits, card type, expiry year and expiry month;
     * only the first host policy is searched. With no match mCard is null.
     */
    void createCreditCard(FanWalletItem.FundingInfo fundingInfo) {
        // Stored before matching so getFundingInfo returns this card even without a match, and
        // mCard is cleared so a match from an earlier call cannot outlive a failed search.
        this.mFundingInfo = fundingInfo;
        this.mCard = null;
        List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> hostPostingPolicies = PostingPolicyCache.getInstance().getPostingPolicyHost();
        // An absent or empty policy list, or a first policy with no card list, leaves mCard null.
        if (hostPostingPolicies != null && !hostPostingPolicies.isEmpty() && hostPostingPolicies.get(0).mCreditCards != null) {
            List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard> creditCards
                    = PostingPolicyCache.getInstance().getPostingPolicyHost().get(0).mCreditCards;
            for (TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard creditCard : creditCards) {
                // All four fields must agree; e.g. a card ending 1234 of the same type but with
                // expiry month 4 instead of 5 does not match. Strings compare exactly.
                if (creditCard.mLastFour.equals(fundingInfo.getLastFour()) && creditCard.mType.equals(fundingInfo.getFundingMethod()) &&
                        creditCard.mExpireYear == fundingInfo.getExpirationYear() && creditCard.mExpireMonth == fundingInfo.getExpirationMonth()) {
                    // The first match wins.
                    this.mCard = creditCard;
                    break;
                }
            }
        }
    }

    /**
     * Sets the clawback flag on each card in the first host policy whose id equals
     * clawbackAccountId ignoring case, and clears it on every other card with an id; cards with a
     * null id keep their flag. The refund account moves to a matching card, or keeps its old value
     * if none matches. E.g. ids "A1" and "b2" with "B2" give A1 false, b2 true and refund account
     * b2.
     */
    void setClawbackFlagInPolicy(String clawbackAccountId) {
        Log.d(TAG, "setClawbackFlagInPolicy() called with: walletId = [" + clawbackAccountId + "]");
        List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy> hostPostingPolicies = PostingPolicyCache.getInstance().getPostingPolicyHost();

        if (hostPostingPolicies != null && !hostPostingPolicies.isEmpty()) {
            List<TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard> creditCards
                    = hostPostingPolicies.get(0).mCreditCards;
            if (creditCards != null) {
                for (TmxResalePostingPolicyHostResponseBody.HostPostingPolicy.CreditCard creditCard : creditCards) {
                    // If have a match, set clawback to true. Otherwise set the clawback back to false.
                    if (creditCard.mId != null) {
                        creditCard.mIsClawback = creditCard.mId.equalsIgnoreCase(clawbackAccountId);
                        hostPostingPolicies.get(0).mRefundAccount = creditCard.mIsClawback ? creditCard : hostPostingPolicies.get(0).mRefundAccount;
                    }
                }
            }
        }
    }

    /**
     * The URL is built here so the repo only sends it; the result goes straight to the caller's
     * listener.
     */
    void fetchFanWalletToken(TmxNetworkRequestListener listener) {
        Log.d(TAG, "fetchFanWalletToken() called");
        String url = ResaleUrlUtils.getFanWalletTokenUrl();
        mFanWalletCreditCardRepo.getFanWalletToken(url, listener);
    }

    public TmxEventListModel.EventInfo getEventInfo() {
        return mEventInfo;
    }
}
