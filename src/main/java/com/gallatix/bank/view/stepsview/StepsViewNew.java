/*
 * Compound layout that inflates a step indicator and two frame layouts, then, once the indicator
 * reports it has drawn, places one title and one subtitle text view per step at the x positions
 * the indicator computed. The chained setters mostly forward to the indicator, and setTitles also
 * sizes the indicator from the title count. Labels are built only on the first draw callback, so
 * titles, subtitles, text colour and completed position need to be set before that draw, because
 * later changes do not rebuild the labels.
 */
package com.gallatix.bank.view.stepsview;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;

import java.util.List;

public class StepsViewNew extends LinearLayout implements StepsViewIndicatorNew.DrawListener {

    /**
     * Opaque black ARGB by default. It applies only to titles, since subtitles take a colour
     * resource.
     */
    private int textColor = 0xFF000000;
    private FrameLayout labelsContainer;
    private FrameLayout hintContainer;
    /**
     * True until the first onIndicatorDrawn, which clears it so the labels are created once per
     * view instance.
     */
    private boolean pendingLayout = true;
    private String[] titles;
    private String[] subTitles;
    private StepsViewIndicatorNew indicator;
    private int completedPosition;

    public StepsViewNew(Context context) {
        this(context, null);
    }

    public StepsViewNew(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StepsViewNew(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflating with this as root attaches the layout's children to this LinearLayout. The
        // layout must contain the three ids below with these view types, or the casts throw.
        View root = inflater.inflate(R.layout.widget_steps_new_view, this);
        indicator = (StepsViewIndicatorNew) root.findViewById(R.id.steps_indicator_new_view);
        indicator.setDrawListener(this);
        labelsContainer = (FrameLayout) root.findViewById(R.id.labels_container);
        hintContainer = (FrameLayout) root.findViewById(R.id.labels_hint);
    }

    public StepsViewNew setTitles(String[] titles) {
        this.titles = titles;
        // Titles must be non-null here. Its length becomes the number of thumbs the indicator
        // draws.
        indicator.setSize(this.titles.length);
        return this;
    }
    
    
    /**
     * Subtitles are read by title index in updateLabels, so this array needs at least as many
     * entries as titles.
     */
    public StepsViewNew setSubTitles(String[] subTitles) {
		this.subTitles = subTitles;
		return this;
	}


	public int getCompletedPosition() {
		return completedPosition;
	}


	/**
	 * Kept here as well as forwarded because updateLabels bolds every title whose index is at most
	 * this value. For example, 1 bolds titles 0 and 1.
	 */
	public StepsViewNew setCompletedPosition(int completedPosition) {
        this.completedPosition = completedPosition;
        indicator.setCompletedPosition(completedPosition);
        return this;
    }

    public StepsViewNew setSubThread(Boolean line_state){
    	indicator.setSubThread(line_state);
    	return this;
    }
    
    public StepsViewNew setThumbColor(int thumbColor) {
        indicator.setThumbColor(thumbColor);
        return this;
    }

    public StepsViewNew setBarColor(int barColor) {
        indicator.setBarColor(barColor);
        return this;
    }

    public StepsViewNew setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    @Override
    public void onIndicatorDrawn() {
       updateLabels();
    }

    private void updateLabels() {
        // One x position per thumb. Each label's X comes from it, so the list must hold at least
        // titles.length entries.
        List<Float> thumbContainerXPosition = indicator.getThumbContainerXPosition();
        if (pendingLayout) {
            pendingLayout = false;
            labelsContainer.removeAllViews();
            hintContainer.removeAllViews();
            if (titles != null) {
                for (int i = 0; i < titles.length; i++) {
                    TextView title = new TextView(getContext());
                    TextView subTitle = new TextView(getContext());
                    title.setText(titles[i]);
                    subTitle.setText(subTitles[i]);
                    title.setTextColor(textColor);
                    subTitle.setTextColor(getResources().getColor(R.color.titlebar_global));
                    title.setX(thumbContainerXPosition.get(i));
                    // setX is in pixels, so the subtitle sits 15 pixels left of its thumb: a thumb
                    // at 120 gives a subtitle at 105.
                    subTitle.setX(thumbContainerXPosition.get(i)-15);
                    // setTextSize with a single argument uses scaled pixels: 14sp for titles and
                    // 9sp for subtitles.
                    title.setTextSize(14);
                    subTitle.setTextSize(9);
                    LinearLayout.LayoutParams lp =
                            new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    FrameLayout.LayoutParams lp2 =
                            new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                    lp2.gravity = Gravity.CENTER;
                    title.setLayoutParams(lp);
                    subTitle.setLayoutParams(lp);
                    if(i <= completedPosition) {
                    	title.setTypeface(null, Typeface.BOLD);
                    }
                    labelsContainer.addView(title);
                    hintContainer.addView(subTitle);

                }
            }
        }
    }
}
