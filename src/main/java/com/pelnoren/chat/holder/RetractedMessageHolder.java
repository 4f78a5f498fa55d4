/*
 * Holds the view for a retracted message. The constructor finds the tip TextView and reads the
 * retracted-message tip string from resources into tipText, and bind leaves the view as it is.
 */
package com.pelnoren.chat.holder;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.chat.R;
import com.pelnoren.chat.holder.base.BaseChatHolder;

public class RetractedMessageHolder extends BaseChatHolder {

    TextView tipView;

    String tipText;

    public RetractedMessageHolder(Context context, View itemView) {
        super(context, itemView);

        tipView = itemView.findViewById(R.id.chatbot_tv_tip);
        tipText = context.getResources().getString(R.string.chatbot_retracted_msg_tip);
    }

    @Override
    public void bind(Context context, ChatMessage message) {
    }
}
