// Stand-in for the push service the app registers with, on 127.0.0.1 (a free port). Registrations
// and tag states live in memory; the apps' tags come from tags.json beside this file:
//   POST /register   app=ID                           a new registration token (404: app unknown)
//   GET  /tags?app=ID                                  the app's tags: [{tag_id, enabled_by_default}]
//   POST /settings   token=T&TAG=true|false&...        keeps those tag states for the token (403: unknown token)
//   GET  /settings?token=T                             the token's tag states: {TAG: true|false}
// Anything else is a 404.
package com.belravel.push;

import com.belravel.feed.FeedServer;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class PushServer {
	private static final Map<String, Map<String, Boolean>> devices = new ConcurrentHashMap<>();
	private static String base;

	/** Starts the server once; returns its base URL (ending in "/"). */
	public static synchronized String start() throws IOException {
		if (base == null)
			base = FeedServer.serve(PushServer::handle);
		return base;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String route = exchange.getRequestMethod() + " " + exchange.getRequestURI().getPath();
		Map<String, String> params = FeedServer.query(route.startsWith("POST") ? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery());
		int status = 200;
		String body;
		JsonElement tags = route.equals("POST /register") || route.equals("GET /tags") ? JsonParser.parseString(
				new String(Files.readAllBytes(Paths.get(System.getProperty("belravel.stubs", "stubs"), "com/belravel/push/tags.json")), StandardCharsets.UTF_8))
				.getAsJsonObject().get(String.valueOf(params.get("app"))) : null;
		Map<String, Boolean> states = devices.get(String.valueOf(params.get("token")));
		if (tags != null && route.equals("POST /register")) {
			body = UUID.randomUUID().toString();
			devices.put(body, new LinkedHashMap<>());
		} else if (tags != null) {
			body = tags.toString();
		} else if (states != null && route.equals("POST /settings")) {
			params.remove("token");
			params.forEach((tag, on) -> states.put(tag, Boolean.parseBoolean(on)));
			body = "ok";
		} else if (states != null && route.equals("GET /settings")) {
			body = new Gson().toJson(states);
		} else {
			status = route.endsWith("/settings") ? 403 : 404;
			body = "refused: " + route;
		}
		FeedServer.reply(exchange, status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
	}
}
