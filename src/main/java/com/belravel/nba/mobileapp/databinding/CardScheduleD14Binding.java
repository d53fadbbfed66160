/*
 * Turns the card_schedule_d14 layout into typed references to its root and ten child views.
 * inflate creates the tree and passes the root to bind. bind searches for each child by ID in
 * order and throws on the first one that is absent. It does not search for
 * cardScheduleNewCardview; it takes that from the root itself. The private constructor then stores
 * the results, and every field is final.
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

import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobileapp.R;

/**
 * Class declares bindings for card_schedule_d14
 */
public final class CardScheduleD14Binding implements ViewBinding {
  /**
   * Cast from the view passed to bind. This is the same object as cardScheduleNewCardview.
   */
  @NonNull
  private final AnalyticsReportingCardView rootView;

  @NonNull
  public final LinearLayout cardParentContainer;

  @NonNull
  public final ImageView cardScheduleNewAwayTeamLogo;

  @NonNull
  public final RelativeLayout cardScheduleNewButtonContainer;

  @NonNull
  public final RelativeLayout cardScheduleNewByeWeekIndicator;

  @NonNull
  public final TextView cardScheduleNewByeWeekText;

  /**
   * Not a child: bind assigns it from rootView, so this field and getRoot() return the same view.
   */
  @NonNull
  public final AnalyticsReportingCardView cardScheduleNewCardview;

  @NonNull
  public final TextView cardScheduleNewDateLineText;

  @NonNull
  public final ImageView cardScheduleNewHomeTeamLogo;

  @NonNull
  public final ImageView cardScheduleNewLiveIndicator;

  @NonNull
  public final LinearLayout cardScheduleNewLogoContainer;

  @NonNull
  public final TextView cardScheduleNewScoreLineText;

  /**
   * Called only from bind. Both the rootView and cardScheduleNewCardview arguments are the same
   * cast root.
   */
  private CardScheduleD14Binding(@NonNull AnalyticsReportingCardView rootView,
      @NonNull LinearLayout cardParentContainer,
      @NonNull ImageView cardScheduleNewAwayTeamLogo,
      @NonNull RelativeLayout cardScheduleNewButtonContainer,
      @NonNull RelativeLayout cardScheduleNewByeWeekIndicator,
      @NonNull TextView cardScheduleNewByeWeekText,
      @NonNull AnalyticsReportingCardView cardScheduleNewCardview,
      @NonNull TextView cardScheduleNewDateLineText,
      @NonNull ImageView cardScheduleNewHomeTeamLogo,
      @NonNull ImageView cardScheduleNewLiveIndicator,
      @NonNull LinearLayout cardScheduleNewLogoContainer,
      @NonNull TextView cardScheduleNewScoreLineText) {
    this.rootView = rootView;
    this.cardParentContainer = cardParentContainer;
    this.cardScheduleNewAwayTeamLogo = cardScheduleNewAwayTeamLogo;
    this.cardScheduleNewButtonContainer = cardScheduleNewButtonContainer;
    this.cardScheduleNewByeWeekIndicator = cardScheduleNewByeWeekIndicator;
    this.cardScheduleNewByeWeekText = cardScheduleNewByeWeekText;
    this.cardScheduleNewCardview = cardScheduleNewCardview;
    this.cardScheduleNewDateLineText = cardScheduleNewDateLineText;
    this.cardScheduleNewHomeTeamLogo = cardScheduleNewHomeTeamLogo;
    this.cardScheduleNewLiveIndicator = cardScheduleNewLiveIndicator;
    this.cardScheduleNewLogoContainer = cardScheduleNewLogoContainer;
    this.cardScheduleNewScoreLineText = cardScheduleNewScoreLineText;
  }

  @Override
  @NonNull
  public AnalyticsReportingCardView getRoot() {
    // Returns the same root that bind received. Because of that, the object can also be reached
    // through cardScheduleNewCardview.
    return rootView;
  }

  @NonNull
  public static CardScheduleD14Binding inflate(@NonNull LayoutInflater inflater) {
    // The result has no parent and no parent-derived layout parameters, and it is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardScheduleD14Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the inflater from attaching, so the returned view is the layout root; the root
    // is attached by hand below. parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.card_schedule_d14, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardScheduleD14Binding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each search, so on a break it holds the first ID that could not be
    // found.
    missingId: {
      id = R.id.card_parent_container;
      LinearLayout cardParentContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardParentContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_logo;
      ImageView cardScheduleNewAwayTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_button_container;
      RelativeLayout cardScheduleNewButtonContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewButtonContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_bye_week_indicator;
      RelativeLayout cardScheduleNewByeWeekIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewByeWeekIndicator == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_bye_week_text;
      TextView cardScheduleNewByeWeekText = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewByeWeekText == null) {
        break missingId;
      }

      // The root is taken directly because findChildViewById searches only among the root's
      // descendants. This cast runs after the first five lookups. If those succeed but the root
      // has the wrong type, a ClassCastException is thrown even when later views are also missing.
      AnalyticsReportingCardView cardScheduleNewCardview = (AnalyticsReportingCardView) rootView;

      // Lookups resume after the cast and continue to record each ID in id, so a later failure is
      // still reported by name.
      id = R.id.card_schedule_new_date_line_text;
      TextView cardScheduleNewDateLineText = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewDateLineText == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_logo;
      ImageView cardScheduleNewHomeTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_indicator;
      ImageView cardScheduleNewLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveIndicator == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_logo_container;
      LinearLayout cardScheduleNewLogoContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLogoContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_score_line_text;
      TextView cardScheduleNewScoreLineText = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewScoreLineText == null) {
        break missingId;
      }

      // The root is cast a second time, for the root field. Both casts act on the same object, so
      // neither can fail where the other succeeds.
      return new CardScheduleD14Binding((AnalyticsReportingCardView) rootView, cardParentContainer,
          cardScheduleNewAwayTeamLogo, cardScheduleNewButtonContainer, cardScheduleNewByeWeekIndicator,
          cardScheduleNewByeWeekText, cardScheduleNewCardview, cardScheduleNewDateLineText,
          cardScheduleNewHomeTeamLogo, cardScheduleNewLiveIndicator, cardScheduleNewLogoContainer,
          cardScheduleNewScoreLineText);
    }
    // Turns the failing ID into its full resource name, for example
    // "<package>:id/card_schedule_new_live_indicator", and throws it as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
