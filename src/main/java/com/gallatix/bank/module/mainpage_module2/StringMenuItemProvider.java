/*
 * Builds one sliding-menu row with an icon and text from values fixed at construction, plus an
 * optional click callback. getView reuses a passed convertView through its ViewHolder tag and
 * rebinds the icon, text and click handler on every call. getCount returns the ordinal of
 * SLIDING_MENU_STRING_ITEM.
 */
package com.gallatix.bank.module.mainpage_module2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;

public class StringMenuItemProvider implements ItemAdapter {

    private Context context;

    private int iconResId;

    private String text;

    private ItemClickListener itemClickListener = null;

    public StringMenuItemProvider(Context context, int iconResId, String text) {
        this.iconResId = iconResId;
        this.context = context;
        this.text = text;
    }
    
    /**
     * Returns this so it can be chained after the constructor; getView reads the listener at bind
     * time, so it must be set before the row is bound.
     */
    public StringMenuItemProvider setItemClickListener(ItemClickListener listener) {
    	this.itemClickListener = listener;
    	return this;
    }

    public static interface ItemClickListener {
    	void onItemClick();
    }
    
    @Override
    public int getCount() {
        return MultiTypeArrayAdapter.ViewType.SLIDING_MENU_STRING_ITEM.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View convertView, int position) {
        ViewHolder holder;
        // A reused convertView must have come from this method, since its tag is cast to
        // ViewHolder.
        if(convertView == null) {
            convertView = inflater.inflate(R.layout.slidingmenu_item_view_string, null);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.item_img);
            holder.text = (TextView) convertView.findViewById(R.id.item_body);
            convertView.setTag(holder);
        }else  {
            holder = (ViewHolder) convertView.getTag();
        }
        // The icon resource is set as the ImageView's background, not its image.
        holder.icon.setBackgroundResource(iconResId);
        holder.text.setText(text);

        // Without a listener the click handler is cleared, so a recycled view does not keep a
        // handler that an earlier bind left on it.
        if (itemClickListener != null) {
	        convertView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					itemClickListener.onItemClick();
				}
			});
        } else {
	        convertView.setOnClickListener(null);
	        convertView.setClickable(false);
        }
        return convertView;
    }

    /**
     * Caches the two child lookups so recycled rows skip findViewById.
     */
    static class ViewHolder{
        public TextView text;
        public ImageView icon;
    }
}
