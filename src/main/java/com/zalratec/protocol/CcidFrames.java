package com.zalratec.protocol;

import android.util.Log;

/**
 * Helpers that build outgoing CCID frames and read the length from incoming ones. Both use the
 * 10-byte header described below.
 */
public class CcidFrames {
    
    /**
     * CCID数据帧帧头：
     *  ccidFrame[0]      bMessageType 
     *  ccidFrame[1..4]   dwLength
     *  ccidFrame[5]      bSlot 
     *  ccidFrame[6]      bSeq 
     *  ccidFrame[7]      bStatus 
     *  ccidFrame[8]      bError 
     *  ccidFrame[9]      bChainParam 
     *  ccidFrame[10..n]  payload
     */
	public static final int HEADER_SIZE = 10;
	private static final String TAG = "CCID";
	
    /**
     * @param slotNo  not used
     * @param pProtocol not used
     * @param pFrames response frame
     * @return -1 if the first byte of the frame is not 0x80,
     *         otherwise the little-endian dwLength of the frame
     */
	public static int parseLength(int slotNo, byte[] pProtocol, byte[] pFrames) {
		int[] dwLength = new int[4];
		switch (slotNo)
		{
			default:
				if (pFrames[0] != (byte)0x80) {
					Log.e(TAG, "Response Data Head is not 0x80!");
					return(-1);
				}
				// Each length byte is read as unsigned 0..255, so 0xC8 (-56) becomes 200.
				dwLength[0] = (pFrames[1] < 0 ? 256 + pFrames[1] : pFrames[1]);
				dwLength[1] = (pFrames[2] < 0 ? 256 + pFrames[2] : pFrames[2]);
				dwLength[2] = (pFrames[3] < 0 ? 256 + pFrames[3] : pFrames[3]);
				dwLength[3] = (pFrames[4] < 0 ? 256 + pFrames[4] : pFrames[4]);
				// The weights are 1, 256, 65536 and 16777216, so bytes 05 01 00 00 give 5 + 256 =
				// 261.
				dwLength[0] *= (1 << 8 * 0); 
				dwLength[1] *= (1 << 8 * 1); 
				dwLength[2] *= (1 << 8 * 2); 
				dwLength[3] *= (1 << 8 * 3); 
			break;
		}		
		return( dwLength[0] + dwLength[1] + dwLength[2] + dwLength[3] );
	}
	
	/**
	 * The result is always 1024 bytes whatever len is. len above 1014 makes the arraycopy throw.
	 */
	public static byte[] buildFrame(byte[] bdata, int len) {
		int nLen = 1024;
		byte[] ccidFrame = new byte[nLen];
				
		ccidFrame[0] = (byte)0x6F;            //bMessageType

		// Only the low two bytes of dwLength are written. Indexes 3 and 4 are zeroed by the loop,
		// so len 300 gives 2C 01 00 00.
		ccidFrame[1] = (byte)(len & 0xFF);    //dwLength
		ccidFrame[2] = (byte)((len >> 8) & 0xFF);
		
		// Fills indexes 3..9. Only i == 2 (index 5, bSlot) gets 0x10; the rest are zero.
		for (int i = 0; i < 7; i++) {
			if (i == (2-0)) ccidFrame[3 + i] = (byte)0x10;
			else            ccidFrame[3 + i] = (byte)0;
		}
		System.arraycopy(bdata, 0, ccidFrame, (1 + 4 + 5), len);//1+4+5=CcidFrames.HEADER_SIZE
		return( ccidFrame );
	}
}
