/*
 * View binding for a layout whose root is a RecyclerView, also exposed as recyclerView; it is
 * built by inflating the layout rather than by binding an existing view.
 */
package com.dranotix.prepurchase.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.dranotix.prepurchase.R;

public final class PrepurchaseCountryDropDownLayoutBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView recyclerView;

  private PrepurchaseCountryDropDownLayoutBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
    this.recyclerView = rootView;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static PrepurchaseCountryDropDownLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflated with no parent, so the root's layout_ attributes are not turned into layout params
    // and the view is not attached anywhere.
    return new PrepurchaseCountryDropDownLayoutBinding(
        (RecyclerView) inflater.inflate(R.layout.prepurchase_country_drop_down_layout, null, false));
  }
}
