// Stand-in for the sign-in service the authentication SDK talks to: the SDK configuration of an API key, the authorize
// page (a login form checked against the users in signin.json, issuing a one-time code), the code-for-token exchange,
// the member details of a token and the device (MFA) verification page.
package com.dranotix.authenticationsdk.service

import com.dranotix.presencesdk.StandInServer
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import java.util.UUID

class SignInService @JvmOverloads constructor(port: Int = 0, data: File = File(System.getProperty("belravel.stubs", "stubs"), "com/dranotix/authenticationsdk/service/signin.json")) :
    StandInServer(port) {
    private val json = JsonParser.parseString(data.readText()).asJsonObject
    private val clients = json.getAsJsonObject("clients")
    private val users = json.getAsJsonArray("users").map { it.asJsonObject }
    private val codes = mutableMapOf<String, Pair<JsonObject, String>>()
    private val tokens = mutableMapOf<String, JsonObject>()

    init {
        start()
    }

    override fun answer(request: Request): Answer {
        val q = request.query + if (request.method == "POST") request.form() else emptyMap()
        val user = users.find { it["email"].asString == q["email"] && it["password"].asString == q["password"] }
        return when (request.path) {
            "/configuration" -> clients[q["apikey"]]?.let { Answer(200, it.toString()) } ?: Answer(404, """{"error":"unknown_api_key"}""")
            "/oauth/authorize" -> when {
                request.method == "GET" || user == null -> page(if (request.method == "GET") 200 else 401, q, "Sign in", "password")
                else -> UUID.randomUUID().toString().let { code ->
                    codes[code] = user to "${q["client_id"]} ${q["redirect_uri"]}"
                    redirect("${q["redirect_uri"]}?code=$code")
                }
            }
            "/oauth/token" -> {
                val grant = q["code"]?.let { codes.remove(it) }?.takeIf { it.second == "${q["client_id"]} ${q["redirect_uri"]}" }
                when {
                    !clients.has(request.headers.getFirst("X-API-Key") ?: "") -> Answer(401, """{"error":"invalid_client"}""")
                    grant == null -> Answer(400, """{"error":"invalid_grant"}""")
                    else -> UUID.randomUUID().toString().let { token ->
                        tokens[token] = grant.first
                        Answer(200, """{"access_token":"$token","token_type":"Bearer"}""")
                    }
                }
            }
            "/member/account/details.json" -> listOf("Access-Token-Host", "Access-Token-Archtics", "Access-Token-MFX")
                .firstNotNullOfOrNull { request.headers.getFirst(it)?.let(tokens::get) }?.let { member ->
                    val session = mapOf("X-TM-SESSION-SID" to "sid-" + member["memberId"].asString, "X-TM-SESSION-BID" to "bid-" + UUID.randomUUID())
                    Answer(200, member.deepCopy().apply { remove("password"); remove("mfaCode") }.toString(), headers = session)
                } ?: Answer(401, """{"error":"unauthorized"}""")
            "/mfa" -> {
                val member = users.find { it["memberId"].asString == q["member_id"] }
                when {
                    request.method == "GET" || member == null -> page(if (member == null) 404 else 200, q, "Verify this device", "mfa_code")
                    member["mfaCode"].asString != q["mfa_code"] -> redirect("${q["redirect_uri"]}?error=wrong_code")
                    else -> redirect("${q["redirect_uri"]}?device_token=${UUID.randomUUID()}.${member["memberId"].asString}")
                }
            }
            else -> Answer(404, """{"error":"not_found"}""")
        }
    }

    /** A form posting back to the same path, carrying the query along. */
    private fun page(status: Int, q: Map<String, String>, title: String, secret: String): Answer {
        val hidden = q.filterKeys { it != "email" && it != secret }.entries.joinToString("") { (k, v) ->
            """<input type="hidden" name="$k" value="${v.replace("\"", "&quot;")}">"""
        }
        val email = if (secret == "password") """<input name="email" type="email">""" else ""
        return Answer(status, """<html><body><h1>$title</h1><form method="post">$hidden$email<input name="$secret" type="password"><button>OK</button></form></body></html>""", "text/html; charset=utf-8")
    }

    private fun redirect(location: String) = Answer(302, "", headers = mapOf("Location" to location))

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            println("sign-in service: " + SignInService(args.firstOrNull()?.toInt() ?: 0).url)
        }
    }
}
