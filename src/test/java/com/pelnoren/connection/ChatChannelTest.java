/*
 * Exercises the chat client against a ChatServer constructed with 0, 0, whose actual ports are
 * read back into AppConfig before any client call. The first test walks the full session in order:
 * login, connect, send, wait for ack and reply, load the history, end the session. Its Connection
 * and ReceiveListener callbacks only set the fields below, and waitFor runs the main looper until
 * those fields show the expected state. The second test checks that ChatbotChatBaseFragment's
 * two-string sendMessage reaches sendMessageInternal as a plain text send.
 */
package com.pelnoren.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.pelnoren.im.listener.Connection;
import com.pelnoren.im.listener.ReceiveListener;
import com.pelnoren.im.message.Message2;
import com.pelnoren.sdk.AppManager;
import com.pelnoren.sdk.ConnectionManager;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.sdk.util.AppConfig;
import com.pelnoren.sdk.util.ConnectionConfig;
import com.pelnoren.server.ChatServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The chat channel as the chat screen uses it, against the stand-in chat server on 127.0.0.1:
 * a sent message waits in TlvEncoder until the server's N1_C ack removes it and the screen is told
 * the id; the server's M1_C reply reaches the screen; the history hands the messages back; closing
 * the session (C1) reaches the screen as onConnected.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ChatChannelTest {

    /**
     * Built per test in start() and stopped in stop(), so each test talks to its own server.
     */
    private ChatServer server;
    /**
     * Message ids acknowledged through ReceiveListener.onMessage, checked for m-0001 below.
     */
    private final List<String> acked = new ArrayList<>();
    /**
     * Messages delivered to Connection.sendPacket. The server's reply arrives here.
     */
    private final List<ChatMessage> received = new ArrayList<>();
    /**
     * Set by Connection.open; sending waits until it is true.
     */
    private boolean opened;
    /**
     * Set by Connection.onConnected, which the last step waits for after endSession.
     */
    private boolean sessionEnded;

    @Before
    public void start() throws Exception {
        server = new ChatServer(0, 0);
        // Must run before login and connect, so both use this host and these ports.
        AppConfig.setServer("127.0.0.1", server.httpPort(), server.wsPort());
    }

    @After
    public void stop() {
        // The shared AppManager obtained through getInstance is released first, then the server it
        // talks to is stopped.
        AppManager.getInstance(RuntimeEnvironment.getApplication()).release();
        server.stop();
    }

    @Test
    public void sentMessageIsAckedAnsweredAndKept() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final CountDownLatch login = new CountDownLatch(1);
        AppManager.getInstance(app).login("user-1", new ResultCallback<Boolean>() {
            public void onSuccess(Boolean ok) {
                login.countDown();
            }

            public void onFailure(Exception e, String errorMessage) {
            }
        });
        // await returns false after 10 s without a login callback, and the assertion then fails
        // the test. onFailure never counts down, so a failed login also ends here.
        assertTrue(login.await(10, TimeUnit.SECONDS));

        ConnectionManager.getInstance().connect(ConnectionConfig.getDefault(), new Connection() {
            public void open() {
                opened = true;
            }

            public void sendPacket(ChatMessage message) {
                received.add(message);
            }

            public void close() {
            }

            public void onTimeout() {
            }

            public void onConnected() {
                sessionEnded = true;
            }

            public void onDisconnected() {
            }

            public void onError() {
            }
        }, new ReceiveListener() {
            public void onMessage(String messageId) {
                acked.add(messageId);
            }

            public void onMessageList(ArrayList<Message2> list) {
            }
        }, new ResultCallback<Boolean>() {
            public void onSuccess(Boolean ok) {
            }

            public void onFailure(Exception e, String errorMessage) {
            }
        });
        // The message is sent only after the channel has reported open.
        waitFor(() -> opened);

        ChatMessage message = new ChatMessage();
        message.setMessageId("m-0001");
        message.setSenderType("C");
        message.setMessageType("T");
        message.setText("余额怎么查");
        AppManager.getInstance(app).sendMessage(message);
        // Checked right after sendMessage, before the looper runs again, so the message is still
        // pending until the server's ack arrives.
        assertTrue(TlvEncoder.getInstance(app).isPending("m-0001"));

        // Waits for both the ack of m-0001 and at least one incoming message, since they can
        // arrive in either order.
        waitFor(() -> acked.contains("m-0001") && !received.isEmpty());
        assertFalse(TlvEncoder.getInstance(app).isPending("m-0001"));
        ChatMessage reply = received.get(0);
        // The reply comes back with sender type U, while the sent message had C, and its text
        // contains the question sent.
        assertEquals("U", reply.getSenderType());
        assertTrue(reply.getText().contains("余额怎么查"));

        final List<ChatMessage> history = new ArrayList<>();
        final CountDownLatch loaded = new CountDownLatch(1);
        String chatSessionId = AppManager.getInstance(app).getCache().getChatSession().getChatSessionId();
        AppManager.getInstance(app).getApi().loadHistory(chatSessionId, 0, "", 10, new ResultCallback<List<ChatMessage>>() {
            public void onSuccess(List<ChatMessage> messages) {
                history.addAll(messages);
                loaded.countDown();
            }

            public void onFailure(Exception e, String errorMessage) {
            }
        });
        assertTrue(loaded.await(10, TimeUnit.SECONDS));
        // The history holds just these two messages, the reply at index 0 and the sent message at
        // index 1.
        assertEquals(2, history.size());
        assertEquals("m-0001", history.get(1).getMessageId());
        assertEquals(reply.getMessageId(), history.get(0).getMessageId());

        final CountDownLatch closed = new CountDownLatch(1);
        AppManager.getInstance(app).getApi().endSession(0, new ResultCallback<Boolean>() {
            public void onSuccess(Boolean ok) {
                closed.countDown();
            }

            public void onFailure(Exception e, String errorMessage) {
            }
        });
        // A successful endSession callback alone is not enough. The test also waits for the
        // channel to report onConnected.
        assertTrue(closed.await(10, TimeUnit.SECONDS));
        waitFor(() -> sessionEnded);
    }

    /** Runs the main looper until the condition holds (the channel's events are posted there). */
    private static void waitFor(Callable<Boolean> condition) throws Exception {
        // Ten-second deadline. Each pass runs the queued main-looper tasks, then sleeps 20 ms so
        // network threads can post more.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.call()) {
            // The deadline is checked before each idle, so a condition that never holds fails the
            // test instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /** The chat screen's two-string sendMessage sends its text as a text message, as sendTextMessage does. */
    @Test
    public void twoStringSendMessageSendsAText() {
        final List<String> sent = new ArrayList<>();
        // Local subclass that returns an empty input text and records each sendMessageInternal
        // call as text|wholeInputText|isReset|msgType. send exposes the protected sendMessage to
        // the test.
        class Screen extends com.pelnoren.chat.fragment.ChatbotChatBaseFragment {
            @Override
            protected String getInputText() {
                return "";
            }

            @Override
            protected void sendMessageInternal(String text, String wholeInputText, String extData, String htmlMessage, boolean isReset, int msgType) {
                sent.add(text + "|" + wholeInputText + "|" + isReset + "|" + msgType);
            }

            void send(String text, String link) {
                sendMessage(text, link);
            }
        }
        new Screen().send("你好", "");
        // The single recorded call shows the text passed through, an empty whole input text,
        // isReset true and msgType 0. The link argument does not appear in the record.
        assertEquals("[你好||true|0]", sent.toString());
    }
}
