package com.belravel.common.android.util;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/** Resource ids looked up by name, remembered after the first lookup. */
public class ResourceCache {
	private static final Map<String, Integer> stringIds = new HashMap<>();

	/** The id of the app's string resource of that name, 0 when there is none. */
	public static synchronized int retrieveStringResourceId(Context context, String name) {
		Integer id = stringIds.get(name);
		if (id == null) {
			// The result is stored even when it is 0, so a missing name is looked up only once.
			// The cache is keyed by name alone.
			id = context.getResources().getIdentifier(name, "string", context.getPackageName());
			stringIds.put(name, id);
		}
		return id;
	}
}
