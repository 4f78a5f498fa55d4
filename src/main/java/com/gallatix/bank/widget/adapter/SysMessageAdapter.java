/*
 * Adapts notices to system-message rows showing a title and a time. getView inflates the item
 * layout once per row and stores the looked-up views in a ViewHolder tag. Later binds of that row
 * then only rewrite the text from the notice at the given position. Count and item come directly
 * from the constructor's list, and the position is reused as the id.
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
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.NoticeIntroduction;

import java.util.List;

public class SysMessageAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeIntroduction> notices;

	public SysMessageAdapter(List<NoticeIntroduction> notices, Context context) {
		this.notices = notices;
		this.context = context;
	}

	@Override
	public int getCount() {
		return notices.size();
	}

	@Override
	public Object getItem(int position) {
		return notices.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.module_user_message_center_new_item_sys, null);

			holder = new ViewHolder();

			holder.icon = (ImageView) convertView.findViewById(R.id.iv_sys_icon);
			holder.title = (TextView) convertView.findViewById(R.id.tv_sys_title);
			holder.time = (TextView) convertView.findViewById(R.id.tv_sys_time);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Both text fields are set on every bind, so a reused row never keeps the previous
		// notice's values.
		holder.title.setText(notices.get(position).getTitle());
		holder.time.setText(notices.get(position).getTime());

		return convertView;
	}

	/**
	 * Child views of one row, attached with setTag when the row is inflated and read back with
	 * getTag when it is reused.
	 */
	private class ViewHolder {
		private ImageView icon;
		private TextView title;
		private TextView time;
	}

}
