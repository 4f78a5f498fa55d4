/*
 * Registers one receiver for Bluetooth adapter state broadcasts between start and stop and passes
 * each change to every registered listener. BridgeManager is fetched for the stored context on
 * each STATE_ON broadcast, while turning-on, turning-off and unknown states call nobody.
 */
package com.renritec.reader;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.renritec.bluetooth.ibridge.BridgeManager;

import java.util.ArrayList;

/**
 * 监听蓝牙开关：蓝牙打开时通知 BridgeManager 可用，关闭时通知不可用。
 */
public class BridgeMonitor
{
    public interface BridgeListener
    {
        void onBridgeAvailable(BridgeManager manager);

        void onBridgeUnavailable();
    }

    private final Context context;
    private final ArrayList<BridgeListener> listeners = new ArrayList<BridgeListener>();
    private boolean started = false;

    private final BroadcastReceiver receiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context ctx, Intent intent)
        {
            // A missing extra reads as ERROR, which matches neither branch.
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Iterates over a copy so a listener may add or remove listeners from inside its
            // callback.
            for (BridgeListener l : new ArrayList<BridgeListener>(listeners))
            {
                if (state == BluetoothAdapter.STATE_ON)
                {
                    l.onBridgeAvailable(BridgeManager.getInstance(context));
                } else if (state == BluetoothAdapter.STATE_OFF)
                {
                    l.onBridgeUnavailable();
                }
            }
        }
    };

    public BridgeMonitor(Context context)
    {
        this.context = context;
    }

    public void addListener(BridgeListener listener)
    {
        // Null and duplicate listeners are ignored, so each is called once per broadcast.
        if (listener != null && !listeners.contains(listener))
        {
            listeners.add(listener);
        }
    }

    public void removeListener(BridgeListener listener)
    {
        listeners.remove(listener);
    }

    public void start()
    {
        // Registers at most once; a null context registers nothing and leaves started false, so
        // stop also does nothing.
        if (!started && context != null)
        {
            context.registerReceiver(receiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
            started = true;
        }
    }

    public void stop()
    {
        if (started)
        {
            context.unregisterReceiver(receiver);
            started = false;
        }
    }
}
