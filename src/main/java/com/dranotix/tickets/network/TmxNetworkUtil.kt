package com.dranotix.tickets.network

import com.dranotix.presencesdk.network.monitoring.PresenceSdkNetworkConnectivity

object TmxNetworkUtil {
    /** Whether the device is online, as the SDK's network monitoring last saw it. */
    @JvmStatic
    fun isDeviceConnected() = PresenceSdkNetworkConnectivity.connectivityManager.isConnected
}
