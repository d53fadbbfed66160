/*
 * Wraps one inflated card layout whose root is an AnalyticsReportingCardView and exposes 30 of its
 * child views as typed final fields, so callers reach them without repeated id lookups. Both
 * inflate overloads build the view tree from R.layout.card_schedule_d1 and pass its root to bind.
 * bind is the only way to get an instance. It looks up every required child by id in a fixed order
 * and either constructs the binding with all of them or throws naming the first id it could not
 * find. Fields are set once in the private constructor and never reassigned, so a binding always
 * describes the tree it was bound to.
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
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belravel.common.android.ui.fonts.AutoResizeFontTextView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobileapp.R;

/**
 * Each instance belongs to exactly one view tree, the one passed to bind. Keep a separate binding
 * for each inflated card rather than rebinding a shared one.
 */
public final class CardScheduleD1Binding implements ViewBinding {
  /**
   * Held privately and exposed through getRoot with its concrete card type. bind casts the passed
   * view to that type, so a root of any other class fails there.
   */
  @NonNull
  private final AnalyticsReportingCardView rootView;

  /**
   * Unlike the other fields, this id has no card_schedule_new_ prefix, but bind treats it as
   * required all the same.
   */
  @NonNull
  public final LinearLayout cardParentContainer;

  @NonNull
  public final ImageView cardScheduleNewAwayTeamLogo;

  @NonNull
  public final AppCompatTextView cardScheduleNewAwayTeamName;

  @NonNull
  public final TextView cardScheduleNewAwayTeamRecord;

  /**
   * The two score fields use the custom AutoResizeFontTextView type, so a layout change that swaps
   * these for plain TextViews makes bind throw ClassCastException on assignment.
   */
  @NonNull
  public final AutoResizeFontTextView cardScheduleNewAwayTeamScore;

  @NonNull
  public final LinearLayout cardScheduleNewButtonsContainer;

  @NonNull
  public final RelativeLayout cardScheduleNewByeWeekContainer;

  @NonNull
  public final ImageView cardScheduleNewByeWeekLogo;

  @NonNull
  public final TextView cardScheduleNewByeWeekText;

  @NonNull
  public final TextView cardScheduleNewClock;

  @NonNull
  public final TextView cardScheduleNewFinal;

  @NonNull
  public final ImageView cardScheduleNewHomeTeamLogo;

  @NonNull
  public final AppCompatTextView cardScheduleNewHomeTeamName;

  @NonNull
  public final TextView cardScheduleNewHomeTeamRecord;

  @NonNull
  public final AutoResizeFontTextView cardScheduleNewHomeTeamScore;

  @NonNull
  public final LinearLayout cardScheduleNewLiveDataContainer;

  @NonNull
  public final LinearLayout cardScheduleNewLiveFinalStateContainer;

  @NonNull
  public final LinearLayout cardScheduleNewLiveIconContainer;

  @NonNull
  public final TextView cardScheduleNewLiveIndicator;

  @NonNull
  public final LinearLayout cardScheduleNewNonByeWeekContainer;

  @NonNull
  public final LinearLayout cardScheduleNewPregameStateContainer;

  @NonNull
  public final TextView cardScheduleNewPregameTime;

  @NonNull
  public final TextView cardScheduleNewPregameVenue;

  @NonNull
  public final TextView cardScheduleNewQuarter;

  @NonNull
  public final LinearLayout cardScheduleNewQuarterTimeContainer;

  /**
   * Declared as plain View, so whatever widget class the layout uses for this id satisfies the
   * binding.
   */
  @NonNull
  public final View cardScheduleNewSeparator;

  @NonNull
  public final AppCompatTextView cardScheduleNewTeamSeparator;

  @NonNull
  public final TextView cardScheduleNewTime;

  @NonNull
  public final TextView cardScheduleNewVenueFinal;

  @NonNull
  public final LinearLayout cardScheduleNewWeekDateContainer;

  @NonNull
  public final AppCompatTextView cardScheduleNewWeekDateText;

