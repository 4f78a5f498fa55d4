/*
 * A row with a left text, a right text and an arrow image found in its own layout by initViews;
 * setTexts fills the two texts, the getters read them back, and showArrow reveals the arrow.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.view.base.BaseLinearLayout;

public class OrderLineView extends BaseLinearLayout {

    private TextView leftText, rightText;
    private ImageView arrowView;

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
        leftText.setOnClickListener(l);
        rightText.setOnClickListener(l);
        arrowView.setOnClickListener(l);
    }

    public OrderLineView(Context context) {
        super(context);
    }

    public OrderLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTexts(String leftDate, String rightOrdernerNo){
        leftText.setText(leftDate);
        rightText.setText(rightOrdernerNo);
    }

    public String getLeftText() {
        return leftText.getText().toString();
    }

    public String getRightText() {
        return rightText.getText().toString();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        // These are the only assignments of the three fields, so setOnClickListener, setTexts, the
        // getters and showArrow throw on null if called before this runs.
        setContentView(R.layout.order_lineview);
        leftText = (TextView)findViewById(R.id.order_text_left);
        rightText = (TextView)findViewById(R.id.order_text_right);
        arrowView = (ImageView)findViewById(R.id.order_arrow_img);
    }

    public void showArrow(){
        arrowView.setVisibility(View.VISIBLE);
    }
}
