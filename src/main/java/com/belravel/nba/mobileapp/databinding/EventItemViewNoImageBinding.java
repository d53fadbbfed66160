/*
 * Binds the event item layout that has no image: a FrameLayout root holding a nested date widget
 * binding, three FontTextViews and three ImageViews. bind first finds the date widget container
 * and wraps it with DateWidgetLightBgBinding.bind, then resolves the other six children in order.
 * An absent child ends the block and its id is reported in a NullPointerException. inflate builds
 * R.layout.event_item_view_no_image and delegates to bind.
 */
package com.belravel.nba.mobileapp.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.belravel.common.android.ui.fonts.FontTextView;
import com.belravel.nba.mobileapp.R;

public final class EventItemViewNoImageBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * This holds the nested binding built from the date_widget view rather than the view itself, so
   * callers go through it to reach the widget's parts.
   */
  @NonNull
  public final DateWidgetLightBgBinding dateWidget;

  @NonNull
  public final FontTextView eventItemDate;

  @NonNull
  public final FontTextView eventItemTitle;

  @NonNull
  public final FontTextView eventItemVenue;

  @NonNull
  public final ImageView mediaItemExclusiveCarrierBadge;

  @NonNull
  public final ImageView mediaItemIconLive;

  @NonNull
  public final ImageView mediaItemIconLiveActive;

  private EventItemViewNoImageBinding(@NonNull FrameLayout rootView,
      @NonNull DateWidgetLightBgBinding dateWidget, @NonNull FontTextView eventItemDate,
      @NonNull FontTextView eventItemTitle, @NonNull FontTextView eventItemVenue,
      @NonNull ImageView mediaItemExclusiveCarrierBadge, @NonNull ImageView mediaItemIconLive,
      @NonNull ImageView mediaItemIconLiveActive) {
    this.rootView = rootView;
    this.dateWidget = dateWidget;
    this.eventItemDate = eventItemDate;
    this.eventItemTitle = eventItemTitle;
    this.eventItemVenue = eventItemVenue;
    this.mediaItemExclusiveCarrierBadge = mediaItemExclusiveCarrierBadge;
    this.mediaItemIconLive = mediaItemIconLive;
    this.mediaItemIconLiveActive = mediaItemIconLiveActive;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static EventItemViewNoImageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static EventItemViewNoImageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the returned view is this layout's FrameLayout root.
    // The optional addView afterwards needs a non-null parent.
    View root = inflater.inflate(R.layout.event_item_view_no_image, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static EventItemViewNoImageBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one is reported by id.
    int id;
    missingId: {
      id = R.id.date_widget;
      // The container is looked up as a plain View because only its presence is checked here; its
      // handling is left to the nested binding.
      View dateWidget = ViewBindings.findChildViewById(rootView, id);
      if (dateWidget == null) {
        break missingId;
      }
      // This runs as soon as the container is found, ahead of the six lookups below, so the nested
      // binding is complete before this binding's own children are checked.
      DateWidgetLightBgBinding binding_dateWidget = DateWidgetLightBgBinding.bind(dateWidget);

      id = R.id.event_item_date;
      FontTextView eventItemDate = ViewBindings.findChildViewById(rootView, id);
      if (eventItemDate == null) {
        break missingId;
      }

      id = R.id.event_item_title;
      FontTextView eventItemTitle = ViewBindings.findChildViewById(rootView, id);
      if (eventItemTitle == null) {
        break missingId;
      }

      id = R.id.event_item_venue;
      FontTextView eventItemVenue = ViewBindings.findChildViewById(rootView, id);
      if (eventItemVenue == null) {
        break missingId;
      }

      id = R.id.media_item_exclusive_carrier_badge;
      ImageView mediaItemExclusiveCarrierBadge = ViewBindings.findChildViewById(rootView, id);
      if (mediaItemExclusiveCarrierBadge == null) {
        break missingId;
      }

      id = R.id.media_item_icon_live;
      ImageView mediaItemIconLive = ViewBindings.findChildViewById(rootView, id);
      if (mediaItemIconLive == null) {
        break missingId;
      }

      id = R.id.media_item_icon_live_active;
      ImageView mediaItemIconLiveActive = ViewBindings.findChildViewById(rootView, id);
      if (mediaItemIconLiveActive == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails this cast only after all seven children were
      // resolved.
      return new EventItemViewNoImageBinding((FrameLayout) rootView, binding_dateWidget,
          eventItemDate, eventItemTitle, eventItemVenue, mediaItemExclusiveCarrierBadge,
          mediaItemIconLive, mediaItemIconLiveActive);
    }
    // For instance, if the date widget and event texts exist but media_item_icon_live does not,
    // the break leaves id at that icon's id, and media_item_icon_live_active is never searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
