// Stand-in for the card-reader SDK (Newland ME3x/mtype) reader behind com.newland.mtype.Device: the card it reads, the PIN
// typed on it (a clear ISO-0 PIN block) come from com.pos.device.CardSettings; the MAC is the XOR of the 8-byte blocks; a
// main key is taken encrypted under the transport key 16 x '1' (3DES) and its check value returned.
package com.newland.me;

import com.newland.mtype.BatteryInfoResult;
import com.newland.mtype.Device;
import com.newland.mtype.DeviceInfo;
import com.newland.mtype.ModuleType;
import com.newland.mtype.module.common.cardreader.CardReader;
import com.newland.mtype.module.common.emv.EmvControllerListener;
import com.newland.mtype.module.common.emv.EmvModule;
import com.newland.mtype.module.common.emv.EmvTransController;
import com.newland.mtype.module.common.pin.AccountInputType;
import com.newland.mtype.module.common.pin.KekUsingType;
import com.newland.mtype.module.common.pin.MacAlgorithm;
import com.newland.mtype.module.common.pin.PinInput;
import com.newland.mtype.module.common.pin.PinInputResult;
import com.newland.mtype.module.common.pin.PinManageType;
import com.newland.mtype.module.common.pin.WorkingKey;
import com.newland.mtype.module.common.pin.WorkingKeyType;
import com.newland.mtype.module.common.swiper.SwipResult;
import com.newland.mtype.module.common.swiper.Swiper;
import com.newland.mtype.module.common.swiper.SwiperReadModel;
import com.newland.mtype.util.ISOUtils;
import com.pos.device.CardSettings;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

class ME3xDevice implements Device, CardReader, Swiper, PinInput, EmvModule {
    boolean alive = true;

    @Override
    public boolean isAlive() {
        return alive;
    }

    /**
     * Every ModuleType gives this same object, unlike the SDK, which returns a separate module for
     * each type.
     */
    @Override
    public Object getStandardModule(ModuleType type) {
        return this;
    }

    @Override
    public DeviceInfo getDeviceInfo() {
        return new DeviceInfo();
    }

    @Override
    public BatteryInfoResult getBatteryInfo() {
        return new BatteryInfoResult();
    }

    @Override
    public SwipResult openCardReaderWithAudio(ModuleType[] types, int timeoutSeconds, String display, byte flag,
            String algorithm, WorkingKey key, byte[] random, String extra1, String extra2, String extra3) {
        return readEncryptResult(null, key, algorithm);
    }

    /**
     * Returns at once, and the models, key and algorithm are ignored, so track 2 comes back in
     * clear, whereas the SDK encrypts the tracks with the working key.
     */
    @Override
    public SwipResult readEncryptResult(SwiperReadModel[] models, WorkingKey key, String algorithm) {
        return new SwipResult(ModuleType.COMMON_SWIPER, CardSettings.cardNumber(), CardSettings.expiry(), ISOUtils.hex2byte(CardSettings.track2Hex()));
    }

    @Override
    public PinInputResult startPinInputWithoutKeyboard(WorkingKey key, PinManageType manageType,
            AccountInputType accountType, String account, byte[] random, int pinLength, byte[] padding, byte[] display) {
        String pin = CardSettings.pin();
        StringBuilder block = new StringBuilder(String.format("%02d", pin.length())).append(pin);
        while (block.length() < 16) block.append('F');
        byte[] p = ISOUtils.hex2byte(block.toString());
        if (account != null && account.length() > 12) {
            byte[] a = ISOUtils.hex2byte("0000" + account.substring(account.length() - 13, account.length() - 1));
            for (int i = 0; i < 8; i++) p[i] ^= a[i];
        }
        return new PinInputResult(p);
    }

    @Override
    public byte[] calcMac(MacAlgorithm algorithm, WorkingKey key, byte[] data) {
        byte[] mac = new byte[8];
        for (int i = 0; data != null && i < data.length; i++) mac[i % 8] ^= data[i];
        return mac;
    }

    /**
     * Empty: the working key is neither stored nor checked against checkValue, unlike the SDK.
     */
    @Override
    public void loadWorkingKeyAndVerify(WorkingKeyType type, int keyIndex, int mainKeyIndex, byte[] keyData,
            byte[] checkValue) {
    }

    /**
     * checkValue is never compared, so a wrong one passes where the SDK rejects it.
     */
    @Override
    public byte[] loadMainKeyAndVerify(KekUsingType kekType, int mainKeyIndex, byte[] keyData, byte[] checkValue,
            int kekIndex) {
        byte[] kek = new byte[16];
        Arrays.fill(kek, (byte) '1');
        byte[] mainKey = des3(Cipher.DECRYPT_MODE, kek, keyData);
        return des3(Cipher.ENCRYPT_MODE, mainKey, new byte[8]);
    }

    @Override
    public EmvTransController getEmvTransController(EmvControllerListener listener) {
        return new EmvTransController(listener);
    }

    // 2-key 3DES (K1 K2 K1), ECB, no padding
    private static byte[] des3(int mode, byte[] key, byte[] data) {
        try {
            byte[] k = new byte[24];
            System.arraycopy(key, 0, k, 0, 16);
            System.arraycopy(key, 0, k, 16, 8);
            Cipher c = Cipher.getInstance("DESede/ECB/NoPadding");
            c.init(mode, new SecretKeySpec(k, "DESede"));
            return c.doFinal(data);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
