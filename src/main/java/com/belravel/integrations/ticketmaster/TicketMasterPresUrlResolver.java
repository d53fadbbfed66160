package com.belravel.integrations.ticketmaster;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;

import com.belravel.common.android.integrations.IntegrationYCUrlResolver;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.YCUrl;

/**
 * Turns a TM_PRESENCE YCUrl into the launcher intent and sets up the static login initializer from
 * the URL's query parameters.
 */
public class TicketMasterPresUrlResolver extends IntegrationYCUrlResolver {

    /**
     * -1 means no color; a color parsed from the URL wins over the default.
     */
    int defaultBrandingColor = -1;
    int brandingColor = -1;

    public TicketMasterPresUrlResolver() {

    }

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
        // other text. The result is kept in a field, so a color from an earlier URL carries over
        // when a later URL has none.
        String brandingColorString = url.getQueryParameter("brandingColor");
        if (!TextUtils.isEmpty(brandingColorString)) {
            brandingColor = Color.parseColor(brandingColorString);
        }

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


        // This must run before the activity starts, since the activity reads the static instance
        // in onCreate.
        YCTMPresenceLoginAPIInitializer.initialize(builder);


        Intent intent = new Intent(context, TicketMasterPresLauncherActivity.class);
        if (brandingColor != -1) {
            DLog.v("checkLogout", "Found in resolver Color C : "+brandingColor);
            intent.putExtra(TicketMasterPresLauncherActivity.BRANDINGCOLOR, brandingColor);
        } else if (defaultBrandingColor != -1) {
            DLog.v("checkLogout", "Found in resolver Color C : "+defaultBrandingColor);
            intent.putExtra(TicketMasterPresLauncherActivity.BRANDINGCOLOR, defaultBrandingColor);
        }
        // Boolean.valueOf gives true only for "true", in any letter case, so any other non-empty
        // value passes false. An absent parameter leaves the extra unset, and the activity keeps
        // its default of true.
        if(!TextUtils.isEmpty(url.getQueryParameter("quickLogin"))){
            intent.putExtra(TicketMasterPresLauncherActivity.EXTRA_TM_QUICK_LOGIN, Boolean.valueOf(url.getQueryParameter("quickLogin")));
        }
        if(!TextUtils.isEmpty(url.getQueryParameter("autoLogin"))){
            intent.putExtra(TicketMasterPresLauncherActivity.EXTRA_TM_AUTO_LOGIN, Boolean.valueOf(url.getQueryParameter("autoLogin")));
        }

        return intent;
    }
}
