/*
 * Runs the download thread against an address with nothing listening and waits for the listener's
 * failure callback. The task is a minimal anonymous implementation that points at a temporary
 * directory. A latch carries the callback from the download thread to the test thread.
 */
package com.gallatix.bank.utils.download;

import static org.junit.Assert.assertTrue;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.Test;

public class DownFileThreadTest {

    // 连不上服务器时告诉监听者下载失败，任务不再停在下载中
    @Test
    public void connectionErrorReportsFailure() throws Exception {
        // Binding to port 0 lets the system pick a free port, and closing it right away leaves a
        // port with no listener, so the connection is refused.
        ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getByName("127.0.0.1"));
        final String url = "http://127.0.0.1:" + socket.getLocalPort() + "/app.apk";
        socket.close();
        final String dir = Files.createTempDirectory("down").toString();
        final CountDownLatch failed = new CountDownLatch(1);
        DownloadTask task = new DownloadTask() {
            public String getDownId() { return url; }
            public String getDownUrl() { return url; }
            public String getFileName() { return "app.apk"; }
            public String getPath() { return dir; }
            public int getDownLength() { return 0; }
            // Reported as running, so the thread goes on to connect.
            public int getState() { return DownStateHelper.STATE_RUNNING; }
        };
        new DownFileThread(task, new DownloadListener2() {
            public void onDownloadStart(DownloadTask t, int allLength, int downLength) { }
            public void onDownloadProgress(DownloadTask t, int downLength, int allLength) { }
            public void onDownloadFinish(DownloadTask t, int downLength, int allLength) { }
            public void onDownloadFailed(DownloadTask t) { failed.countDown(); }
        }).start();
        // A bounded wait, so a thread that never reports fails the test instead of hanging it.
        assertTrue("the listener was not told of the failure", failed.await(10, TimeUnit.SECONDS));
    }
}
