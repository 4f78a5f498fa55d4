/*
 * Holds a rich text message with a title, a stripe, content and an action row for transfer and
 * like/dislike feedback. bind stores the message and styles the content text, and the public show,
 * hide and select methods set the state of the action row. Feedback taps pass through debounced
 * listeners to sendFeedback, which hands the choice and the stored message to msgCallback.
 * LinkClickListener opens a url in WebViewActivity, and DismissClickListener hides a given view.
 */
package com.pelnoren.chat.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.chat.R;
import com.pelnoren.chat.activity.WebViewActivity;
import com.pelnoren.chat.adapter.ChatAdapter;
import com.pelnoren.chat.holder.base.BaseChatHolder;
import com.pelnoren.chat.listener.DebouncedClickListener;

public class RichMessageHolder extends BaseChatHolder implements View.OnClickListener {


    /**
     * Set by bind; sendFeedback and updateWidth read it.
     */
    public ChatMessage message;

    private TextView contentText;

    private TextView titleText;

    private TextView stripeText;

    private LinearLayout moreActions;

    private LinearLayout transferButton;

    private LinearLayout likeButton;

    private LinearLayout dislikeButton;

    private LinearLayout contentLayout;

    private View switchLayout;

    private ImageView bigPicView;

    private TextView rendAllText;

    private TextView stripeView;

    private LinearLayout answersList;

    private TextView transferText;

    private View transferLine;

    private TextView likeText;

    private TextView dislikeText;

    private View dislikeLine;


    public RichMessageHolder(Context context, View itemView) {
        super(context, itemView);

        contentText = itemView.findViewById(R.id.chatbot_msg);
        titleText = itemView.findViewById(R.id.chatbot_msg_title);
        stripeText = itemView.findViewById(R.id.chatbot_msgStripe);

        moreActions = itemView.findViewById(R.id.chatbot_chat_more_action);
        transferButton = itemView.findViewById(R.id.chatbot_ll_transferBtn);
        likeButton = itemView.findViewById(R.id.chatbot_ll_likeBtn);
        dislikeButton = itemView.findViewById(R.id.chatbot_ll_dislikeBtn);

        contentLayout = itemView.findViewById(R.id.chatbot_ll_content);
        // The cast means chatbot_ll_switch must be a LinearLayout, or construction throws
        // ClassCastException.
        switchLayout = (LinearLayout) itemView.findViewById(R.id.chatbot_ll_switch);
        bigPicView = itemView.findViewById(R.id.chatbot_bigPicImage);
        rendAllText = itemView.findViewById(R.id.chatbot_rendAllText);
        stripeView = itemView.findViewById(R.id.chatbot_stripe);
        answersList = itemView.findViewById(R.id.chatbot_answersList);

        transferText = itemView.findViewById(R.id.chatbot_tv_transferBtn);
        likeText = itemView.findViewById(R.id.chatbot_tv_likeBtn);
        dislikeText = itemView.findViewById(R.id.chatbot_tv_dislikeBtn);

        dislikeLine = itemView.findViewById(R.id.chatbot_tv_dislikeBtn_line);
        transferLine = itemView.findViewById(R.id.chatbot_tv_transferBtn_line);

        switchLayout.setOnClickListener(this);
    }

    @Override
    public void bind(Context context, ChatMessage message) {
        this.message = message;
        applyTextStyle(contentText);
    }

    @Override
    public void updateView() {
    }

    /**
     * Returns early while no message is bound; otherwise it stretches the content layout to full
     * parent width.
     */
    private void updateWidth() {

        if (message == null) {
            return;
        }

        setMatchWidth();
    }

    private void setMatchWidth() {

        // The layout params are read, changed and set back so the view requests a new layout;
        // setWrapWidth does the same with WRAP_CONTENT.
        ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
        contentLayoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentLayout.setLayoutParams(contentLayoutParams);
    }

    private void setWrapWidth() {
        ViewGroup.LayoutParams contentLayoutParams = contentLayout.getLayoutParams();
        contentLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        contentLayout.setLayoutParams(contentLayoutParams);
    }

    public void showTransferButtons() {
    }

