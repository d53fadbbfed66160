package com.dranotix.tickets.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.NoCache;

/** The SDK's one request queue, without a cache (answers are per user); answers arrive on the main thread. */
public class TmxNetworkRequestQueue {
    private static TmxNetworkRequestQueue sInstance;
    private final Context mContext;
    private final RequestQueue mQueue;

    private TmxNetworkRequestQueue(Context context) {
        mContext = context;
        // NoCache keeps no answer in memory or on disk, so one member's answers are never served
        // to another.
        mQueue = new RequestQueue(new NoCache(), new BasicNetwork(new HurlStack()));
        mQueue.start();
    }

    /** The queue of this application (a new application gets a new queue). */
    public static synchronized TmxNetworkRequestQueue getInstance(Context context) {
        // Keyed on the application context, so the static instance never holds an activity alive.
        Context app = context.getApplicationContext();
        // When another application context asks, the old queue is stopped first so its dispatcher
        // threads end before the new one starts.
        if (sInstance == null || sInstance.mContext != app) {
            if (sInstance != null) {
                sInstance.mQueue.stop();
            }
            sInstance = new TmxNetworkRequestQueue(app);
        }
        return sInstance;
    }

    public void addNewRequest(Request<?> request) {
        mQueue.add(request);
    }
}
