package com.belravel.common.android.ui;

import android.content.Context;
import android.content.res.Resources;
import android.util.TypedValue;

/** Converts density-independent pixels to pixels. */
public class UiUtils {
	public static int pixelsFromDips(int dips, Context context) {
		// Rounded to the nearest pixel: 10 dips at density 2.625 give 26.25, so 26.
		return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, context.getResources().getDisplayMetrics()));
	}

	/** With the system display metrics, for callers that hold no context. */
	public static int dpToPixels(int dp) {
		// For example, 3 dp at density 1.5 is 4.5, which rounds to 5.
		return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
	}
}
