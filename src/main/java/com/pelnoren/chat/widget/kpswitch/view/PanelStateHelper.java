/*
 * Maps the emoji and more trigger button ids to their panel tags and any other id to the empty
 * string. The context argument is not read.
 */
package com.pelnoren.chat.widget.kpswitch.view;

import android.content.Context;

import com.pelnoren.chat.R;

// 触发按钮 id 对应的面板标记
public class PanelStateHelper {

    public static final String TAG_EMOJI = "chatbot_emoticon_panel";
    public static final String TAG_MORE = "chatbot_more_panel";

    public static String getTagById(Context context, int id) {
        if (id == R.id.chatbot_btn_emoticon_view) {
            return TAG_EMOJI;
        } else if (id == R.id.chatbot_btn_more_view) {
            return TAG_MORE;
        }
        return "";
    }
}
