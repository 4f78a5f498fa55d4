package com.pelnoren.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnoren.chat.activity.ChatbotFileDetailActivity;
import com.pelnoren.sdk.http.HttpClient;
import com.pelnoren.sdk.util.AppConfig;
import com.pelnoren.server.ChatServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The file screen of the chat (ChatbotFileDetailActivity), opened on a file sent in the chat as the file message
 * opens it, against the stand-in chat server on 127.0.0.1.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatFileDetailTest {

    private ChatServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        server = new ChatServer(0, 0);
        AppConfig.setServer(InetAddress.getLoopbackAddress().getHostAddress(), server.httpPort(), server.wsPort());
        app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void stop() {
        server.stop();
    }

    /** A file message opened: the file is downloaded and the screen offers to open it. */
    @Test
    public void sentFileIsDownloaded() throws Exception {
        Activity screen = open(64 * 1024);
        for (long end = System.currentTimeMillis() + 10000; !view(screen, "chatbot_btn_start").isSelected() && System.currentTimeMillis() < end; ) {
            idle();
        }
        assertEquals("用其他应用打开", ((TextView) view(screen, "chatbot_btn_start")).getText().toString());
    }

    /** A file message opened, and 取消 tapped while it downloads (the network holds the rest of the file until then):
     *  the download stops, and the screen stays back at 下载 with no progress coming again. */
    @Test
    public void cancelledDownloadStaysCancelled() throws Exception {
        final int size = 256 * 1024;
        final CountDownLatch tapped = new CountDownLatch(1);
        HttpServer slow = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        slow.setExecutor(Executors.newCachedThreadPool());
        slow.createContext("/files/", ex -> {
            ex.sendResponseHeaders(200, size);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(new byte[8192]);
                out.flush();
                tapped.await(10, TimeUnit.SECONDS);
                out.write(new byte[size - 8192]);
            } catch (Exception e) {
                // the client went away
            }
        });
        slow.start();
        String id = "m" + System.nanoTime();
        Activity screen = open("http://" + slow.getAddress().getHostString() + ":" + slow.getAddress().getPort() + "/files/report.pdf", size, id);
        View progress = view(screen, "chatbot_ll_progress");
        for (long end = System.currentTimeMillis() + 10000; progress.getVisibility() != View.VISIBLE && System.currentTimeMillis() < end; ) idle();
        view(screen, "chatbot_btn_cancel").performClick();
        tapped.countDown();
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; ) idle();
        slow.stop(0);
        assertEquals(View.GONE, progress.getVisibility());
        assertEquals("下载", ((TextView) view(screen, "chatbot_btn_start")).getText().toString());
        assertTrue(new File(screen.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), id + "/report.pdf").length() < size);
    }

    /** The file screen as the file message opens it, on a file of this size sent in the chat (uploaded as the chat
     *  uploads a file). */
    private Activity open(long size) throws Exception {
        File f = new File(app.getCacheDir(), "report.pdf");
        try (RandomAccessFile out = new RandomAccessFile(f, "rw")) {
            out.setLength(size);
        }
        final String[] path = new String[1];
        final CountDownLatch done = new CountDownLatch(1);
        HttpClient.uploadFile(f.getPath(), 3, new Callback() {
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                path[0] = JSONObject.parseObject(JSONObject.parseObject(response.body().string()).getString("data")).getString("fullPath");
                done.countDown();
            }

            @Override
            public void onFailure(Call call, IOException e) {
                done.countDown();
            }
        });
        done.await(10, TimeUnit.SECONDS);
        assertNotNull("not uploaded", path[0]);
        return open(AppConfig.getBaseUrl() + path[0], size, "m" + System.nanoTime());
    }

    /** The file screen as the file message of this id opens it, on the file report.pdf of this size at url. */
    private Activity open(String url, long size, String messageId) {
        Intent intent = new Intent(app, ChatbotFileDetailActivity.class)
                .putExtra("url", url)
                .putExtra("name", "report.pdf")
                .putExtra("size", size)
                .putExtra("messageId", messageId);
        return Robolectric.buildActivity(ChatbotFileDetailActivity.class, intent).setup().get();
    }

    private View view(Activity a, String idName) {
        return a.findViewById(a.getResources().getIdentifier(idName, "id", a.getPackageName()));
    }

    private static void idle() throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(20);
    }
}
