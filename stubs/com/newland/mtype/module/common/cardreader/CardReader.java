// Stand-in for the card-reader SDK (Newland ME3x/mtype) interface com.newland.mtype.module.common.cardreader.CardReader.
package com.newland.mtype.module.common.cardreader;

import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.swiper.SwipResult;

public interface CardReader {
    /** waits for a card (swipe or insert) and reads it */
    SwipResult openCardReaderWithAudio(ModuleType[] types, int timeoutSeconds, String display, byte flag, String algorithm,
            WorkingKey key, byte[] random, String extra1, String extra2, String extra3);
}
