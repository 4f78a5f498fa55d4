/*
 * Binds an audio chat message by writing its voice length text into a view found by resource name,
 * and supplies a click listener that asks for confirmation before calling play. The listener
 * disables the tapped image first, so repeat taps are ignored until something enables it again.
 * handleClick then opens the base holder's resend dialog, and play runs only from that dialog's
 * confirm callback.
 */
package com.pelnoren.chat.holder;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.chat.adapter.ChatAdapter;
import com.pelnoren.chat.common.ResourceUtils;
import com.pelnoren.chat.holder.base.BaseChatHolder;

public class AudioMessageHolder extends BaseChatHolder {

    TextView voiceTimeView;

    public AudioMessageHolder(Context context, View itemView) {
        super(context, itemView);

        // The id is looked up through ResourceUtils by its string name. bind writes into this view
        // without a null check, so the inflated layout must contain a view with that name.
        voiceTimeView = itemView.findViewById(ResourceUtils.getIdByName(context,
                "chatbot_voiceTimeLong"));
    }

    @Override
    public void bind(Context context, ChatMessage message) {
        Log.i("jdoe", " AudioMessageHolder message.getVoiceTimeLong() == " + message.getVoiceTimeLong());
        voiceTimeView.setText(message.getVoiceTimeLong());
    }


    public static class AudioClickListener implements View.OnClickListener {

        private ChatAdapter.ImageActionCallback adapter;

        private String url;
        private String messageId;
        private ImageView clickedView;
        private Context context;

        public AudioClickListener(Context context, String url, String messageId, ImageView clickedView, ChatAdapter.ImageActionCallback adapter) {
            this.context = context;
            this.adapter = adapter;
            this.url = url;
            this.messageId = messageId;
            this.clickedView = clickedView;
        }


        @Override
        public void onClick(View v) {
            if (clickedView != null) {
                // Disabled before the dialog opens so a second tap cannot queue another dialog;
                // nothing in this class turns it back on.
                clickedView.setClickable(false);
            }
            handleClick(context, url, messageId, clickedView);
        }

        private void handleClick(final Context context, final String url, final String messageId, final ImageView clickedView) {
            showReSendDialog(context, clickedView, new ActionCallback() {
                @Override
                public void onConfirm() {
                    play(context, url, messageId);
                }
            });
        }

        private void play(Context context, String url, String messageId) {
        }
    }
}
