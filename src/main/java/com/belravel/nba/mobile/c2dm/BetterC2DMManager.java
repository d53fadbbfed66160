package com.belravel.nba.mobile.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.belravel.common.android.bus.events.PushNotificationRegistrationEvent;
import com.belravel.common.android.util.Http;
import com.belravel.common.android.util.RxBus;
import com.belravel.nba.mobile.util.config.Config;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's push messaging: registers the device with the push service (setting push_url) or takes
 * the id of a C2DM registration intent, keeps the registration id and announces it on the bus, keeps
 * the notification tags the user opted in to, and offers each push received to the registered
 * interceptors, in order, until one claims it. Listener callbacks come on the main thread.
 */
public class BetterC2DMManager extends BroadcastReceiver {

	/** The current push registration id, or null before the first registration. */
	public static String REGISTRATION_KEY;

	public enum C2DMCode { REGISTERED, OPTED_OUT, SERVICE_ERROR }

	public interface RegistrationListener {
		void onRegistrationSuccess(C2DMCode response);

		void onRegistrationError(C2DMCode response);

		void onSettingsUpdateSuccess();

		void onSettingsUpdateError();
	}

	/**
	 * Copy-on-write lets onReceive iterate while interceptors are added or replaced, and lets
	 * registerPushInterceptor remove inside its own loop.
	 */
	private static final List<PushInterceptor> interceptors = new CopyOnWriteArrayList<>();
	/**
	 * Worker threads post their results and callbacks here, so they run on the main thread.
	 */
	private static final Handler main = new Handler(Looper.getMainLooper());
	private static SharedPreferences prefs;
	private static NotificationTags tagData = new NotificationTags();

	public abstract static class PushInterceptor {
		private final String name;

		public PushInterceptor(String name) {
			this.name = name;
		}

		/** @return true when the push was this interceptor's and it handled it */
		public abstract boolean intercept(Intent intent);
	}

	public static void init(Context context) {
		prefs = context.getSharedPreferences("c2dm", Context.MODE_PRIVATE);
		// Null when the device never registered or has opted out.
		REGISTRATION_KEY = prefs.getString("token", null);
	}

	/** Adds an interceptor, in place of one registered before under the same name. */
	public static void registerPushInterceptor(PushInterceptor interceptor) {
		for (PushInterceptor registered : interceptors) {
			// The registered interceptor's name must not be null, since equals is called on it.
			if (registered.name.equals(interceptor.name))
				interceptors.remove(registered);
		}
		// Added last, so it is offered pushes after every interceptor registered before it.
		interceptors.add(interceptor);
	}

	/** The user has answered the notification prompt. */
	public static void onAcked() {
		prefs.edit().putBoolean("acked", true).apply();
	}

	/** Opting in registers the device, then loads the app's tags ({@link #getTagData()}); opting out forgets the registration and the tags. */
	public static void optIn(boolean optIn, RegistrationListener listener) {
		if (!optIn) {
			REGISTRATION_KEY = null;
			prefs.edit().remove("token").remove("tags").apply();
			// Opting out calls back at once on the caller's thread; opting in calls back later on
			// the main thread.
			listener.onRegistrationSuccess(C2DMCode.OPTED_OUT);
			return;
		}
		// Encoded once, then used as the register POST body and the tags query.
		String app = "app=" + Uri.encode(Config.APP_ID);
		new Thread(() -> {
			try {
				// Network calls run on this worker thread; the trimmed response body is the token.
				String token = new String(Http.post(Config.PUSH_URL + "register", app), StandardCharsets.UTF_8).trim();
				NotificationTags tags = new Gson().fromJson(new String(Http.get(Config.PUSH_URL + "tags?" + app), StandardCharsets.UTF_8), NotificationTags.class);
				// Tags and token change together, on the main thread, and only when both requests
				// succeeded.
				main.post(() -> {
					tagData = tags;
					registered(token);
					listener.onRegistrationSuccess(C2DMCode.REGISTERED);
				});
			} catch (IOException | JsonParseException e) {
				// A network or parse failure leaves the earlier registration and tags as they
				// were.
				main.post(() -> listener.onRegistrationError(C2DMCode.SERVICE_ERROR));
			}
		}).start();
	}

	/** The app's tags, as loaded by the last registration. */
	public static NotificationTags getTagData() {
		return tagData;
	}

	/** Sends the state of each tag to the push service; once it took them, keeps the tags turned on. */
	public static void updateSetting(String[] tags, boolean[] states, RegistrationListener listener) {
		// The form pairs each tag with its state, for example token=abc&scores=true&news=false;
		// states must hold at least as many entries as tags.
		StringBuilder form = new StringBuilder("token=").append(Uri.encode(REGISTRATION_KEY));
		Set<String> on = new HashSet<>();
		for (int i = 0; i < tags.length; i++) {
			form.append('&').append(Uri.encode(tags[i])).append('=').append(states[i]);
			if (states[i])
				on.add(tags[i]);
		}
		new Thread(() -> {
			try {
				Http.post(Config.PUSH_URL + "settings", form.toString());
				main.post(() -> {
					// Stores only the tags set true, and only after the service took the form.
					prefs.edit().putStringSet("tags", on).apply();
					listener.onSettingsUpdateSuccess();
				});
			} catch (IOException e) {
				main.post(listener::onSettingsUpdateError);
			}
		}).start();
	}

	private static void registered(String token) {
		REGISTRATION_KEY = token;
		prefs.edit().putString("token", token).apply();
		RxBus.getInstance().post(new PushNotificationRegistrationEvent(token));
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A registration intent without registration_id is ignored.
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()) && intent.getStringExtra("registration_id") != null) {
			registered(intent.getStringExtra("registration_id"));
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) && intent.getExtras() != null) {
			// The first interceptor to return true ends the loop; a push no interceptor claims is
			// dropped.
			for (PushInterceptor interceptor : interceptors) {
				if (interceptor.intercept(intent))
					return;
			}
		}
	}
}
