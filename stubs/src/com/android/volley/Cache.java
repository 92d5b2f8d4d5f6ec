/*
 * Small replacement for the customised Volley the app was written against, written from the
 * app's callers: the response cache. This replacement fetches every request from the network;
 * a Cache is only cleared (ClearCacheRequest) and an Entry only carried in a Response.
 */
package com.android.volley;

public interface Cache {

    void clear();

    class Entry {
    }
}
