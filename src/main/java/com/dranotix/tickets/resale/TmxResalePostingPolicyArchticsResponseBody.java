/*
 * Holds the parsed Archtics posting-policy response. fromJson maps JSON names without the m, so
 * "postingPolicies" fills mPostingPolicies and "allowedPaymentMethods" fills
 * mAllowedPaymentMethods. Keys absent from the JSON leave their fields null.
 */
package com.dranotix.tickets.resale;

import java.util.List;

/** The Archtics posting policies: the payout methods allowed and the member's deposit account. */
public class TmxResalePostingPolicyArchticsResponseBody {
    public List<ArchticsPostingPolicy> mPostingPolicies;

    public static TmxResalePostingPolicyArchticsResponseBody fromJson(String json) {
        return TmxResaleUtil.gson().fromJson(json, TmxResalePostingPolicyArchticsResponseBody.class);
    }

    public static class ArchticsPostingPolicy {
        /**
         * Null when the response carries no deposit account.
         */
        public DepositAccount mDepositAccount;
        /** "bank_account", "check", "account_credit". */
        public List<String> mAllowedPaymentMethods;

        public static class DepositAccount {
            public String mLastDigits;
            public String mRouting;
            public String mFirstName;
            public String mLastName;
            public String mAccountType;
        }
    }
}
