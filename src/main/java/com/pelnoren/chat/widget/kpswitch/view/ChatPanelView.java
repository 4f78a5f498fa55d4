/*
 * Inflates the more-panel layout into itself. Each of the five buttons forwards its click to one
 * Callback method, chosen by the clicked view's id.
 */
package com.pelnoren.chat.widget.kpswitch.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.pelnoren.chat.R;

/**
 * “更多”面板：图片、拍照、文件、评价、转人工
 */
public class ChatPanelView extends LinearLayout implements View.OnClickListener {

    public interface Callback {
        void onImageClick();

        void onVoiceSwitchClick();

        void onFileClick();

        void onEvaluateClick();

        void onTransferToAgent();
    }

    /**
     * Must be non-null, since every handled click calls it.
     */
    private final Callback callback;

    public ChatPanelView(Context context, Callback callback) {
        super(context);
        this.callback = callback;
        // Attaching to this view as root makes the layout's children children of this
        // LinearLayout, which the findViewById calls below rely on.
        LayoutInflater.from(context).inflate(R.layout.chatbot_panel_more, this, true);
        findViewById(R.id.chatbot_btn_panel_picture).setOnClickListener(this);
        findViewById(R.id.chatbot_btn_panel_camera).setOnClickListener(this);
        findViewById(R.id.chatbot_btn_panel_file).setOnClickListener(this);
        findViewById(R.id.chatbot_btn_panel_evaluate).setOnClickListener(this);
        findViewById(R.id.chatbot_btn_panel_transfer).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.chatbot_btn_panel_picture) {
            callback.onImageClick();
        } else if (id == R.id.chatbot_btn_panel_camera) {
            // The camera button is routed to onVoiceSwitchClick.
            callback.onVoiceSwitchClick();
        } else if (id == R.id.chatbot_btn_panel_file) {
            callback.onFileClick();
        } else if (id == R.id.chatbot_btn_panel_evaluate) {
            callback.onEvaluateClick();
        } else if (id == R.id.chatbot_btn_panel_transfer) {
            // Clicks from any other view do nothing.
            callback.onTransferToAgent();
        }
    }
}
