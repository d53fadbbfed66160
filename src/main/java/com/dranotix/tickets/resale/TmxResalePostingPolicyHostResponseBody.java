/*
 * Holds the parsed host posting-policy response, which PostingPolicyRepoImpl stores in
 * PostingPolicyCache. fromJson maps JSON keys without the m, so "lastFour" fills mLastFour and
 * "billingAddress" fills mBillingAddress. Absent keys leave objects and strings null and numbers
 * 0.
 */
package com.dranotix.tickets.resale;

import java.util.List;

/** The host posting policies: the member's cards (one of them the refund card) and deposit bank account. */
public class TmxResalePostingPolicyHostResponseBody {
    public List<HostPostingPolicy> mPostingPolicies;

    public static TmxResalePostingPolicyHostResponseBody fromJson(String json) {
        return TmxResaleUtil.gson().fromJson(json, TmxResalePostingPolicyHostResponseBody.class);
    }

    public static class HostPostingPolicy {
        public List<CreditCard> mCreditCards;
        /**
         * A full CreditCard of its own, not an id into mCreditCards, so its fields come straight
         * from the response.
         */
        public CreditCard mRefundAccount;
        public DepositBankAccount mDepositBankAccount;

        public static class CreditCard {
            public String mId;
            public String mFirstName;
            public String mLastName;
            /**
             * Integers here, unlike the strings TmxCreatePaymentRequestBody sends, so a missing
             * month reads as 0.
             */
            public int mExpireMonth;
            public int mExpireYear;
            public String mLastFour;
            public String mType;
            public String mPhone;
            public BillingAddress mBillingAddress;
            public boolean mIsClawback;
        }

        public static class BillingAddress {
            public String mLine1;
            public String mCity;
            public String mPostalCode;
            public Region mRegion;
            public Country mCountry;

            public static class Region {
                /**
                 * Only the abbreviation is parsed for a billing region.
                 */
                public String mAbbrev;
            }

            public static class Country {
                public int mId;
                public String mAbbrev;
            }
        }

        public static class DepositBankAccount {
            public String mId;
            public String mLastFour;
            public String mRouting;
            public String mFirstName;
            public String mLastName;
            public String mAccountType;
        }
    }
}
