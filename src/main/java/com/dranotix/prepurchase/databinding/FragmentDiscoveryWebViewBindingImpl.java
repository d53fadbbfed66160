/*
 * Builds the concrete binding for the discovery web view layout. A static table gives each
 * id-bearing view its slot in a ten-entry array. The constructor fills that array through
 * mapBindings, then casts each slot into the superclass fields and wraps slots 2 and 3 in their
 * nested bindings. The layout declares no variables or observed fields, so the dirty flag only
 * records whether the first binding pass is still pending: invalidateAll sets it and
 * executeBindings clears it.
 */
package com.dranotix.prepurchase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.dranotix.prepurchase.R;

public class FragmentDiscoveryWebViewBindingImpl extends FragmentDiscoveryWebViewBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Only slots 2 to 9 are listed here. Slots 0 and 1, the root and the menu layout, are
        // found by mapBindings through binding tags in the layout, which is why the constructor
        // later clears those tags.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.pointer_layout, 2);
        sViewsWithIds.put(R.id.persistent_bottom_sheet_layout, 3);
        sViewsWithIds.put(R.id.toolbar_prepurchase, 4);
        sViewsWithIds.put(R.id.iv_country_selector, 5);
        sViewsWithIds.put(R.id.toolbar_title, 6);
        sViewsWithIds.put(R.id.discovery_web_view, 7);
        sViewsWithIds.put(R.id.transparent_background, 8);
        sViewsWithIds.put(R.id.progressBar, 9);
    }

    public FragmentDiscoveryWebViewBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 10 is the slot count, one more than the highest index (9) used in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }
    private FragmentDiscoveryWebViewBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 2 and 3 are included layouts, so they are bound to their own binding classes, or
        // left null if the view was not found.
        super(bindingComponent, root, 0
            , (com.dranotix.prepurchase.TMDiscoveryWebView) bindings[7]
            , (android.widget.ImageView) bindings[5]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , bindings[3] != null ? CountryPickerPersistentBottomSheetBinding.bind((android.view.View) bindings[3]) : null
            , bindings[2] != null ? PointerBadgeBinding.bind((android.view.View) bindings[2]) : null
            , (android.widget.ProgressBar) bindings[9]
            , (androidx.appcompat.widget.Toolbar) bindings[4]
            , (android.widget.TextView) bindings[6]
            , (android.view.View) bindings[8]
            );
        // Removes the binding tags from the two tagged views. setRootTag then marks the root, so a
        // later bind() on it finds this instance.
        this.mainContent.setTag(null);
        this.menuLayout.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass through requestRebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because no variables exist to track separately.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The lock keeps this read consistent with writes made by invalidateAll and
            // executeBindings on other threads.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so clearing the flags is the whole pass, and afterwards
            // hasPendingBindings returns false.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
