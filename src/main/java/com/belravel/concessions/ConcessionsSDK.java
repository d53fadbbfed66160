/*
 * Keeps the SDK's process-wide settings on one lazily created instance: the provider that turns an
 * SDK fragment into an activity intent, the push customizer, the analytics callbacks and six theme
 * colours with defaults. The push token and SSO ticket are not kept here but passed straight to
 * ConcessionsCoreManager, which the backend client reads. Deep links go to DeeplinkUtil and push
 * payloads to PushHandler.
 */
package com.belravel.concessions;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;

import androidx.annotation.ColorInt;
import androidx.fragment.app.Fragment;

import com.belravel.concessions.analytics.AnalyticsCallbacks;
import com.belravel.concessions.core.ConcessionsCoreManager;
import com.belravel.concessions.push.PushHandler;
import com.belravel.concessions.ui.base.FragmentHostActivity;
import com.belravel.concessions.util.DeeplinkUtil;

import java.util.Map;

/**
 * The SDK's entry point: the host app hands it its push token, SSO ticket, colours, analytics and
 * the activity that hosts the SDK's screens.
 */
public class ConcessionsSDK {

    /**
     * Lets the host app choose the activity that shows an SDK fragment; it gets the intent to fill
     * in and the fragment class to show.
     */
    public interface FragmentActivityProvider {
        Intent getFragmentActivityIntent(Context context, Intent intent, Class<? extends Fragment> fragmentClass);
    }

    /**
     * Hosts a screen in the SDK's own activity; used until the app sets its provider, and always
     * for the system sign-in.
     */
    public static final FragmentActivityProvider DEFAULT_FRAGMENT_ACTIVITY_PROVIDER = new FragmentActivityProvider() {
        @Override
        public Intent getFragmentActivityIntent(Context context, Intent intent, Class<? extends Fragment> fragmentClass) {
            // setClass retargets the given intent and returns that same object, so extras already
            // on it are kept and the fragment class is added beside them.
            return intent.setClass(context, FragmentHostActivity.class).putExtra(FragmentHostActivity.KEY_FRAGMENT_CLASS, fragmentClass);
        }
    };

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static ConcessionsSDK instance;

    /**
     * The default provider stays in use until the host app sets its own.
     */
    private FragmentActivityProvider fragmentActivityProvider = DEFAULT_FRAGMENT_ACTIVITY_PROVIDER;
    private PushHandler.PushNotificationCustomizer pushNotificationCustomizer;
    /**
     * Null until the host app sets it; AnalyticsManager drops every event while it is null.
     */
    private AnalyticsCallbacks analyticsCallbacks;

    /**
     * Theme defaults: black bars with white text and a light grey secondary colour with black
     * text, used until the host app sets its own colours.
     */
    private int actionBarColor = Color.BLACK;
    private int actionBarTextColor = Color.WHITE;
    private int primaryColor = Color.BLACK;
    private int primaryTextColor = Color.WHITE;
    private int secondaryColor = Color.LTGRAY;
    private int secondaryTextColor = Color.BLACK;

    /**
     * Synchronized so that concurrent first calls still end up sharing a single instance.
     */
    public static synchronized ConcessionsSDK getInstance() {
        if (instance == null) {
            instance = new ConcessionsSDK();
        }
        return instance;
    }

    public FragmentActivityProvider getFragmentActivityProvider() {
        return fragmentActivityProvider;
    }

    /**
     * Affects only screens opened after this call; passing DEFAULT_FRAGMENT_ACTIVITY_PROVIDER
     * restores the built-in host activity.
     */
    public void setFragmentActivityProvider(FragmentActivityProvider fragmentActivityProvider) {
        this.fragmentActivityProvider = fragmentActivityProvider;
    }

    /**
     * Resolving a deep link into an intent is left entirely to DeeplinkUtil.
     */
    public Intent getIntent(Context context, Uri uri) {
        return DeeplinkUtil.resolveIntent(context, uri);
    }

    public Uri[] getBaseUris() {
        return DeeplinkUtil.getBaseUris();
    }

    /**
     * @return true when the push was the SDK's and its notification was shown
     */
    public boolean onMessageReceived(Context context, Map<String, String> pushData) {
        // Passes the customizer set so far, which is null when the host app has set none.
        return PushHandler.showNotification(context, pushData, pushNotificationCustomizer);
    }

    /**
     * The customizer is read on each incoming push, so one set later applies from the next
     * notification on.
     */
    public void setPushNotificationCustomizer(PushHandler.PushNotificationCustomizer pushNotificationCustomizer) {
        this.pushNotificationCustomizer = pushNotificationCustomizer;
    }

    public void setPushNotificationsToken(String token) {
        // Stored on the core manager; DataManager sends it as a header on every backend request
        // while it is non-null.
        ConcessionsCoreManager.getInstance().setPushToken(token);
    }

    /**
     * null on sign-out.
     */
    public void setBelraVelSSOTicket(String ssoTicket) {
        // Clears the backend ticket and system token as well, so the next backend request
        // exchanges the new SSO ticket first.
        ConcessionsCoreManager.getInstance().setSsoTicket(ssoTicket);
    }

    public AnalyticsCallbacks getAnalyticsCallbacks() {
        return analyticsCallbacks;
    }

    public void setAnalyticsCallbacks(AnalyticsCallbacks analyticsCallbacks) {
        this.analyticsCallbacks = analyticsCallbacks;
    }

    @ColorInt
    public int getActionBarColor() {
        return actionBarColor;
    }

    /**
     * The colour is stored exactly as given, alpha included; nothing here redraws screens already
     * shown.
     */
    public void setActionBarColor(@ColorInt int actionBarColor) {
        this.actionBarColor = actionBarColor;
    }

    @ColorInt
    public int getActionBarTextColor() {
        return actionBarTextColor;
    }

    public void setActionBarTextColor(@ColorInt int actionBarTextColor) {
        this.actionBarTextColor = actionBarTextColor;
    }

    @ColorInt
    public int getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(@ColorInt int primaryColor) {
        this.primaryColor = primaryColor;
    }

    @ColorInt
    public int getPrimaryTextColor() {
        return primaryTextColor;
    }

    public void setPrimaryTextColor(@ColorInt int primaryTextColor) {
        this.primaryTextColor = primaryTextColor;
    }

    @ColorInt
    public int getSecondaryColor() {
        return secondaryColor;
    }

    public void setSecondaryColor(@ColorInt int secondaryColor) {
        this.secondaryColor = secondaryColor;
    }

    @ColorInt
    public int getSecondaryTextColor() {
        return secondaryTextColor;
    }

    public void setSecondaryTextColor(@ColorInt int secondaryTextColor) {
        this.secondaryTextColor = secondaryTextColor;
    }
}
