/*
 * Turns the card_schedule_d12 layout into typed references to its root and seventeen child views.
 * inflate creates the view tree and delegates to bind. bind searches for each child by ID in a
 * fixed order, stops at the first one that is absent and throws, and otherwise passes all of them
 * to the private constructor. Because of this, a binding exists only for a layout that contains
 * every listed view, including the bye-week, non-bye-week and TBD groups together. All fields are
 * final and refer to one inflated tree.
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
 * Class declares bindings for card_schedule_d12
 */
public final class CardScheduleD12Binding implements ViewBinding {
  /**
   * Holds the view that bind received, cast to AnalyticsReportingCardView; a layout whose root is
   * of another type fails at that cast.
   */
  @NonNull
  private final AnalyticsReportingCardView rootView;

  /**
   * The same ID is bound as a ConstraintLayout in the d10 binding but as a LinearLayout here. Each
   * field's static type must match the element in its own layout, or the assignment in bind throws
   * ClassCastException.
   */
  @NonNull
  public final LinearLayout cardParentContainer;

  @NonNull
  public final TextView cardScheduleNewAwayTeamInfo;

  @NonNull
  public final ImageView cardScheduleNewAwayTeamLogo;

  @NonNull
  public final LinearLayout cardScheduleNewButtonsContainer;

  /**
   * The bye-week and non-bye-week containers are both required. bind rejects a layout that has
   * only one of them.
   */
  @NonNull
  public final LinearLayout cardScheduleNewByeWeekContainer;

  @NonNull
  public final ImageView cardScheduleNewByeWeekLogo;

  @NonNull
  public final TextView cardScheduleNewByeWeekText;

  @NonNull
  public final LinearLayout cardScheduleNewGameDataContainer;

  @NonNull
  public final TextView cardScheduleNewGameInfo;

  @NonNull
  public final LinearLayout cardScheduleNewGameInfoContainer;

  @NonNull
  public final TextView cardScheduleNewHomeTeamInfo;

  @NonNull
  public final ImageView cardScheduleNewHomeTeamLogo;

  @NonNull
  public final LinearLayout cardScheduleNewNonByeWeekContainer;

  /**
   * Typed as plain View, so a widget of any type with this ID satisfies bind; callers that need
   * more than View methods must cast.
   */
  @NonNull
  public final View cardScheduleNewSeparator;

  /**
   * The ID lookup matches case exactly, so the layout must spell card_schedule_new_TBD_container
   * with the same upper-case letters.
   */
  @NonNull
  public final RelativeLayout cardScheduleNewTBDContainer;

  @NonNull
  public final TextView cardScheduleNewTBDText;

  @NonNull
  public final TextView cardScheduleNewTeamSeparator;

  private CardScheduleD12Binding(@NonNull AnalyticsReportingCardView rootView,
      @NonNull LinearLayout cardParentContainer, @NonNull TextView cardScheduleNewAwayTeamInfo,
      @NonNull ImageView cardScheduleNewAwayTeamLogo,
      @NonNull LinearLayout cardScheduleNewButtonsContainer,
      @NonNull LinearLayout cardScheduleNewByeWeekContainer,
      @NonNull ImageView cardScheduleNewByeWeekLogo, @NonNull TextView cardScheduleNewByeWeekText,
      @NonNull LinearLayout cardScheduleNewGameDataContainer,
      @NonNull TextView cardScheduleNewGameInfo,
      @NonNull LinearLayout cardScheduleNewGameInfoContainer,
      @NonNull TextView cardScheduleNewHomeTeamInfo,
      @NonNull ImageView cardScheduleNewHomeTeamLogo,
      @NonNull LinearLayout cardScheduleNewNonByeWeekContainer, @NonNull View cardScheduleNewSeparator,
      @NonNull RelativeLayout cardScheduleNewTBDContainer, @NonNull TextView cardScheduleNewTBDText,
      @NonNull TextView cardScheduleNewTeamSeparator) {
    this.rootView = rootView;
    this.cardParentContainer = cardParentContainer;
    this.cardScheduleNewAwayTeamInfo = cardScheduleNewAwayTeamInfo;
    this.cardScheduleNewAwayTeamLogo = cardScheduleNewAwayTeamLogo;
    this.cardScheduleNewButtonsContainer = cardScheduleNewButtonsContainer;
    this.cardScheduleNewByeWeekContainer = cardScheduleNewByeWeekContainer;
    this.cardScheduleNewByeWeekLogo = cardScheduleNewByeWeekLogo;
    this.cardScheduleNewByeWeekText = cardScheduleNewByeWeekText;
    this.cardScheduleNewGameDataContainer = cardScheduleNewGameDataContainer;
    this.cardScheduleNewGameInfo = cardScheduleNewGameInfo;
    this.cardScheduleNewGameInfoContainer = cardScheduleNewGameInfoContainer;
    this.cardScheduleNewHomeTeamInfo = cardScheduleNewHomeTeamInfo;
    this.cardScheduleNewHomeTeamLogo = cardScheduleNewHomeTeamLogo;
    this.cardScheduleNewNonByeWeekContainer = cardScheduleNewNonByeWeekContainer;
    this.cardScheduleNewSeparator = cardScheduleNewSeparator;
    this.cardScheduleNewTBDContainer = cardScheduleNewTBDContainer;
    this.cardScheduleNewTBDText = cardScheduleNewTBDText;
    this.cardScheduleNewTeamSeparator = cardScheduleNewTeamSeparator;
  }

