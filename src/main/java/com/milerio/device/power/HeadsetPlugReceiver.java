/*
 * Reacts to the headset and Bluetooth broadcasts that BluetoothConnector.init registers. Plugging
 * a headset in starts a repeating timer that plays the power-on sound until
 * BluetoothConnector.connected becomes true. Unplugging cancels that timer, a Bluetooth link drop
 * clears the flag, and a found device plays the sound once if a headset with a microphone is
 * present.
 */
package com.milerio.device.power;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.milerio.device.connect.BluetoothConnector;

import java.util.Timer;
import java.util.TimerTask;

public class HeadsetPlugReceiver extends BroadcastReceiver
{
  private String tag = HeadsetPlugReceiver.class.getSimpleName();
  
  @Override
  public void onReceive(Context context, Intent intent)
  {
    final String action = intent.getAction();
    final AudioPlayer player = new AudioPlayer(context);
    
    if (("android.intent.action.HEADSET_PLUG".equals(action)) && (intent.hasExtra("state"))) {
      if (intent.getIntExtra("state", 0) == 0) {
        Log.e(tag, "No Device PowerOn Cancel");
        if (powerOnTimer != null)
          powerOnTimer.cancel();
      }
      else {
        if (powerOnTimer != null)
          powerOnTimer.cancel();
        powerOnTimer = new Timer();
        // The task cancels the timer held in this local, the one it was scheduled on. A later plug
        // event that replaces the field therefore does not change which timer the task stops.
        final Timer timer = powerOnTimer;
        Log.d(tag, "audio is exist");
        // Plays the power-on sound every 15 seconds until a connection is made.
        TimerTask powerOnTimerTask = new TimerTask() {
          public void run() {
            Log.e(tag, "start to poweron");
            if (BluetoothConnector.connected) {
              Log.e(tag, "Connected PowerOn Cancel");
              timer.cancel();
            } else {
              player.play();
            }
          }
        };
        // With zero delay the first play happens at once.
        powerOnTimer.schedule(powerOnTimerTask, 0L, 15000L);
      }
    }
    
    if ("android.bluetooth.device.action.ACL_DISCONNECTED".equals(action)) {
      BluetoothConnector.connected = false;
      Log.e(tag, "disconnected need to do what");
    }
    
    if ("android.bluetooth.device.action.FOUND".equals(action))
      if (player.isHeadsetPlugged()) {
        Log.e(tag, "PowerOn");
        player.play();
      }
  }
  
  /**
   * Belongs to one receiver instance. Any earlier timer is cancelled before a new one starts.
   */
  private Timer powerOnTimer;
}
