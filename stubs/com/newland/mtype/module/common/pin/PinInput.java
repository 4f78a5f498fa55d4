// Stand-in for the card-reader SDK (Newland ME3x/mtype) interface com.newland.mtype.module.common.pin.PinInput.
package com.newland.mtype.module.common.pin;

public interface PinInput {
    PinInputResult startPinInputWithoutKeyboard(WorkingKey key, PinManageType manageType, AccountInputType accountType,
            String account, byte[] random, int pinLength, byte[] padding, byte[] display);

    byte[] calcMac(MacAlgorithm algorithm, WorkingKey key, byte[] data);

    void loadWorkingKeyAndVerify(WorkingKeyType type, int keyIndex, int mainKeyIndex, byte[] keyData, byte[] checkValue);

    /** @return the check value of the loaded key */
    byte[] loadMainKeyAndVerify(KekUsingType kekType, int mainKeyIndex, byte[] keyData, byte[] checkValue, int kekIndex);
}
