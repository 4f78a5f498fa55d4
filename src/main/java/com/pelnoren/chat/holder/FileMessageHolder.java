/*
 * Shows a file message. bind reads the file name and size from the message's extra JSON, formats
 * the size and stores the message. A single onClick serves both the file container and the status
 * icon. Tapping the container opens ChatbotFileDetailActivity with the base-url-prefixed file url,
 * the name, the size and the message id; tapping a selected status icon opens the resend dialog.
 * onClick depends on bind having run first, because it reads the stored message and returns early
 * while that is null.
 */
package com.pelnoren.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.sdk.util.AppConfig;
import com.pelnoren.sdk.util.DeviceInfo2;
import com.pelnoren.chat.R;
import com.pelnoren.chat.activity.ChatbotFileDetailActivity;
import com.pelnoren.chat.common.ImageLoader;
import com.pelnoren.chat.holder.base.BaseChatHolder;
import com.pelnoren.chat.widget.ChatbotSectorProgressView;

public class FileMessageHolder extends BaseChatHolder implements View.OnClickListener {

    private String messageId;

    private ChatbotSectorProgressView progressView;

    private TextView fileNameView;

    private TextView fileSizeView;

    private ImageView statusView;

    private RelativeLayout containerLayout;

    private ChatMessage message;

    private int resendIcon;

    private int removeIcon;

    public FileMessageHolder(Context context, View itemView) {
        super(context, itemView);

        progressView = itemView.findViewById(R.id.chatbot_progress);
        fileNameView = itemView.findViewById(R.id.chatbot_file_name);
        fileSizeView = itemView.findViewById(R.id.chatbot_file_size);
        statusView = itemView.findViewById(R.id.chatbot_msgStatus);
        containerLayout = itemView.findViewById(R.id.chatbot_ll_file_container);

        resendIcon = R.drawable.chatbot_re_send_selector;
        removeIcon = R.drawable.chatbot_icon_remove;

        // The status icon may be absent from the layout, hence the null check; the container is
        // not checked and must exist.
        if (statusView != null) {
            statusView.setOnClickListener(this);
        }

        containerLayout.setOnClickListener(this);
    }

    @Override
    public void bind(final Context context, ChatMessage message) {

        this.message = message;

        // A message without a url clears the file name and size so no earlier content remains.
        if (message.getUrl() != null) {

            // extra must hold a JSON object; name and size are read from it here and read again in
            // onClick.
            JSONObject json = JSONObject.parseObject(message.getExtra());
            String name = json.getString("name");
            Long size = json.getLong("size");

            fileNameView.setText(name);
            fileSizeView.setText(DeviceInfo2.formatFileSize(size));

            String iconUrl = "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1564737971267&di=a6d19ffe636de2c18995a1462cfbb62a&imgtype=0&src=http%3A%2F%2Fbpic.588ku.com%2Felement_origin_min_pic%2F17%2F06%2F30%2F51e3907e42a1aab7901628423850318c.jpg";
            // The same fixed icon url is loaded into the sector progress view for every file
            // message.
            ImageLoader.displayImage(mContext, iconUrl, progressView);
            messageId = message.getMessageId();

            // Only messages on the left (isRight false) load the sender avatar, built from the
            // base url plus the message's avatar path.
            if (!isRight) {
                ImageLoader.displayImage(context, AppConfig.getBaseUrl() + message.getAvatarUrl(), avatarView);
            }
        } else {
            fileNameView.setText("");
            fileSizeView.setText("");
            messageId = message.getMessageId();
            if (!isRight) {
                ImageLoader.displayImage(context, AppConfig.getBaseUrl() + message.getAvatarUrl(), avatarView);
            }
        }
    }

    public void onClick(View view) {

        if (message == null) {
            return;
        }

        // name and size come from the same extra JSON as in bind. FLAG_ACTIVITY_NEW_TASK lets
        // startActivity work when mContext is not an Activity.
        if (containerLayout == view) {
            JSONObject json = JSONObject.parseObject(message.getExtra());
            String name = json.getString("name");
            Long size = json.getLong("size");

            Intent intent = new Intent(mContext, ChatbotFileDetailActivity.class);
            intent.putExtra("url", AppConfig.getBaseUrl() + message.getUrl());
            intent.putExtra("name", name);
            intent.putExtra("size", size);
            intent.putExtra("messageId", message.getMessageId());
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            mContext.startActivity(intent);
        }

        if (statusView == view) {
            // Only a selected status icon reacts. The dialog is anchored to msgStatusView from the
            // base holder rather than to statusView.
            if (statusView.isSelected()) {
                showReSendDialog(mContext, msgStatusView, new ActionCallback() {
                    @Override
                    public void onConfirm() {

                    }
                });
            }
        }
    }

    private String getMessageId() {
        return messageId;
    }
}
