package com.belravel.nba.mobile.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.bus.events.PushNotificationRegistrationEvent;
import com.belravel.common.android.util.RxBus;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's push messaging (C2DM intents): keeps the registration id and announces it on the bus,
 * and offers each push received to the registered interceptors, in order, until one claims it.
 */
public class BetterC2DMManager extends BroadcastReceiver {

	/** The current push registration id, or null before the first registration. */
	public static String REGISTRATION_KEY;

	private static final List<PushInterceptor> interceptors = new CopyOnWriteArrayList<>();

	public abstract static class PushInterceptor {
		private final String name;

		public PushInterceptor(String name) {
			this.name = name;
		}

		/** @return true when the push was this interceptor's and it handled it */
		public abstract boolean intercept(Intent intent);
	}

	/** Adds an interceptor, in place of one registered before under the same name. */
	public static void registerPushInterceptor(PushInterceptor interceptor) {
		for (PushInterceptor registered : interceptors) {
			if (registered.name.equals(interceptor.name))
				interceptors.remove(registered);
		}
		interceptors.add(interceptor);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction()) && intent.getStringExtra("registration_id") != null) {
			REGISTRATION_KEY = intent.getStringExtra("registration_id");
			RxBus.getInstance().post(new PushNotificationRegistrationEvent(REGISTRATION_KEY));
		} else if ("com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()) && intent.getExtras() != null) {
			for (PushInterceptor interceptor : interceptors) {
				if (interceptor.intercept(intent))
					return;
			}
		}
	}
}
