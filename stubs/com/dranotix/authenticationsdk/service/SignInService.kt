// Stand-in for the sign-in service the authentication SDK talks to: the SDK configuration of an API key, the authorize
// page (a login form checked against the users in signin.json, issuing a one-time code), the code-for-token exchange,
// the member details of a token and the device (MFA) verification page.
package com.dranotix.authenticationsdk.service

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap

class SignInService @JvmOverloads constructor(port: Int = 0, data: File = File(System.getProperty("belravel.stubs", "stubs"), "com/dranotix/authenticationsdk/service/signin.json")) {
    private val json = JsonParser.parseString(data.readText()).asJsonObject
    private val clients = json.getAsJsonObject("clients")
    private val users = json.getAsJsonArray("users").map { it.asJsonObject }
    private val codes = ConcurrentHashMap<String, Pair<JsonObject, String>>()
    private val tokens = ConcurrentHashMap<String, JsonObject>()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)

    val url get() = "http://127.0.0.1:${server.address.port}/"

    init {
        server.createContext("/") { exchange -> exchange.use { handle(it) } }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun handle(ex: HttpExchange) {
        val q = form(ex.requestURI.rawQuery) + if (ex.requestMethod == "POST") form(ex.requestBody.reader().readText()) else emptyMap()
        val user = users.find { it["email"].asString == q["email"] && it["password"].asString == q["password"] }
        when (ex.requestURI.path) {
            "/configuration" -> clients[q["apikey"]]?.let { send(ex, 200, it.toString()) } ?: send(ex, 404, """{"error":"unknown_api_key"}""")
            "/oauth/authorize" -> when {
                ex.requestMethod == "GET" || user == null -> page(ex, if (ex.requestMethod == "GET") 200 else 401, q, "Sign in", "password")
                else -> UUID.randomUUID().toString().let { code ->
                    codes[code] = user to "${q["client_id"]} ${q["redirect_uri"]}"
                    redirect(ex, "${q["redirect_uri"]}?code=$code")
                }
            }
            "/oauth/token" -> {
                val grant = q["code"]?.let { codes.remove(it) }?.takeIf { it.second == "${q["client_id"]} ${q["redirect_uri"]}" }
                when {
                    !clients.has(ex.requestHeaders.getFirst("X-API-Key") ?: "") -> send(ex, 401, """{"error":"invalid_client"}""")
                    grant == null -> send(ex, 400, """{"error":"invalid_grant"}""")
                    else -> UUID.randomUUID().toString().let { token ->
                        tokens[token] = grant.first
                        send(ex, 200, """{"access_token":"$token","token_type":"Bearer"}""")
                    }
                }
            }
            "/member/account/details.json" -> listOf("Access-Token-Host", "Access-Token-Archtics", "Access-Token-MFX")
                .firstNotNullOfOrNull { ex.requestHeaders.getFirst(it)?.let(tokens::get) }?.let { member ->
                    ex.responseHeaders.add("X-TM-SESSION-SID", "sid-" + member["memberId"].asString)
                    ex.responseHeaders.add("X-TM-SESSION-BID", "bid-" + UUID.randomUUID())
                    send(ex, 200, member.deepCopy().apply { remove("password"); remove("mfaCode") }.toString())
                } ?: send(ex, 401, """{"error":"unauthorized"}""")
            "/mfa" -> {
                val member = users.find { it["memberId"].asString == q["member_id"] }
                when {
                    ex.requestMethod == "GET" || member == null -> page(ex, if (member == null) 404 else 200, q, "Verify this device", "mfa_code")
                    member["mfaCode"].asString != q["mfa_code"] -> redirect(ex, "${q["redirect_uri"]}?error=wrong_code")
                    else -> redirect(ex, "${q["redirect_uri"]}?device_token=${UUID.randomUUID()}.${member["memberId"].asString}")
                }
            }
            else -> send(ex, 404, """{"error":"not_found"}""")
        }
    }

    /** A form posting back to the same path, carrying the query along. */
    private fun page(ex: HttpExchange, status: Int, q: Map<String, String>, title: String, secret: String) {
        val hidden = q.filterKeys { it != "email" && it != secret }.entries.joinToString("") { (k, v) ->
            """<input type="hidden" name="$k" value="${v.replace("\"", "&quot;")}">"""
        }
        val email = if (secret == "password") """<input name="email" type="email">""" else ""
        send(ex, status, """<html><body><h1>$title</h1><form method="post">$hidden$email<input name="$secret" type="password"><button>OK</button></form></body></html>""", "text/html")
    }

    private fun redirect(ex: HttpExchange, location: String) {
        ex.responseHeaders.add("Location", location)
        ex.sendResponseHeaders(302, -1)
    }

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
            println("sign-in service: " + SignInService(args.firstOrNull()?.toInt() ?: 0).url)
        }
    }
}
