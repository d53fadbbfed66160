/*
 * Tracks whether the device is online. PresenceSdkNetworkCallback writes true or false into a
 * shared PresenceSdkNetworkStatus as networks appear and disappear. PresenceSdkConnectivityManager
 * registers and unregisters that callback with the system ConnectivityManager and reads the status
 * back.
 */
package com.dranotix.presencesdk.network.monitoring

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkRequest

/** Whether the device is online, as the network callback last saw it. */
class PresenceSdkNetworkStatus(initial: Boolean) {
    /**
     * The value is written from the callback's thread and read from others, so it is volatile.
     */
    @Volatile
    var isConnected = initial
}

/**
 * Any lost network sets the status to offline, even if another network is still available.
 */
class PresenceSdkNetworkCallback(private val status: PresenceSdkNetworkStatus) : ConnectivityManager.NetworkCallback() {
    override fun onAvailable(network: Network) {
        status.isConnected = true
    }

    override fun onLost(network: Network) {
        status.isConnected = false
    }
}

/** Registers the callback once however many lifecycles observe it, and unregisters it once. */
class PresenceSdkConnectivityManager(
    private val status: PresenceSdkNetworkStatus,
    private val callback: PresenceSdkNetworkCallback,
    private val request: NetworkRequest
) {
    private var registered = false

    val isConnected get() = status.isConnected

    /**
     * The registered flag stops a second registration of the same callback, which
     * ConnectivityManager refuses.
     */
    fun registerNetworkCallback(context: Context) {
        if (registered) return
        context.getSystemService(ConnectivityManager::class.java).registerNetworkCallback(request, callback)
        registered = true
    }

    /**
     * Unregistering is skipped unless the callback was registered, since ConnectivityManager
     * refuses to unregister an unknown callback.
     */
    fun unRegisterNetworkCallback(context: Context) {
        if (!registered) return
        context.getSystemService(ConnectivityManager::class.java).unregisterNetworkCallback(callback)
        registered = false
    }
}
