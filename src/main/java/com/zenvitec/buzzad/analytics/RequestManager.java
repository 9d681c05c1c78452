/*
 * Holds a single process-wide Volley request queue that all tracker requests are added to; init
 * must run before enqueue.
 */
package com.zenvitec.buzzad.analytics;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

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
     * The first call builds the queue; later calls keep it.
     */
    static synchronized void init(Context context) {
        // Later calls keep the first queue and ignore their context.
        if (instance == null)
            instance = new RequestManager(context);
    }

    static <T> void enqueue(Request<T> request) {
        // Before init, getInstance returns null and this line throws NullPointerException.
        // BATracker's worker threads catch that exception.
        getInstance().getRequestQueue().add(request);
    }

    RequestQueue getRequestQueue() {
        return requestQueue;
    }

}
