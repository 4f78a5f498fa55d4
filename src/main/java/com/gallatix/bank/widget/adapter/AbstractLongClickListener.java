package com.gallatix.bank.widget.adapter;

import android.view.View;

/**
 * 抽象长按事件
 */
public abstract class AbstractLongClickListener implements View.OnLongClickListener {

}
