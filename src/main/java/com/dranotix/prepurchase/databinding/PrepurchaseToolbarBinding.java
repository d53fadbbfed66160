/*
 * View binding for a layout whose root is an AppCompat Toolbar, exposed again as
 * toolbarPrepurchase.
 */
package com.dranotix.prepurchase.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;

public final class PrepurchaseToolbarBinding implements ViewBinding {
  @NonNull
  private final Toolbar rootView;

  @NonNull
  public final Toolbar toolbarPrepurchase;

  private PrepurchaseToolbarBinding(@NonNull Toolbar rootView) {
    this.rootView = rootView;
    this.toolbarPrepurchase = rootView;
  }

  @Override
  @NonNull
  public Toolbar getRoot() {
    return rootView;
  }

  @NonNull
  public static PrepurchaseToolbarBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException when the view is not an androidx Toolbar, such as a
    // platform android.widget.Toolbar.
    return new PrepurchaseToolbarBinding((Toolbar) rootView);
  }
}
