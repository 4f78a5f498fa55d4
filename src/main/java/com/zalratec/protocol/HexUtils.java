package com.zalratec.protocol;

public class HexUtils {
   public static String label;
   public static String sdkVersion = "2.0";
   public static String releaseVersion = "2.0R1018";
   
   private static boolean smoothingEnabled = true;
   
   private final static byte[] hex = "0123456789ABCDEF".getBytes();

  /** 
   * Maps a hex digit character to its value.
   * @param chr
   * @return
   */
  private static int parse(char chr) {
   // Nothing is validated. Every char maps to 0..15 through & 0xF: 'f' and 'F' give 15, '9' gives
   // 9.
   if (chr >= 'a') return chr - 'a' + 10 & 0xF;
   if (chr >= 'A') return chr - 'A' + 10 & 0xF;
   return chr - '0' & 0xF;
  }
  
  /**
   * Converts the first len bytes to a lowercase hex string.
   * @param response
   * @param len
   * @return null if there is nothing to convert
   */
  public static String toHexString(byte[] response, int len) {
     StringBuilder sb = new StringBuilder("");
   if (response != null && response.length > 0 && len > 0) {
    for (int i = 0; i < len; i++) {
     String strHex = Integer.toHexString(0xFF & response[i]);
     if (strHex.length() < 2) {
      sb.append(0);
     }
     sb.append(strHex);
    }//end for
    return sb.toString();
   } else {
    return null;
   }
  }

  /** 
   * Little-endian: b0 is the low byte, b1 the high byte.
   */
  public static short bytesToShort(byte b0, byte b1) {
   // b0 is masked so its sign does not spread into the high byte. The short cast drops b1's extra
   // sign bits. 0x34, 0x12 gives 0x1234.
   return (short) ((b1 << 8) | (b0 & 0xff));
  }

  /** 
   * short[0] = (short[0]+short[1])>>1; short[1] = (short[0]+short[1])>>1;...
   * @param arr
   * @param i, start index
   * @param N, max len
   */
  public static void smoothSamples(short[] arr, int i, int N) {
   if (!smoothingEnabled) return;
   
   while (i < N-1) {
    arr[i] = (short)((arr[i]+arr[i+1])>>1);
    i++;
   }
  }

  public static boolean hasCommandByte(byte cmd2, byte[] data) {
   // Needs at least three bytes even though only data[1] is compared.
   return (data != null) && (data.length > (1 + 1)) && (cmd2 == data[1]);
  }

  /** 
   * "019C"==,{0x01,0x9C}
   * @param s
   * @return
   */
  public static byte[] hexStringToBytes(String s) {
   // With an odd length the last char is ignored. "019C" gives {0x01, (byte)0x9C}.
   byte[] arr = new byte[s.length()/2];
   for (int i = 0, j = 0; i < arr.length; i++){
    int b = parse(s.charAt(j++)) << 4;
    b |= parse(s.charAt(j++));
    arr[i] = (byte)b;
   }
   return arr;
  }
  
  /** 
   * byte[]= {'0','1','a','b'} to byte[]= {0x01,0xab}; 
   * @param b
   * @return
   */
  public static byte[] asciiHexToBytes(byte[] b){ 
   if((b.length%2)!=0) throw new IllegalArgumentException("\u957f\u5ea6\u4e0d\u662f\u5076\u6570"); 
   
   byte[] b2 = new byte[b.length/2]; 
   for (int n=0;n<b.length;n+=2){ 
    String item=new String(b,n,2); 
    // Unlike hexStringToBytes, non-hex chars throw NumberFormatException here.
    b2[n/2]=(byte)Integer.parseInt(item,16); 
   } 
   return b2; 
  }
  
  /**
   * add frame head 0xFF, bBWI
   * @param buff
   * @param len  data len
   * @param bBWI
   */
  public static byte[] wrapFrame(byte[] buff, int len, byte bBWI) {
   // Output is len + 2 bytes: 0xFF, then bBWI, then the data.
   byte[] dest = new byte[len + 1 + 1];
   dest[0] = (byte)-1;
   dest[1] = bBWI;
   System.arraycopy(buff, 0, dest, 1 + 1, len);
   return dest;
  }
  
  /* crc calculation
  */
  public static boolean verifyCrc(byte[] buff, int len) {
   if(buff ==null || buff.length<2 || len<2) return false;
   
   if(len > buff.length) return false;
   {
    //ccittApi
    char crc = 0xffff;
    for (int i = 0; i < len - 2; i++) {
     byte pData = buff[i];
       pData ^= (char)(crc & 0x00FF);
       // Assigning back to a byte keeps only 8 bits of the shift, and the CRC step works on that
       // 8-bit value.
       pData ^= pData << 4;
       crc = (char)((((char)(pData & 0xFF) << 8) ^ ((char)(pData & 0xFF) << 3) ^ ((char)(pData & 0xFF) >> 4)) ^ (char)(crc >> 8));
    }//end for
    
    if((byte)(crc&0xFF) == buff[len-2] && (byte)(crc>>8) == buff[len-1])
    {
     return true;
    }
    else
    {
     return false;
    }
   }//end
  }//end verifyCrc

  /**
   * Returns null for a null buffer, for len < 1, or for len past the end. Otherwise it appends the
   * CRC low byte first.
   */
  public static byte[] appendCrc(byte[] buff, int len) {
   if(buff==null || len> buff.length || len<1) return null;
   
   //ccittApi
   char crc = 0xffff;
   for (int i = 0; i < len; i++) {
    byte pData = buff[i];
     pData ^= (char)(crc & 0x00FF);
    pData ^= pData << 4;
    crc = (char)((((char)(pData & 0xFF) << 8) ^ ((char)(pData & 0xFF) << 3) ^ ((char)(pData & 0xFF) >> 4)) ^ (char)(crc >> 8));
   }//end for
   
   byte[] newBuff = new byte[len + 2];
   System.arraycopy(buff, 0, newBuff, 0, len);
   newBuff[len] = (byte) (crc & 0xFF);
   newBuff[len+1] = (byte) ((crc >> 8) & 0xFF);
   
   return newBuff;
  }//end appendCrc
 }
