/*
 * Hosts the Presence SDK login and ticket screens inside this activity, with launch options taken
 * from intent extras and from the static YCTMPresenceLoginAPIInitializer instance that the URL
 * resolver fills. onCreate reads the options and calls configurePresence, which drops a session
 * stored for another host key, sets the login button option and branding, and then calls
 * setConfig. The SDK answers through onPresenceSdkConfigSuccessful, which starts the SDK fragment
 * in the container and registers this activity as the login listener, along with the analytics
 * receiver and observer. Login callbacks keep tokens, record the host key under LOGIN_STATE and
 * post RxBus events, and logout callbacks clear stored state and configure again.
 * showTicketsScreen decides whether the activity closes once login is done.
 */
package com.belravel.integrations.ticketmaster;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dranotix.pres.sdk.v1.R;
import com.dranotix.presencesdk.PresenceSDK;
import com.dranotix.presencesdk.login.PresenceInternalLoginListener;
import com.dranotix.presencesdk.login.PresenceSdkConfigListener;
import com.dranotix.presencesdk.login.TMLoginApi;
import com.dranotix.presencesdk.login.TmxLoginNotifier;
import com.dranotix.presencesdk.login.TokenManager;
import com.dranotix.presencesdk.login.UserInfoManager;
import com.belravel.common.android.bus.events.TMSSOLoginEvent;
import com.belravel.common.android.bus.events.TMSSOLogoutEvent;
import com.belravel.common.android.bus.events.TicketMasterLogInEvent;
import com.belravel.common.android.bus.events.TicketMasterLogOutEvent;
import com.belravel.common.android.ui.menu.YinzMenuActivity;
import com.belravel.common.android.util.DLog;
import com.belravel.common.android.util.RxBus;
import com.belravel.common.android.util.YCUrl;
import com.belravel.integrations.ticketmaster.analytics.TMPresenceAnalyticsBroadcastReceiver;
import com.belravel.integrations.ticketmaster.listeners.TMIgniteAnalyticsObserver;
import com.dranotix.tickets.eventanalytic.UserAnalyticsDelegate;

/**
 * One instance serves as both the config listener and the login listener, so every SDK callback
 * below lands on the same fields.
 */
public class TicketMasterPresLauncherActivity extends YinzMenuActivity implements PresenceSdkConfigListener, PresenceInternalLoginListener {
    /**
     * Matched against the loginButton parameter in configurePresence; any other value gets the
     * forgot-password button.
     */
    private static final String CREATE_ACCOUNT = "createAccount";
    private static final String FORGOT_PASSWORD = "forgotPassword";

    private static final String TAG = TicketMasterPresLauncherActivity.class.getSimpleName();

    public static final String BRANDINGCOLOR = "TM PRESENCE BRANDING COLOR";
    public static final String EXTRA_FEATURE_URL = "TM PRESENCE Feature url";
    /**
     * The extra keys below are written by TicketMasterPresUrlResolver and read in onCreate; an
     * absent extra keeps the field's default.
     */
    public static final String EXTRA_TM_AUTO_LOGIN = "TM Auto login param flag";
    public static final String EXTRA_TM_QUICK_LOGIN = "TM Quick login param flag";
    public static final String EXTRA_TM_SSO_EMBEDDED_MODE = "TM SSO feature embedded";
    public static final String LOGIN_EXISTING_USER = "TM SSO for existing users";
    public static final String PREFERENCE_TOKEN = "TM SSO arctics token";
    /**
     * Preferences file that holds the member's email, first and last name and id, written in
     * onMemberUpdated and removed in onLogoutAllSuccessful.
     */
    public static final String TM_SSO_PREFERENCES_FILE_NAME = "TM SSO pref file name";

    /**
     * null means no branding color was passed (-1 is opaque white), and configurePresence then
     * leaves the SDK colors untouched.
     */
    private Integer branding_color = null;
    /**
     * When false, a finished login closes the activity (onLoginAllCompleted, postLoginEvent); when
     * true it stays open so the SDK ticket screen shows.
     */
    private boolean showTicketsScreen = false;
    /**
     * When true, login tokens are kept per backend and posted as TMSSOLoginEvent, and an ARCHTICS
     * logout posts TMSSOLogoutEvent.
     */
    private boolean logIntoSSO = false;
    private LocalBroadcastManager localBroadcastManager = null;
    private TMPresenceAnalyticsBroadcastReceiver localBroadcastReceiver = null;
    private final TMIgniteAnalyticsObserver analyticsObserver = new TMIgniteAnalyticsObserver();
    private boolean isEmbeddedMode = false;
    /**
     * Gates the SSO post in onLoginAllCompleted and the linking of an already logged-in session in
     * configurePresence.
     */
    private boolean loginExistingUser = false;
    /**
     * Tokens from the two backends; postLoginEvent and onLoginAllCompleted prefer archticsToken
     * and use hostToken only when it is empty.
     */
    private String archticsToken;
    private String hostToken;
    private YCUrl ycUrl;
    private SharedPreferences pref;
    /**
     * One editor shared by onMemberUpdated and onLogoutAllSuccessful; each apply writes the
     * batched changes asynchronously.
     */
    private SharedPreferences.Editor edit;
    private UserInfoManager.MemberInfo memberInfo;
    private ImageView signOut;

