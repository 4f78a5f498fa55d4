/*
 * Lazily creates one shared MposSingleton on the first getInstance call and returns that same
 * object afterwards; the class holds no other state.
 */
package com.gallatix.bank.utils.mpos;

/**
 * 单例
 */
public class MposSingleton {

    private static MposSingleton instance = null;

    public static MposSingleton getInstance() {
        if (instance == null) {
            instance = new MposSingleton();
        }
        return instance;
    }

}
