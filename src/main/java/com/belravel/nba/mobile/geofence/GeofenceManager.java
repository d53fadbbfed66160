/*
 * Registers or removes one circular geofence named MARKET. init builds the same broadcast
 * PendingIntent in both cases, so a stop matches the registration an earlier start made; Play
 * services then delivers enter and exit transitions to Receiver, which writes the shared
 * BaseConfig.inMarket flag.
 */
package com.belravel.nba.mobile.geofence;

import android.Manifest;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobile.util.config.Config;
import com.google.android.gms.location.Geofence;
import com.google.android.gms.location.GeofencingClient;
import com.google.android.gms.location.GeofencingEvent;
import com.google.android.gms.location.GeofencingRequest;
import com.google.android.gms.location.LocationServices;

/**
 * Geofences the team's market area (settings market_center, market_radius_m) with Google Play
 * services: entering or leaving it sets {@link BaseConfig#inMarket}.
 */
public class GeofenceManager {

	/** @param monitor true starts geofencing (when the app may read the location), false stops it */
	public static void init(Application app, boolean monitor) {
		GeofencingClient client = LocationServices.getGeofencingClient(app);
		// Same intent and request code 0 on every call, so this refers to the PendingIntent
		// already handed to Play services; it is mutable because Play services adds the transition
		// data to it.
		PendingIntent transitions = PendingIntent.getBroadcast(app, 0, new Intent(app, Receiver.class),
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_MUTABLE);
		// Without fine location permission, monitoring is turned off just as when stopping is
		// asked for.
		if (!monitor || app.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
			client.removeGeofences(transitions);
			transitions.cancel();
			return;
		}
		// The three values go in as latitude, longitude and radius in metres, in that order.
		double[] area = Config.marketArea(app);
		Geofence market = new Geofence.Builder().setRequestId("MARKET")
				.setCircularRegion(area[0], area[1], (float) area[2])
				.setExpirationDuration(Geofence.NEVER_EXPIRE)
				.setTransitionTypes(Geofence.GEOFENCE_TRANSITION_ENTER | Geofence.GEOFENCE_TRANSITION_EXIT).build();
		// INITIAL_TRIGGER_ENTER reports an enter at once when the device is already inside the
		// area.
		GeofencingRequest request = new GeofencingRequest.Builder()
				.setInitialTrigger(GeofencingRequest.INITIAL_TRIGGER_ENTER).addGeofence(market).build();
		client.addGeofences(request, transitions).addOnFailureListener(e -> DLog.v("Geofencing not started: " + e));
	}

	/** Takes the transitions Play services reports. */
	public static class Receiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			GeofencingEvent event = GeofencingEvent.fromIntent(intent);
			// Any transition other than enter, here only exit, clears the flag; errored or
			// unreadable events leave it unchanged.
			if (event != null && !event.hasError())
				BaseConfig.inMarket = event.getGeofenceTransition() == Geofence.GEOFENCE_TRANSITION_ENTER;
		}
	}
}
