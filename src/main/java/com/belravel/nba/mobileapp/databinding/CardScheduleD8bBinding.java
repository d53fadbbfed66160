/*
 * Gives typed access to the views of the card_schedule_d8b layout. The inflate methods build the
 * view tree from that layout and hand its root to bind. bind looks up 43 child views by id in a
 * fixed order, and only if every lookup finds a view does it pass them all to the private
 * constructor. Each instance then holds the root, returned by getRoot, and one public final field
 * per child, with no further logic. Callers either use inflate or call bind on a view already
 * built from this layout; a root of another type fails a cast, and an absent id ends in a
 * NullPointerException that names it.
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

import com.belravel.common.android.ui.AutoResizeTextView;
import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobileapp.R;

/**
 * Holds references only: it keeps no other state and changes no view, so callers set text, images
 * and visibility through the fields. One instance belongs to one inflated tree, and binding the
 * same root twice gives two holders of the same views.
 */
public final class CardScheduleD8bBinding implements ViewBinding {
  /**
   * The same object bind received, cast once there to the card type so that getRoot can return it
   * without further casts.
   */
  @NonNull
  private final AnalyticsReportingCardView rootView;

  /**
   * Assigned once in the constructor. Only bind calls that constructor, and only after each lookup
   * came back non-null, so no field of a live instance is null; this holds for every public field
   * below.
   */
  @NonNull
  public final LinearLayout cardParentContainer;

  /**
   * The away-team fields from here to the away timeouts container match the home-team group one
   * for one: final score, logo, logo background, name, possession, record, three timeouts and
   * their container. The home group has one more, the final indicator, with no away counterpart.
   */
  @NonNull
  public final TextView cardScheduleNewAwayTeamFinalScore;

  @NonNull
  public final ImageView cardScheduleNewAwayTeamLogo;

  @NonNull
  public final View cardScheduleNewAwayTeamLogoBG;

  @NonNull
  public final TextView cardScheduleNewAwayTeamName;

  @NonNull
  public final View cardScheduleNewAwayTeamPossession;

  @NonNull
  public final TextView cardScheduleNewAwayTeamRecord;

  /**
   * Typed only as View, so only View members such as visibility or background are reachable
   * without a cast, whatever widget the layout puts at this id.
   */
  @NonNull
  public final View cardScheduleNewAwayTeamTimeout1;

  @NonNull
  public final View cardScheduleNewAwayTeamTimeout2;

  @NonNull
  public final View cardScheduleNewAwayTeamTimeout3;

  /**
   * Bound apart from the three timeout views above, so a caller can change the whole group and
   * each single view independently.
   */
  @NonNull
  public final LinearLayout cardScheduleNewAwayTeamTimeouts;

  /**
   * Separator and buttons container are required like every other view; a layout without them
   * cannot be bound even if a caller never shows buttons.
   */
  @NonNull
  public final View cardScheduleNewButtonSeparator;

  @NonNull
  public final LinearLayout cardScheduleNewButtonsContainer;

  @NonNull
  public final TextView cardScheduleNewClock;

  @NonNull
  public final TextView cardScheduleNewDate;

  /**
   * The only field of the AutoResizeTextView type. The layout must declare that class or a
   * subclass at this id, or the assignment in bind fails with a ClassCastException.
   */
  @NonNull
  public final AutoResizeTextView cardScheduleNewDown;

  /**
   * One of three ConstraintLayout containers; the live and pre containers come further down. All
   * three are bound at once and nothing here picks which one shows, so that choice is left to
   * callers.
   */
  @NonNull
  public final ConstraintLayout cardScheduleNewFinalInfoContainer;

  @NonNull
  public final TextView cardScheduleNewGameTime;

  /**
   * Home-only field: the away group has no final indicator, so code that handles the two teams
   * alike must skip it for the away side.
   */
  @NonNull
  public final TextView cardScheduleNewHomeTeamFinalIndicator;

  @NonNull
  public final TextView cardScheduleNewHomeTeamFinalScore;

  @NonNull
  public final ImageView cardScheduleNewHomeTeamLogo;

  @NonNull
  public final View cardScheduleNewHomeTeamLogoBG;

  @NonNull
  public final TextView cardScheduleNewHomeTeamName;

  @NonNull
  public final View cardScheduleNewHomeTeamPossession;