    public void hideTransferButtons() {
        resetStripe();
        transferButton.setVisibility(View.GONE);
        transferLine.setVisibility(View.GONE);
        transferText.setVisibility(View.GONE);
    }

    public void showFeedbackButtons() {

        // Resets to a fresh state, with both items shown, enabled and unselected, so a recycled
        // holder does not keep an earlier vote.
        moreActions.setVisibility(View.VISIBLE);

        likeText.setVisibility(View.VISIBLE);
        dislikeText.setVisibility(View.VISIBLE);

        likeButton.setVisibility(View.VISIBLE);
        dislikeButton.setVisibility(View.VISIBLE);

        likeText.setEnabled(true);
        dislikeText.setEnabled(true);

        likeText.setSelected(false);
        dislikeText.setSelected(false);

        // New listeners replace the earlier ones on every call. Taps arrive in onSafeClick, which
        // sends true for like and false for dislike.
        likeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                sendFeedback(true);
            }
        });
        dislikeText.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onSafeClick(View v) {
                sendFeedback(false);
            }
        });
    }

    private void sendFeedback(boolean isLike) {

        // With no msgCallback the tap is dropped. Otherwise the callback gets the vote and the
        // message stored by bind, which is still null if bind has not run.
        if (msgCallback != null) {
            msgCallback.onFeedback(isLike, message);
        }
    }

    /**
     * Hides both feedback items but leaves moreActions alone, so the container may stay visible.
     */
    public void hideFeedbackButtons() {

        resetStripe();

        likeText.setVisibility(View.GONE);
        dislikeText.setVisibility(View.GONE);

        likeButton.setVisibility(View.GONE);
        dislikeButton.setVisibility(View.GONE);
    }

    public void selectLike() {

        // Marks like as chosen and disables both items so no second vote can be sent. The row is
        // also made visible in case it was hidden.
        likeText.setSelected(true);
        likeText.setEnabled(false);

        dislikeText.setEnabled(false);
        dislikeText.setSelected(false);

        moreActions.setVisibility(View.VISIBLE);

        likeText.setVisibility(View.VISIBLE);
        dislikeText.setVisibility(View.VISIBLE);

        likeButton.setVisibility(View.VISIBLE);
        dislikeButton.setVisibility(View.VISIBLE);
    }

    public void selectDislike() {

        // Same as selectLike with the roles swapped: dislike is selected, both items are disabled
        // and the row is shown.
        dislikeText.setSelected(true);
        dislikeText.setEnabled(false);

        likeText.setEnabled(false);
        likeText.setSelected(false);

        moreActions.setVisibility(View.VISIBLE);

        likeText.setVisibility(View.VISIBLE);
        dislikeText.setVisibility(View.VISIBLE);

        likeButton.setVisibility(View.VISIBLE);
        dislikeButton.setVisibility(View.VISIBLE);
    }

    private void resetStripe() {
    }

    private void resetTransfer() {
    }

    @Override
    public void onClick(View v) {

        if (switchLayout == v) {

        }
    }


    public static class LinkClickListener implements View.OnClickListener {

        private String url;

        private Context context;

        public LinkClickListener(Context context, String url) {

            this.url = url;
            this.context = context;
        }

        @Override
        public void onClick(View v) {

            if (!url.startsWith("http://") && !url.startsWith("https://")) {
                url = "http://" + url;
            }
            Intent intent = new Intent(context, WebViewActivity.class);
            intent.putExtra("url", url);
            // Unlike the file detail intent, this sets no FLAG_ACTIVITY_NEW_TASK, so it relies on
            // context being an Activity.
            context.startActivity(intent);
        }
    }

    public static class DismissClickListener implements View.OnClickListener {

        private String title;
        private String content;
        private String action;
        private ImageView dismissView;
        private Context context;
        ChatAdapter.ImageActionCallback adapter;


        public DismissClickListener(Context context, String title, String content, ImageView dismissView, String action, ChatAdapter.ImageActionCallback adapter) {

            this.context = context;
            this.content = content;
            this.title = title;
            this.dismissView = dismissView;
            this.action = action;
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {

            // The tap only hides dismissView when one was given; with a null view the tap does
            // nothing.
            if (dismissView != null) {
                dismissView.setVisibility(View.GONE);
            }
        }
    }
}
