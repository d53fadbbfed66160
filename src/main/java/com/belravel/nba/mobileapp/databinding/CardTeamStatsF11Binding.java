/*
 * Binds the card_team_stats_f11 layout's views to typed, final fields: the card's parent
 * container, an outer stats container, five numbered containers, four numbered separators, and
 * five numbered pairs of name and value texts. Callers inflate through either inflate overload,
 * which both end in bind, or hand an inflated root straight to bind. bind looks up all twenty-one
 * child views in a fixed order, then either builds the binding from them or throws with the name
 * of the first absent id. Nothing in the object changes after construction.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belravel.nba.mobile.home.cards.ui.AnalyticsReportingCardView;
import com.belravel.nba.mobileapp.R;

/**
 * Only exposes views; filling the name and value texts with content is left to whoever holds the
 * binding.
 */
public final class CardTeamStatsF11Binding implements ViewBinding {
  /**
   * bind casts the root to AnalyticsReportingCardView, so this layout's top element must be that
   * class or a subclass.
   */
  @NonNull
  private final AnalyticsReportingCardView rootView;

  @NonNull
  public final LinearLayout cardParentContainer;

  @NonNull
  public final LinearLayout cardTeamStatsContainer;

  @NonNull
  public final LinearLayout cardTeamStatsContainer1;

  @NonNull
  public final LinearLayout cardTeamStatsContainer2;

  @NonNull
  public final LinearLayout cardTeamStatsContainer3;

  @NonNull
  public final LinearLayout cardTeamStatsContainer4;

  @NonNull
  public final LinearLayout cardTeamStatsContainer5;

  /**
   * Typed as plain View, so any element class with this id satisfies bind.
   */
  @NonNull
  public final View cardTeamStatsSeparator1;

  @NonNull
  public final View cardTeamStatsSeparator2;

  @NonNull
  public final View cardTeamStatsSeparator3;

  @NonNull
  public final View cardTeamStatsSeparator4;

  /**
   * Name and value texts share a number from 1 to 5, and each of the ten is required.
   */
  @NonNull
  public final TextView cardTeamStatsStat1Name;

  @NonNull
  public final TextView cardTeamStatsStat1Value;

  @NonNull
  public final TextView cardTeamStatsStat2Name;

  @NonNull
  public final TextView cardTeamStatsStat2Value;

  @NonNull
  public final TextView cardTeamStatsStat3Name;

  @NonNull
  public final TextView cardTeamStatsStat3Value;

  @NonNull
  public final TextView cardTeamStatsStat4Name;

  @NonNull
  public final TextView cardTeamStatsStat4Value;

  @NonNull
  public final TextView cardTeamStatsStat5Name;

  @NonNull
  public final TextView cardTeamStatsStat5Value;

  /**
   * Reachable only from bind, after every argument has passed its null check; it only copies
   * references into fields.
   */
  private CardTeamStatsF11Binding(@NonNull AnalyticsReportingCardView rootView,
      @NonNull LinearLayout cardParentContainer, @NonNull LinearLayout cardTeamStatsContainer,
      @NonNull LinearLayout cardTeamStatsContainer1, @NonNull LinearLayout cardTeamStatsContainer2,
      @NonNull LinearLayout cardTeamStatsContainer3, @NonNull LinearLayout cardTeamStatsContainer4,
      @NonNull LinearLayout cardTeamStatsContainer5, @NonNull View cardTeamStatsSeparator1,
      @NonNull View cardTeamStatsSeparator2, @NonNull View cardTeamStatsSeparator3,
      @NonNull View cardTeamStatsSeparator4, @NonNull TextView cardTeamStatsStat1Name,
      @NonNull TextView cardTeamStatsStat1Value, @NonNull TextView cardTeamStatsStat2Name,
      @NonNull TextView cardTeamStatsStat2Value, @NonNull TextView cardTeamStatsStat3Name,
      @NonNull TextView cardTeamStatsStat3Value, @NonNull TextView cardTeamStatsStat4Name,
      @NonNull TextView cardTeamStatsStat4Value, @NonNull TextView cardTeamStatsStat5Name,
      @NonNull TextView cardTeamStatsStat5Value) {
    this.rootView = rootView;
    this.cardParentContainer = cardParentContainer;
    this.cardTeamStatsContainer = cardTeamStatsContainer;
    this.cardTeamStatsContainer1 = cardTeamStatsContainer1;
    this.cardTeamStatsContainer2 = cardTeamStatsContainer2;
    this.cardTeamStatsContainer3 = cardTeamStatsContainer3;
    this.cardTeamStatsContainer4 = cardTeamStatsContainer4;
    this.cardTeamStatsContainer5 = cardTeamStatsContainer5;
    this.cardTeamStatsSeparator1 = cardTeamStatsSeparator1;
    this.cardTeamStatsSeparator2 = cardTeamStatsSeparator2;
    this.cardTeamStatsSeparator3 = cardTeamStatsSeparator3;
    this.cardTeamStatsSeparator4 = cardTeamStatsSeparator4;
    this.cardTeamStatsStat1Name = cardTeamStatsStat1Name;
    this.cardTeamStatsStat1Value = cardTeamStatsStat1Value;
    this.cardTeamStatsStat2Name = cardTeamStatsStat2Name;
    this.cardTeamStatsStat2Value = cardTeamStatsStat2Value;
    this.cardTeamStatsStat3Name = cardTeamStatsStat3Name;
    this.cardTeamStatsStat3Value = cardTeamStatsStat3Value;
    this.cardTeamStatsStat4Name = cardTeamStatsStat4Name;
    this.cardTeamStatsStat4Value = cardTeamStatsStat4Value;
    this.cardTeamStatsStat5Name = cardTeamStatsStat5Name;
    this.cardTeamStatsStat5Value = cardTeamStatsStat5Value;
  }

