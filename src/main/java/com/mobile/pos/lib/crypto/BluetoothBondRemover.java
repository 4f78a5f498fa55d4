/*
 * Removes a Bluetooth device's pairing by calling its hidden removeBond method through reflection.
 */
package com.mobile.pos.lib.crypto;

import android.bluetooth.BluetoothDevice;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class BluetoothBondRemover {

    /**
     * 清除蓝牙配对信息
     *
     * 注意：这是一个隐藏API，使用反射调用 removeBond。
     */
    public static boolean removeBond(Class<?> bluetoothDeviceClass, BluetoothDevice device)
            throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

        // getMethod finds only public methods and throws NoSuchMethodException when none matches;
        // invoke wraps exceptions thrown by removeBond in InvocationTargetException.
        Method removeBondMethod = bluetoothDeviceClass.getMethod("removeBond");
        Object result = removeBondMethod.invoke(device);
        return (Boolean) result;
    }
}
