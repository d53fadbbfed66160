package com.belravel.nba.mobile.util.urlresolver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.common.integration.util.URLResolver;
import com.belravel.nba.mobile.web.WebActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Opens the app's {@code yc://feature/<FEATURE>?...} URLs: WEBSITE in the web screen, the other
 * features through the resolvers registered for them (see the Application class). Other http(s)
 * URLs open in the web screen, any other scheme in the app that handles it.
 */
public class YCUrlResolver extends URLResolver {
	private static YCUrlResolver instance;
	private final Map<String, AbstractYcUrlResolver> featureResolvers = new HashMap<>();

	/**
	 * Synchronized so concurrent first calls create one instance.
	 */
	public static synchronized YCUrlResolver get() {
		if (instance == null)
			instance = new YCUrlResolver();
		return instance;
	}

	public void addFeatureResolver(AbstractYcUrlResolver resolver) {
		// A feature registered twice goes to the resolver added last.
		for (String feature : resolver.getFeatures())
			featureResolvers.put(feature, resolver);
	}

	public Intent resolveUrl(YCUrl url, Context context, LaunchType launchType) {
		return resolveUrl(url, context, launchType, false);
	}

	/**
	 * @param inApp true opens a WEBSITE target of any scheme in the web screen; false sends targets
	 *              that are not http(s) to the app that handles them
	 */
	public Intent resolveUrl(YCUrl url, Context context, LaunchType launchType, boolean inApp) {
		return launch(resolve(url, context, inApp), context, launchType);
	}

	@Override
	protected Intent intentFor(String url, Context context) {
		// Prefix checks: "yc" is tried before "http", and any other scheme goes to the system.
		if (url.startsWith("yc"))
			return resolve(new YCUrl(url), context, false);
		// Covers https too.
		if (url.startsWith("http"))
			return webIntent(context, url, null, null, null);
		return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
	}

	private Intent resolve(YCUrl url, Context context, boolean inApp) {
		// Recorded before resolving, even when no resolver is found.
		BaseConfig.CURRENT_URL_ID = url.toStringUrl();
		String feature = url.getFeature();
		if ("WEBSITE".equals(feature))
			return website(url, context, inApp);
		AbstractYcUrlResolver resolver = featureResolvers.get(feature);
		if (resolver == null) {
			DLog.v("No resolver for " + url);
			// An unknown feature gives null rather than throwing.
			return null;
		}
		return resolver.resolve(url, context);
	}

	private Intent website(YCUrl url, Context context, boolean inApp) {
		String target = url.getQueryParameter("url");
		if (target == null)
			return null;
		// E.g. url=tel:123 leaves the app unless inApp is true.
		if (!inApp && !target.startsWith("http"))
			return new Intent(Intent.ACTION_VIEW, Uri.parse(target));
		String title = url.getQueryParameter("title");
		// The outer title wins; the target's own title parameter is the fallback, read only from
		// hierarchical URIs, since getQueryParameter throws on opaque ones such as mailto:x.
		if (title == null && Uri.parse(target).isHierarchical())
			title = Uri.parse(target).getQueryParameter("title");
		// Missing parameters become null extras.
		return webIntent(context, target, title, url.getQueryParameter("majorResource"), url.getQueryParameter("minorResource"));
	}

	private static Intent webIntent(Context context, String target, String title, String major, String minor) {
		return new Intent(context, WebActivity.class)
				.putExtra(WebActivity.EXTRA_TITLE, title)
				.putExtra(WebActivity.EXTRA_URL, target)
				.putExtra(WebActivity.EXTRA_ANALYTICS_MAJOR, major)
				.putExtra(WebActivity.EXTRA_ANALYTICS_MINOR, minor);
	}
}