    /**
     * Both default to true when the resolver adds no extra and are passed as-is to setConfig.
     */
    private boolean isQuickLogin = true;
    private boolean isAutoLogin = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must contain the sign-out button and the fragment container that
        // onPresenceSdkConfigSuccessful hands to start.
        this.setContentView(R.layout.activity_ticketmaster_launcher);

        signOut = findViewById(R.id.signOutButtonPresence);
        localBroadcastManager = LocalBroadcastManager.getInstance(this);
        localBroadcastReceiver = new TMPresenceAnalyticsBroadcastReceiver();
        Intent intent = getIntent();

        if (intent.hasExtra(LOGIN_EXISTING_USER)) {
            loginExistingUser = intent.getBooleanExtra(LOGIN_EXISTING_USER, false);
            DLog.v(TAG, "Login existing user : " + loginExistingUser);

        }
        if (intent.hasExtra(BRANDINGCOLOR)) {
            // The -1 fallback is never used because hasExtra was checked first, so branding_color
            // becomes non-null only when the extra exists.
            branding_color = intent.getIntExtra(BRANDINGCOLOR, -1);
            DLog.v(TAG, "Found Branding Color C : " + branding_color);
        }
        if (intent.hasExtra(EXTRA_FEATURE_URL)) {
            // A missing or non-YCUrl value fails here or stays null; the null is carried into the
            // SSO events unchanged.
            ycUrl = (YCUrl) intent.getSerializableExtra(EXTRA_FEATURE_URL);
            if (ycUrl != null) {
                DLog.v(TAG, "Found feature ycurl : " + ycUrl.toStringUrl());
            }
        }
        if (intent.hasExtra(EXTRA_TM_SSO_EMBEDDED_MODE)) {
            isEmbeddedMode = intent.getBooleanExtra(EXTRA_TM_SSO_EMBEDDED_MODE, false);
        }

        if (intent.hasExtra(EXTRA_TM_QUICK_LOGIN)) {
            isQuickLogin = intent.getBooleanExtra(EXTRA_TM_QUICK_LOGIN, true);
        }

        if (intent.hasExtra(EXTRA_TM_QUICK_LOGIN)) {
            isQuickLogin = intent.getBooleanExtra(EXTRA_TM_QUICK_LOGIN, true);
        }

        if (intent.hasExtra(EXTRA_TM_AUTO_LOGIN)) {
            isAutoLogin = intent.getBooleanExtra(EXTRA_TM_AUTO_LOGIN, true);
        }

        Log.d(TAG, "Is logged in? " + PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn());

        // The initializer instance is static and is cleared when the activity finishes, so these
        // flags stay false when the activity is opened without a resolver run.
        if (YCTMPresenceLoginAPIInitializer.instance != null) {
            showTicketsScreen = YCTMPresenceLoginAPIInitializer.instance.params.showTicketsScreen();
            logIntoSSO = YCTMPresenceLoginAPIInitializer.instance.params.logIntoSSO();

        }
        Log.d(TAG, "Show tickets screen: " + showTicketsScreen + " SHould log into our SSO: " + logIntoSSO);

        // Prefs and the editor must exist before configurePresence runs, because login callbacks
        // that follow it write through edit.
        pref = getSharedPreferences(TM_SSO_PREFERENCES_FILE_NAME, MODE_PRIVATE);
        edit = pref.edit();

