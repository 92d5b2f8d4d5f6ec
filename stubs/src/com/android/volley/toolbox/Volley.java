/*
 * Small replacement for the customised Volley the app was written against, written from the
 * app's callers: the factory of request queues.
 */
package com.android.volley.toolbox;

import android.content.Context;

import com.android.volley.RequestQueue;

public class Volley {

    public static RequestQueue newRequestQueue(Context context) {
        return new RequestQueue();
    }
}
