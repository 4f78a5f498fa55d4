/*
 * Shows a fixed number of cells, taken from ItemCount and not from the list's size. Each cell gets
 * an icon resized to a square of iconSize and has its bottom divider hidden when it is in the last
 * row; no entry data is bound to the cell views.
 */
package com.gallatix.bank.module.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.utils.common.LogFactory;

import java.util.List;

public class LikeGridAdapter extends BaseAdapter {
	private Context context;
	private List<FunctionList> functions;
	private int iconSize;
	private boolean vertical;
	/**
	 * Cell count reported by getCount.
	 */
	private int ItemCount=6;
	public LikeGridAdapter(Context context, List<FunctionList> date,int withs,boolean bl) {
		this.context = context;
		this.functions = date;
		this.iconSize=withs;
		this.vertical=bl;

	}

	@Override
	public int getCount() {
		return ItemCount;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		LikeHolder holder;
		if (convertView == null) {
			convertView= LayoutInflater.from(context).inflate(R.layout.draggable_item_view_frist_like, null);

			holder = new LikeHolder();
			holder.icon= (ImageView) convertView.findViewById(R.id.grid_icon);
			holder.title= (TextView) convertView.findViewById(R.id.grid_title);
			holder.content= (TextView) convertView.findViewById(R.id.grid_content);
			holder.bottomLine= (TextView) convertView.findViewById(R.id.tv_buttom_line);
			holder.rightLine= (TextView) convertView.findViewById(R.id.tv_right_line);
			holder.point= (ImageView) convertView.findViewById(R.id.grid_point);



			// Resizes the params already set in the layout instead of creating new ones, so the
			// icon's RelativeLayout rules are kept.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.icon.getLayoutParams();
			params.height=iconSize;
			params.width=iconSize;
			holder.icon.setLayoutParams(params);

			convertView.setTag(holder);
		}else {
			holder = (LikeHolder) convertView.getTag();

		}
		LogFactory.d("position = ",""+position);
		// The items of the last row get no bottom divider
		if (ItemCount!=0&&ItemCount%2==0) {
			if (position==(ItemCount-2)||position==(ItemCount-1)){
			holder.bottomLine.setVisibility(View.GONE);
			}else {holder.bottomLine.setVisibility(View.VISIBLE);}
		}
		// With an odd count, only the final cell lies in the last row; for 5, only position 4
		// loses its divider.
		if (ItemCount%2==1){
			if (position==(ItemCount-1)){
				holder.bottomLine.setVisibility(View.GONE);
			}else {
				holder.bottomLine.setVisibility(View.VISIBLE);}
		}





		return convertView;
	}

	/**
	 * Child views of one cell, looked up once at inflation.
	 */
	private class LikeHolder {
		private ImageView icon;
		private TextView title;
		private TextView content;
		private TextView rightLine;
		private TextView bottomLine;
	private ImageView point;
	}
}
