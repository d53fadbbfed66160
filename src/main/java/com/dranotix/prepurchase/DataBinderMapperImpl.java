/*
 * Maps the fragment_discovery_web_view layout id and its root view to the generated binding class.
 */
package com.dranotix.prepurchase;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dranotix.prepurchase.databinding.FragmentDiscoveryWebViewBindingImpl;

/** The bound layouts of this package, as the data-binding compiler would map them. */
public class DataBinderMapperImpl extends DataBinderMapper {
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // Any other layout id gives null.
    if (layoutId != R.layout.fragment_discovery_web_view) return null;
    Object tag = view.getTag();
    // The root view's tag must equal this exact string; a null or different tag falls through to
    // the exception.
    if ("layout/fragment_discovery_web_view_0".equals(tag)) {
      return new FragmentDiscoveryWebViewBindingImpl(component, view);
    }
    throw new IllegalArgumentException("The tag for fragment_discovery_web_view is invalid. Received: " + tag);
  }
}
