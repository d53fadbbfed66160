package com.belravel.nba.mobile.util.config;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import com.belravel.common.android.util.CarrierData;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.nba.mobileapp.R;

/** The app's configuration, read once at start ({@link #init(Context)}) from its settings. */
public class Config extends BaseConfig {
	public static String APP_ID;
	public static boolean USE_HERO_PLAYER;
	public static CarrierData.WirelessCarrier EXCLUSIVE_CARRIER;
	/** Base URLs (ending in "/") of the app configuration service and of the push service. */
	public static String CONFIG_URL, PUSH_URL;
	private static boolean cardsStyle;

	public static void init(Context context) {
		BaseConfig.init(context);
		APP_ID = setting(context, "app_id", R.string.config_app_id);
		cardsStyle = Boolean.parseBoolean(setting(context, "cards_style", R.string.config_cards_style));
		USE_HERO_PLAYER = Boolean.parseBoolean(setting(context, "use_hero_player", R.string.config_use_hero_player));
		// The setting must name a WirelessCarrier constant exactly, else valueOf throws and init
		// fails.
		EXCLUSIVE_CARRIER = CarrierData.WirelessCarrier.valueOf(setting(context, "exclusive_carrier", R.string.config_exclusive_carrier));
		CONFIG_URL = setting(context, "config_url", R.string.config_config_url);
		PUSH_URL = setting(context, "push_url", R.string.config_push_url);
		CarrierData.init(context);
	}

	/** Whether the media hub shows a grid of cards instead of a list. */
	public static boolean isCardsStyleApp() {
		return cardsStyle;
	}

	public static boolean isAFLApp() {
		// Case-sensitive: an id starting with "afl" does not count.
		return APP_ID.startsWith("AFL");
	}

	/** Sets {@link BaseConfig#inMarket} from the last known location, when the app may read it. */
	public static void initializeLocationState(Activity activity) {
		// Without coarse location permission inMarket keeps its value.
		if (activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)
			return;
		LocationManager manager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Uses only the network provider's cached fix; no new fix is requested, and having none
		// leaves inMarket as it is.
		Location last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
		if (last == null)
			return;
		double[] area = marketArea(activity);
		float[] distance = new float[1];
		Location.distanceBetween(last.getLatitude(), last.getLongitude(), area[0], area[1], distance);
		// Inside when within the radius, e.g. 12,000 m away with a 16,000 m radius is in market.
		inMarket = distance[0] <= area[2];
	}

	/** The market area: latitude and longitude of its centre, and its radius in metres. */
	public static double[] marketArea(Context context) {
		// Expects "latitude,longitude" in degrees, e.g. "40.5,-80.0"; fewer parts or non-numbers
		// throw.
		String[] center = setting(context, "market_center", R.string.config_market_center).split(",");
		return new double[]{Double.parseDouble(center[0]), Double.parseDouble(center[1]), Double.parseDouble(setting(context, "market_radius_m", R.string.config_market_radius_m))};
	}
}
