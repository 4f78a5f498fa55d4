/*
 * Extends the grid view so that each added cell is also announced as text on Jelly Bean and later.
 */
package com.gallatix.bank.module.lockpattern.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;

/**
 * 手势密码九宫格(API 14 以上)：选中一个点时向无障碍服务播报
 */
public class LockPatternView_v14 extends LockPatternView {

    public LockPatternView_v14(Context context) {
        super(context);
    }

    public LockPatternView_v14(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onCellAdded(Cell cell) {
        // Below Jelly Bean, adding a cell announces nothing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Cells are numbered 1 to 9 row by row: row 1, column 2 gives 1*3+2+1 = 6.
            AccessibilityAnnouncer.announceText(this, "已选中第" + (cell.getRow() * 3 + cell.getColumn() + 1) + "个点");
        }
    }
}
