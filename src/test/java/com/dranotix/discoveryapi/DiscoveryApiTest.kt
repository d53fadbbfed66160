package com.dranotix.discoveryapi

import com.dranotix.discoveryapi.DiscoveryTestSupport.KEY
import com.dranotix.discoveryapi.DiscoveryTestSupport.awaitMain
import com.dranotix.discoveryapi.di.networkModule
import com.dranotix.discoveryapi.di.scopeModule
import com.dranotix.discoveryapi.di.useCaseMapperModule
import com.dranotix.discoveryapi.di.useCaseModule
import com.dranotix.discoveryapi.entity.GetDiscoveryDetailsParams
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.usecase.Resource
import com.dranotix.discoveryapi.usecase.event.GetEventDetailsUseCase
import com.dranotix.discoveryapi.usecase.event.entity.TMDiscoveryParams
import com.dranotix.discoveryapi.utils.DiscoveryUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DiscoveryApiTest {
    private val koin = koinApplication { modules(scopeModule, networkModule, useCaseMapperModule, useCaseModule) }.koin

    private fun event(market: TMMarketDomain, id: String, key: String = KEY): Resource<DiscoveryEvent> {
        koin.get<TMDiscoveryHelper>().setUpDiscoverySDK(key, market)
        val params = TMDiscoveryParams(market, DiscoveryUtils.getDiscoveryAPIDomain(market), "ticketmaster", "tmol,harrypotter", "internal")
        return awaitMain { koin.get<GetEventDetailsUseCase>()(GetDiscoveryDetailsParams(id, params)) }
    }

    @Test
    fun job6_eventByIdAndMarket() {
        val us = event(TMMarketDomain.US, "1E005B8C9A0F3D2A").data!!
        assertEquals("Belravel Blaze vs. Harbor Hawks", us.name)
        assertEquals("1E005B8C9A0F3D2A", us.hostID)
        assertEquals("Belravel Arena", us.venues!![0].name)
        assertEquals("805940", us.attractions!![0].hostID)
        assertEquals("2026-11-14T19:00:00Z", us.startDate)
        val uk = event(TMMarketDomain.UK, "UK7700123").data!!
        assertEquals("The Lantern Keys - London", uk.name)
        assertEquals("99120", uk.attractions!![0].hostID)
    }
}
