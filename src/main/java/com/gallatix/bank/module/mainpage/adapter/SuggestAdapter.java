/*
 * Supplies exactly two suggestion cells, each with a wide icon and the same fixed title text. The
 * list passed in is read only by getItem. Child views are kept in a holder stored in each view's
 * tag.
 */
package com.gallatix.bank.module.mainpage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;

import java.util.List;

public class SuggestAdapter extends BaseAdapter {
	private Context context;
	private List<FunctionList> functions;
	private int iconSize;
	private boolean vertical;

	public SuggestAdapter(Context context, List<FunctionList> date,int withs,boolean bl) {
		this.context = context;
		this.functions = date;
		this.iconSize=withs;
		this.vertical=bl;

	}

	@Override
	public int getCount() {
		// The count is fixed at two and does not depend on the list's size.
		return 2;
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
		SuggestHolder holder;
		if (convertView == null) {
			convertView= LayoutInflater.from(context).inflate(R.layout.draggable_item_view_frist_suggest, null);
			holder = new SuggestHolder();
			holder.icon= (ImageView) convertView.findViewById(R.id.grid_icon);
			holder.title= (TextView) convertView.findViewById(R.id.grid_text);
			holder.point= (ImageView) convertView.findViewById(R.id.grid_point);

			// The icon is 1.5 times as wide as it is high. For example, iconSize 100 gives 150 by
			// 100; multiplying before dividing makes 101 give 151.
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(iconSize*3/2, iconSize);
			holder.icon.setLayoutParams(params);

			convertView.setTag(holder);
		}else {
			holder = (SuggestHolder) convertView.getTag();

		}

			
				// Every cell gets the same literal title whatever its position.
				holder.title.setText("招商YOUNG卡");



		return convertView;
	}

	private class SuggestHolder {
		private ImageView icon;
		private TextView title;
		private ImageView point;
	}
}