  /**
   * Private, so instances exist only through bind, which supplies every argument non-null. Many
   * parameters share a type such as TextView or LinearLayout. A mismatch between this order and
   * the call in bind would still compile but would wire the wrong views to fields.
   */
  private CardScheduleD1Binding(@NonNull AnalyticsReportingCardView rootView,
      @NonNull LinearLayout cardParentContainer, @NonNull ImageView cardScheduleNewAwayTeamLogo,
      @NonNull AppCompatTextView cardScheduleNewAwayTeamName,
      @NonNull TextView cardScheduleNewAwayTeamRecord,
      @NonNull AutoResizeFontTextView cardScheduleNewAwayTeamScore,
      @NonNull LinearLayout cardScheduleNewButtonsContainer,
      @NonNull RelativeLayout cardScheduleNewByeWeekContainer,
      @NonNull ImageView cardScheduleNewByeWeekLogo, @NonNull TextView cardScheduleNewByeWeekText,
      @NonNull TextView cardScheduleNewClock, @NonNull TextView cardScheduleNewFinal,
      @NonNull ImageView cardScheduleNewHomeTeamLogo,
      @NonNull AppCompatTextView cardScheduleNewHomeTeamName,
      @NonNull TextView cardScheduleNewHomeTeamRecord,
      @NonNull AutoResizeFontTextView cardScheduleNewHomeTeamScore,
      @NonNull LinearLayout cardScheduleNewLiveDataContainer,
      @NonNull LinearLayout cardScheduleNewLiveFinalStateContainer,
      @NonNull LinearLayout cardScheduleNewLiveIconContainer,
      @NonNull TextView cardScheduleNewLiveIndicator,
      @NonNull LinearLayout cardScheduleNewNonByeWeekContainer,
      @NonNull LinearLayout cardScheduleNewPregameStateContainer,
      @NonNull TextView cardScheduleNewPregameTime, @NonNull TextView cardScheduleNewPregameVenue,
      @NonNull TextView cardScheduleNewQuarter,
      @NonNull LinearLayout cardScheduleNewQuarterTimeContainer,
      @NonNull View cardScheduleNewSeparator, @NonNull AppCompatTextView cardScheduleNewTeamSeparator,
      @NonNull TextView cardScheduleNewTime, @NonNull TextView cardScheduleNewVenueFinal,
      @NonNull LinearLayout cardScheduleNewWeekDateContainer,
      @NonNull AppCompatTextView cardScheduleNewWeekDateText) {
    // Plain reference assignments: no view is copied, so later changes made through a field show
    // up in the live card.
    this.rootView = rootView;
    this.cardParentContainer = cardParentContainer;
    this.cardScheduleNewAwayTeamLogo = cardScheduleNewAwayTeamLogo;
    this.cardScheduleNewAwayTeamName = cardScheduleNewAwayTeamName;
    this.cardScheduleNewAwayTeamRecord = cardScheduleNewAwayTeamRecord;
    this.cardScheduleNewAwayTeamScore = cardScheduleNewAwayTeamScore;
    this.cardScheduleNewButtonsContainer = cardScheduleNewButtonsContainer;
    this.cardScheduleNewByeWeekContainer = cardScheduleNewByeWeekContainer;
    this.cardScheduleNewByeWeekLogo = cardScheduleNewByeWeekLogo;
    this.cardScheduleNewByeWeekText = cardScheduleNewByeWeekText;
    this.cardScheduleNewClock = cardScheduleNewClock;
    this.cardScheduleNewFinal = cardScheduleNewFinal;
    this.cardScheduleNewHomeTeamLogo = cardScheduleNewHomeTeamLogo;
    this.cardScheduleNewHomeTeamName = cardScheduleNewHomeTeamName;
    this.cardScheduleNewHomeTeamRecord = cardScheduleNewHomeTeamRecord;
    this.cardScheduleNewHomeTeamScore = cardScheduleNewHomeTeamScore;
    this.cardScheduleNewLiveDataContainer = cardScheduleNewLiveDataContainer;
    this.cardScheduleNewLiveFinalStateContainer = cardScheduleNewLiveFinalStateContainer;
    this.cardScheduleNewLiveIconContainer = cardScheduleNewLiveIconContainer;
    this.cardScheduleNewLiveIndicator = cardScheduleNewLiveIndicator;
    this.cardScheduleNewNonByeWeekContainer = cardScheduleNewNonByeWeekContainer;
    this.cardScheduleNewPregameStateContainer = cardScheduleNewPregameStateContainer;
    this.cardScheduleNewPregameTime = cardScheduleNewPregameTime;
    this.cardScheduleNewPregameVenue = cardScheduleNewPregameVenue;
    this.cardScheduleNewQuarter = cardScheduleNewQuarter;
    this.cardScheduleNewQuarterTimeContainer = cardScheduleNewQuarterTimeContainer;
    this.cardScheduleNewSeparator = cardScheduleNewSeparator;
    this.cardScheduleNewTeamSeparator = cardScheduleNewTeamSeparator;
    this.cardScheduleNewTime = cardScheduleNewTime;
    this.cardScheduleNewVenueFinal = cardScheduleNewVenueFinal;
    this.cardScheduleNewWeekDateContainer = cardScheduleNewWeekDateContainer;
    this.cardScheduleNewWeekDateText = cardScheduleNewWeekDateText;
  }

