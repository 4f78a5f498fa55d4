package com.pelnoren.download;

import d.ac;
import d.ae;
import d.z;

import java.io.IOException;

/**
 * 用于发起http请求，以及进行相应的处理
 */
public class HttpRequester {
    private static final HttpRequester INSTANCE = new HttpRequester();

    private z client;

    private HttpRequester() {
        client = new z();
    }

    public static HttpRequester getInstance() {
        return INSTANCE;
    }

    public d.e_2 newCall(String url) {
        ac request = new ac.a_2().a(url).d();
        return client.a(request);
    }

    /**
     * Under HTTP the Range end is inclusive, so bytes=0-3 asks for four bytes.
     */
    public ae fetchRange(String url, long start, long end) throws IOException {
        ac request = new ac.a_2()
                .a(url)
                .b("Range", "bytes=" + start + "-" + end)
                .d();
        return client.a(request).b();
    }
}
