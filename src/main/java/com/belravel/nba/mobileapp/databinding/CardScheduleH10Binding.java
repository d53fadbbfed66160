/*
 * Binds the views of the card_schedule_h10 layout to typed, final fields, so callers reach each
 * child without their own findViewById calls. A caller either inflates the layout through one of
 * the two inflate overloads, which both end in bind, or passes an already inflated root straight
 * to bind. bind looks up twenty-five required child views by id in a fixed order. It builds the
 * binding only when every one is found, and otherwise throws with the name of the first absent id.
 * The resulting object holds no other state, and none of its fields change after construction.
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

import com.belravel.common.android.ui.fonts.AutoResizeFontTextView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobileapp.R;

/**
 * Each public field points at one child of the same inflated tree, so the fields stay valid only
 * as long as that tree is the one the caller is showing.
 */
public final class CardScheduleH10Binding implements ViewBinding {
  /**
   * The layout root, kept private and handed out only through getRoot; because bind casts the root
   * to AnalyticsReportingCardView, the layout's top element must be that class or a subclass.
   */
  @NonNull
  private final AnalyticsReportingCardView rootView;

  /**
   * Found by searching rootView's children, so this container sits inside the card view rather
   * than being the root itself.
   */
  @NonNull
  public final LinearLayout cardParentContainer;

  @NonNull
  public final ImageView cardScheduleNewAwayTeamLogo;

  @NonNull
  public final TextView cardScheduleNewAwayTeamRecord;

  /**
   * The declared type is the custom AutoResizeFontTextView, so the layout element with this id
   * must be that class and not a plain TextView.
   */
  @NonNull
  public final AutoResizeFontTextView cardScheduleNewAwayTeamScore;

  @NonNull
  public final LinearLayout cardScheduleNewButtonsContainer;

  /**
   * The bye-week container and the non-bye-week container are both required, so the layout must
   * hold both at once for bind to succeed.
   */
  @NonNull
  public final RelativeLayout cardScheduleNewByeWeekContainer;

  @NonNull
  public final ImageView cardScheduleNewByeWeekLogo;

  @NonNull
  public final TextView cardScheduleNewByeWeekRecord;

  @NonNull
  public final TextView cardScheduleNewByeWeekText;

  @NonNull
  public final TextView cardScheduleNewDate;

  @NonNull
  public final TextView cardScheduleNewFinalIndicator;

  @NonNull
  public final ImageView cardScheduleNewHomeTeamLogo;

  @NonNull
  public final TextView cardScheduleNewHomeTeamRecord;

  @NonNull
  public final AutoResizeFontTextView cardScheduleNewHomeTeamScore;

  @NonNull
  public final LinearLayout cardScheduleNewLiveIconContainer;

  @NonNull
  public final TextView cardScheduleNewLiveIndicator;

  @NonNull
  public final TextView cardScheduleNewLiveStateClock;

  @NonNull
  public final LinearLayout cardScheduleNewLiveStateInfo;

  @NonNull
  public final TextView cardScheduleNewLiveStateQuarter;

  @NonNull
  public final LinearLayout cardScheduleNewNonByeWeekContainer;

  @NonNull
  public final TextView cardScheduleNewPregameTime;

  @NonNull
  public final TextView cardScheduleNewRadioInfo;

  @NonNull
  public final TextView cardScheduleNewTeamNames;

  @NonNull
  public final TextView cardScheduleNewTvInfo;

