// Stand-in for the card-reader SDK (Newland ME3x/mtype) interface com.newland.mtype.module.common.swiper.Swiper.
package com.newland.mtype.module.common.swiper;

import com.newland.mtype.module.common.pin.WorkingKey;

public interface Swiper {
    SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String algorithm);
}
