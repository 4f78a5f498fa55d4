// Stand-in for the card-reader SDK (Newland ME3x/mtype) class com.newland.mtype.module.common.emv.EmvTransController:
// an IC-card transaction with the card from the settings goes straight to the online request, then finishes.
package com.newland.mtype.module.common.emv;

import java.math.BigDecimal;

public class EmvTransController {
    private final EmvControllerListener listener;

    public EmvTransController(EmvControllerListener listener) {
        this.listener = listener;
    }

    public void startEmv(int transType, int channel, BigDecimal amount, boolean forceOnline) {
        EmvTransInfo info = new EmvTransInfo(amount);
        try {
            listener.onRequestOnline(this, info);
            listener.onEmvFinished(true, info);
        } catch (Exception e) {
            listener.onError(this, e);
        }
    }
}
