/*
 * Shows a user's medals; each row gives the medal name, an earned or not-earned status, a day
 * limit and a further text line. getView inflates a new row per call and branches on whether the
 * medal is held. Held medals get the pay_sucess colour, the have-get string and the normal icon.
 * The others get the edit_solid_bg colour, the no-get string and the no-icon drawable.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.widget.entity.UserMedalEntity;

import java.util.List;

/**
 * 个人勋章Adapter
 */
public class UserMedalAdapter extends BaseAdapter {

	private Context context;
	private List<UserMedalEntity> medals;

	public UserMedalAdapter(Context context, List<UserMedalEntity> medals) {
		this.context = context;
		this.medals = medals;
	}

	@Override
	public int getCount() {
		return medals.size();
	}

	@Override
	public Object getItem(int position) {
		return medals.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_user_medal_item, null);
		
		TextView name = (TextView) view.findViewById(R.id.item_user_medal_name);
		ImageView icon = (ImageView) view.findViewById(R.id.item_user_medal_icon);
		TextView state = (TextView) view.findViewById(R.id.item_user_medal_state);
		TextView limit = (TextView) view.findViewById(R.id.item_user_medal_limit);
		TextView date = (TextView) view.findViewById(R.id.item_user_medal_date);
		
		name.setText(medals.get(position).getMedalName());
		// Status colour, status text and icon all follow this one flag, so they stay consistent
		// within a row.
		if (medals.get(position).isIfHave()) {
			state.setTextColor(context.getResources().getColor(R.color.pay_sucess));
			state.setText(context.getResources().getString(R.string.module_user_medal_day_have_get));
			icon.setBackgroundResource(medals.get(position).getMedalIcon());
		}else {
			state.setTextColor(context.getResources().getColor(R.color.edit_solid_bg));
			state.setText(context.getResources().getString(R.string.module_user_medal_day_no_get));
			icon.setBackgroundResource(medals.get(position).getMedalNoIcon());
		}
		// The limit line is the label string followed directly by the day count. For example, a
		// label of "Limit:" and a count of 7 give "Limit:7".
		limit.setText(context.getResources().getString(
				R.string.module_user_medal_day_limit) + medals.get(position).getDayLimit());
		date.setText(medals.get(position).getState());

		return view;
	}

}
