/*
 * Starts a device connection over Bluetooth or the audio jack through a DeviceProxy callback and
 * keeps the outcome in the static connected flag, which HeadsetPlugReceiver also reads and clears.
 * init must run before connect, because init creates the AudioPlayer that connect uses. init also
 * registers a HeadsetPlugReceiver for headset and Bluetooth broadcasts.
 */
package com.milerio.device.connect;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.IntentFilter;
import android.util.Log;

import com.milerio.device.power.AudioPlayer;
import com.milerio.device.power.HeadsetPlugReceiver;
import com.zalratec.proxy.DeviceProxy;

import java.util.Timer;
import java.util.TimerTask;

public class BluetoothConnector
{
  /**
   * Static, so all instances and the receiver share it. When connect throws, the flag keeps its
   * last value.
   */
  public static boolean connected = false;
  private AudioPlayer audioPlayer;
  private Context context;
  private boolean initialized = false;
  private HeadsetPlugReceiver headsetReceiver;
  private IntentFilter intentFilter;
  private DeviceProxy<Boolean, Context, Object> callback;
  private String tag = BluetoothConnector.class.getName();
  private Timer scheduler = new Timer();
  private TimerTask pollTask = null;
  
  public BluetoothConnector(Context context, DeviceProxy<Boolean, Context, Object> callback)
  {
    this.context = context;
    this.callback = callback;
  }
  
  public boolean connect(String address)
  {
    try {
      // A null or blank address selects the audio path with a null device. Otherwise the default
      // adapter resolves the address; an invalid address throws, and the catch then returns the
      // previous flag.
      if ((address != null) && (address.trim().length() > 0)) {
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        
        // The power-on sound plays before the availability check, and only when a headset with a
        // microphone is plugged in. If init was never called, audioPlayer is null, so this line
        // throws and the catch handles it.
        if (audioPlayer.isHeadsetPlugged()) {
          audioPlayer.play();
        }
        Log.d(this.tag, "connect bluetooth");
        connected = this.callback.isAvailable(device);
        Log.d("connectBluetoothDevice", "connectFlag=" + connected);
      } else {
        Log.d(this.tag, "connect audio");
        connected = this.callback.isAvailable(null);
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    
    return connected;
  }
  
  /**
   * Registers a new receiver on every call, unregistering the one from the previous call. An initType other than the two names below leaves
   * initialized as it was and returns that value.
   */
  public boolean init(String initType, String macAddress)
  {
    audioPlayer = new AudioPlayer(context);
    if (headsetReceiver != null) {
      try {
        context.unregisterReceiver(headsetReceiver);
      } catch (IllegalArgumentException e) {
        Log.d(tag, "receiver was not registered");
      }
    }
    headsetReceiver = new HeadsetPlugReceiver();
    intentFilter = new IntentFilter();
    intentFilter.addAction("android.intent.action.HEADSET_PLUG");
    intentFilter.addAction("android.bluetooth.device.action.ACL_DISCONNECTED");
    intentFilter.addAction("android.bluetooth.device.action.FOUND");
    context.registerReceiver(headsetReceiver, intentFilter);
    
    if (initType.equals("BlueToothDevice")) {
      Log.d(tag, "init bluetooth");
      // The Bluetooth path passes the application context to the callback, while the audio path
      // passes the context given to the constructor.
      initialized = callback.connect(context
        .getApplicationContext(), new Object[] {
        "BlueToothDevice", null, macAddress, Integer.valueOf(0), 
        Integer.valueOf(0), "cancelDiscovery" });

    }
    else if (initType.equals("AudioDevice")) {
      Log.d(tag, "init audio");
      initialized = callback.connect(context, new Object[] { "AudioDevice" });
    }
    
    return initialized;
  }
}