  @NonNull
  public final TextView cardScheduleNewVenue;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null; the constructor just stores each reference in the field of the same name.
   */
  private CardScheduleH10Binding(@NonNull AnalyticsReportingCardView rootView,
      @NonNull LinearLayout cardParentContainer, @NonNull ImageView cardScheduleNewAwayTeamLogo,
      @NonNull TextView cardScheduleNewAwayTeamRecord,
      @NonNull AutoResizeFontTextView cardScheduleNewAwayTeamScore,
      @NonNull LinearLayout cardScheduleNewButtonsContainer,
      @NonNull RelativeLayout cardScheduleNewByeWeekContainer,
      @NonNull ImageView cardScheduleNewByeWeekLogo, @NonNull TextView cardScheduleNewByeWeekRecord,
      @NonNull TextView cardScheduleNewByeWeekText, @NonNull TextView cardScheduleNewDate,
      @NonNull TextView cardScheduleNewFinalIndicator,
      @NonNull ImageView cardScheduleNewHomeTeamLogo,
      @NonNull TextView cardScheduleNewHomeTeamRecord,
      @NonNull AutoResizeFontTextView cardScheduleNewHomeTeamScore,
      @NonNull LinearLayout cardScheduleNewLiveIconContainer,
      @NonNull TextView cardScheduleNewLiveIndicator,
      @NonNull TextView cardScheduleNewLiveStateClock,
      @NonNull LinearLayout cardScheduleNewLiveStateInfo,
      @NonNull TextView cardScheduleNewLiveStateQuarter,
      @NonNull LinearLayout cardScheduleNewNonByeWeekContainer,
      @NonNull TextView cardScheduleNewPregameTime, @NonNull TextView cardScheduleNewRadioInfo,
      @NonNull TextView cardScheduleNewTeamNames, @NonNull TextView cardScheduleNewTvInfo,
      @NonNull TextView cardScheduleNewVenue) {
    this.rootView = rootView;
    this.cardParentContainer = cardParentContainer;
    this.cardScheduleNewAwayTeamLogo = cardScheduleNewAwayTeamLogo;
    this.cardScheduleNewAwayTeamRecord = cardScheduleNewAwayTeamRecord;
    this.cardScheduleNewAwayTeamScore = cardScheduleNewAwayTeamScore;
    this.cardScheduleNewButtonsContainer = cardScheduleNewButtonsContainer;
    this.cardScheduleNewByeWeekContainer = cardScheduleNewByeWeekContainer;
    this.cardScheduleNewByeWeekLogo = cardScheduleNewByeWeekLogo;
    this.cardScheduleNewByeWeekRecord = cardScheduleNewByeWeekRecord;
    this.cardScheduleNewByeWeekText = cardScheduleNewByeWeekText;
    this.cardScheduleNewDate = cardScheduleNewDate;
    this.cardScheduleNewFinalIndicator = cardScheduleNewFinalIndicator;
    this.cardScheduleNewHomeTeamLogo = cardScheduleNewHomeTeamLogo;
    this.cardScheduleNewHomeTeamRecord = cardScheduleNewHomeTeamRecord;
    this.cardScheduleNewHomeTeamScore = cardScheduleNewHomeTeamScore;
    this.cardScheduleNewLiveIconContainer = cardScheduleNewLiveIconContainer;
    this.cardScheduleNewLiveIndicator = cardScheduleNewLiveIndicator;
    this.cardScheduleNewLiveStateClock = cardScheduleNewLiveStateClock;
    this.cardScheduleNewLiveStateInfo = cardScheduleNewLiveStateInfo;
    this.cardScheduleNewLiveStateQuarter = cardScheduleNewLiveStateQuarter;
    this.cardScheduleNewNonByeWeekContainer = cardScheduleNewNonByeWeekContainer;
    this.cardScheduleNewPregameTime = cardScheduleNewPregameTime;
    this.cardScheduleNewRadioInfo = cardScheduleNewRadioInfo;
    this.cardScheduleNewTeamNames = cardScheduleNewTeamNames;
    this.cardScheduleNewTvInfo = cardScheduleNewTvInfo;
    this.cardScheduleNewVenue = cardScheduleNewVenue;
  }

