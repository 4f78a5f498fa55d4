// Stand-in for the face liveness SDK's detector factory. The real detector is a camera and face model; this one
// walks the requested steps on a timer (each step starts, progresses and passes) and then ends with the outcome of
// the setting welvarex.liveness.outcome (system property or setOutcome): "success" (default) gives the frames and a
// hack result, "fail" gives onHackFail, "lost" gives onDetectFail(0), "timeout" gives onTimeout.
package cn.welvarex;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import cn.welvarex.liveness.listener.LivenessListener;
import cn.welvarex.liveness.model.DetectResult;
import cn.welvarex.liveness.model.FrameData;
import cn.welvarex.liveness.model.HackResult;
import cn.welvarex.liveness.type.FaceStatus;
import cn.welvarex.liveness.type.LivenessAction;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class DetectorFactory {

    private static String outcome;

    public static void setOutcome(String value) {
        outcome = value;
    }

    static String outcome() {
        return outcome != null ? outcome : System.getProperty("welvarex.liveness.outcome", "success");
    }

    public static Detector create(DetectorConfig config) {
        return new StandInDetector();
    }

    static class StandInDetector implements Detector {
        static final long STEP_MS = 400;
        private final Handler handler = new Handler(Looper.getMainLooper());
        private LivenessListener listener;
        private int run;

        public void setListener(LivenessListener listener) {
            this.listener = listener;
        }

        public void start(final ArrayList<LivenessAction> motions) {
            final int current = ++run;
            final ArrayList<LivenessAction> steps = new ArrayList<LivenessAction>();
            steps.add(LivenessAction.NO_POSE);
            if (motions != null) {
                steps.addAll(motions);
            }
            long t = 0;
            for (final LivenessAction step : steps) {
                post(current, t, new Runnable() {
                    public void run() {
                        listener.onMotionStart(step);
                        listener.onFaceStatus(step, FaceStatus.OK, 0.5f);
                    }
                });
                post(current, t + STEP_MS / 2, new Runnable() {
                    public void run() {
                        listener.onMotionProgress(step, 1f);
                    }
                });
                t += STEP_MS;
            }
            post(current, t, new Runnable() {
                public void run() {
                    finish(steps);
                }
            });
        }

        private void finish(ArrayList<LivenessAction> steps) {
            String result = outcome();
            if ("lost".equals(result)) {
                listener.onDetectFail(0);
                return;
            }
            if ("timeout".equals(result)) {
                listener.onTimeout();
                return;
            }
            FrameData[] frames = new FrameData[steps.size()];
            for (int i = 0; i < frames.length; i++) {
                frames[i] = frame(i, steps.get(i));
            }
            listener.onFramesReady(frames);
            if ("fail".equals(result)) {
                listener.onHackFail(frames, "hack detected");
            } else {
                HackResult hack = new HackResult();
                hack.setStatus("OK");
                hack.setScore(0.01);
                listener.onHackSuccess(frames, hack);
            }
        }

        private FrameData frame(int id, LivenessAction step) {
            Bitmap bmp = Bitmap.createBitmap(48, 64, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.rgb(200, 170, 150));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
            FrameData f = new FrameData();
            f.setId(id);
            f.setAction(step);
            f.setPassed(true);
            f.setData(out.toByteArray());
            return f;
        }

        private void post(final int current, long delay, final Runnable r) {
            handler.postDelayed(new Runnable() {
                public void run() {
                    if (current == run && listener != null) {
                        r.run();
                    }
                }
            }, delay);
        }

        public void process(DetectResult face, DetectResult frame) {
        }

        public void release() {
            run++;
            handler.removeCallbacksAndMessages(null);
            listener = null;
        }
    }
}
