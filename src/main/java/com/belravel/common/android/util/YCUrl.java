package com.belravel.common.android.util;

import android.net.Uri;

import java.io.Serializable;
import java.util.List;

/**
 * An app URL such as {@code yc://feature/WEBSITE?url=...}. The feature is the first path segment
 * after the host "feature" (or after a first path segment "feature").
 */
public class YCUrl implements Serializable {
	private static final long serialVersionUID = 1L;

	private final String url;

	public YCUrl(String url) {
		this.url = url;
	}

	public String toStringUrl() {
		return url;
	}

	public String getQueryParameter(String name) {
		return Uri.parse(url).getQueryParameter(name);
	}

	public String getFeature() {
		Uri uri = Uri.parse(url);
		List<String> segments = uri.getPathSegments();
		if ("feature".equals(uri.getHost()))
			return segments.isEmpty() ? null : segments.get(0);
		return segments.size() > 1 && "feature".equals(segments.get(0)) ? segments.get(1) : uri.getHost();
	}

	@Override
	public String toString() {
		return url;
	}
}
