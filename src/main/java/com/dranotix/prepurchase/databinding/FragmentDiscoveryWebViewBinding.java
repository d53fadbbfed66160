/*
 * Gives typed access to the views of the discovery web view layout, with the two included layouts
 * wrapped in their own bindings. The constructor receives views that are already resolved and
 * stores them in final fields. Each static inflate and bind factory works with
 * R.layout.fragment_discovery_web_view. The overloads that take no component pass
 * DataBindingUtil.getDefaultComponent() to the deprecated overload that does, so both routes
 * produce the same kind of binding.
 */
package com.dranotix.prepurchase.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dranotix.prepurchase.R;
import com.dranotix.prepurchase.TMDiscoveryWebView;

public abstract class FragmentDiscoveryWebViewBinding extends ViewDataBinding {
  @NonNull
  public final TMDiscoveryWebView discoveryWebView;

  @NonNull
  public final ImageView ivCountrySelector;

  @NonNull
  public final CoordinatorLayout mainContent;

  @NonNull
  public final ConstraintLayout menuLayout;

  @NonNull
  public final CountryPickerPersistentBottomSheetBinding persistentBottomSheetLayout;

  @NonNull
  public final PointerBadgeBinding pointerLayout;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Toolbar toolbarPrepurchase;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final View transparentBackground;

  /**
   * Subclasses resolve every view before calling this constructor, and the fields cannot change
   * afterwards. _localFieldCount goes to ViewDataBinding, which sizes its observable-field
   * tracking from it; the shown subclass passes 0.
   */
  protected FragmentDiscoveryWebViewBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TMDiscoveryWebView discoveryWebView, ImageView ivCountrySelector,
      CoordinatorLayout mainContent, ConstraintLayout menuLayout,
      CountryPickerPersistentBottomSheetBinding persistentBottomSheetLayout,
      PointerBadgeBinding pointerLayout, ProgressBar progressBar, Toolbar toolbarPrepurchase,
      TextView toolbarTitle, View transparentBackground) {
    super(_bindingComponent, _root, _localFieldCount);
    this.discoveryWebView = discoveryWebView;
    this.ivCountrySelector = ivCountrySelector;
    this.mainContent = mainContent;
    this.menuLayout = menuLayout;
    this.persistentBottomSheetLayout = persistentBottomSheetLayout;
    this.pointerLayout = pointerLayout;
    this.progressBar = progressBar;
    this.toolbarPrepurchase = toolbarPrepurchase;
    this.toolbarTitle = toolbarTitle;
    this.transparentBackground = transparentBackground;
  }

  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates to the four-argument overload, so inflation and cast logic live in one place.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout into root, attaching only when attachToRoot is true, and
    // returns the binding created for it.
    return ViewDataBinding.<FragmentDiscoveryWebViewBinding>inflateInternal(inflater, R.layout.fragment_discovery_web_view, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentDiscoveryWebViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and false, so the view is inflated detached and gets no layout params
    // from a parent.
    return ViewDataBinding.<FragmentDiscoveryWebViewBinding>inflateInternal(inflater, R.layout.fragment_discovery_web_view, null, false, component);
  }

  public static FragmentDiscoveryWebViewBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDiscoveryWebViewBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The cast is needed because the library's bind returns a plain ViewDataBinding. The layout id
    // picks which binding class the binding component's mapper creates for the view.
    return (FragmentDiscoveryWebViewBinding)bind(component, view, R.layout.fragment_discovery_web_view);
  }
}
