package com.belravel.integrations.ticketmaster.analytics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.belravel.integrations.ticketmaster.listeners.TMIgniteAnalyticsObserver;
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate.AnalyticsData;

/** Hands the Presence SDK's analytics broadcasts (the tickets SDK's actions and data keys) to the analytics observer. */
public class TMPresenceAnalyticsBroadcastReceiver extends BroadcastReceiver {
    private final TMIgniteAnalyticsObserver observer = new TMIgniteAnalyticsObserver();

    @Override
    public void onReceive(Context context, Intent intent) {
        // An intent without extras gets an empty Bundle, so the observer never sees null data.
        observer.onChanged(new AnalyticsData(intent.getAction(), intent.getExtras() != null ? intent.getExtras() : new Bundle()));
    }
}
