/*
 * Shows each Drawable in the list as the background of an ImageView inside the sys_image layout,
 * with one row per list entry and the row id equal to its position.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.gallatix.app.oem1001.R;

import java.util.List;

public class DrawableImageAdapter extends BaseAdapter {
    private List<Drawable> drawables;
    
    private Context context;
    /**
     * 构造方法
     * @param list      列表样式信息
     * @param context   上下文信息
     */
    public DrawableImageAdapter(List<Drawable> list, Context context) {
        this.drawables = list;
        this.context = context;
    }
    
    @Override
    public int getCount() {
        return drawables.size();
    }
    
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated on every call and convertView is ignored, so no row reuses another
        // position's image; getItem returns null, so callers work only with positions.
        View view=View.inflate(context, R.layout.sys_image, null);
        ((ImageView)view.findViewById(R.id.sys_image_image)).setBackgroundDrawable(drawables.get(position));
        return view;
    }
}
