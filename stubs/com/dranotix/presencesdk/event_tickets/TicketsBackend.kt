package com.dranotix.presencesdk.event_tickets

import com.dranotix.presencesdk.StandInServer
import com.dranotix.presencesdk.login.PresenceSignInService
import com.dranotix.tickets.resale.ResaleBackend
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import java.io.File

/**
 * Stands in for the tickets backend the Presence SDK uses: serves the signed-in user's events, tickets, transfers,
 * resale postings, additional info and transfer invites from tickets.json, accepts invites (the tickets move to a new
 * order of the user), and serves the account pages the SDK opens: the UK order pages (behind the SOTC cookie) and the
 * more-actions page. The user is the one PresenceSignInService issued the request's token to.
 */
class TicketsBackend(
    val signIn: PresenceSignInService,
    data: File = File(System.getProperty("belravel.stubs", "stubs"), "com/dranotix/presencesdk/event_tickets/tickets.json"),
    port: Int = 0
) : StandInServer(port) {
    private val root = JsonParser.parseString(data.readText()).asJsonObject
    private fun list(name: String) = root.getAsJsonArray(name).map { it.asJsonObject }.toMutableList()
    private val events = list("events")
    private val orders = list("orders")
    private val tickets = list("tickets")
    private val transfers = list("transfers")
    private val postings = list("postings")
    private val additionalInfo = list("additionalInfo")
    private val invites = list("invites")

    override fun answer(request: Request): Answer {
        val parts = request.path.trim('/').split('/')
        if (parts[0] == "user") return orderPage(request, parts)
        if (parts.getOrNull(1) == "sso") return ssoPage(parts[0], request)
        val host = signIn.memberOf(request.headers.getFirst("Access-Token-Host"), "HOST")
        val archtics = signIn.memberOf(request.headers.getFirst("Access-Token-Archtics"), "ARCHTICS")
        if (host == null && archtics == null) return error(401, "Not signed in")
        return when {
            request.path == "/events" -> events(host, archtics)
            request.path == "/invites" -> invitesOf(host)
            parts[0] == "invites" && parts.getOrNull(2) == "accept" && request.method == "POST" -> accept(host, parts[1])
            parts[0] == "host" && parts.getOrNull(1) == "orders" -> {
                val order = orders.find { it.str("orderId") == parts.getOrNull(2) && it.str("memberId") == host }
                    ?: return error(404, "No such order")
                ticketsBody(listOf(order))
            }
            parts.getOrNull(1) == "events" && parts.size == 4 -> {
                val member = (if (parts[0] == "host") host else archtics) ?: return error(401, "Not signed in to ${parts[0]}")
                eventPart(member, parts[0], parts[2], parts[3], request.query)
            }
            else -> error(404, "Not found")
        }
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
    private fun eventId(event: JsonObject) = event.str("mHostEventId") ?: event.str("tapEventId")
    private fun backendOf(event: JsonObject) = if (event.has("mHostEventId")) "host" else "archtics"
    private fun ordersOf(member: String, eventId: String?) = orders.filter { it.str("memberId") == member && it.str("eventId") == eventId }
    private fun ticketsOf(orders: List<JsonObject>) = tickets.filter { t -> orders.any { it.str("orderId") == t.str("mOrderId") } }
    private fun json(vararg fields: Pair<String, JsonElement>) =
        Answer(200, JsonObject().apply { for ((name, value) in fields) add(name, value) }.toString())
    private fun array(items: List<JsonObject>) = JsonArray().apply { items.forEach { add(it) } }

    /** Host events with the user's orders of them, and Archtics events the user has orders of. */
    private fun events(host: String?, archtics: String?) = json("events" to array(events.mapNotNull { event ->
        val member = (if (backendOf(event) == "host") host else archtics) ?: return@mapNotNull null
        val own = ordersOf(member, eventId(event)).ifEmpty { return@mapNotNull null }
        event.deepCopy().apply { if (backendOf(event) == "host") add("mHostOrders", array(own)) }
    }))

    private fun ticketsBody(orders: List<JsonObject>) = json(
        "tickets" to array(ticketsOf(orders).map { ticket ->
            val event = events.first { eventId(it) == orders.first { o -> o.str("orderId") == ticket.str("mOrderId") }.str("eventId") }
            ticket.deepCopy().apply {
                addProperty("mEventId", eventId(event))
                add("mEventName", event["eventName"])
            }
        }),
        "serverTime" to JsonPrimitive(System.currentTimeMillis())
    )

    private fun eventPart(member: String, backend: String, eventId: String, part: String, query: Map<String, String>): Answer {
        val event = events.find { eventId(it) == eventId && backendOf(it) == backend } ?: return error(404, "No such event")
        val own = ordersOf(member, eventId)
        val ids = ticketsOf(own).map { it.str("mTicketId") }
        return when (part) {
            "tickets" -> if (own.isEmpty()) error(404, "No tickets to ${event.str("eventName")}") else ticketsBody(own)
            "transfers" -> json("transfers" to array(transfers.filter { it.str("ticketId") in ids }))
            "postings" -> if (backend != "archtics" || query["memberId"] != member) error(403, "Postings are the member's own")
            else json("postings" to array(postings.filter { it.str("ticketId") in ids }))
            "additional-info" -> json("items" to array(additionalInfo.filter { it.str("eventId") == eventId }))
            else -> error(404, "Not found")
        }
    }

    private fun invitesOf(host: String?) = json("invites" to array(invites.filter { it.str("toMemberId") == host }.map { invite ->
        JsonObject().apply {
            add("id", invite["id"])
            add("eventId", invite["eventId"])
            add("eventName", events.first { eventId(it) == invite.str("eventId") }["eventName"])
            add("senderName", invite["fromName"])
            addProperty("ticketCount", invite.getAsJsonArray("ticketIds").size())
        }
    }))

    /** The invite's tickets move to a new order of the user; the invite is gone. */
    private fun accept(host: String?, inviteId: String): Answer {
        val invite = invites.find { it.str("id") == inviteId && it.str("toMemberId") == host } ?: return error(404, "No such invite")
        val orderId = "O-${orders.size + 1}"
        orders += JsonObject().apply {
            addProperty("orderId", orderId)
            addProperty("displayOrderId", "$orderId/TRF")
            add("eventId", invite["eventId"])
            addProperty("memberId", host)
        }
        val moved = invite.getAsJsonArray("ticketIds").map { it.asString }
        tickets.filter { it.str("mTicketId") in moved }.forEach { it.addProperty("mOrderId", orderId) }
        invites -= invite
        return json("orderId" to JsonPrimitive(orderId))
    }

    /** /user/events/{details/transfer|sell|upcoming/details}/{eventId}/{encodedOrderId}, for the owner of the SOTC token. */
    private fun orderPage(request: Request, parts: List<String>): Answer {
        val title = when (parts.subList(2, maxOf(2, parts.size - 2)).joinToString("/")) {
            "details/transfer" -> "Transfer tickets"
            "sell" -> "Sell tickets"
            "upcoming/details" -> "Your order"
            else -> return html(404, "Page not found")
        }
        val cookie = request.headers["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
            .find { it.startsWith("SOTC=") }?.removePrefix("SOTC=")
        val member = signIn.memberOf(cookie, "HOST") ?: return html(401, "Sign in", "Sign in to see this page.")
        val order = orders.find {
            it.str("encodedOrderId") == parts.last() && it.str("eventId") == parts[parts.size - 2] && it.str("memberId") == member
        } ?: return html(404, "Order not found")
        val event = events.first { eventId(it) == order.str("eventId") }
        return html(200, title, event.str("eventName").orEmpty(), "Order ${order.str("displayOrderId")}",
            *ticketsOf(listOf(order)).map { "Block ${it.str("mSectionLabel")}, Row ${it.str("mRowLabel")}, Seat ${it.str("mSeatLabel")}" }.toTypedArray())
    }

    companion object {
        var shared: TicketsBackend? = null
            private set

        /** For the start command: starts the sign-in service and this backend once, and points the SDK at them. */
        @JvmStatic
        @Synchronized
        fun startShared() {
            if (shared != null) return
            val signIn = PresenceSignInService().also { it.start() }
            shared = TicketsBackend(signIn).also { it.start() }
            pointSdkAt(signIn, shared!!)
        }

        /** The SDK's settings: the sign-in service, the tickets backend, and the account pages' hosts (served here). */
        fun pointSdkAt(signIn: PresenceSignInService, backend: TicketsBackend) {
            System.setProperty("belravel.presence_auth_url", signIn.url)
            System.setProperty("belravel.presence_api_url", backend.url)
            System.setProperty("belravel.tickets_am_url", backend.url)
            ResaleBackend.startShared(signIn)
            System.setProperty("belravel.presence_uk_account_url", backend.url.trimEnd('/'))
        }
    }

    /** /{team}/sso?deeplink={base64 of my-events/{eventId}?flow=...}: that page, for the owner of the amsotc token (the memberId it names). */
    private fun ssoPage(team: String, request: Request): Answer {
        val deeplink = String(java.util.Base64.getDecoder().decode(request.query["deeplink"].orEmpty().replace(' ', '+')))
        val cookie = request.headers["Cookie"].orEmpty().flatMap { it.split(';') }.map { it.trim() }
            .find { it.startsWith("amsotc=") }?.removePrefix("amsotc=")
        val member = signIn.memberOf(cookie, "HOST") ?: return html(401, "Sign in", "Sign in to see this page.")
        val query = params(deeplink.substringAfter('?', ""))
        if (query["memberId"]?.let { it != member } == true) return html(403, "Not your account")
        val path = deeplink.substringBefore('?').removePrefix("fr-ca/").split('/')
        return if (path[0] == "my-events") moreActionsPage(team, path.getOrElse(1) { "" }, query) else html(404, "Page not found")
    }

    private fun moreActionsPage(team: String, eventId: String, query: Map<String, String>): Answer {
        val event = events.find { eventId(it) == eventId && it.str("team") == team } ?: return html(404, "Event not found")
        val title = if (query["lang_code"].equals("fr-ca", ignoreCase = true)) "Autres actions sur les billets" else "More ticket actions"
        return html(200, title, event.str("eventName").orEmpty())
    }
}
