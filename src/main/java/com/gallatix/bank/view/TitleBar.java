/*
 * Title bar inflated from one layout holding a left frame with text and icon, a centred title with
 * help icon and badge, and a right frame with text and icon. Construction inflates the layout,
 * looks up each child, then tints the bar by Contant.getAppModule. Setters switch each side
 * between its text and its icon, change text or colour, and attach click listeners to the
 * enclosing frames. Most setters leave the text unchanged when given empty text or resource id 0.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.Contant;

public class TitleBar extends RelativeLayout {

    private TextView titleText;
    private TextView titleCircle;
    private FrameLayout leftFrame;
    private FrameLayout rightFrame;
    private TextView leftBtn;
    private TextView rightBtn;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private Context context;
    private ViewGroup actionBar;
    private ImageView helpIcon;
    private LinearLayout middleLayout, imgLayout;
    private LayoutInflater inflater;
    private int mode = 0;

    public TitleBar(Context context) {
        super(context);
        init(context);
    }

    public TitleBar(Context context, int mode) {
        super(context);
        this.mode = mode;
        init(context);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // Views are looked up before tinting because the colour goes on actionBar; module 1 uses
        // titlebar_global, 2 to 4 use blue6, and any other value keeps the layout's own
        // background.
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        initViews();
        if (Contant.getAppModule() == 1) {
            this.actionBar.setBackgroundColor(this.context.getResources().getColor(
                    R.color.titlebar_global));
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
        // Inflating with this as root attaches the layout's views to this bar, so the lookups
        // below find them; every other method relies on the fields set here.
        inflater.inflate(R.layout.titlebar_two_btn_and_title, this);
        this.leftFrame = (FrameLayout) findViewById(R.id.fl_left);
        this.leftBtn = (TextView) findViewById(R.id.btn_left);
        this.leftIcon = (ImageView) findViewById(R.id.iv_left);
        this.rightFrame = (FrameLayout) findViewById(R.id.fl_right);
        this.rightBtn = (TextView) findViewById(R.id.btn_right);
        this.rightIcon = (ImageView) findViewById(R.id.iv_right);
        this.titleCircle = (TextView) findViewById(R.id.tv_log_title_circle);
        this.titleText = (TextView) findViewById(R.id.tv_center_one);
        this.actionBar = (ViewGroup) findViewById(R.id.title_actionbar);
        this.middleLayout = (LinearLayout) findViewById(R.id.title_middle_layout);
        this.helpIcon = (ImageView) findViewById(R.id.title_help_img);
        this.imgLayout = (LinearLayout) findViewById(R.id.title_img_layout);
    }

    public void setHelpClickListener(OnClickListener listener) {
        // The same listener goes on both the image layout and the middle title layout, so a tap on
        // either fires it.
        helpIcon.setVisibility(View.VISIBLE);
        imgLayout.setOnClickListener(listener);
        middleLayout.setOnClickListener(listener);
    }

    public void setBtnVisibility(int leftVisibility, int titleVisibility, int rightVisibility) {
        // Takes View visibility constants such as VISIBLE, INVISIBLE or GONE for the left text,
        // title and right text; both icons are left alone.
        this.leftBtn.setVisibility(leftVisibility);
        this.titleText.setVisibility(titleVisibility);
        this.rightBtn.setVisibility(rightVisibility);
    }

    public void setIconVisibility(int leftVisibility, int rightVisibility) {
        this.leftIcon.setVisibility(leftVisibility);
        this.rightIcon.setVisibility(rightVisibility);
    }

    public void setTitleText(String title) {
        // TextUtils.isEmpty is true for both null and "", so either keeps the current title.
        if (!TextUtils.isEmpty(title)) {
            this.titleText.setText(title);
        }


    }

    public void setTitleTextAndColor(String title, int color) {
        if (!TextUtils.isEmpty(title)) {
            this.titleText.setText(title);
            this.titleText.setTextColor(color);
        }
    }

    public String getTitleText() {
        return titleText.getText().toString();
    }

    public void setTitleText(int titleId) {
        // Id 0 means no resource and leaves the title unchanged; a nonzero id with no matching
        // string makes getString throw.
        if (titleId != 0) {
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
        // Starts from text shown and icon hidden; "返回" or an empty title then shows the icon as
        // well, keeping whatever text the button had, and any other title replaces the text. The
        // listener goes on leftFrame so the whole left area responds, and null keeps any earlier
        // listener.
        this.leftBtn.setVisibility(View.VISIBLE);
        this.leftIcon.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title)) {
            if (title.equals("返回")) {
                this.leftIcon.setVisibility(View.VISIBLE);
            } else {
                this.leftBtn.setText(title);
            }
        } else {
            this.leftIcon.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            this.leftFrame.setOnClickListener(listener);
        }
    }


    public void setLeftBtnWithColor(String title, int color, OnClickListener listener) {
        this.leftBtn.setVisibility(View.VISIBLE);
        this.leftIcon.setVisibility(View.GONE);

        // Colour is applied only on the plain-text branch; "返回" and empty titles show the icon and
        // keep the old text colour.
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("返回")) {
                this.leftIcon.setVisibility(View.VISIBLE);
            } else {
                this.leftBtn.setText(title);
                this.leftBtn.setTextColor(color);
            }
        } else {
            this.leftIcon.setVisibility(View.VISIBLE);
        }

        if (listener != null) {
            this.leftFrame.setOnClickListener(listener);
        }
    }

    public void setLeftBtnRes(int titleId, OnClickListener listener) {
        this.leftBtn.setVisibility(View.VISIBLE);
        this.leftIcon.setVisibility(View.GONE);
        // Same rule as setLeftBtn, with the resource string compared against "返回" after lookup; id
        // 0 shows the icon.
        if (titleId != 0) {
            if (context.getResources().getString(titleId).equals("返回")) {
                this.leftIcon.setVisibility(View.VISIBLE);
            } else {
                this.leftBtn.setText(context.getResources().getString(titleId));
            }

        } else {
            this.leftIcon.setVisibility(View.VISIBLE);
        }
        if (listener != null) {
            this.leftFrame.setOnClickListener(listener);
        }
    }

    public void setRightBtn(String title, OnClickListener listener) {
        // The right side has no "返回" case: it always shows the text, hides the icon, and keeps the
        // old text when the title is empty.
        this.rightBtn.setVisibility(View.VISIBLE);
        this.rightIcon.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(title)) {
            this.rightBtn.setText(title);
        }

        if (listener != null) {
            this.rightFrame.setOnClickListener(listener);
        }
    }

    public void setTitleRightBtn_point(String title) {
        // No empty check here, so null or "" goes straight into the badge next to the title.
        this.titleCircle.setVisibility(View.VISIBLE);
        this.titleCircle.setText(title);
    }

    public void setRightBtnRes(int titleId, OnClickListener listener) {
        this.rightBtn.setVisibility(View.VISIBLE);
        this.rightIcon.setVisibility(View.GONE);

        if (titleId != 0) {
            this.rightBtn.setText(context.getResources().getString(titleId));
        }
        if (listener != null) {
            this.rightFrame.setOnClickListener(listener);
        }
    }

    public void setRightBtnResWithColor(int titleId, int color, OnClickListener listener) {
        this.rightBtn.setVisibility(View.VISIBLE);
        this.rightIcon.setVisibility(View.GONE);

        // Colour changes only together with a nonzero id; id 0 keeps both text and colour.
        if (titleId != 0) {
            this.rightBtn.setText(context.getResources().getString(titleId));
            this.rightBtn.setTextColor(color);
        }
        if (listener != null) {
            this.rightFrame.setOnClickListener(listener);
        }
    }

    public void setRightBtnWithStyle(String title, int color, int textSize, OnClickListener listener) {
        this.rightBtn.setVisibility(View.VISIBLE);
        this.rightIcon.setVisibility(View.GONE);

        // Only null is tested, so "" clears the text; textSize is in dp, so 16 becomes 16dp, and 0
        // keeps the current size.
        if (title != null) {
            this.rightBtn.setText(title);
            this.rightBtn.setTextColor(color);
            if (textSize != 0) {
                this.rightBtn.setTextSize(TypedValue.COMPLEX_UNIT_DIP, textSize);
            }
        }
        if (listener != null) {
            this.rightFrame.setOnClickListener(listener);
        }
    }

    public void setLeftIconRes(int resId, OnClickListener listener) {
        // Switches the left side to icon only; resId 0 still shows the icon but keeps its current
        // image.
        this.leftIcon.setVisibility(View.VISIBLE);
        this.leftBtn.setVisibility(View.GONE);

        if (resId != 0) {
            this.leftIcon.setImageResource(resId);
        }
        if (listener != null) {
            this.leftFrame.setOnClickListener(listener);
        }
    }

    public void setRightIconRes(int resId, OnClickListener listener) {
        // Mirror of setLeftIconRes for the right frame.
        this.rightIcon.setVisibility(View.VISIBLE);
        this.rightBtn.setVisibility(View.GONE);

        if (resId != 0) {
            this.rightIcon.setImageResource(resId);
        }
        if (listener != null) {
            this.rightFrame.setOnClickListener(listener);
        }
    }

    public void hide() {
        // Hides only actionBar, the child found in the layout or the group later set through
        // setmActionBar, not this TitleBar itself.
        actionBar.setVisibility(GONE);
    }

    public TextView getLeftBtn() {
        return this.leftBtn;
    }

    public TextView getRightBtn() {
        return this.rightBtn;
    }

    public ImageView getRightImageBtn() {
        return this.rightIcon;
    }

    public ViewGroup getmActionBar() {
        return actionBar;
    }

    public void setmActionBar(ViewGroup mActionBar) {
        // Replaces only the field that hide and getmActionBar use; the view tree and the tint
        // applied at construction stay as they were.
        this.actionBar = mActionBar;
    }

    @Deprecated
    public void placeholder() {
    }

}
