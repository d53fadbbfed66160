/*
 * Self-service screen at one vendor. The user types an item's code, or a scanner enters it into
 * the field, and the add button sends it to the backend with the vendor UUID from the intent. A
 * successful scan clears the field and reloads the cart bar. The bar is also reloaded on every
 * resume, and its checkout button calls openCheckout.
 */
package com.belravel.concessions.ui.scanning;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.ui.base.BaseActivityFragment;
import com.belravel.concessions.ui.view.CartView;
import com.belravel.concessions.util.UIUtils;

/**
 * Self-service at a vendor: each item's code (typed, or entered by a barcode scanner) goes into
 * the cart; the cart bar leads to checkout.
 */
public class ScanItemsActivityFragment extends BaseActivityFragment {

    private static final String KEY_VENDOR_UUID = "vendorUuid";

    /**
     * Kept as a field because onResume reloads the cart; it is set in onActivityCreated, which
     * runs before onResume.
     */
    private CartView cartView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.com_belravel_concessions_ui_activity_scan_items, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.com_belravel_concessions_ui_scan_items));
        final String vendorUuid = getLifecycleActivity().getIntent().getStringExtra(KEY_VENDOR_UUID);
        final EditText codeEditText = getView().findViewById(R.id.item_code);
        cartView = getView().findViewById(R.id.cart_view);
        cartView.setOnCheckoutClickListener(this::openCheckout);
        // The code is read when the button is tapped and sent as typed, with no trimming or check
        // for an empty field.
        getView().findViewById(R.id.add_item).setOnClickListener(v -> call(
                ConcessionsCoreManager.getInstance().getDataManager().scanItem(vendorUuid, codeEditText.getText().toString()),
                response -> UIUtils.handleGenericResponse(getContext(), response, () -> {
                    // Only success clears the field, so after a failure the code stays in place
                    // for the user to correct or resend.
                    if (response.isSuccessful()) {
                        codeEditText.setText("");
                        cartView.getCart(true);
                    }
                }, getPage())));
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the cart each time the screen comes to the front, for example after checkout; an
        // empty cart hides the bar.
        cartView.getCart(true);
    }

    @Override
    public Page getPage() {
        return null;
    }

    public static Intent buildIntent(String vendorUuid) {
        Intent intent = new Intent();
        intent.putExtra(KEY_VENDOR_UUID, vendorUuid);
        return intent;
    }
}
