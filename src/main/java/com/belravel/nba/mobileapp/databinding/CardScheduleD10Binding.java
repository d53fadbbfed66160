/*
 * Turns the card_schedule_d10 layout into a set of typed view references. inflate builds the view
 * tree and passes its root to bind. bind looks up seven child views by ID in a fixed order and
 * hands them, with the root, to the private constructor. The first absent view stops the lookup
 * and throws, so any instance that exists has a real view in every field. Every field is final and
 * set once, so one binding serves exactly one inflated tree.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobileapp.R;

/**
 * Class declares bindings for card_schedule_d10
 */
public final class CardScheduleD10Binding implements ViewBinding {
  /**
   * bind casts the inflated root to AnalyticsReportingCardView, so the layout's top-level element
   * must be that type or a ClassCastException is thrown.
   */
  @NonNull
  private final AnalyticsReportingCardView rootView;

  @NonNull
  public final ConstraintLayout cardParentContainer;

  @NonNull
  public final TextView cardScheduleDate;

  @NonNull
  public final ImageView cardScheduleNewAwayTeamLogo;

  @NonNull
  public final ImageView cardScheduleNewHomeTeamLogo;

  @NonNull
  public final TextView cardScheduleTime;

  @NonNull
  public final TextView cardStatsTitle;

  @NonNull
  public final LinearLayout linearLayout2;

  /**
   * Private, so instances come only from bind, which has already null-checked every argument it
   * passes here.
   */
  private CardScheduleD10Binding(@NonNull AnalyticsReportingCardView rootView,
      @NonNull ConstraintLayout cardParentContainer, @NonNull TextView cardScheduleDate,
      @NonNull ImageView cardScheduleNewAwayTeamLogo,
      @NonNull ImageView cardScheduleNewHomeTeamLogo, @NonNull TextView cardScheduleTime,
      @NonNull TextView cardStatsTitle, @NonNull LinearLayout linearLayout2) {
    this.rootView = rootView;
    this.cardParentContainer = cardParentContainer;
    this.cardScheduleDate = cardScheduleDate;
    this.cardScheduleNewAwayTeamLogo = cardScheduleNewAwayTeamLogo;
    this.cardScheduleNewHomeTeamLogo = cardScheduleNewHomeTeamLogo;
    this.cardScheduleTime = cardScheduleTime;
    this.cardStatsTitle = cardStatsTitle;
    this.linearLayout2 = linearLayout2;
  }

  @Override
  @NonNull
  public AnalyticsReportingCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardScheduleD10Binding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the root's layout parameters are not resolved against any container, and
    // the view comes back detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardScheduleD10Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed even when attaching, so the inflater returns the layout root rather than the
    // parent; the root is then added by hand. When attachToParent is true, parent must be non-null
    // or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.card_schedule_d10, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardScheduleD10Binding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before searching. When a lookup returns null and breaks out, id
    // still holds the ID of that first missing view for the error below.
    missingId: {
      id = R.id.card_parent_container;
      ConstraintLayout cardParentContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardParentContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_date;
      TextView cardScheduleDate = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleDate == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_logo;
      ImageView cardScheduleNewAwayTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_logo;
      ImageView cardScheduleNewHomeTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_time;
      TextView cardScheduleTime = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleTime == null) {
        break missingId;
      }

      id = R.id.card_stats_title;
      TextView cardStatsTitle = ViewBindings.findChildViewById(rootView, id);
      if (cardStatsTitle == null) {
        break missingId;
      }

      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      return new CardScheduleD10Binding((AnalyticsReportingCardView) rootView, cardParentContainer,
          cardScheduleDate, cardScheduleNewAwayTeamLogo, cardScheduleNewHomeTeamLogo,
          cardScheduleTime, cardStatsTitle, linearLayout2);
    }
    // getResourceName turns the integer ID into its full name. If card_schedule_time is the first
    // view missing, the message ends with "<package>:id/card_schedule_time".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
