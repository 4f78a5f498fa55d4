/*
 * An edit text that hands the whole editable to EmojiHelper.applyEmojiSpans after every change, so
 * emoji codes get image spans. Both constructors install the same watcher.
 */
package com.pelnoren.chat.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import com.pelnoren.chat.widget.emoji.EmojiHelper;

/**
 * 消息输入框：输入中的表情文字（如 [微笑]）显示为表情图片
 */
public class ContainsEmojiEditText extends EditText {

    public ContainsEmojiEditText(Context context) {
        super(context);
        init();
    }

    public ContainsEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on the entire Editable after each change, so pasted or deleted text is
                // handled the same way as typed text.
                EmojiHelper.applyEmojiSpans(getContext(), s);
            }
        });
    }
}
