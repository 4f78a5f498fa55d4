/*
 * Binds function entries to grid cells and keeps each cell's child views in a holder stored in the
 * view's tag. The vertical flag picks the cell layout, and each icon is a square of iconSize,
 * loaded from the entry's URL with a default drawable chosen from its fid as placeholder.
 */
package com.gallatix.bank.module.mainpage.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.ResourceUtils;

import java.util.List;

public class FirstFunctionAdapter extends BaseAdapter {

	private Context context;
	private List<FunctionList> functions;
	private int iconSize;
	private boolean vertical;

	public FirstFunctionAdapter(Context context, List<FunctionList> date,int wihe, boolean bl) {
		this.context = context;
		this.functions = date;
		this.iconSize=wihe;
		this.vertical=bl;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of throwing.
		return functions!=null?functions.size():0;
	}

	@Override
	public Object getItem(int position) {
		return functions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ItemHolder holder;
		// Child views are looked up only when a view is inflated; recycled views get them back
		// from the tag.
		if (convertView == null) {
			// vertical is set once in the constructor, so every view in this adapter uses the same
			// layout and the tag cast stays valid.
			if (vertical){
				convertView= LayoutInflater.from(context).inflate(R.layout.draggable_item_view_frist, null);
			}else {
				convertView= LayoutInflater.from(context).inflate(R.layout.draggable_item_view_frist_holizatoal, null);
			}
			holder = new ItemHolder();
			holder.icon= (SimpleDraweeView) convertView.findViewById(R.id.grid_icon);
			holder.title= (TextView) convertView.findViewById(R.id.grid_text);
			holder.point= (ImageView) convertView.findViewById(R.id.grid_point);
			// Params are set only at inflation; this holds because iconSize does not change after
			// construction.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize, iconSize);
			holder.icon.setLayoutParams(params);
			convertView.setTag(holder);
		}else {
			holder = (ItemHolder) convertView.getTag();

		}
			FunctionList functionList = functions.get(position);
			if (functionList!=null) {
				String iconUrl = functionList.getIconUrl();
				// Glide is bound to the application instance, and the placeholder shows until the
				// URL loads or when it fails.
				Glide.with(BankApp.getInstance()).load(iconUrl).placeholder(ResourceUtils.getDrawableId(context, IconNum.getIconDefaultResId(functionList.getFid()))).into(holder.icon);
				if (!TextUtils.isEmpty(functionList.getDisplayName())) {
					// Set back to VISIBLE because a recycled view may still have GONE from an
					// earlier entry without a name.
					holder.title.setVisibility(View.VISIBLE);
					holder.title.setText(functionList.getDisplayName());
				} else {
					holder.title.setVisibility(View.GONE);
				}
			}


		return convertView;
	}

	private class ItemHolder {
		private SimpleDraweeView icon;
		private TextView title;
		private ImageView point;
	}
}