        // Hides the button at once; logOut then leads to the logout callbacks, where
        // onLogoutSuccessful configures the SDK again once no session is left.
        signOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()){
                    signOut.setVisibility(View.GONE);
                    PresenceSDK.getPresenceSDK(getApplicationContext()).logOut();
                }
            }
        });
        // Runs last, after signOut and the preferences are set, because configurePresence changes
        // the button's visibility and may post login events.
        configurePresence();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "On destroy ");

        // Listeners are removed before the static instance is cleared so no SDK callback reaches
        // this activity after it is gone. The instance is kept while the activity is only being
        // recreated (e.g. on rotation), since the new one reads it in onCreate.
        TmxLoginNotifier.getInstance().unregisterAllLoginListeners();
        PresenceSDK.getPresenceSDK(getApplicationContext()).unregisterConfigListener(this);
        if (isFinishing())
            YCTMPresenceLoginAPIInitializer.instance = null;
        super.onDestroy();
        DLog.v(TAG, "Destroyed Analytics receiver");
        // LocalBroadcastManager ignores a receiver that was never registered, so this also works
        // when config never succeeded.
        if (localBroadcastReceiver != null && localBroadcastManager != null)
            localBroadcastManager.unregisterReceiver(localBroadcastReceiver);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onLoginSuccessful(TMLoginApi.BackendName backendName, String token) {
        Log.d(TAG, "Inside onLoginSuccessful");
        // runOnUiThread runs the change at once on the UI thread, or posts it there from any other
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signOut.setVisibility(View.VISIBLE);
            }
        });
        // The result is set before postLoginEvent may call finish, so the caller receives
        // RESULT_OK.
        setResult(Activity.RESULT_OK);
        if (logIntoSSO) {
            DLog.v(TAG, "new logins");
            if (backendName == TMLoginApi.BackendName.ARCHTICS) {
                this.archticsToken = token;
            } else {
                this.hostToken = token;
            }
        }

        postLoginEvent();

    }

    @Override
    public void onLoginFailed(TMLoginApi.BackendName backendName, String errorMessage) {
        Log.d(TAG, "Inside onLoginFailed");
    }

    @Override
    public void onLoginCancelled(TMLoginApi.BackendName backendName) {
        Log.d(TAG, "Inside onLoginCancelled");
    }

    @Override
    public void onLoginWindowDidDisplay(TMLoginApi.BackendName backendName) {


    }

    @Override
    public void onLoginMethodUsed(TMLoginApi.BackendName backendName, TMLoginApi.LoginMethod loginMethod) {
        Log.d(TAG, "Inside onLoginMethodUsed");
    }

    @Override
    public void onLoginForgotPasswordClicked(TMLoginApi.BackendName backendName) {
        Log.d(TAG, "Inside onLoginForgotPasswordClicked");
    }

    @Override
    public void onTokenRefreshed(TMLoginApi.BackendName backendName, String accessToken) {
    }

    @Override
    public void onRefreshTokenFailed(TMLoginApi.BackendName backendName) {
    }

    @Override
    public void onCacheCleared() {
        Log.d(TAG, "Inside onCacheCleared");
    }

    @Override
    public void onMemberUpdated(TMLoginApi.BackendName backendName, UserInfoManager.MemberInfo memberInfo) {
        Log.d(TAG, "Inside onMemberUpdated");

        String memberId = "";
        String fname = "";
        String email = "";
        if (memberInfo != null) {
            memberId = memberInfo.getMemberId();
            fname = memberInfo.getFirstName();
            email = memberInfo.getEmail();
        }
        int backendNameNumber = backendName != null ? backendName.ordinal() : -1;
        RxBus.getInstance().post(
                new TicketMasterLogInEvent(backendNameNumber, memberId, fname, email));
        this.memberInfo = memberInfo;
        if (this.memberInfo != null) {
            edit.putString("email", memberInfo.getEmail());
            edit.putString("fname", memberInfo.getFirstName());
            edit.putString("lname", memberInfo.getLastName());
            edit.putString("id", memberInfo.getMemberId());
            edit.apply();
        }

    }

    @Override
    public void onLogoutAllSuccessful() {
        Log.d(TAG, "Inside onLogoutAllSuccessful");
        Log.d(TAG, "User is logged in: " + PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn());
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                signOut.setVisibility(View.GONE);
            }
        });
        edit.remove("email");
        edit.remove("fname");
        edit.remove("lname");
        edit.remove("id");
        edit.apply();
    }

    @Override
    public void onLogoutSuccessful(TMLoginApi.BackendName backendName) {

        SharedPreferences.Editor preferencesEditor = getSharedPreferences("TICKETMASTERLOGINSTATE", MODE_PRIVATE).edit();
        preferencesEditor.remove("LOGIN_STATE");
        preferencesEditor.apply();

        Log.d(TAG, "Inside onLogoutSuccessful");
        if (logIntoSSO) {
            // Only the ARCHTICS logout maps to the SSO logout event, matching the preference for
            // the archtics token at login.
            if (backendName == TMLoginApi.BackendName.ARCHTICS) {
                RxBus.getInstance().post(new TMSSOLogoutEvent());
            }
        }

        Log.d(TAG, "User is logged in: " + PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn());

        if (!PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()) {
            configurePresence();
        }
        RxBus.getInstance().post(new TicketMasterLogOutEvent());
    }

    @Override
    public void onLogoutFailed(TMLoginApi.BackendName backendName, String errorMessage) {
        // LOGIN_STATE is cleared even when logout fails, so the next configurePresence treats any
        // session as belonging to no host key.
        SharedPreferences.Editor preferencesEditor = getSharedPreferences("TICKETMASTERLOGINSTATE", MODE_PRIVATE).edit();
        preferencesEditor.remove("LOGIN_STATE");
        preferencesEditor.apply();

        Log.d(TAG, "Inside onLogoutFailed");
    }

    @Override
    public void onPresenceSdkConfigSuccessful() {
        Log.d(TAG, "Inside onPresenceSdkConfigSuccessful");
        PresenceSDK.getPresenceSDK(getApplicationContext()).unregisterConfigListener(this);
        TmxLoginNotifier.getInstance().unregisterAllLoginListeners();
        PresenceSDK.getPresenceSDK(getApplicationContext()).start(this, R.id.ticketmaster_fragment_container, this);
        TmxLoginNotifier.getInstance().registerLoginListener(this);
        configureAnalyticsReceiver();
        UserAnalyticsDelegate.INSTANCE.getHandler().observe(this, analyticsObserver);
    }


    @Override
    public void onPresenceSdkConfigFailed(String errorMessage) {
        Log.d(TAG, "Inside onPresenceSdkConfigFailed");
        PresenceSDK.getPresenceSDK(getApplicationContext()).unregisterConfigListener(this);
    }

    @Override
    public void onLoginAllCompleted() {
        Log.d(TAG, "Inside onLoginAllCompleted");
        setResult(Activity.RESULT_OK);
        if (logIntoSSO) {
            if (!TextUtils.isEmpty(archticsToken) && loginExistingUser) {
                RxBus.getInstance().post(new TMSSOLoginEvent(archticsToken, ycUrl, isEmbeddedMode, false));
            } else if (!showTicketsScreen && !TextUtils.isEmpty(hostToken) && loginExistingUser) {
                RxBus.getInstance().post(new TMSSOLoginEvent(hostToken, ycUrl, isEmbeddedMode, true));
            }
        }
        if (!showTicketsScreen) {
            finish();
        }
    }

    /**
     * The filter lists the SDK analytics actions the receiver handles; LocalBroadcastManager only
     * delivers broadcasts sent inside this app process.
     */
    private void configureAnalyticsReceiver() {
        DLog.v(TAG, "Configure Analytics receiver");
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.MYTICKETSCREENSHOWED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.MANAGETICKETSCREENSHOWED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.ADDPAYMENTINFOSCREENSHOWED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.MYTICKETBARCODESCREENSHOWED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.TICKETDETAILSSCREENSHOWED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.TRANSFERINITIATED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.TRANSFERACCEPTED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.TRANSFERCANCELLED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.RESALEINITIATED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.RESALECANCELLED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.RESALEEDITED");
        intentFilter.addAction("com.dranotix.presencesdk.eventanalytic.action.ACTION_ADD_TO_WALLET_INITIATE");
        if (localBroadcastReceiver != null && localBroadcastManager != null) {
            DLog.v(TAG, "Register Analytics receiver");
            // Config success comes again after each logout; the receiver is registered only once.
            localBroadcastManager.unregisterReceiver(localBroadcastReceiver);
            localBroadcastManager.registerReceiver(localBroadcastReceiver, intentFilter);
        }

    }

    @Override
    public String getAnalyticsMajorString() {
        return "TM_PRESENCE";
    }

    @Override
    public String getAnalyticsMinorString() {
        if (YCTMPresenceLoginAPIInitializer.instance != null && !TextUtils.isEmpty(YCTMPresenceLoginAPIInitializer.instance.params.teamName)) {
            return YCTMPresenceLoginAPIInitializer.instance.params.teamName;
        } else {
            return "";
        }
    }

    /**
     * Example: LOGIN_STATE is "A", the SDK is logged in and the host key is "B", so the session is
     * logged out before the new configuration. Without an initializer or host key the method does
     * nothing, and the SDK is never configured.
     */
    private void configurePresence() {
        // A session stored for a different host key is logged out first
        if (YCTMPresenceLoginAPIInitializer.instance != null
                && PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()) {
            String loginState = getSharedPreferences("TICKETMASTERLOGINSTATE", MODE_PRIVATE)
                    .getString("LOGIN_STATE", "");
            if (!loginState.equals(YCTMPresenceLoginAPIInitializer.instance.params.getHostKey())) {
                PresenceSDK.getPresenceSDK(getApplicationContext()).logOut();
            }
        }

        Log.d(TAG, "HostKey is: " + (YCTMPresenceLoginAPIInitializer.instance != null
                ? YCTMPresenceLoginAPIInitializer.instance.params.getHostKey() : null));

        if (YCTMPresenceLoginAPIInitializer.instance != null
                && !TextUtils.isEmpty(YCTMPresenceLoginAPIInitializer.instance.params.getHostKey())) {
            // Registered before setConfig so the config result reaches this activity.
            PresenceSDK.getPresenceSDK(getApplicationContext()).registerConfigListener(this);

            if (YCTMPresenceLoginAPIInitializer.instance != null && !TextUtils.isEmpty(YCTMPresenceLoginAPIInitializer.instance.params.loginButton)) {
                String loginButtonAction = YCTMPresenceLoginAPIInitializer.instance.params.loginButton;
                // createAccount and forgotPassword select their options; any other non-empty
                // value, and an empty one, gets the forgot-password button.
                switch (loginButtonAction){
                    case CREATE_ACCOUNT:
                        PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.CREATE_ACCOUNT);
                        break;
                    case FORGOT_PASSWORD:
                        PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD);
                        break;
                    default:
                        PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD);
                        break;
                }
            }else{
                PresenceSDK.getPresenceSDK(getApplicationContext()).setLoginAccountOptionButton(PresenceSDK.LoginAccountOption.FORGOT_PASSWORD);
            }

            if (branding_color != null) {
                // The single color fills all three branding slots; without it the SDK keeps its
                // own colors.
                PresenceSDK.getPresenceSDK(getApplicationContext()).setBrandingColors(branding_color, branding_color, branding_color);
            }

            if (PresenceSDK.getPresenceSDK(getApplicationContext()).isLoggedIn()) {
                signOut.setVisibility(View.VISIBLE);
                // Reads the existing access tokens of both backends and posts them through
                // postLoginEvent. finish only schedules the close, so setConfig below still runs.
                if (logIntoSSO && loginExistingUser) {
                    DLog.v(TAG, "link existing logins to our SSO");
                    archticsToken = TokenManager.getInstance(getApplicationContext()).getAccessToken(TMLoginApi.BackendName.ARCHTICS);
                    hostToken = TokenManager.getInstance(getApplicationContext()).getAccessToken(TMLoginApi.BackendName.HOST);
                    postLoginEvent();

                }
            } else {
                signOut.setVisibility(View.GONE);
            }
            PresenceSDK.getPresenceSDK(getApplicationContext()).setConfig(
                    YCTMPresenceLoginAPIInitializer.instance.params.getHostKey(),
                    YCTMPresenceLoginAPIInitializer.instance.params.getTeamName(),
                    YCTMPresenceLoginAPIInitializer.instance.params.shouldUseNewAccountManager(),
                    isQuickLogin, isAutoLogin);
        }
    }

    /**
     * Stores the current host key as LOGIN_STATE so a later configurePresence for the same key
     * keeps the session. Unlike onLoginAllCompleted, it does not check loginExistingUser. It
     * finishes only when logIntoSSO is set and the ticket screen is not wanted.
     */
    private void postLoginEvent() {
        SharedPreferences.Editor preferencesEditor = getSharedPreferences("TICKETMASTERLOGINSTATE", MODE_PRIVATE).edit();
        preferencesEditor.putString("LOGIN_STATE", YCTMPresenceLoginAPIInitializer.instance.params.getHostKey());
        preferencesEditor.apply();
        if (logIntoSSO) {
            DLog.v(TAG, "login user into SSO");
            if (!TextUtils.isEmpty(archticsToken)) {
                RxBus.getInstance().post(new TMSSOLoginEvent(archticsToken, ycUrl, isEmbeddedMode, false));
            } else if (!showTicketsScreen && !TextUtils.isEmpty(hostToken)) {
                RxBus.getInstance().post(new TMSSOLoginEvent(hostToken, ycUrl, isEmbeddedMode, true));
            }
            if (!showTicketsScreen) {
                finish();
            }
        }
    }
}
