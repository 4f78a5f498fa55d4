// Stand-in for afinal's FinalHttp, which the app imports under many package names: posts form or multipart data over HttpURLConnection.
package lib.net.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.HttpEntity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

import lib.net.http.request.RequestParams;
import lib.net.http.request.UploadCallback;

public class HttpClient {
    private static final String BOUNDARY = "----UploadBoundary7d4a6d158c9";
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    private int timeout = 30 * 1000;

    /** Text fields only: form-urlencoded; with a stream: multipart/form-data. */
    public <T> void post(final String url, final RequestParams params, final UploadCallback<T> callback) {
        send(url, new Body() {
            public String contentType() {
                return params.files.isEmpty() ? "application/x-www-form-urlencoded; charset=UTF-8"
                        : "multipart/form-data; boundary=" + BOUNDARY;
            }

            public void write(OutputStream out) throws IOException {
                if (params.files.isEmpty()) {
                    StringBuilder sb = new StringBuilder();
                    for (Map.Entry<String, String> e : params.fields.entrySet()) {
                        if (sb.length() > 0) sb.append('&');
                        sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(e.getValue(), "UTF-8"));
                    }
                    out.write(sb.toString().getBytes("UTF-8"));
                    return;
                }
                for (Map.Entry<String, String> e : params.fields.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"\r\nContent-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
                    out.write(e.getValue().getBytes("UTF-8"));
                    out.write("\r\n".getBytes("UTF-8"));
                }
                for (Map.Entry<String, InputStream> e : params.files.entrySet()) {
                    out.write(("--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                            + "\"; filename=\"nofilename\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                    copy(e.getValue(), out);
                    out.write("\r\n".getBytes("UTF-8"));
                }
                out.write(("--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
            }
        }, callback);
    }

    /** The entity is sent as it is, with the given content type. */
    public <T> void post(final String url, final HttpEntity entity, final String contentType, final UploadCallback<T> callback) {
        send(url, new Body() {
            public String contentType() {
                return contentType;
            }

            public void write(OutputStream out) throws IOException {
                if (entity != null) entity.writeTo(out);
            }
        }, callback);
    }

    private interface Body {
        String contentType();

        void write(OutputStream out) throws IOException;
    }

    private <T> void send(final String url, final Body body, final UploadCallback<T> callback) {
        new Thread("upload") {
            public void run() {
                HttpURLConnection conn = null;
                try {
                    conn = (HttpURLConnection) new URL(url).openConnection();
                    conn.setConnectTimeout(timeout);
                    conn.setReadTimeout(timeout);
                    conn.setDoOutput(true);
                    conn.setRequestMethod("POST");
                    if (body.contentType() != null) conn.setRequestProperty("Content-Type", body.contentType());
                    OutputStream out = conn.getOutputStream();
                    body.write(out);
                    out.close();
                    int code = conn.getResponseCode();
                    boolean ok = code >= 200 && code < 300;
                    InputStream in = ok ? conn.getInputStream() : conn.getErrorStream();
                    ByteArrayOutputStream buf = new ByteArrayOutputStream();
                    if (in != null) copy(in, buf);
                    String text = buf.toString("UTF-8");
                    if (ok) {
                        deliverSuccess(callback, text);
                    } else {
                        deliverFailure(callback, new IOException("HTTP " + code), code, text);
                    }
                } catch (Throwable t) {
                    deliverFailure(callback, t, 0, String.valueOf(t.getMessage()));
                } finally {
                    if (conn != null) conn.disconnect();
                }
            }
        }.start();
    }

    @SuppressWarnings("unchecked")
    private static <T> void deliverSuccess(final UploadCallback<T> callback, final String text) {
        if (callback == null) return;
        MAIN.post(new Runnable() {
            public void run() {
                callback.onSuccess((T) text);
            }
        });
    }

    private static <T> void deliverFailure(final UploadCallback<T> callback, final Throwable t, final int code, final String msg) {
        if (callback == null) return;
        MAIN.post(new Runnable() {
            public void run() {
                callback.onFailure(t, code, msg);
            }
        });
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        in.close();
    }
}
