/*
 * Reduced title bar built from the same layout as TitleBar, but it looks up only the two text
 * buttons, the title, the badge, the help icon and its two layouts. Construction inflates the
 * layout, finds those children, then tints the bar by Contant.getAppModule, using blue4 for module
 * 1. Click listeners go straight on the text buttons rather than on surrounding frames. Most text
 * setters skip null, "" and id 0. Left-button setters never change visibility, while right-button
 * setters always make the right button visible.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.Contant;

public class TitleBarModuleFour extends RelativeLayout {

    private TextView titleText;
    private TextView titleCircle;
    private TextView leftBtn;
    private TextView rightBtn;
    private Context context;
    private ViewGroup actionBar;
    private ImageView helpIcon;
    private LinearLayout middleLayout, imgLayout;
    private LayoutInflater inflater;
    private int mode = 0;

    public TitleBarModuleFour(Context context) {
        super(context);
        init(context);
    }

    public TitleBarModuleFour(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context);
    }

    public TitleBarModuleFour(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // actionBar must be found before tinting, so views are looked up first; module 1 takes
        // blue4, 2 to 4 take blue6, and any other value keeps the layout background.
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        initViews();
        if (Contant.getAppModule() == 1) {
            this.actionBar.setBackgroundColor(this.context.getResources().getColor(
                    R.color.blue4));
        } else if (Contant.getAppModule() == 2) {
            this.actionBar.setBackgroundColor(this.context.getResources().getColor(
                    R.color.blue6));
        } else if (Contant.getAppModule() == 3) {
            this.actionBar.setBackgroundColor(this.context.getResources().getColor(
                    R.color.blue6));
        } else if (Contant.getAppModule() == 4) {
            this.actionBar.setBackgroundColor(this.context.getResources().getColor(
                    R.color.blue6));
        }
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to this bar; frames and icons in it are
        // never assigned here, so they keep the layout's own state.
        inflater.inflate(R.layout.titlebar_two_btn_and_title, this);
        this.leftBtn = (TextView) findViewById(R.id.btn_left);
        this.rightBtn = (TextView) findViewById(R.id.btn_right);
        this.titleCircle = (TextView) findViewById(R.id.tv_log_title_circle);
        this.titleText = (TextView) findViewById(R.id.tv_center_one);
        this.actionBar = (ViewGroup) findViewById(R.id.title_actionbar);
        this.middleLayout = (LinearLayout) findViewById(R.id.title_middle_layout);
        this.helpIcon = (ImageView) findViewById(R.id.title_help_img);
        this.imgLayout = (LinearLayout) findViewById(R.id.title_img_layout);
    }

    public void setHelpClickListener(OnClickListener listener) {
        // Shows the help icon and gives the same listener to the image layout and the middle
        // layout, so a tap on either fires it.
        helpIcon.setVisibility(View.VISIBLE);
        imgLayout.setOnClickListener(listener);
        middleLayout.setOnClickListener(listener);
    }

    public void setBtnVisibility(int leftVisibility, int titleVisibility, int rightVisibility) {
        this.leftBtn.setVisibility(leftVisibility);
        this.titleText.setVisibility(titleVisibility);
        this.rightBtn.setVisibility(rightVisibility);
    }

    public void setTitleText(String title) {
        // Null is checked before equals, so a null title is skipped instead of throwing; the other
        // string setters here use the same test.
        if (title != null && !title.equals("")) {
            this.titleText.setText(title);
        }
    }

    public void setTitleTextAndColor(String title, int color) {
        if (title != null && !title.equals("")) {
            this.titleText.setText(title);
            this.titleText.setTextColor(color);
        }
    }

    public String getTitleText() {
        return titleText.getText().toString();
    }

    public void setTitleText(int titleId) {
        if (titleId != 0) {
            // Id 0 means no resource and is skipped; a nonzero id with no matching string makes
            // getString throw.
            this.titleText.setText(context.getResources().getString(titleId));
        }
    }

    public void setTitleResAndColor(int titleId, int color) {
        if (titleId != 0) {
            this.titleText.setText(context.getResources().getString(titleId));
            this.titleText.setTextColor(color);
        }
    }

    public void setLeftBtn(String title, OnClickListener listener) {
        // Unlike TitleBar, this neither shows the left button nor treats "返回" specially, so a
        // button hidden through setBtnVisibility stays hidden. The listener goes on the button
        // itself, so only its own area responds, and null keeps any earlier listener.
        if (title != null && !title.equals("")) {
            this.leftBtn.setText(title);
        }
        if (listener != null) {
            this.leftBtn.setOnClickListener(listener);
        }
    }

    public void setLeftBtnWithColor(String title, int color, OnClickListener listener) {
        if (title != null && !title.equals("")) {
            this.leftBtn.setText(title);
            this.leftBtn.setTextColor(color);
        }
        if (listener != null) {
            this.leftBtn.setOnClickListener(listener);
        }
    }

    public void setLeftBtnRes(int titleId, OnClickListener listener) {
        if (titleId != 0) {
            this.leftBtn.setText(context.getResources().getString(titleId));
        }
        if (listener != null) {
            this.leftBtn.setOnClickListener(listener);
        }
    }

    public void setRightBtn(String title, OnClickListener listener) {
        // Shows the right button even when the title is empty and the listener null.
        this.rightBtn.setVisibility(View.VISIBLE);
        if (title != null && !title.equals("")) {
            this.rightBtn.setText(title);
        }
        if (listener != null) {
            this.rightBtn.setOnClickListener(listener);
        }
    }

    public void setTitleRightBtn_point(String title) {
        // No check on the title, so null or "" goes straight into the badge.
        this.titleCircle.setVisibility(View.VISIBLE);
        this.titleCircle.setText(title);
    }

    public void setRightBtnRes(int titleId, OnClickListener listener) {
        this.rightBtn.setVisibility(View.VISIBLE);
        if (titleId != 0) {
            this.rightBtn.setText(context.getResources().getString(titleId));
        }
        if (listener != null) {
            this.rightBtn.setOnClickListener(listener);
        }
    }

    public void setRightBtnResWithColor(int titleId, int color, OnClickListener listener) {
        this.rightBtn.setVisibility(View.VISIBLE);
        // Colour changes only together with a nonzero id.
        if (titleId != 0) {
            this.rightBtn.setText(context.getResources().getString(titleId));
            this.rightBtn.setTextColor(color);
        }
        if (listener != null) {
            this.rightBtn.setOnClickListener(listener);
        }
    }

    /**
     * Interface fields are implicitly public static final, so these are constant ints read as
     * TitleBarModuleFour.ModeType.MODE_ONE and so on.
     */
    public interface ModeType {
        int MODE_ONE = 1;
        int MODE_TWO = 2;
        int MODE_THREE = 3;
        int MODE_FOUR = 4;
        int MODE_FIVE = 5;
        int MODE_SIX = 6;
        int MODE_SEVEN = 7;
    }

    public void hide() {
        // Hides only actionBar, not this view, so the bar's own space is governed by how the
        // layout sizes it.
        actionBar.setVisibility(GONE);
    }

    public TextView getLeftBtn() {
        return this.leftBtn;
    }

    public TextView getRightBtn() {
        return this.rightBtn;
    }

    public ViewGroup getmActionBar() {
        return actionBar;
    }

    public void setmActionBar(ViewGroup mActionBar) {
        // Replaces only the reference that hide and getmActionBar use; the inflated views and tint
        // are not touched.
        this.actionBar = mActionBar;
    }

    @Deprecated
    public void placeholder() {
    }

}
