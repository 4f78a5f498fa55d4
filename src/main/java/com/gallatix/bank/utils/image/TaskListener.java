/*
 * Declares start and finish notifications for a task.
 */
package com.gallatix.bank.utils.image;

public interface TaskListener {
    void onStart();
    void onFinish();
}
