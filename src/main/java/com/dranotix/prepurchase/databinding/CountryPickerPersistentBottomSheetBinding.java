/*
 * View binding for a layout whose root is a LinearLayout; bottomSheet exposes that same root, and
 * bind wraps a view that already exists.
 */
package com.dranotix.prepurchase.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class CountryPickerPersistentBottomSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout bottomSheet;

  private CountryPickerPersistentBottomSheetBinding(@NonNull LinearLayout rootView) {
    this.rootView = rootView;
    this.bottomSheet = rootView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CountryPickerPersistentBottomSheetBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException when the given view is not a LinearLayout.
    return new CountryPickerPersistentBottomSheetBinding((LinearLayout) rootView);
  }
}
