// Stand-in for the Belravel feed server and its ad service, on 127.0.0.1 (a free port). It answers
// from the data beside this file (media.xml, ads.xml, messages.xml, images/, pages/), read on every request:
//   GET /media[?type=NEWS,VIDEO&count=N]       the non-live items, grouped, with the filter buttons
//   GET /media/live[?...]                       the same for the live items
//   GET /media/item/<id>                        that item in its group, or an empty <Media/>
//   GET /ads/inline?major=M[&minor=m]           the inline ads configured for that screen (404: none)
//   GET /messages                               the inbox messages (messages.xml)
//   GET /images/<file>, /pages/<file>           the image file, the web page (pages/*.html)
// Relative URLs in the data are answered as URLs of this server. Anything else is a 404.
package com.belravel.feed;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.XMLOutputFactory;

public class FeedServer {
	private static final Path DATA = Paths.get(System.getProperty("belravel.stubs", "stubs"), "com/belravel/feed");
	private static final List<String> BUTTONS = Arrays.asList("NEWS:N", "PHOTOS:G", "VIDEO:V", "AUDIO:A", "BLOG:B");
	private static String base;

	/** Starts the server once; returns its base URL (ending in "/"). */
	public static synchronized String start() throws IOException {
		if (base == null)
			base = serve(FeedServer::handle);
		return base;
	}

