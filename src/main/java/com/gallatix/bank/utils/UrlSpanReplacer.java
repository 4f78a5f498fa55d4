/*
 * Rewrites a TextView's links as soon as it is constructed. For spannable text it copies the
 * characters and strips every span. It then places a StoreLinkSpan over the range of each former
 * URLSpan and sets the result back on the view.
 */
package com.gallatix.bank.utils;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.URLSpan;
import android.widget.TextView;

/**
 *
 *商家端设置协议版设置工具
 */

public class UrlSpanReplacer {

    private Context context;
    private TextView textView;

    public UrlSpanReplacer(Context context, TextView textView) {
        this.context = context;
        this.textView = textView;

        replaceUrlSpans();
    }

    private void replaceUrlSpans() {
        CharSequence text = textView.getText();
        if (text instanceof Spannable) {
            int end = text.length();

            Spannable sp = (Spannable) textView.getText();
            URLSpan[] urls = sp.getSpans(0, end, URLSpan.class);

            SpannableStringBuilder style = new SpannableStringBuilder(text);
            // Every span is dropped, not only links, so other styling is lost; link ranges are
            // therefore read from the original sp.
            style.clearSpans();// should clear old spans
            for (URLSpan url : urls) {
                StoreLinkSpan myURLSpan = new StoreLinkSpan(url.getURL(), context);
                style.setSpan(myURLSpan, sp.getSpanStart(url),
                        sp.getSpanEnd(url),
                        Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            textView.setText(style);
        }
    }
}
