/*
 * Custom frame layout that inflates one item layout into itself and keeps the ImageView found in
 * it. All three constructors end in a single initializer.
 */
package com.gallatix.bank.module.profit.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.gallatix.app.oem1001.R;

public class ProfitBackItemView extends FrameLayout {

    private ImageView profitBackImage;

    public ProfitBackItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The one- and two-argument constructors delegate here with attrs null and defStyleAttr 0, so
     * initView runs exactly once per instance whichever constructor is used.
     */
    public ProfitBackItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs, defStyleAttr);
    }

    public ProfitBackItemView(Context context) {
        this(context, null);
    }

    private void initView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        // attachToRoot true makes the inflated views children of this frame, which is why
        // findViewById on this view finds img_profitback on the next line.
        inflater.inflate(R.layout.module_wallet_profitback_view_item, this, true);
        this.profitBackImage = (ImageView) findViewById(R.id.img_profitback);

        context.obtainStyledAttributes(attributeSet, R.styleable.ProfitBackItemView);

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

}
