package com.gallatix.bank.utils.location;

/**
 * 描述:定位接口，主要用于标记
 */
public interface LocationMarker {

}