  @NonNull
  public final TextView cardScheduleNewHomeTeamRecord;

  @NonNull
  public final View cardScheduleNewHomeTeamTimeout1;

  @NonNull
  public final View cardScheduleNewHomeTeamTimeout2;

  @NonNull
  public final View cardScheduleNewHomeTeamTimeout3;

  @NonNull
  public final LinearLayout cardScheduleNewHomeTeamTimeouts;

  /**
   * The live scores are separate TextViews from the final scores above, so a score written to one
   * pair does not appear in the other.
   */
  @NonNull
  public final TextView cardScheduleNewLiveAwayTeamScore;

  @NonNull
  public final LinearLayout cardScheduleNewLiveGameInfo;

  @NonNull
  public final TextView cardScheduleNewLiveHomeTeamScore;

  @NonNull
  public final ConstraintLayout cardScheduleNewLiveInfoContainer;

  @NonNull
  public final ConstraintLayout cardScheduleNewPreInfoContainer;

  @NonNull
  public final TextView cardScheduleNewQuarter;

  @NonNull
  public final TextView cardScheduleNewRadio;

  /**
   * Sponsor image and text are required like all other fields, so a layout variant without them
   * cannot be bound by this class.
   */
  @NonNull
  public final ImageView cardScheduleNewSponsorImage;

  @NonNull
  public final TextView cardScheduleNewSponsorText;

  @NonNull
  public final TextView cardScheduleNewTv;

  @NonNull
  public final TextView cardScheduleNewVenue;

  @NonNull
  public final ImageView cardScheduleNewVenueIcon;

  @NonNull
  public final View cardScheduleNewWeekDateInfoSeparator;

  @NonNull
  public final TextView cardScheduleNewWeekLabel;

