/*
 * Reads buffered device responses and builds trimmed CCID command frames. readCachedFrame drains
 * CommThread.responseQueue into a caller's buffer, skipping "card on" and "card off" notices.
 * copyFrame cuts the 1024-byte frame from CcidFrames.buildFrame down to header plus payload.
 */
package com.zalratec.protocol;

import android.util.Log;

import com.e.bluetooth.comm.CommThread;

public class Protocols {
  private static final int BUFFER_SIZE = 1024;
  private static final String LOG_TAG = "Protocols";
  private static final String CARD_OFF_CODE = "5003";
  private static final String CARD_ON_CODE = "5002";

  public static int readCachedFrame(byte[] arr)
  {
	if (CommThread.responseQueue.size() > 0)
	{
      byte[] ccidCache = CommThread.responseQueue.poll();

      Log.d(LOG_TAG, "ccidCache:" + HexUtils.toHexString(ccidCache, ccidCache.length));
      // A notice frame is not data, so the method recurses to read the next queued frame into arr.
      // When no frame is left, it returns -3.
      if (HexUtils.toHexString(ccidCache, ccidCache.length).equals(CARD_ON_CODE)) {
        Log.d(LOG_TAG, "card on");
        // the next cached frame is read into arr
        return readCachedFrame(arr);
      }

      if (HexUtils.toHexString(ccidCache, ccidCache.length).equals(CARD_OFF_CODE)) {
        Log.d(LOG_TAG, "card off");
        return readCachedFrame(arr);
      }

      if (ccidCache == null) {
        return -3;
      }

      int rLen = ccidCache.length;
      // The same -3 is returned for an empty queue, so callers see a too-small buffer and no data
      // alike.
      if (arr == null || rLen > arr.length) {
        Log.e(LOG_TAG, "cached frame length " + rLen + " exceeds buffer");
        return -3;
      }
      System.arraycopy(ccidCache, 0, arr, 0, rLen);
      return rLen;
      
    }
	
	return -3;
  }

  public static final byte[] FRAME_CARD_POWER = new byte[] { 97, 5, 0, 0, 
    0, 0, 3, 0, 0, 0, 17, 0, 0, 10, 0 };

  public static final byte[] FRAME_STATUS = new byte[] { 114, 0, 0, 0, 0, 16, 
    0, 0, 0, 0 };
  public static final byte[] FRAME_MODE = new byte[] { 98, 0, 0, 0, 0, 0, 2, 
    3, 0, 0 };
  public static final byte[] FRAME_IDLE = new byte[] { 99, 0, 0, 0, 0, 0, 0, 
    0, 0, 0 };

  public static byte[] copyFrame(byte[] bdata, int len) {
    byte[] alldata = CcidFrames.buildFrame(bdata, len);
    // The header is 1 + 4 + 5 = 10 bytes, so len 5 gives a 15-byte frame. A len above 1014
    // overruns buildFrame's buffer and throws.
    byte[] mdata = new byte[len + 1 + 4 + 5];
    System.arraycopy(alldata, 0, mdata, 0, mdata.length);
    return mdata;
  }
}
