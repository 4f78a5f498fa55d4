/*
 * Serializable holder that pairs a target class with a Bundle. The constructor sets both, and the
 * getters and setters read or replace them. PendingJumpManager creates one for each pending jump.
 */
package com.gallatix.bank.module.login;

import android.os.Bundle;

import java.io.Serializable;

public class JumpTarget implements Serializable {

    Class<?> targetClass;

    public Class<?> getTargetClass() {
        return targetClass;
    }

    public void setTargetClass(Class<?> targetClass) {
        this.targetClass = targetClass;
    }

    public Bundle getBundle() {
        return bundle;
    }

    public void setBundle(Bundle bundle) {
        this.bundle = bundle;
    }

    Bundle bundle;
    public JumpTarget(Class<?> cls,Bundle bundle){
        this.targetClass = cls;
        this.bundle = bundle;
    }
}
