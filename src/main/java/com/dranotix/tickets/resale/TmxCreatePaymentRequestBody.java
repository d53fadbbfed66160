/*
 * Builds the body sent to add or change a payment method. Card fields and bank (ACH) fields sit
 * side by side, and a caller fills the set it needs. toJson writes it through TmxResaleUtil.gson,
 * so each name loses its m: mLastDigits becomes "lastDigits". Gson leaves null fields out, so the
 * unfilled set is not sent.
 */
package com.dranotix.tickets.resale;

/** A card or bank account to add or change. */
public class TmxCreatePaymentRequestBody {
    public String mEncryptionCertId;
    public String mFirstName;
    public String mLastName;
    public String mExpirationMonth;
    public String mExpirationYear;
    public String mLastDigits;
    public String mCardType;
    public String mPhoneNumber;
    public Address mAddress;
    /**
     * A primitive, so it is written as false even in a bank-account body.
     */
    public boolean mIsClawback;
    public String mAccountNumber;
    public String mRoutingNumber;
    public String mEncryptedAccountNumber;
    public String mAccountType;
    public Address mAchAddress;

    public String toJson() {
        return TmxResaleUtil.gson().toJson(this);
    }

    public static class Address {
        public String mStreetNumber;
        public String mCity;
        public String mPostalCode;
        public Region mRegion;
        public Country mCountry;

        public static class Region {
            public String mId;

            public Region(String id) {
                mId = id;
            }
        }

        public static class Country {
            public int mId;
            public String mAbbrev;

            public Country(int id, String abbrev) {
                mId = id;
                mAbbrev = abbrev;
            }
        }
    }
}