  @Override
  @NonNull
  public AnalyticsReportingCardView getRoot() {
    // Returns the same object that was passed to bind, not a copy, so changes to it show in the
    // live tree.
    return rootView;
  }

  @NonNull
  public static CardScheduleD12Binding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the returned root is detached and has no
    // parent-derived layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardScheduleD12Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout parameters, and attaching is done
    // separately below. This keeps root as the layout's own top-level view. If attachToParent is
    // true and parent is null, addView throws NullPointerException.
    View root = inflater.inflate(R.layout.card_schedule_d12, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CardScheduleD12Binding bind(@NonNull View rootView) {
    int id;
    // Each lookup assigns id first. A break therefore leaves id naming the failing view, and any
    // view found earlier is simply dropped.
    missingId: {
      id = R.id.card_parent_container;
      LinearLayout cardParentContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardParentContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_info;
      TextView cardScheduleNewAwayTeamInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamInfo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_logo;
      ImageView cardScheduleNewAwayTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamLogo == null) {
        break missingId;
      }

      // The order of the lookups decides which ID is reported when several views are absent: the
      // one listed earliest wins. For example, if both the buttons container and the TBD text are
      // missing, the error names the buttons container.
      id = R.id.card_schedule_new_buttons_container;
      LinearLayout cardScheduleNewButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewButtonsContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_bye_week_container;
      LinearLayout cardScheduleNewByeWeekContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewByeWeekContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_bye_week_logo;
      ImageView cardScheduleNewByeWeekLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewByeWeekLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_bye_week_text;
      TextView cardScheduleNewByeWeekText = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewByeWeekText == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_game_data_container;
      LinearLayout cardScheduleNewGameDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewGameDataContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_game_info;
      TextView cardScheduleNewGameInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewGameInfo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_game_info_container;
      LinearLayout cardScheduleNewGameInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewGameInfoContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_info;
      TextView cardScheduleNewHomeTeamInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamInfo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_logo;
      ImageView cardScheduleNewHomeTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_non_bye_week_container;
      LinearLayout cardScheduleNewNonByeWeekContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewNonByeWeekContainer == null) {
        break missingId;
      }

      // Any View subclass with this ID is accepted here, unlike the neighbouring lookups, which
      // fail on a type mismatch.
      id = R.id.card_schedule_new_separator;
      View cardScheduleNewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewSeparator == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_TBD_container;
      RelativeLayout cardScheduleNewTBDContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewTBDContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_TBD_text;
      TextView cardScheduleNewTBDText = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewTBDText == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_team_separator;
      TextView cardScheduleNewTeamSeparator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewTeamSeparator == null) {
        break missingId;
      }

      // This is reached only after all seventeen lookups have succeeded. The root cast happens
      // last, so a missing child is reported before a wrong root type.
      return new CardScheduleD12Binding((AnalyticsReportingCardView) rootView, cardParentContainer,
          cardScheduleNewAwayTeamInfo, cardScheduleNewAwayTeamLogo,
          cardScheduleNewButtonsContainer, cardScheduleNewByeWeekContainer, cardScheduleNewByeWeekLogo,
          cardScheduleNewByeWeekText, cardScheduleNewGameDataContainer, cardScheduleNewGameInfo,
          cardScheduleNewGameInfoContainer, cardScheduleNewHomeTeamInfo, cardScheduleNewHomeTeamLogo,
          cardScheduleNewNonByeWeekContainer, cardScheduleNewSeparator, cardScheduleNewTBDContainer,
          cardScheduleNewTBDText, cardScheduleNewTeamSeparator);
    }
    // Reports the first missing view by its full resource name, for example
    // "<package>:id/card_schedule_new_bye_week_text". Even though no reference was dereferenced,
    // the failure surfaces as a NullPointerException.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
