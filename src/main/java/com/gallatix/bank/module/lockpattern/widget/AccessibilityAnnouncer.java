package com.gallatix.bank.module.lockpattern.widget;

import android.annotation.TargetApi;
import android.view.View;

/** Helper class for announcing text to accessibility services. */
public class AccessibilityAnnouncer {
  /**
   * Holds only a static helper, so it is never instantiated.
   */
  private AccessibilityAnnouncer() {}

  /**
   * Callers must check for API 16 or higher before calling. The annotation only silences lint and
   * adds no runtime guard.
   */
  @TargetApi(16)
  public static void announceText(View view, CharSequence text) {
    view.announceForAccessibility(text);
  }
}
