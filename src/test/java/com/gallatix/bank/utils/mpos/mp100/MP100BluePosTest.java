/*
 * Checks that an MP100BluePos closed after the card data is handled, but before its PIN block is
 * handled, ends with no payload. The Handler on the main looper copies each message into got. The
 * test then reads the search result from the last copied message and connects to the first device
 * in it. It idles the looper after each asynchronous step, except after startPayment, where it
 * runs a single task so that close() lands between the two replies.
 */
package com.gallatix.bank.utils.mpos.mp100;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.gallatix.bank.utils.mpos.KeyValuePair;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MP100BluePosTest {

    private final List<Message> got = new ArrayList<Message>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain(msg) copies the message because the looper recycles the original
            // after handleMessage returns, which would clear its what and obj.
            got.add(Message.obtain(msg));
        }
    };

    /** 读到卡、密码块未回之前关闭刷卡器（离开刷卡页）：迟到的密码块被丢弃，不再抛空指针 */
    @Test
    @SuppressWarnings("unchecked")
    public void pinBlockAfterCloseIsDropped() {
        MP100BluePos pos = new MP100BluePos(RuntimeEnvironment.getApplication(), handler, 1);
        pos.startService();
        pos.startSearch();
        shadowOf(Looper.getMainLooper()).idle();
        // The newest message after the search carries a List<KeyValuePair>, and the value of its
        // first entry is passed to connectByMac as the address.
        pos.connectByMac(((List<KeyValuePair>) got.get(got.size() - 1).obj).get(0).getValue());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(true, pos.isConnected());
        pos.startPayment(1, "00", "", "100");
        // runOneTask runs only the next queued task, unlike idle, so anything queued after the
        // card data is still waiting when close() runs.
        shadowOf(Looper.getMainLooper()).runOneTask(); // card info; the PIN block is still on its way
        pos.close();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, pos.getPayload());
    }
}
