// Stand-in for the Belravel app configuration service, on 127.0.0.1 (a free port). It answers from the
// data beside this file, read on every request:
//   GET /onboarding?app=ID   that app's entry of onboarding.json ("legacy" pages, "modern" flow), with its
//                            relative URLs (files/...) made URLs of this server; 404 when the app has none
//   GET /files/<name>        that file of files/ (pages, images)
// Anything else is a 404.
package com.belravel.config;

import com.belravel.feed.FeedServer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigServer {
	private static final Path DATA = Paths.get(System.getProperty("belravel.stubs", "stubs"), "com/belravel/config");
	private static String base;

	/** Starts the server once; returns its base URL (ending in "/"). */
	public static synchronized String start() throws IOException {
		if (base == null)
			base = FeedServer.serve(ConfigServer::handle);
		return base;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String app = FeedServer.query(exchange.getRequestURI().getRawQuery()).get("app");
		try {
			if (path.equals("/onboarding") && app != null) {
				JsonElement entry = JsonParser.parseString(new String(Files.readAllBytes(DATA.resolve("onboarding.json")), StandardCharsets.UTF_8))
						.getAsJsonObject().get(app);
				if (entry == null)
					throw new NoSuchFileException(app);
				FeedServer.reply(exchange, 200, "application/json; charset=utf-8",
						entry.toString().replaceAll("([\"=])files/", "$1" + base + "files/").getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/files/") && !path.contains(".."))
				FeedServer.reply(exchange, 200, path.endsWith(".png") ? "image/png" : "text/html; charset=utf-8", Files.readAllBytes(DATA.resolve(path.substring(1))));
			else
				throw new NoSuchFileException(path);
		} catch (NoSuchFileException e) {
			FeedServer.reply(exchange, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
		}
	}
}
