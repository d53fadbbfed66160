/*
 * Vendor list screen for the venue. load fetches the vendors, uses the venue's name as the title
 * when the response has a venue, and fills the adapter. The boolean in the intent, written by
 * buildIntent, decides whether a tap on a vendor opens that vendor's menu or its item-scanning
 * screen.
 */
package com.belravel.concessions.ui.vendors;

import android.content.Intent;
import android.os.Bundle;

import com.belravel.concessions.R;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.core.data.model.Vendor;
import com.belravel.concessions.ui.common.ListActivityFragment;
import com.belravel.concessions.ui.common.RowAdapter;
import com.belravel.concessions.ui.menu.MenuActivityFragment;
import com.belravel.concessions.ui.scanning.ScanItemsActivityFragment;

/**
 * The venue's vendors; a vendor opens its menu, or its item scanning when asked for.
 */
public class VendorsActivityFragment extends ListActivityFragment {

    /**
     * Read in onActivityCreated and written in buildIntent; a missing extra reads as false, which
     * means the menu.
     */
    private static final String KEY_SCAN_ITEMS = "scanItems";

    /**
     * Rows show each vendor's name, with its location as the subtitle.
     */
    private final RowAdapter<Vendor> adapter = new RowAdapter<Vendor>() {
        @Override
        protected String getTitle(Vendor vendor) {
            return vendor.getName();
        }

        @Override
        protected String getSubtitle(Vendor vendor) {
            return vendor.getLocation();
        }
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setTitle(getString(R.string.com_belravel_concessions_ui_vendors));
        // Read once and captured by the tap listener, so every tap on this screen opens the same
        // kind of screen.
        final boolean scanItems = getLifecycleActivity().getIntent().getBooleanExtra(KEY_SCAN_ITEMS, false);
        // Both branches pass only the vendor's UUID; the next screen loads its own data.
        adapter.setOnItemClickListener(vendor -> {
            if (scanItems) {
                openScreen(ScanItemsActivityFragment.buildIntent(vendor.getUUID()), ScanItemsActivityFragment.class);
            } else {
                openScreen(MenuActivityFragment.buildIntent(vendor.getUUID()), MenuActivityFragment.class);
            }
        });
        recyclerView.setAdapter(adapter);
        load();
    }

    @Override
    protected void load() {
        call(ConcessionsCoreManager.getInstance().getDataManager().getVendors(), vendors -> {
            // Without a venue the title keeps the generic vendors string set in onActivityCreated.
            if (vendors.getVenue() != null) {
                setTitle(vendors.getVenue().getName());
            }
            adapter.setItems(vendors.getVendors());
        });
    }

    @Override
    public Page getPage() {
        return null;
    }

    public static Intent buildIntent(boolean scanItems) {
        Intent intent = new Intent();
        intent.putExtra(KEY_SCAN_ITEMS, scanItems);
        return intent;
    }
}
