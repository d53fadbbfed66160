/*
 * Each PresenceSDK holds an application context and is shared through getPresenceSDK. setConfig
 * and logOut run on a main-thread coroutine scope and return at once, so their results arrive
 * later; setConfig reports its result to the registered config listeners. start picks the screen
 * from the token state at the moment it is called.
 */
package com.dranotix.presencesdk

import android.content.Context
import androidx.annotation.IdRes
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.dranotix.presencesdk.eventlist.TmxEventListView
import com.dranotix.presencesdk.login.ConfigManager
import com.dranotix.presencesdk.login.PresenceInternalLoginListener
import com.dranotix.presencesdk.login.PresenceSdkConfigListener
import com.dranotix.presencesdk.login.TMLoginApi
import com.dranotix.presencesdk.login.TmxLoginNotifier
import com.dranotix.presencesdk.login.TmxLoginView
import com.dranotix.presencesdk.login.TokenManager
import com.dranotix.presencesdk.network.monitoring.PresenceSdkNetworkConnectivity
import com.dranotix.presencesdk.util.Either
import com.dranotix.presencesdk.util.PresenceSdkBrandingColor
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/** The SDK's entry point: team configuration, the login and tickets screens, sign-out. */
class PresenceSDK private constructor(private val context: Context) {
    enum class LoginAccountOption { CREATE_ACCOUNT, FORGOT_PASSWORD }

    private val scope = MainScope()
    /**
     * A set kept in insertion order: adding a listener twice has no effect, and listeners hear
     * results in the order they registered.
     */
    private val configListeners = LinkedHashSet<PresenceSdkConfigListener>()

    /** The second button of the login screen. */
    var loginAccountOption = LoginAccountOption.FORGOT_PASSWORD
        private set

    /**
     * Read from the token store on each call, so it follows sign-in and sign-out.
     */
    fun isLoggedIn() = TokenManager.getInstance(context).isLoggedIn()

    fun registerConfigListener(listener: PresenceSdkConfigListener) {
        configListeners.add(listener)
    }

    fun unregisterConfigListener(listener: PresenceSdkConfigListener) {
        configListeners.remove(listener)
    }

    fun setLoginAccountOptionButton(option: LoginAccountOption) {
        loginAccountOption = option
    }

    /** Buttons, screen headers and tickets. */
    fun setBrandingColors(brandingColor: Int, headerColor: Int, ticketColor: Int) =
        PresenceSdkBrandingColor.setColors(context, brandingColor, headerColor, ticketColor)

    /**
     * Has the sign-in service check the team (host key, name, account manager); a known team's configuration is kept
     * and the config listeners hear of success, else of the refusal.
     */
    fun setConfig(hostKey: String, teamName: String, useNewAccountManager: Boolean, quickLogin: Boolean, autoLogin: Boolean) {
        scope.launch {
            val result = TMLoginApi.config(hostKey, teamName, useNewAccountManager)
            // A refusal leaves any stored configuration as it was.
            if (result is Either.Right) ConfigManager.getInstance(context).save(hostKey, result.value, quickLogin, autoLogin)
            // Iterates a copy, so a listener may unregister itself while being notified.
            for (listener in configListeners.toList()) {
                if (result is Either.Left) listener.onPresenceSdkConfigFailed(result.value) else listener.onPresenceSdkConfigSuccessful()
            }
        }
    }

    /** Shows the event list in the container when signed in, else the login screen. */
    fun start(activity: FragmentActivity, @IdRes containerId: Int, listener: PresenceInternalLoginListener) {
        // A destroyed activity gets nothing: no listener, observer or fragment.
        if (activity.lifecycle.currentState == Lifecycle.State.DESTROYED) return
        TmxLoginNotifier.getInstance().registerLoginListener(listener)
        activity.lifecycle.addObserver(PresenceSdkNetworkConnectivity.getNetworkMonitoringLifeCycleObserver(context))
        // commitAllowingStateLoss lets this run after the activity has saved its state, but the
        // transaction is then lost if that saved state is restored.
        activity.supportFragmentManager.beginTransaction()
            .replace(containerId, if (isLoggedIn()) TmxEventListView() else TmxLoginView())
            .commitAllowingStateLoss()
    }

    fun logOut() {
        scope.launch { TMLoginApi.logout(context) }
    }

    companion object {
        private var instance: PresenceSDK? = null

        /**
         * Callers passing an activity still get the shared instance, because the check compares
         * application contexts; any other context object builds and stores a new instance.
         */
        @JvmStatic
        fun getPresenceSDK(context: Context): PresenceSDK =
            instance?.takeIf { it.context === context.applicationContext }
                ?: PresenceSDK(context.applicationContext).also { instance = it }
    }
}
