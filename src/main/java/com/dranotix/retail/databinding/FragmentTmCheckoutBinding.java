/*
 * Binds the checkout fragment's layout to typed fields. inflate builds the view tree and hands its
 * root to bind, which looks up the toolbar include, the WebView and the ProgressBar by id in that
 * order and wraps the include in a TmToolbarBinding. The first view not found ends the lookup with
 * an exception naming its id.
 */
package com.dranotix.retail.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dranotix.retail.R;

/** View binding of fragment_tm_checkout: the toolbar include, the page and its progress bar. */
public final class FragmentTmCheckoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TmToolbarBinding toolbar;

  @NonNull
  public final WebView webView;

  @NonNull
  public final ProgressBar progressBar;

  private FragmentTmCheckoutBinding(@NonNull LinearLayout rootView, @NonNull TmToolbarBinding toolbar,
      @NonNull WebView webView, @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.toolbar = toolbar;
    this.webView = webView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTmCheckoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates with attach false and adds the view afterwards, because inflating with attach true
    // would return the parent rather than the layout root that bind needs.
    View root = inflater.inflate(R.layout.fragment_tm_checkout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTmCheckoutBinding bind(@NonNull View rootView) {
    // id always holds the id currently being looked up, so the exception after the labeled block
    // names the first missing view.
    int id;
    missingId: {
      id = R.id.toolbar;
      View toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }
      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }
      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }
      // Reached only when all three views were found; the cast requires the layout root to be a
      // LinearLayout, and TmToolbarBinding.bind then checks the include's own children.
      return new FragmentTmCheckoutBinding((LinearLayout) rootView, TmToolbarBinding.bind(toolbar), webView, progressBar);
    }
    // Every break lands here; getResourceName turns the failing id into its resource name for the
    // message.
    throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
  }
}
