/*
 * Swaps its single child between the emoji grid and the more panel, depending on which trigger
 * button was pressed. PanelStateHelper turns the button id into a tag, and the fragment is handed
 * to each panel as its callback, so it must implement both Callback interfaces.
 */
package com.pelnoren.chat.widget.kpswitch;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pelnoren.chat.fragment.ChatbotChatFragment;
import com.pelnoren.chat.widget.kpswitch.view.ChatPanelView;
import com.pelnoren.chat.widget.kpswitch.view.EmojiPanelView;
import com.pelnoren.chat.widget.kpswitch.view.PanelStateHelper;

/**
 * 面板内容：按触发按钮换成表情面板或“更多”面板
 */
public class CustomeChattingPanel extends FrameLayout {

    private String panelViewTag = "";

    public CustomeChattingPanel(Context context) {
        super(context);
    }

    public CustomeChattingPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindPanel(int triggerId, Bundle bundle, ChatbotChatFragment fragment) {
        String tag = PanelStateHelper.getTagById(getContext(), triggerId);
        // The same trigger again keeps the current panel instead of rebuilding it. An unknown id
        // maps to the empty tag, which matches the initial value, so nothing happens before any
        // panel has been shown.
        if (tag.equals(panelViewTag)) {
            return;
        }
        removeAllViews();
        if (PanelStateHelper.TAG_EMOJI.equals(tag)) {
            addView(new EmojiPanelView(getContext(), fragment));
        } else if (PanelStateHelper.TAG_MORE.equals(tag)) {
            addView(new ChatPanelView(getContext(), fragment));
        }
        // Stored even when no panel was added. An unknown id after a panel was shown empties the
        // container and records the empty tag.
        panelViewTag = tag;
    }

    public String getPanelViewTag() {
        return panelViewTag;
    }
}
