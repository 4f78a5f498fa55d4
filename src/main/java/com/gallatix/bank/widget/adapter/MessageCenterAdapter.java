/*
 * Shows notices as rows holding a time and a title. A row is inflated only when the list view
 * supplies no recycled view. Its two text views are still looked up again on every getView call,
 * then filled from the notice at that position; the position also serves as the item id.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.NoticeIntroduction;

import java.util.List;

public class MessageCenterAdapter extends BaseAdapter {

	private Context context;
	private List<NoticeIntroduction> notices;

	public MessageCenterAdapter(List<NoticeIntroduction> notices, Context context) {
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
		
		// A recycled row keeps its layout and is simply overwritten with the new notice's text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_user_message_center, null);
		}
		
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_time_date);
		TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_massge_title);
		
		tvTime.setText(notices.get(position).getTime());
		tvTitle.setText(notices.get(position).getTitle());

		return convertView;
	}

}
