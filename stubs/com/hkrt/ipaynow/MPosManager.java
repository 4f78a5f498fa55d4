// Stand-in for the mPOS vendor SDK's manager interface (com.hkrt.ipaynow.MPosManager), which the SDK loads
// com.e.h.bluetooth.BluetoothPosManager2 as; the SDK's calls through it are not in this project, so it declares none.
package com.hkrt.ipaynow;

public interface MPosManager {
}
