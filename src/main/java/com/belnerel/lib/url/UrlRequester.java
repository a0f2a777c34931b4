package com.belnerel.lib.url;

import java.io.IOException;

import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * Process-wide wrapper around one OkHttpClient, so every request shares its connection pool and
 * dispatcher.
 */
public class UrlRequester {
    static final String TAG = UrlRequester.class.getSimpleName();
    private static UrlRequester _instance = null;
    private final OkHttpClient _httpClient = new OkHttpClient();

    /**
     * Lazily creates the single instance on first call; later calls return the same object.
     */
    public static UrlRequester instance() {
        if (_instance == null) {
            _instance = new UrlRequester();
        }

        return _instance;
    }

    private UrlRequester() {

    }

    /**
     * Builds a plain GET and sends it asynchronously; cb is invoked later on an OkHttp worker
     * thread, not the caller's. A url that can't be parsed fails at once, through cb.onFailure
     * on the caller's thread.
     */
    void doGet(String url, Callback cb) {
        doRequest(new Request.Builder(), url, cb);
    }

    /**
     * The body is sent with the media type parsed from mediaTypeStr, for example
     * "application/json; charset=utf-8".
     */
    void doPost(String url, String postBody, String mediaTypeStr, Callback cb) {
        RequestBody requestBody = RequestBody.create(postBody, MediaType.parse(mediaTypeStr));
        doRequest(new Request.Builder().post(requestBody), url, cb);
    }

    /**
     * Sets url on the builder and sends the request; a url that can't be parsed goes to
     * cb.onFailure instead.
     */
    void doRequest(Request.Builder builder, String url, Callback cb) {
        Request request;
        try {
            request = builder
                    .url(url)
                    .build();
        } catch (IllegalArgumentException e) {
            cb.onFailure(null, new IOException(e));
            return;
        }
        doRequest(request, cb);
    }

    /**
     * enqueue returns at once; the result or failure arrives only through cb.
     */
    void doRequest(Request request, Callback cb) {
        _httpClient.newCall(request).enqueue(cb);
    }
}
