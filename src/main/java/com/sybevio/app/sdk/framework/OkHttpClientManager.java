/*
 * Keeps one lazily created process-wide manager that wraps a single OkHttpClient and offers a
 * blocking GET returning the response body as text.
 */
package com.sybevio.app.sdk.framework;

import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class OkHttpClientManager {
    private static OkHttpClientManager instance;
    private final OkHttpClient mOkHttpClient = new OkHttpClient();

    private OkHttpClientManager() {
    }

    /**
     * Synchronized so that two threads making the first call at once cannot create two managers.
     */
    public static synchronized OkHttpClientManager getInstance() {
        if (instance == null) {
            instance = new OkHttpClientManager();
        }
        return instance;
    }

    /** GET url; the body as a String. Throws IOException on a network error. */
    public String get(String url) throws IOException {
        Request request = new Request.Builder().url(url).build();
        // execute() blocks the calling thread until the answer arrives, so callers on Android keep
        // this off the main thread.
        Response response = mOkHttpClient.newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            // Closing in finally releases the connection even when reading the body throws; an
            // HTTP error status is not thrown, its body is returned.
            response.close();
        }
    }
}
