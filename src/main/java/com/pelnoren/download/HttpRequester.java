/*
 * Wraps one shared OkHttpClient: newCall builds a plain GET for asynchronous use, while fetchRange
 * sends a blocking ranged GET.
 */
package com.pelnoren.download;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import java.io.IOException;

/**
 * 用于发起http请求，以及进行相应的处理
 */
public class HttpRequester {
    private static final HttpRequester INSTANCE = new HttpRequester();

    private OkHttpClient client;

    private HttpRequester() {
        client = new OkHttpClient();
    }

    public static HttpRequester getInstance() {
        return INSTANCE;
    }

    public Call newCall(String url) {
        Request request = new Request.Builder().url(url).build();
        return client.newCall(request);
    }

    public Response fetchRange(String url, long start, long end) throws IOException {
        // HTTP Range ends are inclusive, so start 0 and end 332 ask for 333 bytes; the call
        // blocks, and the caller owns the Response and must close it.
        Request request = new Request.Builder()
                .url(url)
                .header("Range", "bytes=" + start + "-" + end)
                .build();
        return client.newCall(request).execute();
    }
}
