package com.belravel.common.android.integrations;

import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.YCUrl;

/** The URL resolver of a third-party integration; {@link #parseYCUrl(YCUrl)} records the launch. */
public abstract class IntegrationYCUrlResolver extends AbstractYcUrlResolver {

	protected void parseYCUrl(YCUrl url) {
		// The launch is logged as INTEGRATION_LAUNCH, with the URL's feature as the minor and the
		// subclass's simple name as the major; overrides should call super to keep the record.
		AnalyticsManager.registerAction(AnalyticsAction.ActionType.INTEGRATION_LAUNCH.toString(), url.getFeature(), getClass().getSimpleName(), null);
	}
}