  /**
   * Private, so instances come only from bind. Arguments are positional and many share a type such
   * as TextView or View. Two swapped arguments in the call from bind would still compile but would
   * wire fields to the wrong views, so both lists must keep the same order.
   */
  private CardScheduleD8bBinding(@NonNull AnalyticsReportingCardView rootView,
      @NonNull LinearLayout cardParentContainer,
      @NonNull TextView cardScheduleNewAwayTeamFinalScore,
      @NonNull ImageView cardScheduleNewAwayTeamLogo, @NonNull View cardScheduleNewAwayTeamLogoBG,
      @NonNull TextView cardScheduleNewAwayTeamName, @NonNull View cardScheduleNewAwayTeamPossession,
      @NonNull TextView cardScheduleNewAwayTeamRecord, @NonNull View cardScheduleNewAwayTeamTimeout1,
      @NonNull View cardScheduleNewAwayTeamTimeout2, @NonNull View cardScheduleNewAwayTeamTimeout3,
      @NonNull LinearLayout cardScheduleNewAwayTeamTimeouts,
      @NonNull View cardScheduleNewButtonSeparator,
      @NonNull LinearLayout cardScheduleNewButtonsContainer, @NonNull TextView cardScheduleNewClock,
      @NonNull TextView cardScheduleNewDate, @NonNull AutoResizeTextView cardScheduleNewDown,
      @NonNull ConstraintLayout cardScheduleNewFinalInfoContainer,
      @NonNull TextView cardScheduleNewGameTime,
      @NonNull TextView cardScheduleNewHomeTeamFinalIndicator,
      @NonNull TextView cardScheduleNewHomeTeamFinalScore,
      @NonNull ImageView cardScheduleNewHomeTeamLogo, @NonNull View cardScheduleNewHomeTeamLogoBG,
      @NonNull TextView cardScheduleNewHomeTeamName, @NonNull View cardScheduleNewHomeTeamPossession,
      @NonNull TextView cardScheduleNewHomeTeamRecord, @NonNull View cardScheduleNewHomeTeamTimeout1,
      @NonNull View cardScheduleNewHomeTeamTimeout2, @NonNull View cardScheduleNewHomeTeamTimeout3,
      @NonNull LinearLayout cardScheduleNewHomeTeamTimeouts,
      @NonNull TextView cardScheduleNewLiveAwayTeamScore,
      @NonNull LinearLayout cardScheduleNewLiveGameInfo,
      @NonNull TextView cardScheduleNewLiveHomeTeamScore,
      @NonNull ConstraintLayout cardScheduleNewLiveInfoContainer,
      @NonNull ConstraintLayout cardScheduleNewPreInfoContainer, @NonNull TextView cardScheduleNewQuarter,
      @NonNull TextView cardScheduleNewRadio, @NonNull ImageView cardScheduleNewSponsorImage,
      @NonNull TextView cardScheduleNewSponsorText, @NonNull TextView cardScheduleNewTv,
      @NonNull TextView cardScheduleNewVenue, @NonNull ImageView cardScheduleNewVenueIcon,
      @NonNull View cardScheduleNewWeekDateInfoSeparator, @NonNull TextView cardScheduleNewWeekLabel) {
    // No argument is checked here; the non-null guarantee rests wholly on the checks in bind.
    this.rootView = rootView;
    this.cardParentContainer = cardParentContainer;
    this.cardScheduleNewAwayTeamFinalScore = cardScheduleNewAwayTeamFinalScore;
    this.cardScheduleNewAwayTeamLogo = cardScheduleNewAwayTeamLogo;
    this.cardScheduleNewAwayTeamLogoBG = cardScheduleNewAwayTeamLogoBG;
    this.cardScheduleNewAwayTeamName = cardScheduleNewAwayTeamName;
    this.cardScheduleNewAwayTeamPossession = cardScheduleNewAwayTeamPossession;
    this.cardScheduleNewAwayTeamRecord = cardScheduleNewAwayTeamRecord;
    this.cardScheduleNewAwayTeamTimeout1 = cardScheduleNewAwayTeamTimeout1;
    this.cardScheduleNewAwayTeamTimeout2 = cardScheduleNewAwayTeamTimeout2;
    this.cardScheduleNewAwayTeamTimeout3 = cardScheduleNewAwayTeamTimeout3;
    this.cardScheduleNewAwayTeamTimeouts = cardScheduleNewAwayTeamTimeouts;
    this.cardScheduleNewButtonSeparator = cardScheduleNewButtonSeparator;
    this.cardScheduleNewButtonsContainer = cardScheduleNewButtonsContainer;
    this.cardScheduleNewClock = cardScheduleNewClock;
    this.cardScheduleNewDate = cardScheduleNewDate;
    this.cardScheduleNewDown = cardScheduleNewDown;
    this.cardScheduleNewFinalInfoContainer = cardScheduleNewFinalInfoContainer;
    this.cardScheduleNewGameTime = cardScheduleNewGameTime;
    this.cardScheduleNewHomeTeamFinalIndicator = cardScheduleNewHomeTeamFinalIndicator;
    this.cardScheduleNewHomeTeamFinalScore = cardScheduleNewHomeTeamFinalScore;
    this.cardScheduleNewHomeTeamLogo = cardScheduleNewHomeTeamLogo;
    this.cardScheduleNewHomeTeamLogoBG = cardScheduleNewHomeTeamLogoBG;
    this.cardScheduleNewHomeTeamName = cardScheduleNewHomeTeamName;
    this.cardScheduleNewHomeTeamPossession = cardScheduleNewHomeTeamPossession;
    this.cardScheduleNewHomeTeamRecord = cardScheduleNewHomeTeamRecord;
    this.cardScheduleNewHomeTeamTimeout1 = cardScheduleNewHomeTeamTimeout1;
    this.cardScheduleNewHomeTeamTimeout2 = cardScheduleNewHomeTeamTimeout2;
    this.cardScheduleNewHomeTeamTimeout3 = cardScheduleNewHomeTeamTimeout3;
    this.cardScheduleNewHomeTeamTimeouts = cardScheduleNewHomeTeamTimeouts;
    this.cardScheduleNewLiveAwayTeamScore = cardScheduleNewLiveAwayTeamScore;
    this.cardScheduleNewLiveGameInfo = cardScheduleNewLiveGameInfo;
    this.cardScheduleNewLiveHomeTeamScore = cardScheduleNewLiveHomeTeamScore;
    this.cardScheduleNewLiveInfoContainer = cardScheduleNewLiveInfoContainer;
    this.cardScheduleNewPreInfoContainer = cardScheduleNewPreInfoContainer;
    this.cardScheduleNewQuarter = cardScheduleNewQuarter;
    this.cardScheduleNewRadio = cardScheduleNewRadio;
    this.cardScheduleNewSponsorImage = cardScheduleNewSponsorImage;
    this.cardScheduleNewSponsorText = cardScheduleNewSponsorText;
    this.cardScheduleNewTv = cardScheduleNewTv;
    this.cardScheduleNewVenue = cardScheduleNewVenue;
    this.cardScheduleNewVenueIcon = cardScheduleNewVenueIcon;
    this.cardScheduleNewWeekDateInfoSeparator = cardScheduleNewWeekDateInfoSeparator;
    this.cardScheduleNewWeekLabel = cardScheduleNewWeekLabel;
  }

