/*
 * Builds one process-wide connectivity setup: a shared status that starts as connected, a callback
 * that updates it, and a network request. All three are handed to a single
 * PresenceSdkConnectivityManager when the object initializes. Every lifecycle observer created
 * here reuses that manager.
 */
package com.dranotix.presencesdk.network.monitoring

import android.content.Context
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Build

/**
 * Holds the shared network status, callback and request used to monitor
 * the device networking connectivity state.
 */
object PresenceSdkNetworkConnectivity {

    private val networkStatus = PresenceSdkNetworkStatus(true)
    private val networkCallback = PresenceSdkNetworkCallback(networkStatus)
    private val networkRequest: NetworkRequest

    val connectivityManager: PresenceSdkConnectivityManager

    init {
        val builder = NetworkRequest.Builder()
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        // Metered networks do not satisfy the request.
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_NOT_METERED)
        // NET_CAPABILITY_VALIDATED exists only from API 23, so older devices match without
        // validation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            builder.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        }
        networkRequest = builder.build()

        connectivityManager = PresenceSdkConnectivityManager(networkStatus, networkCallback, networkRequest)
    }

    fun getNetworkMonitoringLifeCycleObserver(context: Context) = NetworkMonitoringLifecycleObserver(context, connectivityManager)
}
