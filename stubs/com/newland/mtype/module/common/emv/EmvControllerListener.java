// Stand-in for the card-reader SDK (Newland ME3x/mtype) interface com.newland.mtype.module.common.emv.EmvControllerListener.
package com.newland.mtype.module.common.emv;

public interface EmvControllerListener {
    void onRequestSelectApplication(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestTransferConfirm(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestPinEntry(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onRequestOnline(EmvTransController controller, EmvTransInfo info) throws Exception;

    void onFallback(EmvTransInfo info) throws Exception;

    void onError(EmvTransController controller, Exception e);

    void onEmvFinished(boolean isSuccess, EmvTransInfo info) throws Exception;
}
