package com.dranotix.purchase.internal.usecase.ticket

import com.dranotix.discoveryapi.models.DiscoveryEvent
import com.dranotix.purchase.listener.TMPurchaseNavigationListener
import java.net.URI

/** A kind of link of the ticket page; [action] takes it over, and with no action the page loads it itself. */
internal abstract class TicketUrlHandler(private val matches: (URI, DiscoveryEvent?) -> Boolean) {
    var action: ((URI) -> Unit)? = null

    fun canHandle(uri: URI, event: DiscoveryEvent?) = matches(uri, event)
}

/**
 * Case-insensitive substring match on the path. A URI without a path, such as mailto:, has "" here
 * and never matches.
 */
private fun URI.pathHas(part: String) = path.orEmpty().contains(part, ignoreCase = true)

internal class TicketVFAppNotSupportedUrlHandler : TicketUrlHandler({ uri, _ -> uri.pathHas("/app-not-supported") })
internal class TicketCheckoutUrlHandler : TicketUrlHandler({ uri, _ -> uri.pathHas("checkout") })
internal class TicketQueueUrlHandler : TicketUrlHandler({ uri, _ -> uri.host.orEmpty().startsWith("queue.") || uri.pathHas("/queue") })
internal class TicketLiveNationStreamUrlHandler : TicketUrlHandler({ uri, _ -> uri.host.orEmpty().contains("livenation") && uri.pathHas("stream") })
/**
 * Matches nothing until setUpData supplies an event.
 */
internal class TicketEventDetailsPageUrlHandler : TicketUrlHandler({ uri, event -> event != null && uri.pathHas("/event/${event.hostID}") })
internal class TicketArtistUrlHandler : TicketUrlHandler({ uri, _ -> uri.pathHas("/artist/") })
internal class TicketVenueUrlHandler : TicketUrlHandler({ uri, _ -> uri.pathHas("/venue/") })
internal class TicketMicroSiteUrlHandler : TicketUrlHandler({ uri, _ -> uri.host.orEmpty().startsWith("promo.") })
/**
 * Matches every link, so it must stay last in the list.
 */
internal class TicketDefaultUrlHandler : TicketUrlHandler({ _, _ -> true })

/**
 * Routes a link of the ticket page: checkout, the queue (loaded in place), Live Nation streams and other sites
 * (Custom Tabs) go to the view model's listeners; the event's own page stays in the WebView; a Verified Fan page
 * the app does not support is reported to the navigation listener and opened outside.
 */
internal class TicketUrlHandlers(
    private val vfAppNotSupported: TicketVFAppNotSupportedUrlHandler,
    private val checkout: TicketCheckoutUrlHandler,
    private val queue: TicketQueueUrlHandler,
    private val liveNationStream: TicketLiveNationStreamUrlHandler,
    private val eventDetailsPage: TicketEventDetailsPageUrlHandler,
    private val artist: TicketArtistUrlHandler,
    private val venue: TicketVenueUrlHandler,
    private val microSite: TicketMicroSiteUrlHandler,
    private val default: TicketDefaultUrlHandler
) {
    private var discoveryEvent: DiscoveryEvent? = null
    private var navigationListener: TMPurchaseNavigationListener? = null
    private var handlers = emptyList<TicketUrlHandler>()

    fun setUpData(discoveryEvent: DiscoveryEvent?, navigationListener: TMPurchaseNavigationListener?) {
        this.discoveryEvent = discoveryEvent
        this.navigationListener = navigationListener
    }

    fun setupHandlers() {
        // Order decides, because the first match wins: narrower checks come first and default
        // comes last. For example, a checkout path on a "queue." host goes to checkout, not to the
        // queue.
        handlers = listOf(vfAppNotSupported, checkout, queue, liveNationStream, eventDetailsPage, artist, venue, microSite, default)
    }

    fun setUpListeners(onCheckout: (URI) -> Unit, onLiveNationStream: (URI) -> Unit, onDefault: (URI) -> Unit, onQueue: (URI) -> Unit) {
        checkout.action = onCheckout
        liveNationStream.action = onLiveNationStream
        queue.action = onQueue
        // eventDetailsPage never gets an action here, so shouldHandle returns false for it.
        listOf(artist, venue, microSite, default).forEach { it.action = onDefault }
        // navigationListener is read when a link arrives, so a later setUpData still takes effect.
        vfAppNotSupported.action = { uri ->
            navigationListener?.errorOnEventDetailsPage(UnsupportedOperationException("Not supported in the app: $uri"))
            onDefault(uri)
        }
    }

    /** True when the WebView must not load [uri] itself. */
    fun shouldHandle(uri: URI): Boolean {
        // setupHandlers must run first: with an empty list, first throws NoSuchElementException.
        val action = handlers.first { it.canHandle(uri, discoveryEvent) }.action ?: return false
        action(uri)
        return true
    }
}
