// Stand-in for the face liveness SDK's strictness levels and their thresholds (one type for the type and "c" copies).
package cn.welvarex.liveness.type;

public enum Complexity {
    EASY(0.5f, 10f, 10f, 0.3f),
    NORMAL(0.6f, 15f, 15f, 0.4f),
    HARD(0.7f, 20f, 20f, 0.5f);

    private final float blinkThreshold;
    private final float shakeThreshold;
    private final float nodThreshold;
    private final float mouthThreshold;

    Complexity(float blink, float shake, float nod, float mouth) {
        this.blinkThreshold = blink;
        this.shakeThreshold = shake;
        this.nodThreshold = nod;
        this.mouthThreshold = mouth;
    }

    public float getBlinkThreshold() {
        return blinkThreshold;
    }

    public float getShakeThreshold() {
        return shakeThreshold;
    }

    public float getNodThreshold() {
        return nodThreshold;
    }

    public float getMouthThreshold() {
        return mouthThreshold;
    }
}
