/*
 * Initializes the SDK by running DiscoveryApp's onCreate, which starts Koin.
 */
package com.dranotix.discoveryapi

object TMDiscovery {

    fun initializeDiscoverySDK() {
        DiscoveryApp().onCreate()
    }
}
