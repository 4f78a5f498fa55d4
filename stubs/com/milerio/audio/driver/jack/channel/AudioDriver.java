// Stand-in for the audio-jack reader SDK's static driver com.milerio.audio.driver.jack.channel.AudioDriver: settings are
// taken and ignored; commands are answered as a ready reader would (status 90 00), or not at all with card.reader=none.
package com.milerio.audio.driver.jack.channel;

import com.pos.device.CardSettings;

public class AudioDriver {

    public static void initChannel(int channel, int sampleRate) {
    }

    public static boolean isChannelReady(int channel) {
        return !CardSettings.noReader();
    }

    public static void initAudio() {
    }

    public static void uninitAudio() {
    }

    /** @return the reply length, or -1 when no reader answers */
    public static int transCommand(byte[] cmd, int len, byte[] rsp) {
        if (CardSettings.noReader() || rsp == null || rsp.length < 2) return -1;
        rsp[0] = (byte) 0x90;
        rsp[1] = 0x00;
        return 2;
    }

    public static void setTimeOut(int ms) {
    }

    public static void setMinAvailableAmplitude(int value) {
    }

    public static void setMaxAmplitude(int value) {
    }

    public static void setInitBufferArgs(int value) {
    }

    public static void setInitTrackBufferArgs(int value) {
    }

    public static void changeSampleRate(int sampleRate) {
    }

    public static void setPlayDelay(int ms) {
    }

    public static void setPreLength(int value) {
    }

    public static void setEndLength(int value) {
    }
}
