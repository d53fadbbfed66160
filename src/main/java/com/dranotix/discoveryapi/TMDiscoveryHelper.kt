/*
 * Public setup facade: setUpDiscoverySDK stores the API key and market in the injected providers,
 * and updateDiscoveryMarket changes only the market, so getDiscoveryAPIEndpoint reflects the
 * latest one. Client name and version are fixed strings.
 */
package com.dranotix.discoveryapi

import com.dranotix.discoveryapi.enums.TMMarketDomain

class TMDiscoveryHelper internal constructor(
    private val apiKeyProvider: ApiKeyProvider,
    private val discoveryEndPointHelper: ApiEndPointProvider) {



    fun setUpDiscoverySDK(apiKey: String, market: TMMarketDomain) {
        apiKeyProvider.setApiKey(apiKey)
        discoveryEndPointHelper.setDiscoveryCurrentMarket(market)
    }

    fun updateDiscoveryMarket(market: TMMarketDomain) {
        discoveryEndPointHelper.setDiscoveryCurrentMarket(market)
    }

    fun provideClientName(): String = "Android-TM-Mobile-App"

    fun provideClientVersion(): String = "1.0"

    internal fun getDiscoveryAPIEndpoint(): String {
        return discoveryEndPointHelper.getDiscoveryEndpoint()
    }

}
