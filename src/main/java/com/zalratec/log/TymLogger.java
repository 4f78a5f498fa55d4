/*
 * Wraps Android Log calls under one tag and drops every message unless logging has been switched
 * on through setEnabled.
 */
package com.zalratec.log;

import android.util.Log;

public class TymLogger {
  public static final String TAG = "TYMPos";
  /**
   * Static and shared by all callers; it starts false, so nothing is logged until
   * setEnabled(true).
   */
  private static boolean enabled;

  public static void setEnabled(boolean enabled) {
    TymLogger.enabled = enabled;
  }

  public static void logVerbose(String msg) {
    if (enabled)
      Log.v("TYMPos", msg);
  }

  public static void logDebug(String msg) {
    if (enabled)
      Log.d("TYMPos", msg);
  }

  public static void logError(String msg) {
    if (enabled)
      Log.e("TYMPos", msg);
  }

  public static void logWarn(String msg) {
    if (enabled)
      Log.w("TYMPos", msg);
  }

  public static void logInfo(String msg) {
    if (enabled)
      Log.i("TYMPos", msg);
  }
}
