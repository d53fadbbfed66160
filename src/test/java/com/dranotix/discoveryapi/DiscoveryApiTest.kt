/*
 * Tests the Discovery client: event lookups by id and market through a Koin graph built for each
 * test instance, parcel round trips of the models, the mapper when no reference matches, and the
 * venue and attraction helpers. Those helpers are reached both through an SDK component's own Koin
 * and through the global Koin context. Requests run on the main dispatcher through
 * DiscoveryTestSupport.awaitMain, which runs the main looper until the call completes.
 */
package com.dranotix.discoveryapi

import android.os.Parcel
import com.dranotix.discoveryapi.DiscoveryTestSupport.KEY
import com.dranotix.discoveryapi.DiscoveryTestSupport.awaitMain
import com.dranotix.discoveryapi.di.networkModule
import com.dranotix.discoveryapi.di.scopeModule
import com.dranotix.discoveryapi.di.useCaseMapperModule
import com.dranotix.discoveryapi.di.useCaseModule
import com.dranotix.discoveryapi.entity.GetDiscoveryAttractionSearchParams
import com.dranotix.discoveryapi.entity.GetDiscoveryDetailsParams
import com.dranotix.discoveryapi.entity.GetDiscoveryVenueSearchParams
import com.dranotix.discoveryapi.enums.TMMarketDomain
import com.dranotix.discoveryapi.models.DiscoveryAttraction
import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.discoveryapi.usecase.Resource
import com.dranotix.discoveryapi.usecase.event.GetEventDetailsUseCase
import com.dranotix.discoveryapi.usecase.event.entity.TMDiscoveryParams
import com.dranotix.discoveryapi.usecase.isError
import com.dranotix.discoveryapi.utils.DiscoveryUtils
import com.dranotix.discoveryapi.mapper.DiscoveryAPIResponseMapper
import com.dranotix.discoveryapi.models.DiscoveryAttractionDetailsResponse
import com.dranotix.discoveryapi.utils.findParameterValue
import com.google.gson.Gson
import java.net.URI
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.stopKoin
import org.koin.dsl.koinApplication
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DiscoveryApiTest {
    /**
     * Kotlin runs initializers in declaration order, so this starts the server and sets the
     * base-URL system property before the Koin application in the next field is built.
     */
    init {
        DiscoveryTestSupport.server
    }

    private val koin = koinApplication { modules(scopeModule, networkModule, useCaseMapperModule, useCaseModule) }.koin

    /**
     * setUpDiscoverySDK is called on every lookup, so the key and market of the latest call are
     * the ones in effect. The use case result comes back as a Resource, holding either data or an
     * error.
     */
    private fun event(market: TMMarketDomain, id: String, key: String = KEY): Resource<DiscoveryEvent> {
        koin.get<TMDiscoveryHelper>().setUpDiscoverySDK(key, market)
        val params = TMDiscoveryParams(market, DiscoveryUtils.getDiscoveryAPIDomain(market), "ticketmaster", "tmol,harrypotter", "internal")
        return awaitMain { koin.get<GetEventDetailsUseCase>()(GetDiscoveryDetailsParams(id, params)) }
    }

    @Test
    fun eventByIdAndMarket() {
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

    @Test
    fun unknownEventOrWrongKeyIsAnError() {
        assertTrue(event(TMMarketDomain.US, "NOPE").isError)
        assertTrue(event(TMMarketDomain.US, "1E005B8C9A0F3D2A", key = "wrong").isError)
        // A US event id asked for on the UK market is an error, just like an unknown id or a wrong
        // key.
        assertTrue(event(TMMarketDomain.UK, "1E005B8C9A0F3D2A").isError)
    }

    @Test
    fun eventSurvivesParcel() {
        val event = event(TMMarketDomain.US, "0F005B8CA1B2C3D4").data!!
        // Both objects are written to one parcel, and setDataPosition(0) rewinds it. They must
        // then be read back in the same order they were written.
        val parcel = Parcel.obtain().apply { writeParcelable(event, 0); writeParcelable(event.attractions!![0], 0); setDataPosition(0) }
        assertEquals(event, parcel.readParcelable<DiscoveryEvent>(DiscoveryEvent::class.java.classLoader))
        assertEquals(event.attractions!![0], parcel.readParcelable<DiscoveryAttraction>(DiscoveryAttraction::class.java.classLoader))
    }

    @Test
    fun noMatchingReferenceGivesEmptyResult() {
        val mapper = koin.get<DiscoveryAPIResponseMapper>()
        // Neither venue has a reference that matches host id 237 (the first has only a different
        // one, the second none), so the mapped discoveryID is empty. The attraction case below
        // works the same way.
        val venues = Gson().fromJson("""[{"id":"KovZ1","references":{"ticketmaster-us":"1"}},{"id":"KovZ2"}]""", Array<DiscoveryVenueDetailsResponse>::class.java)
        assertEquals("", mapper.fromDiscoveryVenueResponse(venues.toList(), "237", TMMarketDomain.US).discoveryID)
        val attractions = Gson().fromJson("""[{"id":"K8v1","references":{"ticketmaster-us":"1"}}]""", Array<DiscoveryAttractionDetailsResponse>::class.java)
        assertEquals("", mapper.fromDiscoveryAttractionResponse(attractions.toList(), "805940", TMMarketDomain.US).discoveryID)
        // A URI with no query string yields null for any parameter.
        assertNull(URI("https://www.discovery.example/artist/1").findParameterValue("id"))
    }

    @Test
    fun venueHelperSearchesAndLooksUp() {
        // An anonymous DiscoveryApiSdkComponent uses the interface's default members and gets its
        // own Koin once given the application context.
        val sdk = object : DiscoveryApiSdkComponent {}.apply { setContext(RuntimeEnvironment.getApplication()) }
        sdk.getKoin().get<TMDiscoveryHelper>().setUpDiscoverySDK(KEY, TMMarketDomain.US)
        val helper = sdk.getKoin().get<DiscoveryVenueHelper>()
        // With size = 1 exactly one venue comes back for the requested page.
        val paged = awaitMain { helper.getSearchResults(GetDiscoveryVenueSearchParams(countryCode = "us", sort = "name,asc", size = 1, page = 1)) }
        assertEquals(listOf("Riverside Hall"), paged.data!!.map { it.name })
        val near = awaitMain { helper.getSearchResults(GetDiscoveryVenueSearchParams(latlong = "45.52,-122.68", radius = "200", sort = "distance,asc")) }
        assertEquals(listOf("Riverside Hall", "Northgate Theatre"), near.data!!.map { it.name })
        // The list is sorted by distance ascending, and the second venue must lie between 140 and
        // 150 from the given point.
        assertTrue(near.data!![1].distance!! in 140.0..150.0)
        assertEquals("Camden Lantern Rooms", awaitMain { helper.getVenueDetails(TMMarketDomain.UK, "410") }.data!!.name)
        // Venue 410 exists on the UK market but not the US one.
        assertTrue(awaitMain { helper.getVenueDetails(TMMarketDomain.US, "410") }.isError)
    }

    @Test
    fun attractionHelperOfTheGlobalSdk() {
        // This starts the global Koin context. stopKoin in finally clears it, so a later start of
        // the global context does not fail.
        TMDiscovery.initializeDiscoverySDK()
        try {
            GlobalContext.get().get<TMDiscoveryHelper>().setUpDiscoverySDK(KEY, TMMarketDomain.UK)
            val helper = GlobalContext.get().get<DiscoveryAttractionHelper>()
            val details = awaitMain { helper.getAttractionDetailsResult(TMMarketDomain.UK, "99120") }.data!!.single()
            assertEquals("The Lantern Keys" to "99120", details.name to details.hostID)
            val search = GetDiscoveryAttractionSearchParams(keyword = "c", classificationId = "KnvZfZ7vAe1")
            assertEquals(listOf("Harbor City Comedy Night"), awaitMain { helper.getAttractionSearchResults(search) }.data!!.map { it.name })
        } finally {
            stopKoin()
        }
    }
}
