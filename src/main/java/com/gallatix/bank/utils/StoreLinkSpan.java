/*
 * A clickable text span that, when tapped, opens a fixed web page by starting an ACTION_VIEW
 * intent through the Context given at construction.
 */
package com.gallatix.bank.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 *手机商家端协议span操作
 */

class StoreLinkSpan extends ClickableSpan {

    private String url;
    private Context context;

    public StoreLinkSpan(String url, Context context) {
        super();
        this.url = url;
        this.context = context;

    }

    @Override
    public void onClick(View widget) {
        Uri uri = Uri.parse("http://www.merchant-portal.example/store.html");
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }
}
