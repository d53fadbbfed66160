// Stands in for the event site the purchase SDK opens (www1.eventsite-*.example): the ticket-selection page of an event
// (built from the events of the Discovery stand-in's discovery.json), the queue page, the checkout pages (a cart held for
// a while, then the order) and the device-verification (MFA) endpoint. A shopper is known by the SOTC cookie, whose
// token the sign-in service stand-in vouches for (member/account/details.json); a device is verified by the ma.dvt cookie.
// The SDK reaches it through the setting dranotix.purchase.baseUrl.
package com.dranotix.purchase

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URL
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class PurchaseService @JvmOverloads constructor(
    port: Int = 0,
    private val signInUrl: String,
    data: File = File(System.getProperty("belravel.stubs", "stubs"), "com/dranotix/discoveryapi/discovery.json"),
    private val holdSeconds: Int = 600
) {
    private class Cart(val member: String, val event: JsonObject, val quantity: Int, val expires: Long)

    private val json = JsonParser.parseString(data.readText()).asJsonObject
    private val carts = ConcurrentHashMap<String, Cart>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val q = form(ex.requestURI.rawQuery) + if (ex.requestMethod == "POST") form(ex.requestBody.reader().readText()) else emptyMap()
        val cookies = form(ex.requestHeaders.getFirst("Cookie")?.replace("; ", "&"))
        val path = ex.requestURI.path.trim('/').split("/")
        val event = path.getOrNull(1)?.let(::event)
        val member = cookies["SOTC"]?.let(::member)
        when {
            path == listOf("mfa", "cookie") -> verifyDevice(ex, q)
            event == null -> page(ex, 404, "Not found", "<h1>No such event</h1>")
            path[0] == "event" -> ticketPage(ex, event, member, cookies["ma.dvt"])
            path[0] == "queue" -> page(ex, 200, "Queue", "<h1>You are in the queue for ${event.str("name")}</h1>" +
                "<a href=\"/event/${path[1]}?\">Back to tickets</a>",
                "android.queueViewed(JSON.stringify(JSON.stringify({event:'${path[1]}',position:${carts.size + 1}})))")
            path[0] != "checkout" -> page(ex, 404, "Not found", "<h1>Not found</h1>")
            member == null -> page(ex, 401, "Sign in", "<h1>Sign in to check out</h1>")
            path.getOrNull(2) == "order" -> order(ex, carts[q["cart"]]?.takeIf { it.member == member.str("email") }, q["cart"])
            else -> checkout(ex, event, member, path[1], q["qty"]?.toIntOrNull()?.takeIf { it in 1..8 } ?: 1)
        }
    }

    private fun ticketPage(ex: HttpExchange, event: JsonObject, member: JsonObject?, deviceToken: String?) {
        val id = ex.requestURI.path.substringAfterLast("/")
        val venue = event.getAsJsonArray("venueIds").firstOrNull()?.let { v -> items("venues").find { it["id"] == v } }
        val price = event.getAsJsonArray("priceRanges")[0].asJsonObject
        val start = event.getAsJsonObject("dates").getAsJsonObject("start")
        val buy = if (member == null || deviceToken?.endsWith("." + member.str("memberId")) == true) {
            "<form action=\"/checkout/$id\"><select name=\"qty\">${(1..8).joinToString("") { "<option>$it</option>" }}</select>" +
                "<button>Check out</button></form>"
        } else {
            val mfa = """{"accountMFAKey":"account-${member.str("memberId")}","inputJson":{"data":{"isVerificationNeeded":"true","memberId":"${member.str("memberId")}","fromSmartQueue":false}}}"""
            "<button onclick='android.initMFA(JSON.stringify($mfa))'>Verify this device to buy</button>"
        }
        page(ex, 200, event.str("name"), "<h1>${event.str("name")}</h1><p>${start.str("localDate")} ${start.str("localTime")} · ${venue?.str("name")}</p>" +
            "<p>${price.str("currency")} ${price.str("min")} – ${price.str("max")}</p><div id=\"info\" hidden>${event.str("info")} ${event.str("pleaseNote")}</div>" +
            buy + "<a href=\"/queue/$id\">Join the queue</a> <a href=\"${event.str("url")}\">On the event site</a>",
            "android.stopAnimating();android.appviewLogPageView(JSON.stringify({digitalData:{page:{pageInfo:{pageName:'EDP $id'}}}}))",
            "function openEventInfoDialog(){document.getElementById('info').hidden=false}" +
                "function appviewLoginStatusUpdated(signedIn){if(signedIn)location.reload()}function appviewMfaCompletedSuccess(t){location.reload()}")
    }

    private fun checkout(ex: HttpExchange, event: JsonObject, member: JsonObject, id: String, quantity: Int) {
        val cartId = UUID.randomUUID().toString()
        carts[cartId] = Cart(member.str("email"), event, quantity, System.currentTimeMillis() + holdSeconds * 1000L)
        page(ex, 200, "Checkout", "<h1>Checkout: ${event.str("name")}</h1><p>${member.str("firstName")} ${member.str("lastName")}</p>" +
            "<p>${total(event, quantity)}</p><a href=\"/checkout/$id/order?cart=$cartId\">Place order</a> <a href=\"/event/$id?\">Back to tickets</a>",
            "android.startCartTimer($holdSeconds)")
    }

    private fun order(ex: HttpExchange, cart: Cart?, cartId: String?) = when {
        cart == null -> page(ex, 404, "Checkout", "<h1>No such cart</h1>")
        cart.expires < System.currentTimeMillis() -> page(ex, 410, "Checkout", "<h1>Your cart expired</h1>").also { carts.remove(cartId) }
        else -> page(ex, 200, "Order", "<h1>Order ${cartId!!.take(8).uppercase()} confirmed</h1><p>${cart.event.str("name")}: ${total(cart.event, cart.quantity)}</p>",
            "android.transactionCompleted()").also { carts.remove(cartId) }
    }

    /** The MFA save: the device token the sign-in service issued must be the signed-in member's; answers with the token. */
    private fun verifyDevice(ex: HttpExchange, q: Map<String, String>) {
        val token = ex.requestHeaders.getFirst("Access-Token-Host").orEmpty()
        val member = member(token)
        when {
            ex.requestMethod != "POST" -> send(ex, 405, """{"error":"method_not_allowed"}""")
            member == null -> send(ex, 401, """{"error":"unauthorized"}""")
            member.str("email") != q["email"] || q["deviceToken"]?.endsWith("." + member.str("memberId")) != true ->
                send(ex, 403, """{"error":"device_not_verified"}""")
            else -> send(ex, 200, """{"access_token":"$token","token_type":"Bearer"}""")
        }
    }

    private fun total(event: JsonObject, quantity: Int) = event.getAsJsonArray("priceRanges")[0].asJsonObject.let {
        "$quantity × ${it.str("currency")} ${it.str("min")} = ${it.str("currency")} ${"%.2f".format(quantity * it["min"].asDouble)}"
    }

    private fun member(token: String): JsonObject? = runCatching {
        (URL(signInUrl + "member/account/details.json").openConnection() as HttpURLConnection).run {
            setRequestProperty("Access-Token-Host", token)
            if (responseCode == 200) JsonParser.parseString(inputStream.reader().readText()).asJsonObject else null
        }
    }.getOrNull()

    private fun items(kind: String) = json.getAsJsonArray(kind).map { it.asJsonObject }

    private fun event(hostId: String) = items("events").find { e -> e.getAsJsonObject("references").entrySet().any { it.value.asString == hostId } }

    private fun JsonObject.str(key: String) = get(key)?.takeIf { !it.isJsonNull }?.asString.orEmpty()

    private fun page(ex: HttpExchange, status: Int, title: String, body: String, onload: String = "", script: String = "") =
        send(ex, status, "<html><head><title>$title</title><script>$script</script></head><body onload=\"$onload\">$body</body></html>", "text/html")

    private fun send(ex: HttpExchange, status: Int, body: String, type: String = "application/json") {
        val bytes = body.toByteArray()
        ex.responseHeaders.add("Content-Type", "$type; charset=utf-8")
        ex.sendResponseHeaders(status, bytes.size.toLong())
        ex.responseBody.write(bytes)
    }

    private fun form(s: String?) = s.orEmpty().split("&").filter { "=" in it }
        .associate { it.substringBefore("=") to URLDecoder.decode(it.substringAfter("="), "UTF-8") }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            println("purchase site: " + PurchaseService(args.getOrNull(0)?.toInt() ?: 0, args.getOrElse(1) { "http://127.0.0.1:8085/" }).url)
        }
    }
}
