/*
 * addFeatureResolver keys this resolver under the MESSAGES feature; resolve returns an intent for
 * the inbox activity and ignores the URL's query.
 */
package com.belravel.nba.mobile.messages;

import android.content.Context;
import android.content.Intent;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/** {@code yc://feature/MESSAGES} opens the message inbox. */
public class MessagesResolver extends AbstractYcUrlResolver {

	@Override
	public String[] getFeatures() {
		return new String[]{"MESSAGES"};
	}

	@Override
	public Intent resolve(YCUrl url, Context context) {
		return new Intent(context, MessageActivity.class);
	}
}
