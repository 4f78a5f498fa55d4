/*
 * Plays a built-in sound from a byte array and reports whether a wired headset with a microphone
 * is plugged in. play writes the bytes to a temporary file in the cache directory and hands its
 * descriptor to a new MediaPlayer. It then closes the stream, deletes the file and starts
 * playback. isHeadsetPlugged reads the last headset broadcast kept by the system.
 */
package com.milerio.device.power;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.util.Log;

import com.milerio.device.sound.PowerOnAudio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class AudioPlayer
{
  private Context context = null;
  private MediaPlayer mediaPlayer;
  /**
   * The whole array is written, unchanged, to a new temporary file on every play.
   */
  private byte[] audioData = PowerOnAudio.data;
  private String tag = AudioPlayer.class.getName();
  
  public AudioPlayer(Context context) { this.context = context; }
  
  public void play() {
    try {
      File file = File.createTempFile("voice", "wav", context.getCacheDir());
      file.deleteOnExit();
      FileOutputStream out = new FileOutputStream(file);
      out.write(audioData);
      out.close();
      // Each call creates a new MediaPlayer and overwrites this field. The completion listener
      // releases each player when it finishes.
      mediaPlayer = new MediaPlayer();
      FileInputStream in = new FileInputStream(file);
      try {
        mediaPlayer.setDataSource(in.getFD());
      } finally {
        in.close();
        file.delete();
      }
      mediaPlayer.prepare();
      Log.e(tag, "PowerOn");
      mediaPlayer.start();
      
      mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
      {
        public void onCompletion(MediaPlayer mp)
        {
          mp.release();
        }
      });
    }
    catch (IOException e) {
      Log.d("String", "string = " + e.toString());
      e.printStackTrace();
    }
  }
  
  public boolean isHeadsetPlugged()
  {
    boolean headsetPlugged = false;
    
    if (context != null) {
      IntentFilter filter = new IntentFilter();
      filter.addAction("android.intent.action.HEADSET_PLUG");
      // Reads the sticky headset broadcast without registering a receiver.
      Intent intent = context.registerReceiver(null, filter);
      
      if (intent != null) {
        int state = intent.getExtras().getInt("state");
        
        if (intent.getExtras() != null) {
          int microphone = intent.getExtras().getInt("microphone");
          // Both extras must equal 1. A headset without a microphone (microphone 0) counts as not
          // plugged.
          headsetPlugged = (microphone == 1) && (state == 1);
          
          if (!headsetPlugged)
            Log.d("isAudioWireHeadsetOn", String.valueOf(microphone));
        } else {
          Log.d("isAudioWireHeadsetOn", "getExtras is null");
          return false;
        }
      } else {
        Log.d("isAudioWireHeadsetOn", "localObject is null");
        return false;
      }
    } else {
      // With no context the method falls through and returns false.
      Log.d("isAudioWireHeadsetOn", "context is null");
    }
    
    Log.d("isAudioWireHeadsetOn", String.valueOf(headsetPlugged));
    
    return headsetPlugged;
  }
}