  /**
   * Narrows ViewBinding's View return type to AnalyticsReportingCardView, so callers get the card
   * type without a cast.
   */
  @Override
  @NonNull
  public AnalyticsReportingCardView getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root gets no layout params from a container
   * until the caller adds it somewhere.
   */
  @NonNull
  public static CardScheduleH10Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because addView is called on it
   * directly.
   */
  @NonNull
  public static CardScheduleH10Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false lets the inflater build layout params from parent while still
    // returning the layout's own root. If true were passed here, the inflater would return parent
    // instead, and bind would search the wrong view.
    View root = inflater.inflate(R.layout.card_schedule_h10, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a root from any source, as long as that root already contains every id looked up below
   * and is an AnalyticsReportingCardView.
   */
  @NonNull
  public static CardScheduleH10Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // The labeled block ends only by returning the binding or by a break, so the code after it
    // runs only when a view is absent. The String named missingId further down shares the label's
    // name without clashing, since Java keeps labels and variables apart.
    missingId: {
      // id is set before each lookup, so at a break it still holds the id that just failed.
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

      id = R.id.card_schedule_new_away_team_record;
      TextView cardScheduleNewAwayTeamRecord = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamRecord == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_score;
      // findChildViewById is generic, so this assignment casts the found view; an element of
      // another class at this id throws ClassCastException here, not the missing-view exception.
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
      RelativeLayout cardScheduleNewByeWeekContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewByeWeekContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_bye_week_logo;
      ImageView cardScheduleNewByeWeekLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewByeWeekLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_bye_week_record;
      TextView cardScheduleNewByeWeekRecord = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewByeWeekRecord == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_bye_week_text;
      TextView cardScheduleNewByeWeekText = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewByeWeekText == null) {
        break missingId;
      }

      // The lookup order decides which id gets reported. For example, if both
      // card_schedule_new_date and card_schedule_new_venue were absent, the date lookup would
      // break first, and only its name would appear in the message.
      id = R.id.card_schedule_new_date;
      TextView cardScheduleNewDate = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewDate == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_final_indicator;
      TextView cardScheduleNewFinalIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewFinalIndicator == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_logo;
      ImageView cardScheduleNewHomeTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_record;
      TextView cardScheduleNewHomeTeamRecord = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamRecord == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_score;
      AutoResizeFontTextView cardScheduleNewHomeTeamScore = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamScore == null) {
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

      id = R.id.card_schedule_new_live_state_clock;
      TextView cardScheduleNewLiveStateClock = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveStateClock == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_state_info;
      LinearLayout cardScheduleNewLiveStateInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveStateInfo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_state_quarter;
      TextView cardScheduleNewLiveStateQuarter = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveStateQuarter == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_non_bye_week_container;
      LinearLayout cardScheduleNewNonByeWeekContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewNonByeWeekContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_pregame_time;
      TextView cardScheduleNewPregameTime = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewPregameTime == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_radio_info;
      TextView cardScheduleNewRadioInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewRadioInfo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_team_names;
      TextView cardScheduleNewTeamNames = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewTeamNames == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_tv_info;
      TextView cardScheduleNewTvInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewTvInfo == null) {
        break missingId;
      }

      // This is the last of the twenty-five checks; passing it means every local above is
      // non-null.
      id = R.id.card_schedule_new_venue;
      TextView cardScheduleNewVenue = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewVenue == null) {
        break missingId;
      }

      // Reached only after all lookups succeed. The lookups never check rootView's own class, so a
      // root of another type fails on this cast with ClassCastException.
      return new CardScheduleH10Binding((AnalyticsReportingCardView) rootView, cardParentContainer,
          cardScheduleNewAwayTeamLogo, cardScheduleNewAwayTeamRecord, cardScheduleNewAwayTeamScore,
          cardScheduleNewButtonsContainer, cardScheduleNewByeWeekContainer, cardScheduleNewByeWeekLogo,
          cardScheduleNewByeWeekRecord, cardScheduleNewByeWeekText, cardScheduleNewDate,
          cardScheduleNewFinalIndicator, cardScheduleNewHomeTeamLogo, cardScheduleNewHomeTeamRecord,
          cardScheduleNewHomeTeamScore, cardScheduleNewLiveIconContainer, cardScheduleNewLiveIndicator,
          cardScheduleNewLiveStateClock, cardScheduleNewLiveStateInfo, cardScheduleNewLiveStateQuarter,
          cardScheduleNewNonByeWeekContainer, cardScheduleNewPregameTime, cardScheduleNewRadioInfo,
          cardScheduleNewTeamNames, cardScheduleNewTvInfo, cardScheduleNewVenue);
    }
    // Converts the numeric id to its full resource name in package:type/entry form, so the message
    // names the view instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned: bind either yields every field set or throws here.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
