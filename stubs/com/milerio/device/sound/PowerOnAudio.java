// Stand-in for the reader SDK's embedded power-on tone com.milerio.device.sound.PowerOnAudio: a short silent WAV
// (8 kHz, 8-bit mono, 0.1 s) instead of the vendor's tone.
package com.milerio.device.sound;

public class PowerOnAudio {
    public static final byte[] data = wav(800);

    private static byte[] wav(int samples) {
        byte[] b = new byte[44 + samples];
        put(b, 0, "RIFF");
        le(b, 4, 36 + samples, 4);
        put(b, 8, "WAVEfmt ");
        le(b, 16, 16, 4);
        le(b, 20, 1, 2);      // PCM
        le(b, 22, 1, 2);      // mono
        le(b, 24, 8000, 4);   // sample rate
        le(b, 28, 8000, 4);   // byte rate
        le(b, 32, 1, 2);      // block align
        le(b, 34, 8, 2);      // bits per sample
        put(b, 36, "data");
        le(b, 40, samples, 4);
        for (int i = 44; i < b.length; i++) b[i] = (byte) 0x80; // 8-bit silence
        return b;
    }

    private static void put(byte[] b, int at, String s) {
        for (int i = 0; i < s.length(); i++) b[at + i] = (byte) s.charAt(i);
    }

    private static void le(byte[] b, int at, int v, int n) {
        for (int i = 0; i < n; i++) b[at + i] = (byte) (v >> (8 * i));
    }
}
