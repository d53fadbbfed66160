package com.belravel.common.android.analytics;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The actions recorded while the app is in the foreground. */
public class AnalyticsSession {
	public final String id = UUID.randomUUID().toString();
	public final long startTime = System.currentTimeMillis();
	/**
	 * For actions registered with a type string, each action's number equals its index here, since
	 * the number is read from the size just before the add.
	 */
	public final List<AnalyticsAction> actions = new ArrayList<>();

	/** The number of actions recorded so far, which is the number the next action gets. */
	public synchronized int getActionEndCount() {
		return actions.size();
	}

	synchronized void add(AnalyticsAction action) {
		actions.add(action);
	}
}
