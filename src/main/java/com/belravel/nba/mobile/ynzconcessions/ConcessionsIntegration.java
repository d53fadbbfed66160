/*
 * Wires a concessions SDK into the host app. initialize passes push registration IDs and the SSO
 * login state to the SDK, both at call time and on later bus events. It routes incoming push
 * intents to the SDK, copies SDK page views and actions into the app's analytics session, and lets
 * the app's URL resolver open SDK screens. Before the SDK handles a push or opens a screen,
 * resetSDKColors reapplies the theme colors from resources. SDK fragments are hosted in
 * ConcessionsMenuActivity, which finds the fragment class in an intent extra set by the activity
 * provider.
 */
package com.belravel.nba.mobile.ynzconcessions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belravel.common.android.analytics.AnalyticsAction;
import com.belravel.common.android.analytics.AnalyticsManager;
import com.belravel.common.android.bus.events.PushNotificationRegistrationEvent;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.AbstractYcUrlResolver;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.common.android.util.config.BaseConfig;
import com.belravel.concessions.ConcessionsSDK;
import com.belravel.concessions.analytics.Action;
import com.belravel.concessions.analytics.AnalyticsCallbacks;
import com.belravel.concessions.analytics.Page;
import com.belravel.concessions.push.PushHandler;
import com.belravel.nba.mobile.accounts.BelravelAccountManager;
import com.belravel.nba.mobile.accounts.events.UserSSOEvent;
import com.belravel.nba.mobile.c2dm.BetterC2DMManager;
import com.belravel.nba.mobile.util.urlresolver.YCUrlResolver;
import com.belravel.nba.mobileapp.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class ConcessionsIntegration {

    public static void initialize(final Context context) {

        // Later registrations reach the SDK through this subscription, and the check below covers
        // a key that was already obtained before initialize ran.
        RxBus.getInstance().register(PushNotificationRegistrationEvent.class, new Action1<PushNotificationRegistrationEvent>() {
            @Override
            public void call(PushNotificationRegistrationEvent event) {
                ConcessionsSDK.getInstance().setPushNotificationsToken(event.registrationId);
            }
        });

        if (BetterC2DMManager.REGISTRATION_KEY != null) {
            ConcessionsSDK.getInstance().setPushNotificationsToken(BetterC2DMManager.REGISTRATION_KEY);
        }

        BetterC2DMManager.registerPushInterceptor(new BetterC2DMManager.PushInterceptor("CONCESSIONS_SDK_PUSH_INTERCEPTOR") {
            @Override
            public boolean intercept(Intent intent) {
                // Each extra is copied under its own key through getString, so an extra that is
                // not a String is stored as a null value.
                Map<String, String> pushData = new HashMap<>();
                for (String key : intent.getExtras().keySet()) {
                    pushData.put(key, intent.getExtras().getString(key));
                }
                // Colors are reset before the message is handed over, so the SDK holds the app's
                // resource colors while it processes the push; the SDK's boolean result becomes
                // the interceptor's result.
                resetSDKColors(context);
                return ConcessionsSDK.getInstance().onMessageReceived(context, pushData);
            }
        });

        ConcessionsSDK.getInstance().setPushNotificationCustomizer(new PushHandler.PushNotificationCustomizer() {
            @Override
            public void customize(NotificationCompat.Builder notificationBuilder, Map<String, String> pushData) {
                // Only the small icon is overridden, and every other notification setting stays
                // with the SDK.
                notificationBuilder.setSmallIcon(R.drawable.app_push);
            }
        });

        RxBus.getInstance().register(UserSSOEvent.class, new Action1<UserSSOEvent>() {
            @Override
            public void call(UserSSOEvent userSSOEvent) {
                // On logout the SDK's SSO ticket is cleared with null; on login the cached ticket
                // is forwarded.
                ConcessionsSDK.getInstance().setBelraVelSSOTicket(userSSOEvent.loggedIn ? BelravelAccountManager.getCachedAccessTicket() : null);
            }
        });
        
        // Handles a user who is already signed in, because the subscription above only sees events
        // that come later.
        if (BelravelAccountManager.isUserAuthenticated()) {
            ConcessionsSDK.getInstance().setBelraVelSSOTicket(BelravelAccountManager.getCachedAccessTicket());
        }

        ConcessionsSDK.getInstance().setAnalyticsCallbacks(new AnalyticsCallbacks() {
            @Override
            public void onPageView(Page page, long millis) {
                // Events are dropped when there is no analytics session, and a null page yields
                // null type and minor fields.
                if (AnalyticsManager.hasCurrentSession()) {
                    String pageType = page != null ? page.getPageType().toString() : null;
                    String pageMinor = page != null ? page.getMinor() : null;
                    // Page views use the fixed PAGE_VIEW type and carry the SDK's duration cast to
                    // int, while actions below take their type from the SDK action.
                    AnalyticsManager.registerAction(new AnalyticsAction(AnalyticsAction.ActionType.PAGE_VIEW.toString(),
                            AnalyticsManager.currentSession.getActionEndCount(), pageType, pageMinor, null, BaseConfig.CURRENT_URL_ID, (int) millis));
                }
            }

            @Override
            public void onActionPerform(Action action, Page page) {
                if (AnalyticsManager.hasCurrentSession()) {
                    String pageType = page != null ? page.getPageType().toString() : null;
                    String pageMinor = page != null ? page.getMinor() : null;
                    String actionType = action.getActionType().toString();

                    AnalyticsManager.registerAction(new AnalyticsAction(actionType, AnalyticsManager.currentSession.getActionEndCount(),
                            pageType, pageMinor, action.getMinor(), BaseConfig.CURRENT_URL_ID));
                }
            }
        });

        YCUrlResolver.get().addFeatureResolver(new AbstractYcUrlResolver() {
            @Override
            public Intent resolve(YCUrl url, Context context) {
                // A null intent means the SDK does not handle this URL, so colors are only reset
                // when an SDK screen will actually open.
                Uri uri = Uri.parse(url.toStringUrl());
                Intent intent = ConcessionsSDK.getInstance().getIntent(context, uri);
                if (intent != null) {
                    resetSDKColors(context);
                }
                return intent;
            }

            @Override
            public String[] getFeatures() {
                Uri[] baseUris = ConcessionsSDK.getInstance().getBaseUris();

                if (baseUris == null) {
                    return new String[]{};
                }

                List<String> featureNames = new ArrayList<>();
                for (Uri uri : baseUris) {
                    if (uri.getScheme().startsWith("yc") && uri.getPathSegments().size() == 2
                            && uri.getPathSegments().get(0).equals("feature")) {
                        featureNames.add(uri.getPathSegments().get(1));
                    }
                }
                return featureNames.toArray(new String[]{});
            }
        });

        ConcessionsSDK.getInstance().setFragmentActivityProvider(new ConcessionsSDK.FragmentActivityProvider() {
            @Override
            public Intent getFragmentActivityIntent(Context context, Intent intent, Class<? extends Fragment> fragmentClass) {
                // The SDK's own intent is redirected to the host activity, and the fragment class
                // is stored as a Serializable extra so the activity can create it.
                intent.setClass(context, ConcessionsMenuActivity.class);
                intent.putExtra(ConcessionsMenuActivity.FRAGMENT_CLASS_KEY, fragmentClass);
                return intent;
            }
        });
    }

    /**
     * Colors are read from resources on every call, so the SDK picks up the context's current
     * theme values. The action bar and primary pairs share team_primary and primary_text.
     */
    private static void resetSDKColors(Context context) {
        ConcessionsSDK.getInstance().setActionBarColor(ContextCompat.getColor(context, R.color.team_primary));
        ConcessionsSDK.getInstance().setActionBarTextColor(ContextCompat.getColor(context, R.color.primary_text));
        ConcessionsSDK.getInstance().setPrimaryColor(ContextCompat.getColor(context, R.color.team_primary));
        ConcessionsSDK.getInstance().setPrimaryTextColor(ContextCompat.getColor(context, R.color.primary_text));
        ConcessionsSDK.getInstance().setSecondaryColor(ContextCompat.getColor(context, R.color.team_secondary));
        ConcessionsSDK.getInstance().setSecondaryTextColor(ContextCompat.getColor(context, R.color.secondary_text));
    }

    /**
     * Hosts a single SDK fragment, chosen by the class in the launching intent.
     */
    public static class ConcessionsMenuActivity extends YinzMenuActivity {

        public static final String FRAGMENT_CLASS_KEY = "fragment-class";

        @Override
        protected void populateViews() {
            super.populateViews();

            // The container layout must be set before the findViewById call below can find the
            // fragment container.
            setContentView(R.layout.com_belravel_concessions_ui_activity_default_fragment_container);

            // Without the extra the container stays empty. The fragment is built through its
            // no-argument constructor, and if that fails the error is only printed, leaving the
            // container empty.
            if (getIntent().getSerializableExtra(FRAGMENT_CLASS_KEY) != null) {
                Class<? extends Fragment> fragmentClass =
                        (Class<? extends Fragment>) getIntent().getSerializableExtra(FRAGMENT_CLASS_KEY);
                LinearLayout fragmentContainer = findViewById(R.id.com_belravel_concessions_ui_fragment_container);

                try {
                    getSupportFragmentManager().beginTransaction()
                            .replace(fragmentContainer.getId(), fragmentClass.newInstance(), "fragment").commit();
                } catch (IllegalAccessException | InstantiationException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
