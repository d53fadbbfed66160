package com.belravel.common.android.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Blocking HTTP requests; call them off the main thread. */
public class Http {

	/** The response body; an IOException for a failed request or a status other than 2xx. */
	public static byte[] get(String url) throws IOException {
		return request(url, null);
	}

	/** Blocking HTTP POST of a form (application/x-www-form-urlencoded); the response as for {@link #get}. */
	public static byte[] post(String url, String form) throws IOException {
		return request(url, form);
	}

	/**
	 * A null form sends a GET. Any other form, even an empty one, turns on output and so sends a
	 * POST with the form as its UTF-8 body.
	 */
	private static byte[] request(String url, String form) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		// Ten seconds to connect and fifteen per read; a timeout surfaces as an IOException.
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(15000);
		try {
			if (form != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
			}
			// Reading the status sends the request, so the body must be written before this line.
			int status = connection.getResponseCode();
			if (status / 100 != 2)
				throw new IOException("HTTP " + status + " for " + url);
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; )
					out.write(buffer, 0, n);
				return out.toByteArray();
			}
		} finally {
			// Runs on every path, including a non-2xx status or a failed read.
			connection.disconnect();
		}
	}
}
