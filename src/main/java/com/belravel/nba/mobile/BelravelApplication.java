/*
 * Runs once per process in onCreate, before any activity, to prepare the static managers and
 * register the URL feature resolvers the screens rely on.
 */
package com.belravel.nba.mobile;

import android.app.Application;

import androidx.core.content.ContextCompat;

import com.belravel.integrations.ticketmaster.TicketMasterPresUrlResolver;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.messages.MessagesResolver;
import com.belravel.nba.mobile.settings.application.CustomSettingsManager;
import com.belravel.nba.mobile.ticketmaster.TicketmasterManager;
import com.belravel.nba.mobile.util.config.Config;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobile.util.urlresolver.resolvers.GalleryResolver;
import com.belravel.nba.mobile.ynzconcessions.ConcessionsIntegration;
import com.belravel.nba.mobileapp.R;

/** Sets up the configuration, the account and the URL features before the first screen. */
public class BelravelApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		Config.init(this);
		// Opens the account preferences; isUserAuthenticated and signIn read them, so both need
		// this to have run.
		BelravelAccountManager.init(this);
		YCUrlResolver.get().addFeatureResolver(new GalleryResolver());
		CustomSettingsManager.init(this);
		// Loads the stored push registration id into REGISTRATION_KEY and opens the prefs that
		// opting in and out write.
		BetterC2DMManager.init(this);
		TicketmasterManager.init(this);
		YCUrlResolver.get().addFeatureResolver(new MessagesResolver());
		ConcessionsIntegration.initialize(this);
		// The Ticketmaster resolver gets the app's primary colour as a resolved ARGB int rather
		// than the resource id.
		YCUrlResolver.get().addFeatureResolver(new TicketMasterPresUrlResolver(ContextCompat.getColor(this, R.color.primary)));
	}
}
