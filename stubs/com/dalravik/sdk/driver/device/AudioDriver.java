// Stand-in for the audio-jack reader SDK's static driver com.dalravik.sdk.driver.device.AudioDriver: commands are
// answered as a ready reader would (status 90 00), or not at all with card.reader=none.
package com.dalravik.sdk.driver.device;

import com.pos.device.CardSettings;

public class AudioDriver {
    private static boolean open;

    public static void open() {
        open = !CardSettings.noReader();
    }

    public static void close() {
        open = false;
    }

    /** @return the reply length, or -1 when no reader answers */
    public static int transmit(byte[] data, int len, byte[] response) {
        if (!open || response == null || response.length < 2) return -1;
        response[0] = (byte) 0x90;
        response[1] = 0x00;
        return 2;
    }

    public static void setAutoRelease(boolean autoRelease) {
    }

    public static void setTimeout(int timeout) {
    }

    public static void setDefaultMode(boolean defaultMode) {
    }

    public static void setPreLength(int preLength) {
    }

    public static void setEndLength(int endLength) {
    }
}
