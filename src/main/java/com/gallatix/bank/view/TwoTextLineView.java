/*
 * A two-option selector: two text views side by side, where clicking one marks it selected by
 * giving it an orange stroke background and the other a gray one. The type field picks the small
 * or big set of stroke drawables for every background change. Each text view's internal click
 * handler records the selection first and then notifies listeners. An optional per-side listener
 * gets the clicked text view, and the item listener gets this whole view. Callers can attach an
 * object to each side with setTags and read the one belonging to the current selection through
 * getCurrentSelectTag.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.view.base.BaseLinearLayout;

/**
 * Two selectable text items side by side; the selected one is highlighted.
 */
public class TwoTextLineView extends BaseLinearLayout {


    private TextView leftTextView;
    private TextView rightTextView;
    /**
     * A value of 1 selects the small stroke drawables; any other value selects the big ones.
     */
    private int type = 1;// 1 默认的
    private Object leftObject;
    private Object rightObject;
    /**
     * -1 means nothing has been selected yet. setSelected stores 1 for the left side and any other
     * value for the right.
     */
    private int selectedIndex = -1;
    /**
     * A copy of leftObject or rightObject taken when a side is selected. It does not change if
     * setTags is called afterwards, and it stays null before the first selection.
     */
    private Object selectedTag;
    OnClickListener itemClickListener;
    OnClickListener leftClickListener;
    OnClickListener rightClickListener;


    public TwoTextLineView(Context context) {
        super(context);
    }

    public TwoTextLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setType(int type) {
        this.type = type;
        updateBackground();
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setOnLeftClickListener(OnClickListener listener) {
        this.leftClickListener = listener;
    }

    public void setOnRightClickListener(OnClickListener listener) {
        this.rightClickListener = listener;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.two_text_lineview);
        leftTextView = (TextView) findViewById(R.id.two_text_left);
        rightTextView = (TextView) findViewById(R.id.two_text_right);
        leftTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The selection is updated before any listener runs, so listeners reading
                // getCurrentSelected or getCurrentSelectTag see the new choice.
                setSelected(1);
                if (leftClickListener != null) {
                    leftClickListener.onClick(v);
                }
                if (itemClickListener != null) {
                    itemClickListener.onClick(TwoTextLineView.this);
                }
            }
        });
        rightTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelected(2);
                if (rightClickListener != null) {
                    rightClickListener.onClick(v);
                }
                if (itemClickListener != null) {
                    itemClickListener.onClick(TwoTextLineView.this);
                }
            }
        });
    }

    public int getCurrentSelected(){
        return selectedIndex;
    }

    public void setTexts(String textleft, String textRight) {
        leftTextView.setText(textleft);
        rightTextView.setText(textRight);
    }

    /**
     * Resets both sides to the unselected look but leaves selectedIndex and selectedTag as they
     * were.
     */
    public void updateBackground() {
        if (type == 1) {
            leftTextView.setBackgroundResource(R.drawable.bg_stoke_gray);
            rightTextView.setBackgroundResource(R.drawable.bg_stoke_gray);
        } else {
            leftTextView.setBackgroundResource(R.drawable.bg_stoke_big_gray);
            rightTextView.setBackgroundResource(R.drawable.bg_stoke_big_gray);
        }
    }

    /**
     * 1 hides the left text and any other value hides the right. INVISIBLE keeps the hidden side's
     * space in the layout.
     */
    public void setHide(int side) {
        if (side == 1) {
            leftTextView.setVisibility(INVISIBLE);
        } else {
            rightTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Overloads View.setSelected(boolean) rather than overriding it. For example, with type 2,
     * setSelected(2) stores rightObject as the tag, sets the left to big gray and the right to big
     * orange; setSelected(0) would do the same.
     */
    public void setSelected(int index) {
        selectedIndex = index;
        if (type == 1) {
            if (index == 1) {
                selectedTag = leftObject;
                leftTextView.setBackgroundResource(R.drawable.bg_stoke_orange);
                rightTextView.setBackgroundResource(R.drawable.bg_stoke_gray);
            } else {
                selectedTag = rightObject;
                leftTextView.setBackgroundResource(R.drawable.bg_stoke_gray);
                rightTextView.setBackgroundResource(R.drawable.bg_stoke_orange);
            }
        } else {
            if (index == 1) {
                selectedTag = leftObject;
                leftTextView.setBackgroundResource(R.drawable.bg_stoke_big_orange);
                rightTextView.setBackgroundResource(R.drawable.bg_stoke_big_gray);
            } else {
                selectedTag = rightObject;
                leftTextView.setBackgroundResource(R.drawable.bg_stoke_big_gray);
                rightTextView.setBackgroundResource(R.drawable.bg_stoke_big_orange);
            }
        }
    }

    /**
     * Resets only the right side's background; the stored selection is unchanged.
     */
    public void updateRightBackground() {
        if (type == 1) {
            rightTextView.setBackgroundResource(R.drawable.bg_stoke_gray);

        } else {
            rightTextView.setBackgroundResource(R.drawable.bg_stoke_big_gray);
        }
    }

    public void updateLeftBackground() {
        if (type == 1) {
            leftTextView.setBackgroundResource(R.drawable.bg_stoke_gray);

        } else {
            leftTextView.setBackgroundResource(R.drawable.bg_stoke_big_gray);
        }
    }

    public String getLeftText(){
        return leftTextView.getText().toString();
    }

    public String getRightText(){
        return rightTextView.getText().toString();
    }

    /**
     * Call before a side is selected, since setSelected copies the matching object into
     * selectedTag at that moment.
     */
    public void setTags(Object left,Object right){
        this.leftObject = left;
        this.rightObject = right;
    }

    public Object getCurrentSelectTag(){
        return  selectedTag;
    }

    public Object getLeftObject(){
        return leftObject;
    }
    public Object getRightObject(){
        return rightObject;
    }
}
