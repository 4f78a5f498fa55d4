// Stand-in for the audio-jack reader SDK's com.dalravik.sdk.core.AudioPlayer (a player bound to one handset config):
// no audio is played; every command is answered as a ready reader would (status 90 00), or not at all with card.reader=none.
package com.dalravik.sdk.core;

import com.e.b.c.config.MobileConfig;
import com.pos.device.CardSettings;

public class AudioPlayer {
    private boolean open;

    public AudioPlayer(MobileConfig config) {
    }

    public void init() {
    }

    public void open() {
        open = !CardSettings.noReader();
    }

    public void close() {
        open = false;
    }

    public boolean isConnected() {
        return open;
    }

    /** @return the reply length, or -1 when no reader answers */
    public int transmit(byte[] data, int len, byte[] response, int timeout) {
        if (!open || response == null || response.length < 2) return -1;
        response[0] = (byte) 0x90;
        response[1] = 0x00;
        return 2;
    }

    public void setBaudrate(int baudrate) {
    }

    public void setMinAmplitude(int minAmplitude) {
    }

    public void setMaxAmplitude(long maxAmplitude) {
    }

    public void setSampleRate(int sampleRate) {
    }

    public void setPlayDelay(int playDelay) {
    }

    public void setDefaultMode(boolean defaultMode) {
    }

    public void setPreLength(int preLength) {
    }

    public void setEndLength(int endLength) {
    }

    public void setAutoRelease(boolean autoRelease) {
    }

    public void setTimeout(int timeout) {
    }
}
