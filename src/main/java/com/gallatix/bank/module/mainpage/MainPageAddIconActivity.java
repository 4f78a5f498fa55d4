/*
 * Lets the user pick one menu function to add to the main page. It fills a draggable grid with the
 * menu list from MeGridMenu. Tapping an item returns that item's FunctionList to the caller as the
 * "add icon intent key" extra with RESULT_OK and closes the screen. The item size is computed from
 * the screen width before the grid is filled.
 */
package com.gallatix.bank.module.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.view.draggablegirdview.DraggableGridItemView;
import com.gallatix.bank.view.draggablegirdview.DraggableGridView;

import java.util.List;

public class MainPageAddIconActivity extends TitleBarActivity {
    private DraggableGridView gridView;

    /**
     * Reads the FunctionList that loadMenuItems stored as the tapped view's tag; a tap on a view
     * without one is ignored and the screen stays open.
     */
    AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Object object = view.getTag();
            if (object != null && object instanceof FunctionList) {
                FunctionList fun = (FunctionList) object;
                Intent intent = new Intent();
                intent.putExtra("add icon intent key", fun);
                setResult(RESULT_OK, intent);
                MainPageAddIconActivity.this.finish();
            }

        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(getResources().getString(R.string.main_add_icon_title));
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.mainpage_addicon);

        // Must run before loadMenuItems, which sizes every item from this value; until it is set
        // the field is 0.
        itemSize = calculateItemSize();

        gridView = (DraggableGridView) findViewById(R.id.mainpage_addicon_gridview);
        loadMenuItems();
    }

    /**
     * Edge length in pixels of each square grid item, from calculateItemSize.
     */
    int itemSize;

    /**
     * 向DraggableGridView添加菜单item
     */
    private void loadMenuItems() {
        // 不能拖拽到删除列表
        gridView.setIsSurrpotDelete(false);
        gridView.setOnItemClickListener(itemClickListener);

        List<FunctionList> ddfMenuList = MeGridMenu.getDDFMenuList();
        //Judge if the list is not null
        if (ddfMenuList != null && ddfMenuList.size() > 0) {
            for (final FunctionList entity : ddfMenuList) {
                DraggableGridItemView item = new DraggableGridItemView(mContext);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(itemSize, itemSize);
                item.setItemLayoutParams(lp, 0.5f);//决定显示样式
                item.setEntity(entity);
                // The tag carries the entity that itemClickListener returns.
                item.setTag(entity);
                item.setOnPointClickListener(null);
                gridView.addView(item);
            }
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the grid's drawing cache and drops the reference.
        if (gridView != null) {
            gridView.destroyDrawingCache();
            gridView = null;
            System.gc();
        }
    }

    /**
     * 计算每个item的宽高
     *
     * @return
     */
    protected int calculateItemSize() {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int screenWidth = displayMetrics.widthPixels;
        // 计算屏幕密度值
        float screenDensity = (float) displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT;
        // 计算显示列数
        int columns = 2;
        // The column count starts at 2 and grows while the width in dp beyond 190 stays positive,
        // each step costing 30 more than the last (160, 190, 220...). A 1080 px screen at 480 dpi
        // has density 480/160 = 3, so it is 360 dp wide. That leaves remain at 170, then 10 after
        // one step (3 columns), then -180 (4 columns).
        float remain = screenWidth / screenDensity - 190;//计算每行个数的辅助线
        int line = 160;
        while (remain > 0.0F) {
            columns++;
            remain -= (float) line;//减法获取列数
            line += 30;
        }

        // screenWidth / columns is integer division done before scaling by ITEM_SCALE, e.g. 1080 /
        // 4 = 270, then multiplied by the scale and rounded.
        int itemWidth = Math.round(screenWidth / columns * DraggableGridView.ITEM_SCALE);
        int width = screenWidth - itemWidth * columns;// 剩余宽度
        int margin = width / (columns + 1);
        return itemWidth;
    }

    @Override
    protected void registerEvents() {

    }

}
