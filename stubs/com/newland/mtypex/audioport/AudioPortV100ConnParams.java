// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtypex.audioport.AudioPortV100ConnParams: audio-jack link settings.
package com.newland.mtypex.audioport;

import com.newland.mtype.conn.DeviceConnParams;

public class AudioPortV100ConnParams implements DeviceConnParams {
}
