/*
 * Menu screen for one vendor, whose UUID comes from the intent written by buildIntent. load
 * fetches the menu, sets the title to the vendor's name and fills the adapter. A row tap adds that
 * item to the cart on the backend and then refreshes the cart bar; an image tap opens the image
 * screen. The cart bar is also refreshed on every resume, and its checkout button calls
 * openCheckout.
 */
package com.belravel.concessions.ui.menu;

import android.content.Intent;
import android.os.Bundle;

import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.Item;
import com.belravel.concessions.ui.common.ItemImageActivityFragment;
import com.belravel.concessions.ui.common.ListActivityFragment;
import com.belravel.concessions.ui.common.RowAdapter;
import com.belravel.concessions.util.UIUtils;

import java.text.NumberFormat;

/**
 * A vendor's menu: a tap on an item puts it into the cart, a tap on its image shows the image;
 * the cart bar leads to checkout.
 */
public class MenuActivityFragment extends ListActivityFragment {

    private static final String KEY_VENDOR_UUID = "vendorUuid";

    /**
     * Rows show the item's name, its price as currency, and its image when the item has an image
     * URL.
     */
    private final RowAdapter<Item> adapter = new RowAdapter<Item>() {
        @Override
        protected String getTitle(Item item) {
            return item.getName();
        }

        @Override
        protected String getSubtitle(Item item) {
            // Formats with the device's default locale: a price of 4.5 shows as "$4.50" in a US
            // locale.
            return NumberFormat.getCurrencyInstance().format(item.getPrice());
        }

        @Override
        protected String getImageUrl(Item item) {
            return item.getImageUrl();
        }

        @Override
        protected void onImageClick(Item item) {
            openScreen(ItemImageActivityFragment.buildIntent(item.getImageUrl(), item.getName()), ItemImageActivityFragment.class);
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registered before any cart load, so checkout works as soon as the bar appears.
        cartView.setOnCheckoutClickListener(this::openCheckout);
        // The cart bar is reloaded only after handleGenericResponse runs its callback, so it shows
        // the cart with the new item included.
        adapter.setOnItemClickListener(item -> call(ConcessionsCoreManager.getInstance().getDataManager().addItemToCart(item.getUUID()),
                response -> UIUtils.handleGenericResponse(getContext(), response, () -> cartView.getCart(true), getPage())));
        // The adapter is attached before load so the menu's items appear as soon as the response
        // arrives.
        recyclerView.setAdapter(adapter);
        load();
    }

    @Override
    protected void load() {
        // Read on every load, so a reload uses the same vendor as the first one.
        String vendorUuid = getLifecycleActivity().getIntent().getStringExtra(KEY_VENDOR_UUID);
        call(ConcessionsCoreManager.getInstance().getDataManager().getMenu(vendorUuid), menu -> {
            setTitle(menu.getVendor().getName());
            adapter.setItems(menu.getItems());
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the cart whenever the screen returns to the front, so changes made on other
        // screens, such as checkout, show here; an empty cart hides the bar.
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
