/*
 * Declares the listener passed to MposDevice.startPayment and startCardDetect, adding
 * swipe-result, transaction-info and device-ready callbacks to the EMV controller listener.
 */
package com.gallatix.bank.utils.mpos.device;

import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvTransInfo;
import com.newland.mtype.module.common.swiper.SwipResult;

import java.math.BigDecimal;

public interface EmvCallback extends EmvControllerListener {

    void onSwipeResult(SwipResult result, BigDecimal bigDecimal, int paymentState);

    void onTransInfo(EmvTransInfo emvTransInfo);

    void onDeviceReady();
}
