// Stands in for the Discovery REST API (app.eventsite-*.example) that com.dranotix.discoveryapi calls: an HTTP server on
// 127.0.0.1 that answers the event, attraction and venue lookups and searches from discovery.json beside this file
// (under stubs/ of the working directory, or of the setting belravel.stubs). Requests need an `apikey` listed there.
package com.dranotix.discoveryapi

import com.dranotix.presencesdk.StandInServer
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import java.io.File
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToLong
import kotlin.math.sin
import kotlin.math.sqrt

class DiscoveryApiServer private constructor(port: Int, private val data: JsonObject) : StandInServer(port) {
    override fun answer(request: Request) = runCatching { answer(request.path, request.query) }
        .getOrElse { 400 to fault("Bad request: ${it.message}") }.let { (status, body) -> Answer(status, body.toString()) }

    private fun answer(path: String, query: Map<String, String>): Pair<Int, JsonObject> {
        val eventPath = Regex("/discovery/v2/events/([^/]+)/([^/]+)").matchEntire(path)
        return when {
            data["apiKeys"].asJsonArray.none { it.asString == query["apikey"] } -> 401 to fault("Invalid ApiKey")
            eventPath != null -> event(eventPath.groupValues[1], eventPath.groupValues[2], query)
            path == "/discovery/v2/attractions/legacy" -> legacy("attractions", query)
            path == "/discovery/v2/venues/legacy" -> legacy("venues", query)
            path == "/discovery/v2/attractions" -> search("attractions", query)
            path == "/discovery/v2/venues" -> search("venues", query)
            else -> 404 to fault("Resource not found")
        }
    }

    private fun items(kind: String) = data[kind].asJsonArray.map { it.asJsonObject }

    private fun JsonObject.legacyId(source: String?) = getAsJsonObject("references")?.get(source)?.asString

    private fun byId(kind: String, ids: JsonElement?) =
        JsonArray().apply { ids?.asJsonArray?.forEach { id -> items(kind).find { it["id"] == id }?.let(::add) } }

    /** One event by its legacy id in the references of `domain`, with its attractions and venues embedded. */
    private fun event(domain: String, id: String, query: Map<String, String>): Pair<Int, JsonObject> {
        val event = items("events").find { it.legacyId(domain) == id }?.deepCopy() ?: return 404 to fault("Event $id not found")
        val embedded = JsonObject()
        embedded.add("attractions", byId("attractions", event.remove("attractionIds")))
        embedded.add("venues", byId("venues", event.remove("venueIds")))
        event.add("_embedded", embedded)
        if (query["extensions"] != "ticketmaster") event.remove("extensions")
        return 200 to event
    }

    /** The attractions or venues whose references of the `extensions` source hold `id`. */
    private fun legacy(kind: String, query: Map<String, String>): Pair<Int, JsonObject> {
        val found = items(kind).filter { it.legacyId(query["extensions"]) == query["id"] }
        if (found.isEmpty()) return 404 to fault("No $kind with legacy id ${query["id"]}")
        return 200 to page(kind, found, found.size, 0)
    }

    private fun search(kind: String, query: Map<String, String>): Pair<Int, JsonObject> {
        var found = items(kind).map { it.deepCopy() }
        query["keyword"]?.let { keyword -> found = found.filter { it["name"].asString.contains(keyword, true) } }
        for ((param, field) in listOf("countryCode" to "country", "stateCode" to "state")) {
            query[param]?.let { value -> found = found.filter { it.getAsJsonObject(field)?.get(param)?.asString.equals(value, true) } }
        }
        query["postalCode"]?.let { code -> found = found.filter { it["postalCode"]?.asString == code } }
        query["classificationId"]?.let { id ->
            found = found.filter { item ->
                item.getAsJsonArray("classifications")?.any { c ->
                    listOf("segment", "genre", "subGenre").any { c.asJsonObject.getAsJsonObject(it)?.get("id")?.asString == id }
                } == true
            }
        }
        query["latlong"]?.split(",")?.map { it.trim().toDouble() }?.let { (lat, long) ->
            val km = query["unit"] == "km"
            val radius = query["radius"]?.toDouble() ?: 100.0
            found = found.filter { it.has("location") }.onEach {
                val location = it.getAsJsonObject("location")
                val distance = distanceKm(lat, long, location["latitude"].asDouble, location["longitude"].asDouble) / if (km) 1.0 else 1.609344
                it.addProperty("distance", (distance * 100).roundToLong() / 100.0)
            }.filter { it["distance"].asDouble <= radius }
        }
        val (field, order) = (query["sort"] ?: "relevance,desc").split(",") + "asc"
        if (field == "name" || field == "distance") {
            found = found.sortedBy { if (field == "name") it["name"].asString.lowercase() else "%012.2f".format(it["distance"]?.asDouble ?: 0.0) }
            if (order == "desc") found = found.reversed()
        }
        val size = query["size"]?.toInt() ?: 20
        val number = query["page"]?.toInt() ?: 0
        return 200 to page(kind, found.drop(size * number).take(size), found.size, number, size)
    }

    private fun page(kind: String, items: List<JsonObject>, total: Int, number: Int, size: Int = items.size) = JsonObject().apply {
        if (items.isNotEmpty()) add("_embedded", JsonObject().apply { add(kind, JsonArray().apply { items.forEach(::add) }) })
        add("page", JsonObject().apply {
            addProperty("size", size)
            addProperty("totalElements", total)
            addProperty("totalPages", if (size == 0) 0 else (total + size - 1) / size)
            addProperty("number", number)
        })
    }

    private fun fault(message: String) = JsonObject().apply { add("fault", JsonObject().apply { addProperty("faultstring", message) }) }

    private fun distanceKm(lat1: Double, long1: Double, lat2: Double, long2: Double): Double {
        val rad = Math::toRadians
        val a = sin(rad(lat2 - lat1) / 2).pow(2) + cos(rad(lat1)) * cos(rad(lat2)) * sin(rad(long2 - long1) / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    companion object {
        /** Starts the server on 127.0.0.1 (`port` 0: any free port); `url` is the value for DISCOVERY_BASE_URL_SETTING. */
        @JvmStatic
        @JvmOverloads
        fun start(port: Int = 0): DiscoveryApiServer {
            val file = File(System.getProperty("belravel.stubs", "stubs"), "com/dranotix/discoveryapi/discovery.json")
            return DiscoveryApiServer(port, JsonParser.parseString(file.readText()).asJsonObject).also { it.start() }
        }
    }
}
