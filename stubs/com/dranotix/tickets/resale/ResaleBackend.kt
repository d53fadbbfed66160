package com.dranotix.tickets.resale

import com.dranotix.presencesdk.StandInServer
import com.dranotix.presencesdk.login.PresenceSignInService
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.security.GeneralSecurityException
import java.security.KeyFactory
import java.security.PrivateKey
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import java.util.UUID
import javax.crypto.Cipher

/**
 * Stands in for the resale service of the tickets SDK (com.dranotix.tickets.resale) and its fan wallet page: issues
 * wallet tokens, serves the wallet page with the member's stored cards and bank account (filtered as the page is asked),
 * marks the refund (clawback) card, checks deposit bank accounts (the account number decrypted with the key of the
 * app's certificate must be the one typed, the routing number needs its check digit) and stores them, and answers the
 * posting policies computed from what it stores. Members come from wallet.json beside it; a request's member is the one
 * the presence sign-in service issued its access token to.
 */
class ResaleBackend(
    private val data: File = File(System.getProperty("belravel.stubs", "stubs"), "com/dranotix/tickets/resale/wallet.json"),
    port: Int = 0
) : StandInServer(port) {
    private class Refused(val answer: Answer) : RuntimeException()

    private var signIn: PresenceSignInService? = null
    private lateinit var members: MutableMap<String, JsonObject>
    private lateinit var keys: Map<String, PrivateKey>
    private val walletTokens = HashMap<String, String>()

    /** The sign-in service whose tokens are taken; a new one starts from the data again. */
    @Synchronized
    fun use(signIn: PresenceSignInService) {
        if (signIn === this.signIn) return
        this.signIn = signIn
        val root = JsonParser.parseString(data.readText()).asJsonObject
        members = root.getAsJsonArray("members").map { it.asJsonObject }.associateByTo(HashMap()) { it.str("memberId")!! }
        keys = root.getAsJsonObject("certificates").entrySet().associate { (id, file) ->
            val pem = File(data.parentFile, file.asString).readText().replace(Regex("-----[A-Z ]+-----|\\s"), "")
            id to KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(Base64.getDecoder().decode(pem)))
        }
        walletTokens.clear()
    }

    override fun answer(request: Request): Answer = try {
        val parts = request.path.trim('/').split('/')
        val host = signIn?.memberOf(request.headers.getFirst("Access-Token-Host"), "HOST")
        val archtics = signIn?.memberOf(request.headers.getFirst("Access-Token-Archtics"), "ARCHTICS")
        when {
            parts == listOf("fan-wallet") -> walletPage(request.query["qprops"])
            parts == listOf("fan-wallet", "token") -> {
                val member = host ?: archtics ?: refuse(401, "Not signed in")
                val token = UUID.randomUUID().toString().also { walletTokens[it] = member }
                json(JsonObject().apply { addProperty("token", token) })
            }
            parts[0] == "host" -> hostApi(request, member(host ?: refuse(401, "Not signed in to the host")), parts.drop(1))
            parts[0] == "archtics" -> archticsApi(request, member(archtics ?: refuse(401, "Not signed in to Archtics")), parts.drop(1))
            else -> refuse(404, "Not found")
        }
    } catch (e: Refused) {
        e.answer
    }

    private fun JsonObject.str(name: String): String? = get(name)?.takeUnless { it.isJsonNull }?.asString
    private fun json(body: JsonElement) = Answer(200, body.toString())
    private fun refuse(status: Int, message: String): Nothing = throw Refused(error(status, message))
    private fun refuseCode(code: Int): Nothing = throw Refused(Answer(400, """{"error":{"code":$code}}"""))
    private fun refuseWith(description: String): Nothing =
        throw Refused(Answer(400, JsonObject().apply { add("errors", JsonArray().apply { add(JsonObject().apply { addProperty("description", description) }) }) }.toString()))

    private fun member(id: String) = members.getOrPut(id) { JsonObject() }
    private fun cards(member: JsonObject) = member.getAsJsonArray("cards")?.map { it.asJsonObject }.orEmpty()

    private fun hostApi(request: Request, member: JsonObject, parts: List<String>): Answer = when {
        parts == listOf("posting-policy") -> json(policies(JsonObject().apply {
            val cards = cards(member).filter { it.str("fundingSource") == "creditcard" }.map { card ->
                card.deepCopy().apply {
                    add("billingAddress", member["address"])
                    add("phone", member["phone"])
                }
            }
            add("creditCards", JsonArray().apply { cards.forEach(::add) })
            add("refundAccount", cards.find { it["isClawback"].asBoolean })
            add("depositBankAccount", member["bankAccount"])
        }))
        parts.size == 2 && parts[0] == "credit-cards" && request.method == "PUT" -> {
            val card = cards(member).find { it.str("id") == parts[1] } ?: refuse(404, "No such card")
            if (request.json()["isClawback"]?.asBoolean == true) cards(member).forEach { it.addProperty("isClawback", it === card) }
            else card.addProperty("isClawback", false)
            json(JsonObject().apply { addProperty("id", parts[1]) })
        }
        parts == listOf("bank-accounts") && request.method == "POST" -> {
            val account = checkedAccount(request.json()).apply { addProperty("id", "BA-" + UUID.randomUUID().toString().take(8)) }
            member.add("bankAccount", account)
            json(account)
        }
        parts.size == 2 && parts[0] == "bank-accounts" && request.method in listOf("PUT", "DELETE") -> {
            if (member["bankAccount"]?.asJsonObject?.str("id") != parts[1]) refuse(404, "No such bank account")
            if (request.method == "DELETE") {
                member.remove("bankAccount")
                json(JsonObject())
            } else json(checkedAccount(request.json()).apply { addProperty("id", parts[1]) }.also { member.add("bankAccount", it) })
        }
        else -> refuse(404, "Not found")
    }

    private fun archticsApi(request: Request, member: JsonObject, parts: List<String>): Answer = when {
        parts == listOf("posting-policy") -> json(policies(JsonObject().apply {
            add("depositAccount", member["archticsAccount"])
            add("allowedPaymentMethods", member["allowedPaymentMethods"])
        }))
        parts == listOf("bank-account") && request.method in listOf("POST", "PUT") -> {
            val account = checkedAccount(request.json())
            account.add("lastDigits", account.remove("lastFour"))
            member.add("archticsAccount", account)
            json(account)
        }
        else -> refuse(404, "Not found")
    }

    private fun policies(policy: JsonObject) = JsonObject().apply { add("postingPolicies", JsonArray().apply { add(policy) }) }

    /**
     * The account to store, once the certificate is known, the routing number has 9 digits (else code 100099) and its check
     * digit (3-7-1 weights, else 130005), and the encrypted account number is the one typed.
     */
    private fun checkedAccount(body: JsonObject): JsonObject {
        val key = keys[body.str("encryptionCertId")] ?: refuseWith("Unknown encryption certificate")
        val routing = body.str("routingNumber").orEmpty()
        if (!routing.matches(Regex("\\d{9}"))) refuseCode(100099)
        if (routing.mapIndexed { i, c -> (c - '0') * intArrayOf(3, 7, 1)[i % 3] }.sum() % 10 != 0) refuseCode(130005)
        val number = try {
            Cipher.getInstance("RSA/ECB/PKCS1Padding").run {
                init(Cipher.DECRYPT_MODE, key)
                String(doFinal(Base64.getDecoder().decode(body.str("encryptedAccountNumber").orEmpty())))
            }
        } catch (e: GeneralSecurityException) {
            null
        } catch (e: IllegalArgumentException) {
            null
        }
        if (number == null || number.length < 4 || number != body.str("accountNumber")?.replace(" ", "")) {
            refuseWith("The account number could not be verified.")
        }
        val type = body.str("accountType")
        if (type !in listOf("checking", "savings")) refuseWith("Unknown account type: $type")
        return JsonObject().apply {
            addProperty("lastFour", number.takeLast(4))
            addProperty("routing", routing)
            add("firstName", body["firstName"])
            add("lastName", body["lastName"])
            addProperty("accountType", type)
        }
    }

    /** The member's cards and host bank account as the wallet page hands them to the app. */
    private fun walletItems(member: JsonObject): List<JsonObject> {
        val address = member["address"]?.asJsonObject ?: JsonObject()
        val country = address.getAsJsonObject("country")?.str("abbrev")
        fun item(id: String?, source: String, method: String?, account: JsonObject, country: String?) = JsonObject().apply {
            add("address", JsonObject().apply {
                add("address", address["line1"])
                add("city", address["city"])
                add("postalCode", address["postalCode"])
                add("state", address.getAsJsonObject("region")?.get("abbrev"))
                addProperty("country", country)
            })
            add("fundingInfo", JsonObject().apply {
                addProperty("cardholderName", "${account.str("firstName")} ${account.str("lastName")}")
                addProperty("clawback", account["isClawback"]?.asBoolean ?: false)
                add("expirationMonth", account["expireMonth"])
                add("expirationYear", account["expireYear"])
                addProperty("fundingMethod", method)
                addProperty("fundingSource", source)
                add("lastFour", account["lastFour"])
                add("routingNumber", account["routing"])
                add("firstName", account["firstName"])
                add("lastName", account["lastName"])
            })
            addProperty("nonce", id)
            addProperty("isNewWalletItem", false)
        }
        return cards(member).map { item(it.str("id"), it.str("fundingSource")!!, it.str("type"), it, country) } +
            listOfNotNull(member["bankAccount"]?.asJsonObject?.let { item(it.str("id"), "ach", it.str("accountType"), it, "US") })
    }

    /**
     * The page the app opens with ?qprops={authorization: wallet token, accessToken: host token, flags, filters}: the stored
     * items the filters allow, and window.FanWallet (mode, stored items, selected item) for the app's script; the refund card
     * is preselected when the flags ask for it. It reports a change of item and an empty wallet to window.Android.
     */
    private fun walletPage(qprops: String?): Answer {
        val props = try {
            JsonParser.parseString(qprops).asJsonObject
        } catch (e: RuntimeException) {
            return html(400, "Fan wallet", "The wallet link is incomplete.")
        }
        val memberId = walletTokens[props.str("authorization")] ?: return html(401, "Fan wallet", "This wallet link has expired.")
        if (signIn?.memberOf(props.str("accessToken"), "HOST") != memberId) return html(401, "Fan wallet", "Sign in again to see your wallet.")
        val filters = props.getAsJsonObject("filters")
        fun allowed(name: String) = filters.getAsJsonArray(name).map { it.asString }
        val items = walletItems(member(memberId)).filter {
            it["fundingInfo"].asJsonObject.str("fundingSource") in allowed("allowedFundingSources") &&
                it["address"].asJsonObject.str("country") in allowed("supportedCountries")
        }
        val preselect = props.getAsJsonObject("flags")["preselectClawbackCard"].asBoolean
        val selected = if (preselect) maxOf(0, items.indexOfFirst { it["fundingInfo"].asJsonObject["clawback"].asBoolean }) else 0
        val rows = items.mapIndexed { i, item ->
            val info = item["fundingInfo"].asJsonObject
            "<label><input type=\"radio\" name=\"item\" onclick=\"pick($i)\"${if (i == selected) " checked" else ""}> " +
                escape("${info.str("fundingMethod")} •••• ${info.str("lastFour")}" + if (info["clawback"].asBoolean) " (refund card)" else "") +
                "</label><br>"
        }
        val script = """<script>
var items = ${Gson().toJson(items)};
var selected = $selected;
var mode = items.length ? 'STORED_WALLET_ITEMS_MODE' : 'ADD_WALLET_ITEM_MODE';
window.FanWallet = {
  getMode: function () { return mode; },
  setMode: function (m) { mode = m; },
  hasStoredWalletItems: function () { return items.length > 0; },
  getSelectedWalletItem: function () { return items[selected] || null; }
};
function pick(i) { selected = i; if (window.Android) Android.appViewOnWalletItemChange(JSON.stringify(items[i])); }
if (!items.length && window.Android) Android.appViewOnNoContent('{"reason":"NO_STORED_ITEMS"}');
</script>"""
        val page = html(200, "Your wallet", *(if (items.isEmpty()) arrayOf("No saved payment methods.") else emptyArray()))
        return Answer(200, page.body.replace("</body>", rows.joinToString("") + script + "</body>"), page.type)
    }

    companion object {
        private var shared: ResaleBackend? = null

        /**
         * Starts the backend once and points the SDK at it; it takes the tokens of the sign-in service given (anew from its
         * data for a new one). TicketsBackend.pointSdkAt calls it, so it runs wherever the presence stand-ins do.
         */
        @Synchronized
        fun startShared(signIn: PresenceSignInService): ResaleBackend {
            val backend = shared ?: ResaleBackend().also {
                it.start()
                shared = it
                System.setProperty("belravel.tickets_resale_url", it.url)
                System.setProperty("belravel.tickets_fan_wallet_url", it.url + "fan-wallet")
            }
            backend.use(signIn)
            return backend
        }
    }
}