	/** Serves the handler on a free port of 127.0.0.1 (daemon threads); returns its base URL (ending in "/"). */
	public static String serve(HttpHandler handler) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", handler);
		server.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in server");
			t.setDaemon(true);
			return t;
		}));
		server.start();
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	/** Answers with the status, content type and body, and ends the exchange. */
	public static void reply(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(status, body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		int status = 200;
		String type = "text/xml; charset=utf-8";
		byte[] body;
		try {
			if (path.equals("/media") || path.equals("/media/live"))
				body = write(media(path.endsWith("/live"), query));
			else if (path.startsWith("/media/item/"))
				body = write(item(path.substring("/media/item/".length())));
			else if (path.equals("/ads/inline"))
				body = write(ads(query.get("major"), query.get("minor")));
			else if (path.equals("/messages"))
				body = write(absolute(read("messages.xml")));
			else if ((path.startsWith("/images/") || path.startsWith("/pages/")) && !path.contains("..")) {
				body = Files.readAllBytes(DATA.resolve(path.substring(1)));
				type = path.endsWith(".html") ? "text/html; charset=utf-8" : "image/png";
			} else
				throw new NoSuchFileException(path);
		} catch (NoSuchFileException e) {
			status = 404;
			type = "text/plain";
			body = ("not found: " + path).getBytes(StandardCharsets.UTF_8);
		} catch (Exception e) {
			status = 500;
			type = "text/plain";
			body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
		}
		reply(exchange, status, type, body);
	}

	/** The items of the live or the other part of the feed, filtered by type, at most count, grouped as stored. */
	private static El media(boolean live, Map<String, String> query) throws Exception {
		El store = read("media.xml");
		List<String> types = query.containsKey("type") ? Arrays.asList(query.get("type").split(",")) : null;
		int left = Integer.parseInt(query.getOrDefault("count", "30"));
		El media = new El("Media");
		media.attrs.put("largeImages", store.attr("largeImages"));
		media.attrs.put("topCrop", store.attr("topCrop"));
		El buttons = media.add(new El("Buttons"));
		List<String> present = new ArrayList<>();
		for (El group : store.kids) {
			El out = null;
			for (El item : group.kids) {
				if (left == 0 || live != Boolean.parseBoolean(item.attr("live")) || (types != null && !types.contains(item.attr("type"))))
					continue;
				if (out == null)
					out = media.add(group.copyWithout());
				out.add(absolute(item));
				present.add(item.attr("type"));
				left--;
			}
		}
		buttons.add(new El("Button")).attrs.put("type", "L");
		for (String button : BUTTONS)
			if (present.contains(button.split(":")[0]))
				buttons.add(new El("Button")).attrs.put("type", button.split(":")[1]);
		return media;
	}

	private static El item(String id) throws Exception {
		El media = new El("Media");
		for (El group : read("media.xml").kids)
			for (El item : group.kids)
				if (item.attr("id").equals(id))
					media.add(group.copyWithout()).add(absolute(item));
		return media;
	}

	/** The first placement for the major (and, when it names one, the minor) resource. */
	private static El ads(String major, String minor) throws Exception {
		for (El placement : read("ads.xml").kids) {
			if (placement.attr("major").equals(major) && (placement.attr("minor").isEmpty() || placement.attr("minor").equals(minor))) {
				El ads = new El("InlineAds");
				ads.attrs.put("startingIndex", placement.attr("startingIndex"));
				ads.attrs.put("frequency", placement.attr("frequency"));
				for (El ad : placement.kids)
					ads.add(absolute(ad));
				return ads;
			}
		}
		throw new NoSuchFileException("no inline ads for " + major + "/" + minor);
	}

	private static El absolute(El el) {
		El copy = el.copyWithout();
		copy.text = el.text;
		for (Map.Entry<String, String> attr : copy.attrs.entrySet())
			if (Arrays.asList("url", "image", "click", "src").contains(attr.getKey()) && !attr.getValue().contains(":"))
				attr.setValue(base + attr.getValue());
		for (El kid : el.kids)
			copy.add(absolute(kid));
		return copy;
	}

	/** The parameters of a query string or form body, in their order. */
	public static Map<String, String> query(String raw) {
		Map<String, String> query = new LinkedHashMap<>();
		if (raw != null)
			for (String pair : raw.split("&"))
				if (!pair.isEmpty()) {
					String[] kv = pair.split("=", 2);
					query.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
				}
		return query;
	}

	/** An XML element of the data or of an answer. */
	private static class El {
		final String name;
		final Map<String, String> attrs = new LinkedHashMap<>();
		final List<El> kids = new ArrayList<>();
		String text = "";

		El(String name) {
			this.name = name;
		}

		String attr(String key) {
			return attrs.getOrDefault(key, "");
		}

		El add(El kid) {
			kids.add(kid);
			return kid;
		}

		El copyWithout() {
			El copy = new El(name);
			copy.attrs.putAll(attrs);
			return copy;
		}
	}

	private static El read(String file) throws Exception {
		try (InputStream in = Files.newInputStream(DATA.resolve(file))) {
			XMLStreamReader reader = XMLInputFactory.newDefaultFactory().createXMLStreamReader(in);
			List<El> open = new ArrayList<>();
			El root = null;
			while (reader.hasNext()) {
				int event = reader.next();
				if (event == XMLStreamConstants.START_ELEMENT) {
					El el = new El(reader.getLocalName());
					for (int i = 0; i < reader.getAttributeCount(); i++)
						el.attrs.put(reader.getAttributeLocalName(i), reader.getAttributeValue(i));
					if (open.isEmpty()) root = el;
					else open.get(open.size() - 1).add(el);
					open.add(el);
				} else if (event == XMLStreamConstants.CHARACTERS && !open.isEmpty()) {
					open.get(open.size() - 1).text += reader.getText().trim();
				} else if (event == XMLStreamConstants.END_ELEMENT) {
					open.remove(open.size() - 1);
				}
			}
			return root;
		}
	}

	private static byte[] write(El root) throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLStreamWriter writer = XMLOutputFactory.newDefaultFactory().createXMLStreamWriter(out, "UTF-8");
		writer.writeStartDocument("UTF-8", "1.0");
		write(writer, root);
		writer.writeEndDocument();
		writer.close();
		return out.toByteArray();
	}

	private static void write(XMLStreamWriter writer, El el) throws Exception {
		writer.writeStartElement(el.name);
		for (Map.Entry<String, String> attr : el.attrs.entrySet())
			writer.writeAttribute(attr.getKey(), attr.getValue());
		if (!el.text.isEmpty())
			writer.writeCharacters(el.text);
		for (El kid : el.kids)
			write(writer, kid);
		writer.writeEndElement();
	}
}
