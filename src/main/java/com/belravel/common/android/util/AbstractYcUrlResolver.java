package com.belravel.common.android.util;

import android.content.Context;
import android.content.Intent;

/** Opens the app URLs of the features it names; registered with the app's URL resolver. */
public abstract class AbstractYcUrlResolver {
	public abstract Intent resolve(YCUrl url, Context context);

	/**
	 * The features whose URLs this resolver opens, as YCUrl.getFeature() names them.
	 */
	public abstract String[] getFeatures();
}
