/*
 * Defines a chat holder whose constructor and bind leave the view untouched, plus a static helper
 * that builds a horizontal shake animation for any view.
 */
package com.pelnoren.chat.holder;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.chat.holder.base.BaseChatHolder;

public class ShakeMessageHolder extends BaseChatHolder {


    TextView nameView;
    TextView contentView;
    TextView timeView;
    RelativeLayout container;

    public ShakeMessageHolder(Context context, View itemView) {
        super(context, itemView);
    }

    @Override
    public void bind(Context context, ChatMessage message) {
    }

    // Horizontal shake repeated count times within one second
    public static Animation shake(int count) {
        // This constructor uses absolute pixel deltas: x goes from 0 to 10 and y stays at 0.
        // CycleInterpolator makes x follow a sine of count cycles, so the view swings between +10
        // and -10 and ends back at 0.
        TranslateAnimation anim = new TranslateAnimation(0.0f, 10.0f, 0, 0.0f);
        anim.setInterpolator(new CycleInterpolator(count));
        anim.setDuration(1000);
        return anim;
    }

    private void bindText(Context context, TextView contentView, final ChatMessage message) {
    }

}