  /**
   * Returns the card root with its concrete type, so callers need no cast.
   */
  @Override
  @NonNull
  public AnalyticsReportingCardView getRoot() {
    return rootView;
  }

  /**
   * Leaves the root unattached and without layout params from any parent.
   */
  @NonNull
  public static CardTeamStatsF11Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * A true attachToParent needs a non-null parent, because addView is called on it without a
   * check.
   */
  @NonNull
  public static CardTeamStatsF11Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false keeps the layout's own root as the return value while
    // still taking layout params from parent. Attaching afterwards with addView gives the same
    // result as attaching during inflation.
    View root = inflater.inflate(R.layout.card_team_stats_f11, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Expects a root that already holds all twenty-one ids below; the root's own id is never
   * matched, since the search runs through its children.
   */
  @NonNull
  public static CardTeamStatsF11Binding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    // Leaving this block by break skips the return and falls through to the throw, so the
    // exception is only thrown for an absent view.
    missingId: {
      id = R.id.card_parent_container;
      LinearLayout cardParentContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardParentContainer == null) {
        break missingId;
      }

      id = R.id.card_team_stats_container;
      LinearLayout cardTeamStatsContainer = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsContainer == null) {
        break missingId;
      }

      // The five numbered containers are checked in order 1 to 5. If, say, containers 2 and 4 were
      // both absent, only container 2's id would be reported.
      id = R.id.card_team_stats_container1;
      LinearLayout cardTeamStatsContainer1 = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsContainer1 == null) {
        break missingId;
      }

      id = R.id.card_team_stats_container2;
      LinearLayout cardTeamStatsContainer2 = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsContainer2 == null) {
        break missingId;
      }

      id = R.id.card_team_stats_container3;
      LinearLayout cardTeamStatsContainer3 = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsContainer3 == null) {
        break missingId;
      }

      id = R.id.card_team_stats_container4;
      LinearLayout cardTeamStatsContainer4 = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsContainer4 == null) {
        break missingId;
      }

      id = R.id.card_team_stats_container5;
      LinearLayout cardTeamStatsContainer5 = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsContainer5 == null) {
        break missingId;
      }

      // Each separator is looked up as a View, so a cast failure here is impossible and only
      // absence can break out.
      id = R.id.card_team_stats_separator1;
      View cardTeamStatsSeparator1 = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsSeparator1 == null) {
        break missingId;
      }

      id = R.id.card_team_stats_separator2;
      View cardTeamStatsSeparator2 = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsSeparator2 == null) {
        break missingId;
      }

      id = R.id.card_team_stats_separator3;
      View cardTeamStatsSeparator3 = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsSeparator3 == null) {
        break missingId;
      }

      id = R.id.card_team_stats_separator4;
      View cardTeamStatsSeparator4 = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsSeparator4 == null) {
        break missingId;
      }

      id = R.id.card_team_stats_stat1_name;
      TextView cardTeamStatsStat1Name = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsStat1Name == null) {
        break missingId;
      }

      id = R.id.card_team_stats_stat1_value;
      TextView cardTeamStatsStat1Value = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsStat1Value == null) {
        break missingId;
      }

      id = R.id.card_team_stats_stat2_name;
      TextView cardTeamStatsStat2Name = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsStat2Name == null) {
        break missingId;
      }

      id = R.id.card_team_stats_stat2_value;
      TextView cardTeamStatsStat2Value = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsStat2Value == null) {
        break missingId;
      }

      id = R.id.card_team_stats_stat3_name;
      TextView cardTeamStatsStat3Name = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsStat3Name == null) {
        break missingId;
      }

      id = R.id.card_team_stats_stat3_value;
      TextView cardTeamStatsStat3Value = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsStat3Value == null) {
        break missingId;
      }

      id = R.id.card_team_stats_stat4_name;
      TextView cardTeamStatsStat4Name = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsStat4Name == null) {
        break missingId;
      }

      id = R.id.card_team_stats_stat4_value;
      TextView cardTeamStatsStat4Value = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsStat4Value == null) {
        break missingId;
      }

      id = R.id.card_team_stats_stat5_name;
      TextView cardTeamStatsStat5Name = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsStat5Name == null) {
        break missingId;
      }

      // After this final check, every local passed to the constructor below is known to be
      // non-null.
      id = R.id.card_team_stats_stat5_value;
      TextView cardTeamStatsStat5Value = ViewBindings.findChildViewById(rootView, id);
      if (cardTeamStatsStat5Value == null) {
        break missingId;
      }

      // Casting rootView can still fail with ClassCastException, since none of the lookups check
      // the root's own type.
      return new CardTeamStatsF11Binding((AnalyticsReportingCardView) rootView, cardParentContainer,
          cardTeamStatsContainer, cardTeamStatsContainer1, cardTeamStatsContainer2,
          cardTeamStatsContainer3, cardTeamStatsContainer4, cardTeamStatsContainer5,
          cardTeamStatsSeparator1, cardTeamStatsSeparator2, cardTeamStatsSeparator3,
          cardTeamStatsSeparator4, cardTeamStatsStat1Name, cardTeamStatsStat1Value,
          cardTeamStatsStat2Name, cardTeamStatsStat2Value, cardTeamStatsStat3Name,
          cardTeamStatsStat3Value, cardTeamStatsStat4Name, cardTeamStatsStat4Value,
          cardTeamStatsStat5Name, cardTeamStatsStat5Value);
    }
    // getResourceName gives the id's full package:type/entry name, which makes the message
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    // The check throws NullPointerException instead of returning a binding with some fields unset.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
