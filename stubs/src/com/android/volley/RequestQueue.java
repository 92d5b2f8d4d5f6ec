/*
 * Small replacement for the customised Volley the app was written against, written from the
 * app's callers: runs each added request on a worker thread (HTTP and parsing) and delivers the
 * result or the error on the main looper.
 */
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {
    /** Worker threads shared by all queues (the app makes a queue for nearly every request). */
    private static final ExecutorService WORKERS = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "volley-worker");
        t.setDaemon(true);
        return t;
    });

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    /** Set by stop: this queue's requests that have not been answered yet get no answer. */
    private volatile boolean mStopped;

    /** The workers are always running; kept for the callers that start the queue. */
    public void start() {
    }

    public void stop() {
        mStopped = true;
    }

    public <T> Request<T> add(final Request<T> request) {
        WORKERS.execute(() -> {
            if (mStopped || request.isCanceled()) {
                return;
            }
            final Response<T> response = fetch(request);
            mMainHandler.post(() -> {
                if (mStopped || request.isCanceled()) {
                    return;
                }
                if (response.isSuccess()) {
                    request.deliverResponse(response.result);
                } else {
                    request.deliverError(response.error);
                }
            });
        });
        return request;
    }

    private static <T> Response<T> fetch(Request<T> request) {
        try {
            NetworkResponse answer = request.performRequest();
            if (answer.statusCode < 200 || answer.statusCode > 299) {
                return Response.error(new VolleyError(answer));
            }
            return request.parseNetworkResponse(answer);
        } catch (VolleyError e) {
            return Response.error(e);
        } catch (Exception e) {
            return Response.error(new VolleyError(e));
        }
    }
}
