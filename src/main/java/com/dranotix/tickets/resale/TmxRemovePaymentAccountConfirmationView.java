/*
 * Shows a two-button AlertDialog whose message comes from the arguments given to newInstance. It
 * forwards the chosen button to the TmxRemovePaymentConfirmationListener set with setListener.
 * Either button closes the dialog; only the listener decides what removal does.
 */
package com.dranotix.tickets.resale;

import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.dranotix.tickets.R;

/** Asks to confirm removing a payment account (message in the argument "cancel_dialog_confirmation_message"). */
public class TmxRemovePaymentAccountConfirmationView extends DialogFragment {
    /**
     * A plain field, not kept in the arguments. When the system recreates the fragment it is null
     * until setListener runs again, and both buttons then only close the dialog.
     */
    private TmxRemovePaymentConfirmationListener mListener;

    public static TmxRemovePaymentAccountConfirmationView newInstance(Bundle args) {
        TmxRemovePaymentAccountConfirmationView view = new TmxRemovePaymentAccountConfirmationView();
        view.setArguments(args);
        return view;
    }

    public void setListener(TmxRemovePaymentConfirmationListener listener) {
        mListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new AlertDialog.Builder(requireContext())
                .setMessage(requireArguments().getString("cancel_dialog_confirmation_message"))
                .setPositiveButton(R.string.tickets_remove_account, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onPaymentAccountRemoveConfirmedOkay();
                    }
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                    if (mListener != null) {
                        mListener.onPaymentAccountRemoveConfirmedCancel();
                    }
                })
                .create();
    }
}
