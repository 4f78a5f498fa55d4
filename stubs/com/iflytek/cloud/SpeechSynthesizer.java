// Stand-in for iFlytek speech (com.iflytek.cloud.SpeechSynthesizer): no speech service here; init reports a failure code
// and startSpeaking ends at once with "no speech service" in onCompleted, on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechSynthesizer {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();

    public static SpeechSynthesizer createSynthesizer(Context context, final InitListener listener) {
        SpeechSynthesizer synthesizer = new SpeechSynthesizer();
        if (listener != null) {
            synthesizer.handler.post(new Runnable() {
                public void run() {
                    listener.onInit(SpeechRecognizer.ERROR_NO_SERVICE);
                }
            });
        }
        return synthesizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startSpeaking(String text, final SynthesizerListener listener) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onCompleted(new SpeechError(SpeechRecognizer.ERROR_NO_SERVICE, "no speech service"));
            }
        });
        // Returned at once too; the SDK returns 0 once speaking starts, and here the text and
        // parameters are never used.
        return SpeechRecognizer.ERROR_NO_SERVICE;
    }

    public void stopSpeaking() {
    }

    public boolean isSpeaking() {
        return false;
    }

    public boolean destroy() {
        return true;
    }
}
