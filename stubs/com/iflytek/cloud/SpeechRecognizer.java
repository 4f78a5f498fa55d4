// Stand-in for iFlytek speech (com.iflytek.cloud.SpeechRecognizer): no speech service here; startListening reports
// "no speech service" to the listener's onError on the main thread.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {
    static final int ERROR_NO_SERVICE = 21001;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<String, String>();

    /**
     * onInit always gets ERROR_NO_SERVICE; the SDK gives 0 on success.
     */
    public static SpeechRecognizer createRecognizer(Context context, final InitListener listener) {
        SpeechRecognizer recognizer = new SpeechRecognizer();
        if (listener != null) {
            recognizer.handler.post(new Runnable() {
                public void run() {
                    listener.onInit(ERROR_NO_SERVICE);
                }
            });
        }
        return recognizer;
    }

    public boolean setParameter(String key, String value) {
        params.put(key, value);
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        handler.post(new Runnable() {
            public void run() {
                if (listener != null) listener.onError(new SpeechError(ERROR_NO_SERVICE, "no speech service"));
            }
        });
        // Also returned at once, where the SDK returns 0 once listening starts.
        return ERROR_NO_SERVICE;
    }

    public void stopListening() {
    }

    public void cancel() {
    }

    public boolean destroy() {
        return true;
    }
}
