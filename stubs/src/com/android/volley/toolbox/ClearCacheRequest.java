/*
 * Small replacement for the customised Volley the app was written against, written from the
 * app's callers: a queued request that clears a cache instead of going to the network, then runs
 * its callback (if any) on the main thread.
 */
package com.android.volley.toolbox;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;

import java.util.Collections;

public class ClearCacheRequest extends Request<Object> {
    private final Cache mCache;
    private final Runnable mCallback;

    public ClearCacheRequest(Cache cache, Runnable callback) {
        super(Method.GET, null, null);
        mCache = cache;
        mCallback = callback;
    }

    @Override
    protected NetworkResponse performRequest() {
        mCache.clear();
        return new NetworkResponse(200, new byte[0], Collections.<String, String>emptyMap());
    }

    @Override
    protected Response<Object> parseNetworkResponse(NetworkResponse response) {
        return Response.success(null, null);
    }

    @Override
    protected void deliverResponse(Object response) {
        if (mCallback != null) {
            mCallback.run();
        }
    }
}
