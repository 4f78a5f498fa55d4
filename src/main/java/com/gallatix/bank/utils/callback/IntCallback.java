/*
 * Callback interface that hands a single int result back to its caller through onResult.
 */
package com.gallatix.bank.utils.callback;

/**
 * 描述：接收返回的int数据
 */

public interface IntCallback {

    void onResult(int result);
}
