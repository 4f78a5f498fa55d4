/*
 * Base for chat row holders. ChatAdapter calls bindBase for the shared parts, such as side,
 * callback, name, time and text, and then the subclass bind for the rest. Each view field is
 * looked up once in the constructor and may be null when the row layout lacks that id, so all use
 * is null-checked. Two static helpers serve subclasses: a resend confirmation dialog, and a click
 * listener that opens an image in the photo list screen.
 */
package com.pelnoren.chat.holder.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnoren.chat.R;
import com.pelnoren.chat.adapter.ChatAdapter;
import com.pelnoren.chat.holder.ActionCallback;
import com.pelnoren.chat.theme.ThemeColors;
import com.pelnoren.sdk.model.ChatMessage;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 消息条目基类：头像、昵称、时间、发送状态、消息文字由 ChatAdapter 在 bind 前填好
 */
public abstract class BaseChatHolder extends RecyclerView.ViewHolder {

    protected Context mContext;
    protected boolean isRight;//true：自己发出的消息，显示在右侧
    protected ImageView avatarView;
    protected ImageView msgStatusView;
    protected TextView nameView;
    protected TextView timeView;
    protected TextView textView;
    /**
     * Set on every bindBase call, so subclasses should read it only after binding.
     */
    protected ChatAdapter.ImageActionCallback msgCallback;

    public BaseChatHolder(Context context, View itemView) {
        super(itemView);
        this.mContext = context;
        avatarView = (ImageView) itemView.findViewById(R.id.chatbot_image_view);
        msgStatusView = (ImageView) itemView.findViewById(R.id.chatbot_msgStatus);
        nameView = (TextView) itemView.findViewById(R.id.chatbot_tv_name);
        timeView = (TextView) itemView.findViewById(R.id.chatbot_tv_time);
        textView = (TextView) itemView.findViewById(R.id.chatbot_msg);
    }

    /**
     * Called after bindBase, so isRight and msgCallback already belong to the current message.
     */
    public abstract void bind(Context context, ChatMessage message);

    public void updateView() {
    }

    /**
     * 公共部分：方向、回调、昵称、时间（showTime 为 false 时隐藏）、文字内容
     */
    public void bindBase(ChatMessage message, boolean right, boolean showTime, ChatAdapter.ImageActionCallback callback) {
        this.isRight = right;
        this.msgCallback = callback;
        if (nameView != null) {
            nameView.setText(message.getSenderName());
        }
        if (timeView != null) {
            // The time shows only when showTime is on and the message has a creation time. The
            // text is still set whenever a time exists, so the view is filled when showTime is
            // later turned on.
            timeView.setVisibility(showTime && message.getCreateTime() != null ? View.VISIBLE : View.GONE);
            if (message.getCreateTime() != null) {
                // Uses the pattern "MM-dd HH:mm", for example "03-15 14:30", with no year.
                timeView.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new java.util.Date(message.getCreateTime())));
            }
        }
        if (textView != null) {
            // Falls back to the raw content when the message has no separate text.
            textView.setText(message.getText() != null ? message.getText() : message.getContent());
        }
    }

    protected void applyTextStyle(TextView v) {
        // A textColor of -1 means no theme colour is set; any other value is used as a colour
        // resource id.
        if (v != null && ThemeColors.textColor != -1) {
            v.setTextColor(v.getResources().getColor(ThemeColors.textColor));
        }
    }

    /**
     * 重发确认
     */
    public static void showReSendDialog(Context context, final View clickedView, final ActionCallback callback) {
        new AlertDialog.Builder(context)
                .setMessage("重新发送该消息？")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onConfirm();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancel makes the clicked view clickable again so the user can retry; on
                        // confirm that is left to the callback.
                        if (clickedView != null) {
                            clickedView.setClickable(true);
                        }
                    }
                })
                .show();
    }

    /**
     * 点击图片看大图
     */
    public static class ImageClickListener implements View.OnClickListener {
        private final Context context;
        private final String url;
        private final boolean isRight;

        public ImageClickListener(Context context, String url, boolean isRight) {
            this.context = context;
            this.url = url;
            this.isRight = isRight;
        }

        @Override
        public void onClick(View v) {
            // Wraps the single URL in a one-item list so that the photo list screen, which takes a
            // list and a start index, can show it at index 0.
            ArrayList<com.pelnoren.chat.model.ChatItem> list = new ArrayList<com.pelnoren.chat.model.ChatItem>();
            com.pelnoren.chat.model.ChatItem item = new com.pelnoren.chat.model.ChatItem();
            item.setUrl(url);
            list.add(item);
            Intent intent = new Intent(context, com.pelnoren.chat.activity.ChatbotPhotoListActivity.class);
            // ChatItem is Serializable, so the list can travel as an intent extra.
            intent.putExtra("chatbot_keytype_pic_list", (Serializable) list);
            intent.putExtra("chatbot_keytype_pic_list_current_item", 0);
            // NEW_TASK lets the row's context start the screen even when that context is not an
            // Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
