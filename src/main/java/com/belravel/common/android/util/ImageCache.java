package com.belravel.common.android.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Downloads images off the main thread and keeps the recent ones in memory. */
public class ImageCache {
	/**
	 * The limit counts bitmap bytes, 16 MiB in all. A 512×512 ARGB_8888 bitmap takes 512 × 512 × 4
	 * = 1 MiB, so about 16 of those fit.
	 */
	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(16 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/**
	 * At most three downloads run at once; later requests wait in the queue.
	 */
	private static final ExecutorService downloads = Executors.newFixedThreadPool(3);

	public interface ImageCacheListener {
		void onImageRetreived(String url, Bitmap bmp, Object extra);
	}

	public static boolean containsImageForUrl(String url) {
		return cache.get(url) != null;
	}

	public static Bitmap cachedImageForUrl(String url) {
		return cache.get(url);
	}

	/** Fetches the image and hands it to the listener on the handler's thread; a failed fetch is only logged. */
	public static void retreiveImage(Handler handler, String url, ImageCacheListener listener, Object extra) {
		downloads.execute(() -> {
			// Checked again here, because another task may have cached the same URL while this one
			// waited.
			Bitmap bmp = cache.get(url);
			if (bmp == null) {
				try {
					byte[] bytes = Http.get(url);
					bmp = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (IOException e) {
					DLog.v("Image " + url + " failed: " + e);
				}
				// Bytes that do not decode also give null; either way the listener is not called.
				if (bmp == null)
					return;
				cache.put(url, bmp);
			}
			Bitmap image = bmp;
			handler.post(() -> listener.onImageRetreived(url, image, extra));
		});
	}

	/** Shows the image in the view, unless the view was given another URL meanwhile. */
	public static void into(ImageView view, String url) {
		view.setTag(url);
		// A URL that is not cached clears the view first, so the view shows no earlier image while
		// loading.
		view.setImageBitmap(url == null ? null : cache.get(url));
		if (url != null && cache.get(url) == null)
			retreiveImage(new Handler(Looper.getMainLooper()), url, (u, bmp, extra) -> {
				// Compared on the main thread when the image arrives; a view given another URL
				// meanwhile keeps its own image.
				if (u.equals(view.getTag()))
					view.setImageBitmap(bmp);
			}, null);
	}
}