  @Override
  @NonNull
  public AnalyticsReportingCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static CardScheduleD8bBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing null with false is the one combination the three-argument form accepts without a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardScheduleD8bBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false keeps the returned view the layout's root; with true the
    // inflater would return the parent, and bind would search the parent instead. Passing parent
    // still lets the inflater build LayoutParams of the parent's type from the root's layout_
    // attributes.
    View root = inflater.inflate(R.layout.card_schedule_d8b, parent, false);
    if (attachToParent) {
      // The add happens before bind, so if bind then throws, the root is already a child of
      // parent.
      parent.addView(root);
    }
    // All child lookups and the root cast happen here, so a mismatched layout fails at inflate
    // time rather than on first use of a field.
    return bind(root);
  }

  @NonNull
  public static CardScheduleD8bBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // A break from any check leaves the block, skips the return, and lands on the throw below with
    // id still set to the failed lookup. For example, if only card_schedule_new_clock is absent,
    // the first 13 lookups succeed and the 14th breaks, so the message ends with that id's full
    // resource name. Java keeps labels in their own namespace, which is why the String of the same
    // name further down compiles.
    missingId: {
      id = R.id.card_parent_container;
      // The lookup's generic return type is inferred from the variable, so a view of the wrong
      // class at a present id gives a ClassCastException here instead of taking the missing-id
      // path.
      LinearLayout cardParentContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardParentContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_final_score;
      TextView cardScheduleNewAwayTeamFinalScore = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamFinalScore == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_logo;
      ImageView cardScheduleNewAwayTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_logo_BG;
      View cardScheduleNewAwayTeamLogoBG = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamLogoBG == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_name;
      TextView cardScheduleNewAwayTeamName = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamName == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_possession;
      View cardScheduleNewAwayTeamPossession = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamPossession == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_record;
      TextView cardScheduleNewAwayTeamRecord = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamRecord == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_timeout1;
      View cardScheduleNewAwayTeamTimeout1 = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamTimeout1 == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_timeout2;
      View cardScheduleNewAwayTeamTimeout2 = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamTimeout2 == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_timeout3;
      View cardScheduleNewAwayTeamTimeout3 = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamTimeout3 == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_away_team_timeouts;
      LinearLayout cardScheduleNewAwayTeamTimeouts = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewAwayTeamTimeouts == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_button_separator;
      View cardScheduleNewButtonSeparator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewButtonSeparator == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_buttons_container;
      LinearLayout cardScheduleNewButtonsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewButtonsContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_clock;
      TextView cardScheduleNewClock = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewClock == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_date;
      TextView cardScheduleNewDate = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewDate == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_down;
      AutoResizeTextView cardScheduleNewDown = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewDown == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_final_info_container;
      ConstraintLayout cardScheduleNewFinalInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewFinalInfoContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_game_time;
      TextView cardScheduleNewGameTime = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewGameTime == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_final_indicator;
      TextView cardScheduleNewHomeTeamFinalIndicator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamFinalIndicator == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_final_score;
      TextView cardScheduleNewHomeTeamFinalScore = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamFinalScore == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_logo;
      ImageView cardScheduleNewHomeTeamLogo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamLogo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_logo_BG;
      View cardScheduleNewHomeTeamLogoBG = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamLogoBG == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_name;
      TextView cardScheduleNewHomeTeamName = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamName == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_possession;
      View cardScheduleNewHomeTeamPossession = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamPossession == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_record;
      TextView cardScheduleNewHomeTeamRecord = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamRecord == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_timeout1;
      View cardScheduleNewHomeTeamTimeout1 = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamTimeout1 == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_timeout2;
      View cardScheduleNewHomeTeamTimeout2 = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamTimeout2 == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_timeout3;
      View cardScheduleNewHomeTeamTimeout3 = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamTimeout3 == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_home_team_timeouts;
      LinearLayout cardScheduleNewHomeTeamTimeouts = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewHomeTeamTimeouts == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_away_team_score;
      TextView cardScheduleNewLiveAwayTeamScore = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveAwayTeamScore == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_game_info;
      LinearLayout cardScheduleNewLiveGameInfo = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveGameInfo == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_home_team_score;
      TextView cardScheduleNewLiveHomeTeamScore = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveHomeTeamScore == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_live_info_container;
      ConstraintLayout cardScheduleNewLiveInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewLiveInfoContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_pre_info_container;
      ConstraintLayout cardScheduleNewPreInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewPreInfoContainer == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_quarter;
      TextView cardScheduleNewQuarter = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewQuarter == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_radio;
      TextView cardScheduleNewRadio = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewRadio == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_sponsor_image;
      ImageView cardScheduleNewSponsorImage = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewSponsorImage == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_sponsor_text;
      TextView cardScheduleNewSponsorText = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewSponsorText == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_tv;
      TextView cardScheduleNewTv = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewTv == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_venue;
      TextView cardScheduleNewVenue = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewVenue == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_venue_icon;
      ImageView cardScheduleNewVenueIcon = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewVenueIcon == null) {
        break missingId;
      }

      id = R.id.card_schedule_new_week_date_info_separator;
      View cardScheduleNewWeekDateInfoSeparator = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewWeekDateInfoSeparator == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means all 43 views were found.
      id = R.id.card_schedule_new_week_label;
      TextView cardScheduleNewWeekLabel = ViewBindings.findChildViewById(rootView, id);
      if (cardScheduleNewWeekLabel == null) {
        break missingId;
      }

      // The cast runs only after every lookup has passed, so a root of the wrong type throws a
      // ClassCastException rather than the missing-view error. The arguments follow the
      // constructor's parameter order exactly.
      return new CardScheduleD8bBinding((AnalyticsReportingCardView) rootView, cardParentContainer,
          cardScheduleNewAwayTeamFinalScore, cardScheduleNewAwayTeamLogo,
          cardScheduleNewAwayTeamLogoBG, cardScheduleNewAwayTeamName,
          cardScheduleNewAwayTeamPossession, cardScheduleNewAwayTeamRecord,
          cardScheduleNewAwayTeamTimeout1, cardScheduleNewAwayTeamTimeout2,
          cardScheduleNewAwayTeamTimeout3, cardScheduleNewAwayTeamTimeouts,
          cardScheduleNewButtonSeparator, cardScheduleNewButtonsContainer, cardScheduleNewClock,
          cardScheduleNewDate, cardScheduleNewDown, cardScheduleNewFinalInfoContainer,
          cardScheduleNewGameTime, cardScheduleNewHomeTeamFinalIndicator,
          cardScheduleNewHomeTeamFinalScore, cardScheduleNewHomeTeamLogo,
          cardScheduleNewHomeTeamLogoBG, cardScheduleNewHomeTeamName,
          cardScheduleNewHomeTeamPossession, cardScheduleNewHomeTeamRecord,
          cardScheduleNewHomeTeamTimeout1, cardScheduleNewHomeTeamTimeout2,
          cardScheduleNewHomeTeamTimeout3, cardScheduleNewHomeTeamTimeouts,
          cardScheduleNewLiveAwayTeamScore, cardScheduleNewLiveGameInfo,
          cardScheduleNewLiveHomeTeamScore, cardScheduleNewLiveInfoContainer,
          cardScheduleNewPreInfoContainer, cardScheduleNewQuarter, cardScheduleNewRadio,
          cardScheduleNewSponsorImage, cardScheduleNewSponsorText, cardScheduleNewTv,
          cardScheduleNewVenue, cardScheduleNewVenueIcon, cardScheduleNewWeekDateInfoSeparator,
          cardScheduleNewWeekLabel);
    }
    // Reached only through a break. getResourceName turns the int id back into its
    // package:type/entry name, so the message shows a readable id instead of a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, so callers that catch failures from bind or inflate must
    // expect that type for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
