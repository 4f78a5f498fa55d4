/*
 * Keeps at most one pending jump. setPendingJump stores a new JumpTarget in a static field and
 * replaces any earlier one. takePendingJump returns it once and then clears it. The singleton is
 * created on the first call to getInstance.
 */
package com.gallatix.bank.module.login;

import android.content.Context;
import android.os.Bundle;

public class PendingJumpManager {


    private static PendingJumpManager instance;
    private final String tag = PendingJumpManager.class.getSimpleName();
    private static JumpTarget pendingJump;

    private PendingJumpManager() {
    }

    public static PendingJumpManager getInstance() {
        if (instance == null) {
            instance = new PendingJumpManager();
        }
        return instance;
    }

    /**
     * Reads the target and then nulls the field, so a second call returns null until
     * setPendingJump runs again.
     */
    public JumpTarget takePendingJump() {
        JumpTarget jumpTarget = pendingJump;
        pendingJump = null;
        return jumpTarget;
    }

    /**
     * Returns false for every class.
     */
    public boolean shouldRedirect(Class cls) {
        return false;
    }

    public void setPendingJump(Context baseView, Class<?> jumpTargetClass, Bundle bundle) {
        pendingJump = new JumpTarget(jumpTargetClass, bundle);
    }
}
