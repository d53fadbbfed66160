package com.dranotix.presencesdk

import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.Headers
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.net.URLDecoder

/**
 * The HTTP part shared by the stand-ins for the SDKs' outside services (PresenceSignInService, TicketsBackend, ResaleBackend,
 * SignInService, PurchaseService, DiscoveryApiServer): a server on 127.0.0.1 that hands each request to answer(), one at a time.
 */
abstract class StandInServer(port: Int) {
    class Request(val method: String, val path: String, val query: Map<String, String>, val headers: Headers, val body: String) {
        fun json() = JsonParser.parseString(body).asJsonObject
        fun form() = params(body)
    }

    class Answer(val status: Int, val body: String, val type: String = "application/json", val headers: Map<String, String> = emptyMap())

    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply { createContext("/", ::serve) }

    val url get() = "http://127.0.0.1:${server.address.port}/"

    fun start() = server.start()

    fun stop() = server.stop(0)

    protected abstract fun answer(request: Request): Answer

    protected fun error(status: Int, message: String) = Answer(status, JsonObject().apply { addProperty("message", message) }.toString())

    protected fun html(status: Int, title: String, vararg lines: String) = Answer(
        status, "<html><head><title>${escape(title)}</title></head><body><h1>${escape(title)}</h1>" +
            lines.joinToString("") { "<p>${escape(it)}</p>" } + "</body></html>", "text/html; charset=utf-8"
    )

    private fun serve(exchange: HttpExchange) {
        val uri = exchange.requestURI
        val request = Request(
            exchange.requestMethod, uri.path, params(uri.rawQuery), exchange.requestHeaders,
            exchange.requestBody.reader().readText()
        )
        val answer = synchronized(this) {
            try {
                answer(request)
            } catch (e: RuntimeException) {
                error(400, "Bad request: ${e.message}")
            }
        }
        val bytes = answer.body.toByteArray()
        exchange.responseHeaders.add("Content-Type", answer.type)
        answer.headers.forEach(exchange.responseHeaders::add)
        exchange.sendResponseHeaders(answer.status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    companion object {
        fun params(raw: String?): Map<String, String> = raw.orEmpty().split('&').filter { '=' in it }.associate {
            val (name, value) = it.split('=', limit = 2)
            URLDecoder.decode(name, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

        fun escape(text: String) = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;")
    }
}
