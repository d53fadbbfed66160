/*
 * Gives typed access to the views of the card_view_carousel layout, whose root must be an
 * AnalyticsReportingCardView. A caller either inflates the layout through inflate, which passes
 * the new tree on to bind, or hands an already inflated tree straight to bind. bind looks up six
 * child views by resource ID in a fixed order and builds the binding only when all of them are
 * found. If one is absent it throws instead, naming the first ID that failed. Every field is final
 * and set once in the constructor, so a binding stays tied to the one tree it was built from.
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

import com.belravel.nba.mobile.home.cards.carousel.ReactiveHorizontalScrollView;
import com.belravel.nba.mobile.home.cards.pager.PageControl;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobileapp.R;

public final class CardViewCarouselBinding implements ViewBinding {
  /**
   * The root is private and reached through getRoot. It is the same object bind received, cast to
   * the card type.
   */
  @NonNull
  private final AnalyticsReportingCardView rootView;

  @NonNull
  public final LinearLayout cardViewButtonFrame;

  @NonNull
  public final ImageView cardViewCarouselBgImage;

  @NonNull
  public final LinearLayout cardViewCarouselFrame;

  @NonNull
  public final ViewPager cardViewPagerHolder;

  @NonNull
  public final PageControl detailDots;

  @NonNull
  public final ReactiveHorizontalScrollView scrollView;

  private CardViewCarouselBinding(@NonNull AnalyticsReportingCardView rootView,
      @NonNull LinearLayout cardViewButtonFrame, @NonNull ImageView cardViewCarouselBgImage,
      @NonNull LinearLayout cardViewCarouselFrame, @NonNull ViewPager cardViewPagerHolder,
      @NonNull PageControl detailDots, @NonNull ReactiveHorizontalScrollView scrollView) {
    this.rootView = rootView;
    this.cardViewButtonFrame = cardViewButtonFrame;
    this.cardViewCarouselBgImage = cardViewCarouselBgImage;
    this.cardViewCarouselFrame = cardViewCarouselFrame;
    this.cardViewPagerHolder = cardViewPagerHolder;
    this.detailDots = detailDots;
    this.scrollView = scrollView;
  }

  @Override
  @NonNull
  public AnalyticsReportingCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardViewCarouselBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent with no attaching means the root gets no layout params from a parent and stays
    // detached until the caller adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardViewCarouselBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params. The call still
    // returns the layout's own root rather than parent, so bind below receives the card itself.
    View root = inflater.inflate(R.layout.card_view_carousel, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardViewCarouselBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its ID in id before searching. A break therefore leaves id at the first
    // view not found, and the lookups after it are skipped.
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

      id = R.id.card_view_carousel_frame;
      LinearLayout cardViewCarouselFrame = ViewBindings.findChildViewById(rootView, id);
      if (cardViewCarouselFrame == null) {
        break missingId;
      }

      id = R.id.card_view_pager_holder;
      ViewPager cardViewPagerHolder = ViewBindings.findChildViewById(rootView, id);
      if (cardViewPagerHolder == null) {
        break missingId;
      }

      id = R.id.detail_dots;
      PageControl detailDots = ViewBindings.findChildViewById(rootView, id);
      if (detailDots == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      ReactiveHorizontalScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed. The cast throws ClassCastException if the
      // layout's root is not an AnalyticsReportingCardView.
      return new CardViewCarouselBinding((AnalyticsReportingCardView) rootView,
          cardViewButtonFrame, cardViewCarouselBgImage, cardViewCarouselFrame, cardViewPagerHolder,
          detailDots, scrollView);
    }
    // Suppose card_view_button_frame is found but card_view_carousel_bg_image is not. Then id
    // still holds the second ID, and the message ends with
    // com.belravel.nba.mobileapp:id/card_view_carousel_bg_image.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
