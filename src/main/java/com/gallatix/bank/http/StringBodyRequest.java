/*
 * Volley request that sends a prepared packet string as the body through JsonRequest and hands the
 * reply to the listener as decoded text without parsing it.
 */
package com.gallatix.bank.http;

import com.android.volley.NetworkResponse;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.UnsupportedEncodingException;

/**
 * Volley 请求：把报文字符串作为请求体发出，应答原样以字符串交给监听器。
 */
public class StringBodyRequest extends JsonRequest<String> {

    public StringBodyRequest(int method, String url, String requestBody,
                             Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, requestBody, listener, errorListener);
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        String parsed;
        try {
            // Charset comes from the Content-Type header, falling back to UTF-8 when none is
            // given.
            parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // An unsupported charset name falls back to the platform default charset.
            parsed = new String(response.data);
        }
        // Cache metadata is derived from the response headers.
        return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
    }
}
