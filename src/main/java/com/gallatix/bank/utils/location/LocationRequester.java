/*
 * Requests one location fix by broadcast and relays the answer to a Handler. The constructor
 * registers a receiver for LocServer.locAction and then broadcasts LocServer.requestAction, so a
 * reply cannot arrive before the receiver exists. When the reply arrives, its "address" extra, if
 * it is an AddressDetile, is posted to the handler as message what 1. The receiver then
 * unregisters itself after any reply, so each instance handles a single reply.
 */
package com.gallatix.bank.utils.location;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.module.server.LocServer;

import java.io.Serializable;

/**
 * 描述:定位广播请求器
 */
public class LocationRequester implements LocationMarker {

    private Context context;
    private Handler handler;
    private LocationReceiver receiver;

    public LocationRequester(Context context,Handler handler) {
        this.context = context;
        this.handler = handler;
        requestLocation();
    }

    private void requestLocation() {
        registerReceiver();
        Intent intent = new Intent();
        intent.setAction(LocServer.requestAction);
        context.sendBroadcast(intent);

    }

    public void registerReceiver() {
        IntentFilter filter = new IntentFilter(LocServer.locAction);
        receiver = new LocationReceiver();
        context.registerReceiver(receiver,filter);
    }

    /**
     * Nulling the field makes repeated calls harmless, since unregistering a receiver that is no
     * longer registered would throw.
     */
    public void unregisterReceiver() {
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    class LocationReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Extras that are missing or of another type send no message, but the receiver is
            // still unregistered below.
            Serializable address = intent.getSerializableExtra("address");
            if (address != null ) {
                if(address instanceof AddressDetile){
                    AddressDetile addressDetile = (AddressDetile) address;
                    if (handler != null) {
                        // 1: 定位成功
                        handler.sendMessage(handler.obtainMessage(1,addressDetile));
                    } else if (handler != null) {
                        // 2: 定位失败
                        handler.sendMessage(handler.obtainMessage(2,null));
                    }
                }
            }
            unregisterReceiver();
        }
    }
}
