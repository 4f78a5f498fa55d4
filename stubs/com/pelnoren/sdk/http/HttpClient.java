// Stand-in for the in-house chat SDK's HTTP client, on OkHttp 3: form and JSON posts to the chat server
// (AppConfig.getBaseUrl()) and file uploads.
package com.pelnoren.sdk.http;

import com.pelnoren.sdk.util.AppConfig;

import java.io.File;
import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {

    private static final OkHttpClient CLIENT = new OkHttpClient();

    public static abstract class HttpCallback {
        public abstract void onSuccess(String result);

        public abstract void onFailure(Exception e, String message);
    }

    public static void postForm(String path, Map<String, String> params, HttpCallback callback) {
        FormBody.Builder body = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getKey() != null && e.getValue() != null) {
                body.add(e.getKey(), e.getValue());
            }
        }
        enqueue(new Request.Builder().url(AppConfig.getBaseUrl() + path).post(body.build()).build(), callback);
    }

    public static void postJson(String url, String json, HttpCallback callback) {
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), json);
        enqueue(new Request.Builder().url(url).post(body).build(), callback);
    }

    public static void uploadFile(String filePath, int type, Callback callback) {
        File file = new File(filePath);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", String.valueOf(type))
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        CLIENT.newCall(new Request.Builder().url(AppConfig.getBaseUrl() + "/api/upload").post(body).build()).enqueue(callback);
    }

    private static void enqueue(Request request, final HttpCallback callback) {
        CLIENT.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e, e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String text = response.body() != null ? response.body().string() : "";
                if (response.isSuccessful()) {
                    callback.onSuccess(text);
                } else {
                    callback.onFailure(new IOException("HTTP " + response.code()), text);
                }
            }
        });
    }
}
