/*
 * Lets a listener attach itself to, and detach itself from, an Android Context.
 */
package com.gallatix.bank.network;

import android.content.Context;

public interface NetworkListener {

    public void register(Context context);

    public void unregister(Context context);

}
