/*
 * Declares the data binding type for the onboarding page layout: typed fields for its buttons,
 * texts, images, web view and guideline, plus Style and Page variables. The setters are abstract,
 * so a concrete subclass, resolved by ViewDataBinding for R.layout.fragment_onboarding_page when
 * inflating or binding, supplies them. Each inflate or bind overload without a component passes
 * DataBindingUtil.getDefaultComponent() to its deprecated counterpart.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.belravel.common.android.onboarding.modern.Page;
import com.belravel.common.android.onboarding.modern.Style;
import com.belravel.nba.mobileapp.R;

public abstract class FragmentOnboardingPageBinding extends ViewDataBinding {
  @NonNull
  public final TextView buttonOne;

  @NonNull
  public final TextView buttonThree;

  @NonNull
  public final TextView buttonTwo;

  @NonNull
  public final View contentBackground;

  @NonNull
  public final WebView contentViewHtml;

  @NonNull
  public final TextView contentViewText;

  @NonNull
  public final Guideline headerGuideline;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final TextView skipButton;

  @NonNull
  public final ImageView sponsorImage;

  @NonNull
  public final TextView title;

  @NonNull
  public final ImageView topImage;

  @NonNull
  public final View view;

  @Bindable
  protected Style mStyle;

  @Bindable
  protected Page mPage;

  /**
   * The views arrive already resolved from the layout. _localFieldCount goes to ViewDataBinding
   * with the component and root, and the fields are assigned only after that super call.
   */
  protected FragmentOnboardingPageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView buttonOne, TextView buttonThree, TextView buttonTwo, View contentBackground,
      WebView contentViewHtml, TextView contentViewText, Guideline headerGuideline,
      ImageView headerImage, TextView skipButton, ImageView sponsorImage, TextView title,
      ImageView topImage, View view) {
    super(_bindingComponent, _root, _localFieldCount);
    this.buttonOne = buttonOne;
    this.buttonThree = buttonThree;
    this.buttonTwo = buttonTwo;
    this.contentBackground = contentBackground;
    this.contentViewHtml = contentViewHtml;
    this.contentViewText = contentViewText;
    this.headerGuideline = headerGuideline;
    this.headerImage = headerImage;
    this.skipButton = skipButton;
    this.sponsorImage = sponsorImage;
    this.title = title;
    this.topImage = topImage;
    this.view = view;
  }

  /**
   * This setter is abstract, so what assigning a style does is defined by the subclass; getStyle
   * only reads mStyle.
   */
  public abstract void setStyle(@Nullable Style style);

  @Nullable
  public Style getStyle() {
    return mStyle;
  }

  public abstract void setPage(@Nullable Page page);

  @Nullable
  public Page getPage() {
    return mPage;
  }

  @NonNull
  public static FragmentOnboardingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnboardingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates R.layout.fragment_onboarding_page into root, attaching only if
    // attachToRoot is true. It returns the binding typed by the explicit generic argument.
    return ViewDataBinding.<FragmentOnboardingPageBinding>inflateInternal(inflater, R.layout.fragment_onboarding_page, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentOnboardingPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnboardingPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This behaves like the four-argument form, with no parent and no attaching.
    return ViewDataBinding.<FragmentOnboardingPageBinding>inflateInternal(inflater, R.layout.fragment_onboarding_page, null, false, component);
  }

  @NonNull
  public static FragmentOnboardingPageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentOnboardingPageBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind picks the binding by layout id and returns a ViewDataBinding, hence the
    // downcast. The view must come from this layout.
    return (FragmentOnboardingPageBinding)bind(component, view, R.layout.fragment_onboarding_page);
  }
}
