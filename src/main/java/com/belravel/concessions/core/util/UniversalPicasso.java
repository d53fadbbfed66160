package com.belravel.concessions.core.util;

import android.content.Context;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

/**
 * The SDK's own Picasso, built from the first context it is given, so it works whether or not the
 * host app set up Picasso's singleton.
 */
public class UniversalPicasso {

    private static UniversalPicasso instance;

    private Picasso picasso;

    /**
     * Synchronized so that two threads can't each create an instance.
     */
    public static synchronized UniversalPicasso getInstance() {
        if (instance == null) {
            instance = new UniversalPicasso();
        }
        return instance;
    }

    public void loadURLIntoImageView(Context context, String url, ImageView imageView) {
        if (picasso == null) {
            // Uses the application context so the cached Picasso holds no activity. Once it is
            // built, later contexts are ignored.
            picasso = new Picasso.Builder(context.getApplicationContext()).build();
        }
        picasso.load(url).into(imageView);
    }
}
