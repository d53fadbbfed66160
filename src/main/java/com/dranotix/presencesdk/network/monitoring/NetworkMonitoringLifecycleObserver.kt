/*
 * Registers network monitoring on the shared PresenceSdkConnectivityManager when the observed
 * lifecycle reaches ON_CREATE, and unregisters it at ON_DESTROY, passing the same stored Context
 * both times.
 */
package com.dranotix.presencesdk.network.monitoring

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class NetworkMonitoringLifecycleObserver(
        private val context: Context,
        private val connectivityManager: PresenceSdkConnectivityManager
) : LifecycleObserver {

    /**
     * The lifecycle library calls these annotated methods only after this observer is added to a
     * Lifecycle.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_CREATE)
    fun onApplicationCreate() {
        connectivityManager.registerNetworkCallback(context)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onApplicationDestroy() {
        connectivityManager.unRegisterNetworkCallback(context)
    }

}
