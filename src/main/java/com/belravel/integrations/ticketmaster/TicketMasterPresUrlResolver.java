/*
 * Resolves the TM_PRESENCE feature URL into an Intent for TicketMasterPresLauncherActivity. Its
 * query parameters are copied into a builder, and YCTMPresenceLoginAPIInitializer.initialize
 * receives it; the activity later reads the result through the static instance. The branding color
 * and the quick and auto login parameters become intent extras. Resolver fields persist between
 * calls, and brandingColor is reset on each one.
 */
package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;

public class TicketMasterPresUrlResolver extends IntegrationYCUrlResolver {

    /**
     * null means no color (-1 is opaque white); a color parsed from the URL wins over the default.
     */
    Integer defaultBrandingColor = null;
    Integer brandingColor = null;

    public TicketMasterPresUrlResolver() {

    }

    /**
     * The int is boxed, so the default always applies when a URL has no usable color.
     */
    public TicketMasterPresUrlResolver(int defaultBrandingColor) {
        this.defaultBrandingColor = defaultBrandingColor;
    }


    @Override
    public String[] getFeatures() {
        return new String[]{"TM_PRESENCE"};
    }

    @Override
    public Intent resolve(YCUrl url, Context context) {
        parseYCUrl(url);

        // Color.parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
        // other text, which then leaves the default color. Each URL starts with no color of its
        // own, so a color from an earlier URL does not carry over.
        String brandingColorString = url.getQueryParameter("brandingColor");
        brandingColor = null;
        if (!TextUtils.isEmpty(brandingColorString)) {
            try {
                brandingColor = Color.parseColor(brandingColorString);
            } catch (IllegalArgumentException e) {
                // Not a color: the default below is used.
            }
        }

        // Each parameter missing from the URL reaches its builder method as null. Several query
        // names differ from the builder names, e.g. teamDisplayName goes to teamName and uwdKey to
        // uwd.
        YCTMPresenceLoginAPIInitializer.Builder builder = new YCTMPresenceLoginAPIInitializer.Builder()
                .clientId(url.getQueryParameter("clientID"))
                .clientSecret(url.getQueryParameter("clientSecret"))
                .apiKey(url.getQueryParameter("teamAPIKey"))
                .uwd(url.getQueryParameter("uwdKey"))
                .teamName(url.getQueryParameter("teamDisplayName"))
                .venue(url.getQueryParameter("teamVenueID"))
                .attraction(url.getQueryParameter("teamAttractionID"))
                .redirect(url.getQueryParameter("redirectURI"))
                .context(context)
                .useNewAccountManager(url.getQueryParameter("newAccountManager"))
                .hostKey(url.getQueryParameter("hostKey"))
                .hostSecret(url.getQueryParameter("hostSecret"))
                .loginButton(url.getQueryParameter("loginButton"))
                .expSubDomain(url.getQueryParameter("expSubDomain"))
                .expAppID(url.getQueryParameter("expAppID"))
                .expAppName(url.getQueryParameter("expAppName"))
                .expAppSource(url.getQueryParameter("expAppSource"))
                .expAPIKey(url.getQueryParameter("expAPIKey"))
                .expSSOSigningKey(url.getQueryParameter("expSSOSigningKey"))
                .expAPIVersion(url.getQueryParameter("expAPIVersion"));


        // Must run before the intent starts the activity, because the activity's onCreate reads
        // the static instance it creates.
        YCTMPresenceLoginAPIInitializer.initialize(builder);


        Intent intent = new Intent(context, TicketMasterPresLauncherActivity.class);
        // Example: brandingColor=#FF0000 parses to 0xFFFF0000 and is sent. A value that fails to
        // parse sends the default if one was given, and otherwise no extra.
        if (brandingColor != null) {
            DLog.v("checkLogout", "Found in resolver Color C : "+brandingColor);
            intent.putExtra(TicketMasterPresLauncherActivity.BRANDINGCOLOR, brandingColor.intValue());
        } else if (defaultBrandingColor != null) {
            DLog.v("checkLogout", "Found in resolver Color C : "+defaultBrandingColor);
            intent.putExtra(TicketMasterPresLauncherActivity.BRANDINGCOLOR, defaultBrandingColor.intValue());
        }
        // Boolean.valueOf gives true only for "true" in any case, so "yes" or "1" send false; an
        // absent parameter adds no extra, and the activity keeps true.
        if(!TextUtils.isEmpty(url.getQueryParameter("quickLogin"))){
            intent.putExtra(TicketMasterPresLauncherActivity.EXTRA_TM_QUICK_LOGIN, Boolean.valueOf(url.getQueryParameter("quickLogin")));
        }
        if(!TextUtils.isEmpty(url.getQueryParameter("autoLogin"))){
            intent.putExtra(TicketMasterPresLauncherActivity.EXTRA_TM_AUTO_LOGIN, Boolean.valueOf(url.getQueryParameter("autoLogin")));
        }

        return intent;
    }
}
