/*
 * Combines Android's BroadcastReceiver with NetworkListener so a receiver can register and
 * unregister itself.
 */
package com.gallatix.bank.network;

import android.content.BroadcastReceiver;

public abstract class BaseNetworkReceiver extends BroadcastReceiver implements NetworkListener {

}
