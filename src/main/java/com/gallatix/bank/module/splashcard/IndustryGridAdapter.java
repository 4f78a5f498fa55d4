/*
 * Draws IndustryGridItem cells as a name plus an icon and marks the cell at selectedIndex as
 * chosen. Each of the first six positions has its own pair of drawables: the chosen one (a_1 to
 * a_6) and the normal one (a_11 to a_66). The chosen cell's text uses titlebar_global and the rest
 * are black. setSelectedIndex stores the new index and redraws the whole grid, so the old and the
 * new cell both change.
 */
package com.gallatix.bank.module.splashcard;

import android.support.annotation.Nullable;
import android.widget.ImageView;

import com.paysdk.lib_baseadapter_help.BaseQuickAdapter;
import com.paysdk.lib_baseadapter_help.BaseViewHolder;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.ImageLoader;

import java.util.List;


public class IndustryGridAdapter extends BaseQuickAdapter<IndustryGridItem, BaseViewHolder> {

    /**
     * Starts at 0, so the first cell looks chosen until setSelectedIndex is called.
     */
    private int selectedIndex = 0;

    public IndustryGridAdapter(int layoutResId, @Nullable List<IndustryGridItem> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, IndustryGridItem item) {
        helper.setText(R.id.grid_text, item.getName());
        // Loads the item's own icon first. For positions 0 to 5 the switch below replaces it, so
        // it stays visible only from position 6 on.
        ImageLoader.loadImage(mContext, item.getIconRes(), (ImageView) helper.getView(R.id.grid_icon));

        // The drawables follow the cell's place in the grid, not the item's id. Example: with
        // selectedIndex 1, cell 1 gets a_2 and the highlight colour, while cell 0 gets a_11 and
        // black text.
        switch (helper.getLayoutPosition()) {
            case 0:
                if (selectedIndex == 0) {
                    ImageLoader.loadImage(mContext, R.drawable.a_1, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(R.color.titlebar_global));
                } else {
                    ImageLoader.loadImage(mContext, R.drawable.a_11, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
                }

                break;
            case 1:
                if (selectedIndex == 1) {
                    ImageLoader.loadImage(mContext, R.drawable.a_2, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(R.color.titlebar_global));
                } else {
                    ImageLoader.loadImage(mContext, R.drawable.a_22, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
                }

                break;
            case 2:
                if (selectedIndex == 2) {
                    ImageLoader.loadImage(mContext, R.drawable.a_3, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(R.color.titlebar_global));
                } else {
                    ImageLoader.loadImage(mContext, R.drawable.a_33, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
                }

                break;
            case 3:
                if (selectedIndex == 3) {
                    ImageLoader.loadImage(mContext, R.drawable.a_4, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(R.color.titlebar_global));
                } else {
                    ImageLoader.loadImage(mContext, R.drawable.a_44, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
                }

                break;
            case 4:
                if (selectedIndex == 4) {
                    ImageLoader.loadImage(mContext, R.drawable.a_5, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(R.color.titlebar_global));
                } else {
                    ImageLoader.loadImage(mContext, R.drawable.a_55, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
                }

                break;
            case 5:
                if (selectedIndex == 5) {
                    ImageLoader.loadImage(mContext, R.drawable.a_6, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(R.color.titlebar_global));
                } else {
                    ImageLoader.loadImage(mContext, R.drawable.a_66, (ImageView) helper.getView(R.id.grid_icon));
                    helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
                }

                break;
            // Cells after the sixth keep the item's own icon and always get black text, even when
            // selectedIndex points at them.
            default:
                helper.setTextColor(R.id.grid_text, mContext.getResources().getColor(com.pelnoren.chat.R.color.black));
                break;
        }

    }

    public void setSelectedIndex(int index) {
        // Redraws every cell so the cell that was chosen before falls back to its normal drawable
        // and colour.
        this.selectedIndex = index;
        notifyDataSetChanged();
    }
}
