/*
 * Abstract broadcast receiver base with no members, left for subclasses to extend.
 */
package com.mobile.pos.lib.BLE;

import android.content.BroadcastReceiver;

public abstract  class BaseBleReceiver  extends BroadcastReceiver {
}
