/*
 * Binds the card_view_pager layout, an AnalyticsReportingCardView root holding two pagers, page
 * dots, a background image, a button frame, a media grid, a media list and a CurrentGamesView.
 * inflate produces the tree and passes it to bind. bind searches for eight children by ID in a
 * fixed order and returns a binding only if all exist. If any is missing it throws with the first
 * absent ID. Every reference is final, so the binding is fixed to one inflated tree.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.home.cards.pager.RatioViewPager;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobile.home.view.CurrentGamesView;
import com.belravel.nba.mobile.home.view.MediaItemGridView;
import com.belravel.nba.mobile.home.view.MediaItemListView;
import com.belravel.nba.mobileapp.R;

public final class CardViewPagerBinding implements ViewBinding {
  /**
   * The card root, exposed through getRoot. It is the same object bind received.
   */
  @NonNull
  private final AnalyticsReportingCardView rootView;

  @NonNull
  public final LinearLayout cardViewButtonFrame;

  @NonNull
  public final ImageView cardViewCarouselBgImage;

  /**
   * card_view_pager_holder is typed RatioViewPager in this layout. CardViewCarouselBinding binds
   * the same ID as a plain ViewPager, and each binding checks its own layout.
   */
  @NonNull
  public final RatioViewPager cardViewPagerHolder;

  /**
   * A second pager held next to cardViewPagerHolder. Both are required, and neither is optional.
   */
  @NonNull
  public final ViewPager cardViewPagerHolder255;

  @NonNull
  public final PageControl detailDots;

  @NonNull
  public final MediaItemGridView mediaItemGridView;

  @NonNull
  public final MediaItemListView mediaItemListView;

  @NonNull
  public final CurrentGamesView todayGamesView;

  /**
   * bind supplies these in positional order, and several types repeat, so the order here and there
   * must stay in step.
   */
  private CardViewPagerBinding(@NonNull AnalyticsReportingCardView rootView,
      @NonNull LinearLayout cardViewButtonFrame, @NonNull ImageView cardViewCarouselBgImage,
      @NonNull RatioViewPager cardViewPagerHolder, @NonNull ViewPager cardViewPagerHolder255,
      @NonNull PageControl detailDots, @NonNull MediaItemGridView mediaItemGridView,
      @NonNull MediaItemListView mediaItemListView, @NonNull CurrentGamesView todayGamesView) {
    this.rootView = rootView;
    this.cardViewButtonFrame = cardViewButtonFrame;
    this.cardViewCarouselBgImage = cardViewCarouselBgImage;
    this.cardViewPagerHolder = cardViewPagerHolder;
    this.cardViewPagerHolder255 = cardViewPagerHolder255;
    this.detailDots = detailDots;
    this.mediaItemGridView = mediaItemGridView;
    this.mediaItemListView = mediaItemListView;
    this.todayGamesView = todayGamesView;
  }

  @Override
  @NonNull
  public AnalyticsReportingCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardViewPagerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardViewPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only for layout params and does not attach, so the card itself is
    // returned. Manual attaching then needs a non-null parent.
    View root = inflater.inflate(R.layout.card_view_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardViewPagerBinding bind(@NonNull View rootView) {
    int id;
    // Unlike the header and media bindings, the root is not bound to a field of its own here. Only
    // children are searched, starting with the button frame.
    missingId: {
      id = R.id.card_view_button_frame;
      LinearLayout cardViewButtonFrame = ViewBindings.findChildViewById(rootView, id);
      if (cardViewButtonFrame == null) {
        break missingId;
      }

      id = R.id.card_view_carousel_bg_image;
      ImageView cardViewCarouselBgImage = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCarouselBgImage == null) {
        break missingId;
      }

      id = R.id.card_view_pager_holder;
      RatioViewPager cardViewPagerHolder = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPagerHolder == null) {
        break missingId;
      }

      id = R.id.card_view_pager_holder_255;
      // The ID differs from the one above only by its suffix, and both must be present for this
      // step to pass.
      ViewPager cardViewPagerHolder255 = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPagerHolder255 == null) {
        break missingId;
      }

      id = R.id.detail_dots;
      PageControl detailDots = ViewBindings.findChildViewById(rootView, id);
      if (detailDots == null) {
        break missingId;
      }

      id = R.id.media_item_grid_view;
      MediaItemGridView mediaItemGridView = ViewBindings.findChildViewById(rootView, id);
      if (mediaItemGridView == null) {
        break missingId;
      }

      id = R.id.media_item_list_view;
      MediaItemListView mediaItemListView = ViewBindings.findChildViewById(rootView, id);
      if (mediaItemListView == null) {
        break missingId;
      }

      id = R.id.today_games_view;
      CurrentGamesView todayGamesView = ViewBindings.findChildViewById(rootView, id);
      if (todayGamesView == null) {
        break missingId;
      }

      // Reached after all eight lookups succeed. The cast throws ClassCastException if the root is
      // not an AnalyticsReportingCardView.
      return new CardViewPagerBinding((AnalyticsReportingCardView) rootView, cardViewButtonFrame,
          cardViewCarouselBgImage, cardViewPagerHolder, cardViewPagerHolder255, detailDots,
          mediaItemGridView, mediaItemListView, todayGamesView);
    }
    // If everything up to detail_dots is found but media_item_grid_view is not, the message ends
    // with com.belravel.nba.mobileapp:id/media_item_grid_view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
