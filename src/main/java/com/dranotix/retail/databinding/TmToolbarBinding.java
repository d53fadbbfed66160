/*
 * Binds the toolbar layout's five child views to typed fields. bind looks the ids up in order from
 * one array, stops at the first missing one with an exception that names it, then casts the found
 * views by position to a Toolbar and four TextViews and the root to a FrameLayout.
 */
package com.dranotix.retail.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotix.retail.R;

/** View binding of tm_toolbar; bound from the include, whose root carries the include's id. */
public final class TmToolbarBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView timer;

  @NonNull
  public final TextView navigationView;

  private TmToolbarBinding(@NonNull FrameLayout rootView, @NonNull Toolbar toolbar, @NonNull TextView title,
      @NonNull TextView subtitle, @NonNull TextView timer, @NonNull TextView navigationView) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.title = title;
    this.subtitle = subtitle;
    this.timer = timer;
    this.navigationView = navigationView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TmToolbarBinding bind(@NonNull View rootView) {
    // The order here must match the casts in the return: index 0 is the Toolbar, indexes 1 to 4
    // are the title, subtitle, timer and navigation TextViews.
    int[] ids = {R.id.toolbar, R.id.title, R.id.subtitle, R.id.timer, R.id.navigationView};
    View[] views = new View[ids.length];
    for (int i = 0; i < ids.length; i++) {
      views[i] = ViewBindings.findChildViewById(rootView, ids[i]);
      if (views[i] == null) {
        // Thrown for the first id not found, so the ids after it are not looked up.
        throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(ids[i]));
      }
    }
    return new TmToolbarBinding((FrameLayout) rootView, (Toolbar) views[0], (TextView) views[1], (TextView) views[2],
        (TextView) views[3], (TextView) views[4]);
  }
}
