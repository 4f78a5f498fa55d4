/*
 * Binds chat messages to RecyclerView rows. getItemViewType maps each message type letter to a
 * view type, onCreateViewHolder picks the matching holder and layout, and onBindViewHolder sets
 * the row's side and avatar before handing the message to the holder. The message list is shared
 * with the caller. Only addMessage notifies the view itself; the history and update methods need a
 * following refresh call. The callback passed in is told about new messages and is handed to every
 * holder.
 */
package com.pelnoren.chat.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.pelnoren.chat.R;
import com.pelnoren.chat.holder.AudioMessageHolder;
import com.pelnoren.chat.holder.FileMessageHolder;
import com.pelnoren.chat.holder.PictureMessageHolder;
import com.pelnoren.chat.holder.RetractedMessageHolder;
import com.pelnoren.chat.holder.RichMessageHolder;
import com.pelnoren.chat.holder.ShakeMessageHolder;
import com.pelnoren.chat.holder.base.BaseChatHolder;
import com.pelnoren.sdk.model.ChatMessage;

import java.util.List;

/**
 * 聊天消息列表。按消息类型选条目：I 图片，F 文件，V 语音，W 撤回，K 抖动，其余为文字/富文本；
 * 发送方为客户（C）的消息靠右
 */
public class ChatAdapter extends RecyclerView.Adapter<BaseChatHolder> {

    /**
     * 聊天页对消息条目和输入面板事件的回调
     */
    public interface ImageActionCallback {
        /**
         * Called right after a message is appended through addMessage.
         */
        void onMessageAdded(ChatMessage message);

        void onMessageStatusChanged(boolean success, ChatMessage message);

        /**
         * Takes no part in this adapter; it is part of the callback contract implemented by the
         * chat screen.
         */
        void onNetworkChanged(boolean networkAvailable);

        // 富文本消息的点赞/点踩，聊天页未处理时忽略
        default void onFeedback(boolean isLike, ChatMessage message) {
        }
    }

    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; the two
     * must stay in step.
     */
    private static final int TYPE_TEXT = 0;
    private static final int TYPE_PICTURE = 1;
    private static final int TYPE_FILE = 2;
    private static final int TYPE_AUDIO = 3;
    private static final int TYPE_RETRACTED = 4;
    private static final int TYPE_SHAKE = 5;

    private final Context context;
    /**
     * The caller's list is used as is, so changes made through this adapter are visible to the
     * caller and the other way round.
     */
    private final List<ChatMessage> messages;
    private final ImageActionCallback callback;
    /**
     * Read on each bind, so a change shows only on rows bound after a refresh.
     */
    private boolean showTime = false;

    public ChatAdapter(Context context, List<ChatMessage> messages, ImageActionCallback callback) {
        this.context = context;
        this.messages = messages;
        this.callback = callback;
    }

    public void setShowTime(boolean showTime) {
        this.showTime = showTime;
    }

    public List<ChatMessage> getMessages() {
        return messages;
    }

    public ChatMessage getItem(int position) {
        return messages.get(position);
    }

    /**
     * The new row is inserted at the end and the view is notified before the callback runs, so the
     * callback can scroll to the last position.
     */
    public void addMessage(ChatMessage message) {
        messages.add(message);
        notifyItemInserted(messages.size() - 1);
        callback.onMessageAdded(message);
    }

    /**
     * 历史消息按时间倒序到来，逐条插到最前
     */
    public void addHistoryMessage(ChatMessage message) {
        // No notify call is made here, so the caller must call refresh after a batch is inserted.
        messages.add(0, message);
    }

    /**
     * 按 messageId 替换同一条消息
     */
    public void updateMessage(ChatMessage message) {
        // Replaces the first entry with the same non-null id; a message with no id, or no match,
        // changes nothing, and the view is not notified.
        for (int i = 0; i < messages.size(); i++) {
            String id = messages.get(i).getMessageId();
            if (id != null && id.equals(message.getMessageId())) {
                messages.set(i, message);
                return;
            }
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    @Override
    public int getItemViewType(int position) {
        // For example, "V" maps to TYPE_AUDIO; null or any unknown letter falls through to
        // TYPE_TEXT.
        String type = messages.get(position).getMessageType();
        if ("I".equals(type)) {
            return TYPE_PICTURE;
        } else if ("F".equals(type)) {
            return TYPE_FILE;
        } else if ("V".equals(type)) {
            return TYPE_AUDIO;
        } else if ("W".equals(type)) {
            return TYPE_RETRACTED;
        } else if ("K".equals(type)) {
            return TYPE_SHAKE;
        }
        return TYPE_TEXT;
    }

    @Override
    public BaseChatHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        switch (viewType) {
            case TYPE_PICTURE:
                return new PictureMessageHolder(context, inflater.inflate(R.layout.chatbot_item_picture, parent, false));
            case TYPE_FILE:
                return new FileMessageHolder(context, inflater.inflate(R.layout.chatbot_item_file, parent, false));
            case TYPE_AUDIO:
                return new AudioMessageHolder(context, inflater.inflate(R.layout.chatbot_item_audio, parent, false));
            case TYPE_RETRACTED:
                return new RetractedMessageHolder(context, inflater.inflate(R.layout.chatbot_item_retracted, parent, false));
            case TYPE_SHAKE:
                // Shake messages reuse the text row layout but get their own holder.
                return new ShakeMessageHolder(context, inflater.inflate(R.layout.chatbot_item_text, parent, false));
            default:
                return new RichMessageHolder(context, inflater.inflate(R.layout.chatbot_item_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(BaseChatHolder holder, int position) {
        ChatMessage message = messages.get(position);
        // Messages from sender type "C" are placed on the right with no avatar; every other sender
        // is placed on the left with an avatar.
        boolean right = "C".equals(message.getSenderType());
        // Gravity is applied only when the row root is a LinearLayout; other row roots keep the
        // alignment set in their layout.
        if (holder.itemView instanceof LinearLayout) {
            ((LinearLayout) holder.itemView).setGravity(right ? Gravity.END : Gravity.START);
        }
        View avatar = holder.itemView.findViewById(R.id.chatbot_image_view);
        if (avatar != null) {
            avatar.setVisibility(right ? View.GONE : View.VISIBLE);
        }
        // bindBase runs first so that isRight and the callback are set before the subclass bind
        // reads them.
        holder.bindBase(message, right, showTime, callback);
        holder.bind(context, message);
    }
}
