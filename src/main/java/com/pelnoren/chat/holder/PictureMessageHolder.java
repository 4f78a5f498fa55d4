/*
 * Binds an image message. The picture is loaded from the base url plus the message url, and
 * tapping it opens the base holder's image listener. For the user's own messages (isRight), the
 * status code decides which send-progress views show; for other messages only the sender avatar is
 * loaded. PictureClickListener is attached to the status icon shown for status -1, and it disables
 * that icon when tapped before handing off to handleClick.
 */
package com.pelnoren.chat.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.sdk.util.AppConfig;
import com.pelnoren.chat.R;
import com.pelnoren.chat.adapter.ChatAdapter;
import com.pelnoren.chat.common.ImageLoader;
import com.pelnoren.chat.holder.base.BaseChatHolder;
import com.pelnoren.chat.widget.BubbleImageView;
import com.pelnoren.chat.widget.RoundProgressBar;

public class PictureMessageHolder extends BaseChatHolder {

    BubbleImageView pictureView;
    ImageView statusView;
    public ProgressBar progressBar;
    public RoundProgressBar progressRoundBar;
    RelativeLayout progressLayout;

    public PictureMessageHolder(Context context, View itemView) {
        super(context, itemView);

        pictureView = itemView.findViewById(R.id.chatbot_iv_picture);
        statusView = itemView.findViewById(R.id.chatbot_pic_send_status);
        progressBar = itemView.findViewById(R.id.chatbot_pic_progress);
        progressRoundBar = itemView.findViewById(R.id.chatbot_pic_progress_round);
        progressLayout = itemView.findViewById(R.id.chatbot_pic_progress_rl);
    }

    @Override
    public void bind(final Context context, ChatMessage message) {

        // Both round progress views are made visible first, and each status branch then hides what
        // it does not need. Status -1 shows only the status icon and wires the listener. Status 10
        // hides everything. Status 0 keeps the round bar and its layout visible while hiding the
        // plain bar and the status icon. Any other value hides everything, the same as 10.
        if (isRight){
                progressRoundBar.setVisibility(View.VISIBLE);
                progressLayout.setVisibility(View.VISIBLE);
            if(-1 == message.getStatus()){
                statusView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                progressRoundBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
                // The listener receives the local id (getId turned into a string), not
                // getMessageId, and msgCallback as its adapter.
                statusView.setOnClickListener(new PictureClickListener(context, message.getId() + "", message.getUrl(), statusView, msgCallback));
            }else if(10 == message.getStatus()){
                statusView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressRoundBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }else if (message.getStatus()==0){
                progressBar.setVisibility(View.GONE);
                statusView.setVisibility(View.GONE);
            }else{
                statusView.setVisibility(View.GONE);
                progressBar.setVisibility(View.GONE);
                progressRoundBar.setVisibility(View.GONE);
                progressLayout.setVisibility(View.GONE);
            }

        } else {
            ImageLoader.displayImage(context, AppConfig.getBaseUrl() + message.getAvatarUrl(), avatarView);
        }
        // Runs for both sides after the branch above; the tap listener gets the full url and
        // isRight.
        ImageLoader.displayImage(context, AppConfig.getBaseUrl() + message.getUrl(), pictureView);
        pictureView.setOnClickListener(new BaseChatHolder.ImageClickListener(context, AppConfig.getBaseUrl() + message.getUrl(), isRight));
    }


    public static class PictureClickListener implements View.OnClickListener {

        private String url;
        private String messageId;
        private ImageView imageView;
        private Context context;
        ChatAdapter.ImageActionCallback adapter;

        public PictureClickListener(Context context, String messageId, String url, ImageView imageView, ChatAdapter.ImageActionCallback adapter) {
            this.url = url;
            this.messageId = messageId;
            this.imageView = imageView;
            this.context = context;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
            // The status icon stops taking clicks so repeated taps do nothing; nothing here turns
            // it back on.
            if (imageView != null) {
                imageView.setClickable(false);
            }
            handleClick(context, url, messageId, imageView);
        }

        private void handleClick(Context context, final String url, final String messageId, final ImageView clickedView) {
        }

    }
}
