/*
 * A layout holding two buttons whose captions come from XML attributes. The three-argument
 * constructor reads the captions first, then inflates the layout and applies them, and the
 * two-argument constructor delegates to it. The one-argument constructor does neither, so the
 * buttons stay null. The text and listener setters check for null and return early, but the
 * disable methods, hideLeft and the right-button call in hideLeftCenterRight do not.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ViewUtil;

/**
 * A pair of side-by-side buttons whose captions can be set from XML attributes.
 */
public class TwoHorizontalButtons extends RelativeLayout {

    /**
     * Captions read from XML; each is null when its attribute is absent.
     */
    private String leftText;
    private String rightText;
    private Button leftButton;
    private Button rightButton;
    /**
     * Skips reading attributes and inflating, so both button fields stay null.
     */
    public TwoHorizontalButtons(Context context) {
        super(context);
    }

    public TwoHorizontalButtons(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public void setButtonbg(int resId){
        leftButton.setBackgroundResource(resId);
        rightButton.setBackgroundResource(resId);
    }
    public TwoHorizontalButtons(Context context, AttributeSet attrs, int defStyle) {
        // readAttributes must run before initViews, because initViews copies the captions onto the
        // buttons.
        super(context, attrs, 0);
        readAttributes(context, attrs);
        initViews(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs){
        final TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.TwoHorizontalButtons,
                0, 0
        );

        // Indices 0 and 1 are the first and second attributes declared in the TwoHorizontalButtons
        // styleable.
        leftText = a.getString(0);
        rightText = a.getString(1);
        // Recycled right after reading, as TypedArray requires; both strings are already stored in
        // fields.
        a.recycle();
    }

    private void initViews(Context context, AttributeSet attrs){
        final LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below find the buttons.
        inflater.inflate(R.layout.two_horizontal_buttons, this);

        leftButton = (Button) findViewById(R.id.two_horizontal_buttons_left);
        rightButton = (Button) findViewById(R.id.two_horizontal_buttons_right);

        leftButton.setText(leftText);
        rightButton.setText(rightText);
    }

    public void setLeftText(String text){
        if(leftButton == null){
            return;
        }
        leftButton.setText(text);
    }

    public void setRightText(String text){
        if(rightButton == null){
            return;
        }
        rightButton.setText(text);
    }

    public void setLeftOnClickListener(OnClickListener listener){
        if(leftButton == null){
            return;
        }
        leftButton.setOnClickListener(listener);
    }

    public void setRightOnClickListener(OnClickListener listener){
        if(rightButton == null){
            return;
        }
        rightButton.setOnClickListener(listener);
    }

    /**
     * Needs the buttons to have been inflated. An alpha of 100 out of 255 leaves the background
     * about 39% opaque. A later setRightOnClickListener makes the button clickable again, because
     * setting a click listener turns clickability back on.
     */
    public void disableRight(){
        rightButton.getBackground().setAlpha(100);  //0~255透明度值
        rightButton.setClickable(false);
    }

    public void disableLeft(){
        leftButton.getBackground().setAlpha(100);  //0~255透明度值
        leftButton.setClickable(false);
    }
    
    public void hideLeft(){
    	ViewUtil.setViewVisible(leftButton, View.GONE);
    }
    /**
     * INVISIBLE keeps the left button's space, unlike the GONE used in hideLeft. Only the left
     * button is null-checked before the right button's gravity is set.
     */
    public void hideLeftCenterRight() {
        if (leftButton == null) {
            return;
        }
        leftButton.setVisibility(INVISIBLE);
        rightButton.setGravity(Gravity.CENTER);
    }
}
