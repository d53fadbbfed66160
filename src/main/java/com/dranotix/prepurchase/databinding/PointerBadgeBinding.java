/*
 * View binding for a layout that is a single ImageView, with no child views to expose; bind wraps
 * a view that already exists.
 */
package com.dranotix.prepurchase.databinding;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

public final class PointerBadgeBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  private PointerBadgeBinding(@NonNull ImageView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static PointerBadgeBinding bind(@NonNull View rootView) {
    // A view that is not an ImageView fails the cast.
    return new PointerBadgeBinding((ImageView) rootView);
  }
}
