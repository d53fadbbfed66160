/*
 * Binds the card_view_media layout, a LinearLayout root that holds twelve named views: image,
 * true-size image and its RelativeLayout, title, date, live badges, overlays and a share button.
 * inflate builds the tree and passes it to bind. bind casts the root, then searches for the twelve
 * children by ID in a fixed order. It constructs the binding only if every one is present and
 * otherwise throws with the first missing ID. After construction the binding never changes which
 * views it refers to, so it must be rebuilt for a different tree.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belravel.nba.mobileapp.R;

public final class CardViewMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Not a separate child: it holds the same LinearLayout object as rootView.
   */
  @NonNull
  public final LinearLayout cardViewMediaRoot;

  @NonNull
  public final ImageView cardViewMediaShareButton;

  @NonNull
  public final TextView mediaCardDate;

  @NonNull
  public final ImageView mediaCardImage;

  @NonNull
  public final ImageView mediaCardImageTrueSize;

  @NonNull
  public final ImageView mediaCardLive;

  @NonNull
  public final ImageView mediaCardLiveActive;

  /**
   * The two read overlays are typed as plain View, so whatever view class the layout uses under
   * their IDs is accepted.
   */
  @NonNull
  public final View mediaCardReadOverlay;

  @NonNull
  public final View mediaCardReadOverlay2;

  @NonNull
  public final TextView mediaCardTitle;

  @NonNull
  public final RelativeLayout mediaCardTrueSizeLayout;

  @NonNull
  public final ImageView mediaCardTypeOverlay;

  @NonNull
  public final ImageView mediaCardTypeOverlay2;

  /**
   * The parameter order here must match the argument order in bind, since several parameters share
   * a type and a swap would not be caught.
   */
  private CardViewMediaBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout cardViewMediaRoot, @NonNull ImageView cardViewMediaShareButton,
      @NonNull TextView mediaCardDate, @NonNull ImageView mediaCardImage,
      @NonNull ImageView mediaCardImageTrueSize, @NonNull ImageView mediaCardLive,
      @NonNull ImageView mediaCardLiveActive, @NonNull View mediaCardReadOverlay,
      @NonNull View mediaCardReadOverlay2, @NonNull TextView mediaCardTitle,
      @NonNull RelativeLayout mediaCardTrueSizeLayout, @NonNull ImageView mediaCardTypeOverlay,
      @NonNull ImageView mediaCardTypeOverlay2) {
    this.rootView = rootView;
    this.cardViewMediaRoot = cardViewMediaRoot;
    this.cardViewMediaShareButton = cardViewMediaShareButton;
    this.mediaCardDate = mediaCardDate;
    this.mediaCardImage = mediaCardImage;
    this.mediaCardImageTrueSize = mediaCardImageTrueSize;
    this.mediaCardLive = mediaCardLive;
    this.mediaCardLiveActive = mediaCardLiveActive;
    this.mediaCardReadOverlay = mediaCardReadOverlay;
    this.mediaCardReadOverlay2 = mediaCardReadOverlay2;
    this.mediaCardTitle = mediaCardTitle;
    this.mediaCardTrueSizeLayout = mediaCardTrueSizeLayout;
    this.mediaCardTypeOverlay = mediaCardTypeOverlay;
    this.mediaCardTypeOverlay2 = mediaCardTypeOverlay2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CardViewMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardViewMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent but not attached, so the layout gets parent's layout params while
    // the returned view is the card's own root. Attaching is done by hand, which needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.card_view_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardViewMediaBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Casting first means a root of the wrong type fails with ClassCastException before any
      // child lookup runs.
      LinearLayout cardViewMediaRoot = (LinearLayout) rootView;

      // The order of these lookups decides which ID the exception reports. If both media_card_date
      // and media_card_title are missing, date is named, because it is searched first.
      id = R.id.card_view_media_share_button;
      ImageView cardViewMediaShareButton = ViewBindings.findChildViewById(rootView, id);
      if (cardViewMediaShareButton == null) {
        break missingId;
      }

      id = R.id.media_card_date;
      TextView mediaCardDate = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardDate == null) {
        break missingId;
      }

      id = R.id.media_card_image;
      ImageView mediaCardImage = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardImage == null) {
        break missingId;
      }

      id = R.id.media_card_image_true_size;
      ImageView mediaCardImageTrueSize = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardImageTrueSize == null) {
        break missingId;
      }

      id = R.id.media_card_live;
      ImageView mediaCardLive = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardLive == null) {
        break missingId;
      }

      id = R.id.media_card_live_active;
      ImageView mediaCardLiveActive = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardLiveActive == null) {
        break missingId;
      }

      id = R.id.media_card_read_overlay;
      // The result is assigned to View, so only a missing view can fail this step. The ImageView
      // and TextView steps also throw ClassCastException at assignment if the layout uses another
      // class under their ID.
      View mediaCardReadOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardReadOverlay == null) {
        break missingId;
      }

      id = R.id.media_card_read_overlay2;
      View mediaCardReadOverlay2 = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardReadOverlay2 == null) {
        break missingId;
      }

      id = R.id.media_card_title;
      TextView mediaCardTitle = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardTitle == null) {
        break missingId;
      }

      id = R.id.media_card_true_size_layout;
      RelativeLayout mediaCardTrueSizeLayout = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardTrueSizeLayout == null) {
        break missingId;
      }

      id = R.id.media_card_type_overlay;
      ImageView mediaCardTypeOverlay = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardTypeOverlay == null) {
        break missingId;
      }

      id = R.id.media_card_type_overlay2;
      ImageView mediaCardTypeOverlay2 = ViewBindings.findChildViewById(rootView, id);
      if (mediaCardTypeOverlay2 == null) {
        break missingId;
      }

      // Reached only when all twelve lookups returned a view. The root cast repeats the one done
      // for cardViewMediaRoot.
      return new CardViewMediaBinding((LinearLayout) rootView, cardViewMediaRoot,
          cardViewMediaShareButton, mediaCardDate, mediaCardImage, mediaCardImageTrueSize,
          mediaCardLive, mediaCardLiveActive, mediaCardReadOverlay, mediaCardReadOverlay2,
          mediaCardTitle, mediaCardTrueSizeLayout, mediaCardTypeOverlay, mediaCardTypeOverlay2);
    }
    // For a layout lacking media_card_type_overlay2 alone, id holds that ID, and the message ends
    // with com.belravel.nba.mobileapp:id/media_card_type_overlay2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