  /**
   * Satisfies ViewBinding, narrowing the return type to the card class so callers can use its own
   * methods without a cast.
   */
  @Override
  @NonNull
  public AnalyticsReportingCardView getRoot() {
    // Returns the same object bind received, so it is the layout root itself and not a wrapper or
    // parent.
    return rootView;
  }

  /**
   * Convenience form for building a detached card, for example to add to a container later.
   */
  @NonNull
  public static CardScheduleD1Binding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, LayoutInflater cannot build layout params for the root, so the root's own
    // layout attributes are not applied until some container gives it params.
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because the root is added to it
   * directly.
   */
  @NonNull
  public static CardScheduleD1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false, even when attaching. With true, LayoutInflater
    // would return parent rather than the card root, and bind would then search the wrong tree.
    // Passing parent still lets the inflater size the root from its layout attributes.
    View root = inflater.inflate(R.layout.card_schedule_d1, parent, false);
    if (attachToParent) {
      // Adding after inflation puts the root at the end of parent's children with the params
      // produced during inflation.
      parent.addView(root);
    }
    // Any missing or mistyped child surfaces here as an exception, before the caller gets a
    // binding.
    return bind(root);
  }

  /**
   * rootView must be the root of a card_schedule_d1 tree and an AnalyticsReportingCardView. The
   * class check happens only at the final cast, after all lookups pass. Ids are checked in the
   * order written, so the error always names the earliest missing one. For example, if
   * card_schedule_new_clock and card_schedule_new_time are both absent, the message names
   * card_schedule_new_clock.
   */
  @NonNull
  public static CardScheduleD1Binding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id kept for the error message.
    int id;
    // Every lookup sits inside this labeled block, so one break skips construction and lands on
    // the error path below with id still holding the failed lookup's value.
    missingId: {
      // id is assigned before each lookup, not after, so it names the failing view at the moment
      // of the break.
      id = R.id.card_parent_container;
      // The lookup searches rootView's children and returns null when none carries the id. The
      // root's own id is therefore never matched here.
      LinearLayout cardParentContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardParentContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_logo;
      // The lookup's generic return is cast to the declared type on assignment, so a view that
      // exists but has a different class throws ClassCastException rather than breaking to the
      // missing-id path.
      ImageView cardScheduleNewAwayTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_name;
      AppCompatTextView cardScheduleNewAwayTeamName = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamName == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_record;
      TextView cardScheduleNewAwayTeamRecord = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamRecord == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_score;
      AutoResizeFontTextView cardScheduleNewAwayTeamScore = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamScore == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_buttons_container;
      LinearLayout cardScheduleNewButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewButtonsContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_bye_week_container;
      // The only RelativeLayout among the fields, so the layout must keep this id on a
      // RelativeLayout or a subclass of it.
      RelativeLayout cardScheduleNewByeWeekContainer = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.card_schedule_new_clock;
      TextView cardScheduleNewClock = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewClock == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_final;
      TextView cardScheduleNewFinal = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewFinal == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_logo;
      ImageView cardScheduleNewHomeTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_name;
      AppCompatTextView cardScheduleNewHomeTeamName = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamName == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_record;
      TextView cardScheduleNewHomeTeamRecord = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamRecord == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_score;
      // Paired with the away score lookup above. Both must resolve to the auto-resizing class for
      // bind to succeed.
      AutoResizeFontTextView cardScheduleNewHomeTeamScore = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamScore == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_data_container;
      LinearLayout cardScheduleNewLiveDataContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveDataContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_final_state_container;
      // Each container in this run is checked on its own, so a nested child is still found however
      // deep it sits under rootView.
      LinearLayout cardScheduleNewLiveFinalStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveFinalStateContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_icon_container;
      LinearLayout cardScheduleNewLiveIconContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveIconContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_indicator;
      TextView cardScheduleNewLiveIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveIndicator == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_non_bye_week_container;
      LinearLayout cardScheduleNewNonByeWeekContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewNonByeWeekContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_pregame_state_container;
      LinearLayout cardScheduleNewPregameStateContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewPregameStateContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_pregame_time;
      TextView cardScheduleNewPregameTime = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewPregameTime == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_pregame_venue;
      TextView cardScheduleNewPregameVenue = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewPregameVenue == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_quarter;
      TextView cardScheduleNewQuarter = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewQuarter == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_quarter_time_container;
      LinearLayout cardScheduleNewQuarterTimeContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewQuarterTimeContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_separator;
      // Typed as View, so this step can fail only by the id being absent, never by a class
      // mismatch.
      View cardScheduleNewSeparator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewSeparator == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_team_separator;
      AppCompatTextView cardScheduleNewTeamSeparator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewTeamSeparator == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_time;
      TextView cardScheduleNewTime = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewTime == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_venue_final;
      TextView cardScheduleNewVenueFinal = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewVenueFinal == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_week_date_container;
      LinearLayout cardScheduleNewWeekDateContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewWeekDateContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_week_date_text;
      // Last required view. Reaching past this check means all 30 lookups succeeded and every
      // local is non-null.
      AppCompatTextView cardScheduleNewWeekDateText = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewWeekDateText == null) {
        break missingId;
      }

      // The cast here is the only check on the root's class. Arguments follow the constructor's
      // parameter order one for one.
      return new CardScheduleD1Binding((AnalyticsReportingCardView) rootView, cardParentContainer,
          cardScheduleNewAwayTeamLogo, cardScheduleNewAwayTeamName, cardScheduleNewAwayTeamRecord,
          cardScheduleNewAwayTeamScore, cardScheduleNewButtonsContainer, cardScheduleNewByeWeekContainer,
          cardScheduleNewByeWeekLogo, cardScheduleNewByeWeekText, cardScheduleNewClock,
          cardScheduleNewFinal, cardScheduleNewHomeTeamLogo, cardScheduleNewHomeTeamName,
          cardScheduleNewHomeTeamRecord, cardScheduleNewHomeTeamScore, cardScheduleNewLiveDataContainer,
          cardScheduleNewLiveFinalStateContainer, cardScheduleNewLiveIconContainer,
          cardScheduleNewLiveIndicator, cardScheduleNewNonByeWeekContainer,
          cardScheduleNewPregameStateContainer, cardScheduleNewPregameTime, cardScheduleNewPregameVenue,
          cardScheduleNewQuarter, cardScheduleNewQuarterTimeContainer, cardScheduleNewSeparator,
          cardScheduleNewTeamSeparator, cardScheduleNewTime, cardScheduleNewVenueFinal,
          cardScheduleNewWeekDateContainer, cardScheduleNewWeekDateText);
    }
    // Runs only after a break. It converts the int id into its full resource name, giving a
    // readable message such as one ending in card_parent_container rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a binding with a missing view.
    // The exception type is NullPointerException even though the cause is a failed layout lookup.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
