/*
 * Defines the two sides of the payout-method screen: the presenter turns cached posting-policy
 * payment methods and deposit-account updates into View calls that enable options, check the
 * chosen method, open the deposit-account screens and hand back the final result on back.
 */
package com.dranotix.tickets.resale;

interface PayoutMethodContract {
    interface View {

        void enableShowBankAccount(String lastDigits);
        void enableShowPersonalCheck();
        void enableShowSellerCredit();

        void setCheckedMethod(String method);
        void setDialogResult(boolean resultChanged, String lastMethod, String digits, TmxSetupPaymentAccountView.PaymentType paymentType);
        void showDepositAccountScreen(String fileName);
        void showDepositAccountView(String fileName, String lastDigits, TmxSetupPaymentAccountView.PaymentType paymentType);

    }

    interface Presenter {
        void start();
        void updateAccounts(String digits, TmxSetupPaymentAccountView.PaymentType paymentType);
        void updateUserSelectedPayoutMethod(String method);
        void addDepositAccountSelected();
        void onBackPressed();
        void depositAccountSelected();
    }
}
