// Stands in for the event site the purchase SDK opens (www1.eventsite-*.example): the ticket-selection page of an event
// (built from the events of the Discovery stand-in's discovery.json), the queue page, the checkout pages (a cart held for
// a while, then the order) and the device-verification (MFA) endpoint. A shopper is known by the SOTC cookie, whose
// token the sign-in service stand-in vouches for (member/account/details.json); a device is verified by the ma.dvt cookie.
// The SDK reaches it through the setting dranotix.purchase.baseUrl.
package com.dranotix.purchase

import com.dranotix.presencesdk.StandInServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

class PurchaseService @JvmOverloads constructor(
    port: Int = 0,
    private val signInUrl: String,
    data: File = File(System.getProperty("belravel.stubs", "stubs"), "com/dranotix/discoveryapi/discovery.json"),
    private val holdSeconds: Int = 600
) : StandInServer(port) {
    private class Cart(val member: String, val event: JsonObject, val quantity: Int, val expires: Long)

    private val json = JsonParser.parseString(data.readText()).asJsonObject
    private val carts = mutableMapOf<String, Cart>()

    init {
        start()
    }

    override fun answer(request: Request): Answer {
        val q = request.query + if (request.method == "POST") request.form() else emptyMap()
        val cookies = params(request.headers.getFirst("Cookie")?.replace("; ", "&"))
        val path = request.path.trim('/').split("/")
        val event = path.getOrNull(1)?.let(::event)
        val member = cookies["SOTC"]?.let(::member)
        return when {
            path == listOf("mfa", "cookie") -> verifyDevice(request, q)
            event == null -> page(404, "Not found", "<h1>No such event</h1>")
            path[0] == "event" -> ticketPage(request.path, event, member, cookies["ma.dvt"])
            path[0] == "queue" -> page(200, "Queue", "<h1>You are in the queue for ${event.str("name")}</h1>" +
                "<a href=\"/event/${path[1]}?\">Back to tickets</a>",
                "android.queueViewed(JSON.stringify(JSON.stringify({event:'${path[1]}',position:${carts.size + 1}})))")
            path[0] != "checkout" -> page(404, "Not found", "<h1>Not found</h1>")
            member == null -> page(401, "Sign in", "<h1>Sign in to check out</h1>")
            path.getOrNull(2) == "order" -> order(carts[q["cart"]]?.takeIf { it.member == member.str("email") }, q["cart"])
            else -> checkout(event, member, path[1], q["qty"]?.toIntOrNull()?.takeIf { it in 1..8 } ?: 1)
        }
    }

    private fun ticketPage(path: String, event: JsonObject, member: JsonObject?, deviceToken: String?): Answer {
        val id = path.substringAfterLast("/")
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
        return page(200, event.str("name"), "<h1>${event.str("name")}</h1><p>${start.str("localDate")} ${start.str("localTime")} · ${venue?.str("name")}</p>" +
            "<p>${price.str("currency")} ${price.str("min")} – ${price.str("max")}</p><div id=\"info\" hidden>${event.str("info")} ${event.str("pleaseNote")}</div>" +
            buy + "<a href=\"/queue/$id\">Join the queue</a> <a href=\"${event.str("url")}\">On the event site</a>",
            "android.stopAnimating();android.appviewLogPageView(JSON.stringify({digitalData:{page:{pageInfo:{pageName:'EDP $id'}}}}))",
            "function openEventInfoDialog(){document.getElementById('info').hidden=false}" +
                "function appviewLoginStatusUpdated(signedIn){if(signedIn)location.reload()}function appviewMfaCompletedSuccess(t){location.reload()}")
    }

    private fun checkout(event: JsonObject, member: JsonObject, id: String, quantity: Int): Answer {
        val cartId = UUID.randomUUID().toString()
        carts[cartId] = Cart(member.str("email"), event, quantity, System.currentTimeMillis() + holdSeconds * 1000L)
        return page(200, "Checkout", "<h1>Checkout: ${event.str("name")}</h1><p>${member.str("firstName")} ${member.str("lastName")}</p>" +
            "<p>${total(event, quantity)}</p><a href=\"/checkout/$id/order?cart=$cartId\">Place order</a> <a href=\"/event/$id?\">Back to tickets</a>",
            "android.startCartTimer($holdSeconds)")
    }

    private fun order(cart: Cart?, cartId: String?) = when {
        cart == null -> page(404, "Checkout", "<h1>No such cart</h1>")
        cart.expires < System.currentTimeMillis() -> page(410, "Checkout", "<h1>Your cart expired</h1>").also { carts.remove(cartId) }
        else -> page(200, "Order", "<h1>Order ${cartId!!.take(8).uppercase()} confirmed</h1><p>${cart.event.str("name")}: ${total(cart.event, cart.quantity)}</p>",
            "android.transactionCompleted()").also { carts.remove(cartId) }
    }

    /** The MFA save: the device token the sign-in service issued must be the signed-in member's; answers with the token. */
    private fun verifyDevice(request: Request, q: Map<String, String>): Answer {
        val token = request.headers.getFirst("Access-Token-Host").orEmpty()
        val member = member(token)
        return when {
            request.method != "POST" -> Answer(405, """{"error":"method_not_allowed"}""")
            member == null -> Answer(401, """{"error":"unauthorized"}""")
            member.str("email") != q["email"] || q["deviceToken"]?.endsWith("." + member.str("memberId")) != true ->
                Answer(403, """{"error":"device_not_verified"}""")
            else -> Answer(200, """{"access_token":"$token","token_type":"Bearer"}""")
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

    private fun page(status: Int, title: String, body: String, onload: String = "", script: String = "") =
        Answer(status, "<html><head><title>$title</title><script>$script</script></head><body onload=\"$onload\">$body</body></html>", "text/html; charset=utf-8")

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            println("purchase site: " + PurchaseService(args.getOrNull(0)?.toInt() ?: 0, args.getOrElse(1) { "http://127.0.0.1:8085/" }).url)
        }
    }
}
