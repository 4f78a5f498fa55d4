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

/**
 * Plays the embedded power-on sound. Also reports whether a wired headset with a microphone is
 * plugged in.
 */
public class AudioPlayer
{
  private Context context = null;
  private MediaPlayer mediaPlayer;
  private byte[] audioData = PowerOnAudio.data;
  private String tag = AudioPlayer.class.getName();
  
  public AudioPlayer(Context paramContext) { this.context = paramContext; }
  
  /**
   * Each call writes the audio bytes to a new temporary file in the cache directory, then plays
   * that file through its file descriptor.
   */
  public void play() {
    try {
      File localFile = File.createTempFile("voice", "wav", context.getCacheDir());
      localFile.deleteOnExit();
      FileOutputStream localFileOutputStream = new FileOutputStream(localFile);
      localFileOutputStream.write(audioData);
      localFileOutputStream.close();
      mediaPlayer = new MediaPlayer();
      FileInputStream localFileInputStream = new FileInputStream(localFile);
      try {
        mediaPlayer.setDataSource(localFileInputStream.getFD());
      } finally {
        localFileInputStream.close();
        localFile.delete();
      }
      mediaPlayer.prepare();
      Log.e(tag, "PowerOn");
      mediaPlayer.start();
      
      // Releases each player once it finishes. mediaPlayer only refers to the most recently
      // started one.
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
  
  /**
   * True only when the sticky headset broadcast reports both state 1 and microphone 1, so
   * headphones without a microphone count as unplugged. A null context gives false.
   */
  public boolean isHeadsetPlugged()
  {
    boolean headsetPlugged = false;
    
    if (context != null) {
      IntentFilter localIntentFilter = new IntentFilter();
      localIntentFilter.addAction("android.intent.action.HEADSET_PLUG");
      // Reads the sticky headset broadcast without registering a receiver.
      Intent localObject = context.registerReceiver(null, localIntentFilter);
      
      if (localObject != null) {
        Intent localIntent = (Intent)localObject;
        int i = localIntent.getExtras().getInt("state");
        
        if (localIntent.getExtras() != null) {
          int j = localIntent.getExtras().getInt("microphone");
          headsetPlugged = (j == 1) && (i == 1);
          
          if (!headsetPlugged)
            Log.d("isAudioWireHeadsetOn", String.valueOf(j));
        } else {
          Log.d("isAudioWireHeadsetOn", "getExtras is null");
          return false;
        }
      } else {
        Log.d("isAudioWireHeadsetOn", "localObject is null");
        return false;
      }
    } else {
      Log.d("isAudioWireHeadsetOn", "context is null");
    }
    
    Log.d("isAudioWireHeadsetOn", String.valueOf(headsetPlugged));
    
    return headsetPlugged;
  }
}
