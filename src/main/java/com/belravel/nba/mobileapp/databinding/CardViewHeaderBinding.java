/*
 * Binds the card_view_header layout, a RelativeLayout holding two TextViews, an
 * AnalyticsReportingImageView and a plain ImageView. inflate creates the tree and forwards it to
 * bind. bind takes the root itself as cardViewHeader, then finds the four children by ID in order.
 * It returns a binding only when all four exist and otherwise throws, reporting the first one that
 * was absent.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingImageView;
import com.belravel.nba.mobileapp.R;

public final class CardViewHeaderBinding implements ViewBinding {
  /**
   * rootView and cardViewHeader are the same RelativeLayout instance, since both come from casting
   * the single view passed to bind.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout cardViewHeader;

  @NonNull
  public final TextView cardViewHeaderDescription;

  @NonNull
  public final AnalyticsReportingImageView cardViewHeaderImage;

  @NonNull
  public final TextView cardViewHeaderTitle;

  @NonNull
  public final ImageView imageView;

  private CardViewHeaderBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout cardViewHeader, @NonNull TextView cardViewHeaderDescription,
      @NonNull AnalyticsReportingImageView cardViewHeaderImage,
      @NonNull TextView cardViewHeaderTitle, @NonNull ImageView imageView) {
    this.rootView = rootView;
    this.cardViewHeader = cardViewHeader;
    this.cardViewHeaderDescription = cardViewHeaderDescription;
    this.cardViewHeaderImage = cardViewHeaderImage;
    this.cardViewHeaderTitle = cardViewHeaderTitle;
    this.imageView = imageView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardViewHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardViewHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches here. That way the returned view is the header layout and not
    // parent, and attaching happens by hand only on request, which needs a non-null parent.
    View root = inflater.inflate(R.layout.card_view_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardViewHeaderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is cast rather than looked up by ID. If it is not a RelativeLayout, the
      // ClassCastException comes before any lookup, and no missing-ID break can happen until id is
      // set below.
      RelativeLayout cardViewHeader = (RelativeLayout) rootView;

      id = R.id.card_view_header_description;
      TextView cardViewHeaderDescription = ViewBindings.findChildViewById(rootView, id);
      if (cardViewHeaderDescription == null) {
        break missingId;
      }

      id = R.id.card_view_header_image;
      AnalyticsReportingImageView cardViewHeaderImage = ViewBindings.findChildViewById(rootView, id);
      if (cardViewHeaderImage == null) {
        break missingId;
      }

      id = R.id.card_view_header_title;
      TextView cardViewHeaderTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardViewHeaderTitle == null) {
        break missingId;
      }

      id = R.id.image_view;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      // Reached only when all four children were found. This second cast repeats the one above on
      // the same object.
      return new CardViewHeaderBinding((RelativeLayout) rootView, cardViewHeader,
          cardViewHeaderDescription, cardViewHeaderImage, cardViewHeaderTitle, imageView);
    }
    // Suppose the first three lookups succeed and image_view is absent. id then holds
    // R.id.image_view, and the exception message ends with
    // com.belravel.nba.mobileapp:id/image_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
