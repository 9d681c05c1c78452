package com.zenvitec.buzzad.analytics;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the single Volley queue shared by all tracker requests.
 */
class RequestManager {
    private RequestQueue requestQueue;
    private static RequestManager instance;

    private RequestManager(Context context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    static RequestManager getInstance() {
        return instance;
    }

    /**
     * Each call builds a new queue and replaces the previous instance.
     */
    static void init(Context context) {
        instance = new RequestManager(context);
    }

    /**
     * init must have run first, because instance is null until then.
     */
    static <T> void enqueue(Request<T> request) {
        getInstance().getRequestQueue().add(request);
    }

    RequestQueue getRequestQueue() {
        return requestQueue;
    }

}
