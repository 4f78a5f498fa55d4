package com.pelnoren.connection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.pelnoren.im.message.Message2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * Delivery rules of the chat channel: an unacknowledged message is sent again on each round and
 * dropped after TlvEncoder.maxRetry rounds; received ids are remembered until keepTime has passed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QosTest {

    /** Earlier tests' chat leaves its channel and unanswered messages in these singletons; each test starts without them. */
    @Before
    public void forgetEarlierChat() throws Exception {
        for (Class<?> c : new Class<?>[] {TlvEncoder.class, SocketManager.class}) {
            java.lang.reflect.Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    @Test
    public void unackedMessageIsRetriedThenDropped() {
        TlvEncoder qos = TlvEncoder.getInstance(RuntimeEnvironment.getApplication());
        Message2 message = new Message2(true, 1516328559904L, "M1_U", "{}");
        qos.cache(message);
        String id = message.getMessageId();
        assertTrue(id.startsWith("1516328559904-"));

        for (int round = 1; round <= TlvEncoder.maxRetry; round++) {
            qos.resendPending();
            assertTrue(qos.isPending(id));
            assertEquals(round, message.getRetryCount());
        }
        qos.resendPending();
        assertFalse(qos.isPending(id));
    }

    @Test
    public void receivedIdsAreKeptUntilKeepTime() {
        DesCipher received = DesCipher.getInstance(RuntimeEnvironment.getApplication());
        Message2 message = new Message2(true, 1L, "M1_C", "{}");
        received.add(message);
        long now = System.currentTimeMillis();
        received.purge(now + DesCipher.keepTime - 1000);
        assertTrue(received.hasReceived(message.getMessageId()));
        received.purge(now + DesCipher.keepTime + 1000);
        assertFalse(received.hasReceived(message.getMessageId()));
    }
}
