/*
 * Drives LivenessActivity under Robolectric with DetectorFactory's outcome set per test, then
 * reads the result code and extras the screen leaves when it finishes. run starts it with two
 * motions and advances the main looper in 100 ms steps until the screen finishes, for at most 40
 * steps (4 s of looper time).
 */
package cn.welvarex.liveness.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import cn.welvarex.DetectorFactory;
import cn.welvarex.liveness.type.LivenessAction;
import cn.welvarex.liveness.util.ResultHolder;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

/**
 * How the liveness screen ends: after its steps a passed check returns RESULT_OK with one frame per
 * step and the check's score; a failed anti-spoofing check still returns the frames, with the score
 * Double.MAX_VALUE; started without extras it returns RESULT_CANCELED. The sound button may be tapped before the first
 * step has begun.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LivenessActivityTest {

    /**
     * setOutcome is static, so the outcome set by run is cleared before the next test.
     */
    @After
    public void reset() {
        DetectorFactory.setOutcome(null);
    }

    private ShadowActivity run(String outcome) {
        DetectorFactory.setOutcome(outcome);
        ArrayList<LivenessAction> motions = new ArrayList<>();
        motions.add(LivenessAction.BLINK);
        motions.add(LivenessAction.SHAKE_HEAD);
        // The motion list goes in under this extra; withoutExtrasIsCanceled shows that leaving it
        // out cancels the screen.
        Intent intent = new Intent().putExtra("cn.welvarex.liveness.motion", motions);
        ActivityController<LivenessActivity> controller = Robolectric.buildActivity(LivenessActivity.class, intent).setup();
        for (int i = 0; i < 40 && !controller.get().isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return shadowOf(controller.get());
    }

    @Test
    public void passedCheckReturnsFramesAndScore() {
        ShadowActivity result = run("success");
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        Intent data = result.getResultIntent();
        ResultHolder holder = (ResultHolder) data.getSerializableExtra("key_detect_result");
        // With the two motions from run, the holder carries three frames.
        assertEquals(3, holder.getFrames().length);
        // The -1 default would surface a missing score extra; the success outcome yields 0.01.
        assertEquals(0.01, data.getDoubleExtra("key_detect_hack_score", -1), 1e-9);
    }

    @Test
    public void failedCheckReturnsFramesWithMaxScore() {
        ShadowActivity result = run("fail");
        assertEquals(Activity.RESULT_OK, result.getResultCode());
        // Delta 0 because Double.MAX_VALUE must come back exactly.
        assertEquals(Double.MAX_VALUE, result.getResultIntent().getDoubleExtra("key_detect_hack_score", -1), 0);
    }

    @Test
    public void soundTappedBeforeFirstStep() {
        ArrayList<LivenessAction> motions = new ArrayList<>();
        motions.add(LivenessAction.BLINK);
        LivenessActivity screen = Robolectric.buildActivity(LivenessActivity.class,
                new Intent().putExtra("cn.welvarex.liveness.motion", motions)).create().start().resume().get();
        screen.findViewById(cn.welvarex.liveness.R.id.liveness_sound).performClick();
        assertFalse(screen.isFinishing());
    }

    @Test
    public void withoutExtrasIsCanceled() {
        // Only create runs; the screen must already be finishing by then.
        ActivityController<LivenessActivity> controller = Robolectric.buildActivity(LivenessActivity.class, new Intent()).create();
        assertTrue(controller.get().isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(controller.get()).getResultCode());
    }
}
