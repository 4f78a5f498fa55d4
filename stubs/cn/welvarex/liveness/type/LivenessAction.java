// Stand-in for the face liveness SDK's actions (one type for the type and "c" copies); the app sets each action's tip
// and sound.
package cn.welvarex.liveness.type;

public enum LivenessAction {
    NO_POSE,
    BLINK,
    OPEN_MOUTH,
    SHAKE_HEAD,
    NOD_HEAD;

    private String tip = "";
    private int soundRes;

    public String getTip() {
        return tip;
    }

    public LivenessAction setTip(String tip) {
        this.tip = tip;
        return this;
    }

    public int getSoundRes() {
        return soundRes;
    }

    public LivenessAction setSoundRes(int soundRes) {
        this.soundRes = soundRes;
        return this;
    }
}
