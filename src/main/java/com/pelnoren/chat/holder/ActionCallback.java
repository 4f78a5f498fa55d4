/*
 * Callback for a confirmation dialog, called once the user agrees.
 */
package com.pelnoren.chat.holder;

// 确认对话框的回调
public interface ActionCallback {

    void onConfirm();
}
