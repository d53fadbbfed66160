/*
 * Profile screen: a header with the user's name and email, a list of saved payment methods, and an
 * action button for adding one. load makes two independent backend calls, and either may finish
 * first. The payment-method response also decides which add-method screens are offered; the button
 * is hidden when there are none, and a tap passes the current choices to
 * AddPaymentMethodScreens.choose.
 */
package com.belravel.concessions.ui.profile;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.PaymentMethod;
import com.belravel.concessions.ui.common.AddPaymentMethodScreens;
import com.belravel.concessions.ui.common.ListActivityFragment;
import com.belravel.concessions.ui.common.RowAdapter;

import java.util.Map;

/**
 * The user's concessions profile and saved payment methods, with a way to add one.
 */
public class ProfileActivityFragment extends ListActivityFragment {

    /**
     * Rows show each method's description, with its payment type as the subtitle.
     */
    private final RowAdapter<PaymentMethod> adapter = new RowAdapter<PaymentMethod>() {
        @Override
        protected String getTitle(PaymentMethod paymentMethod) {
            return paymentMethod.getDescription();
        }

        @Override
        protected String getSubtitle(PaymentMethod paymentMethod) {
            return paymentMethod.getPaymentType();
        }
    };

    /**
     * Set only when the payment-method response arrives, and replaced on every load; the button's
     * listener reads it at tap time.
     */
    private Map<String, Intent> addPaymentMethodIntents;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.com_belravel_concessions_ui_profile));
        recyclerView.setAdapter(adapter);
        actionButton.setText(R.string.com_belravel_concessions_ui_add_payment_method);
        // Reads the field when tapped, not when registered, so the latest choices from load are
        // used.
        actionButton.setOnClickListener(v -> AddPaymentMethodScreens.choose(this, addPaymentMethodIntents));
        load();
    }

    @Override
    protected void load() {
        call(ConcessionsCoreManager.getInstance().getDataManager().getProfile(),
                profile -> showHeader(profile.getName() + "\n" + profile.getEmail()));
        call(ConcessionsCoreManager.getInstance().getDataManager().getPaymentMethods(), paymentMethods -> {
            adapter.setItems(paymentMethods.getPaymentMethods());
            // The map of add-method screens is built from the same response as the list, so the
            // offered choices match the methods already saved.
            addPaymentMethodIntents = AddPaymentMethodScreens.getIntents(getContext(), paymentMethods, null);
            // An empty map means there is no method to add, so the button is hidden instead of
            // opening an empty choice.
            actionButton.setVisibility(addPaymentMethodIntents.isEmpty() ? View.GONE : View.VISIBLE);
        });
    }

    @Override
    public Page getPage() {
        return null;
    }

    public static Intent buildIntent() {
        return new Intent();
    }
}
