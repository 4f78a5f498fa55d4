/*
 * Builds one list row per medal the user has not yet earned, taking each row's icon, name,
 * description and validity from the NotGetMedalListBean at that position. getCount, getItem and
 * getView all index the one list given to the constructor, so that list must be non-null and stay
 * in step with what the list view shows.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhmedalinit.NotGetMedalListBean;
import com.gallatix.bank.utils.common.CommonUtils;

import java.util.List;

public class NotGetMedalListAdapter extends BaseAdapter {

	private List<NotGetMedalListBean> beans;
	private Context context;
	
	public NotGetMedalListAdapter(List<NotGetMedalListBean> beans, Context context) {
		this.beans = beans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates a new row on every call instead of reusing convertView, and passes a null
		// parent so no list layout params are applied.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_medalinit02_list, null);
		// Looks up the drawable by name, so a bean whose medal image value is 3 resolves the
		// resource medal_3; CommonUtils.getId decides the result when no drawable has that name.
		int imgId = CommonUtils.getId(context,"drawable", "medal_"+beans.get(position).getMedalImg());
		
		ImageView medalImg = (ImageView) view.findViewById(R.id.medalImg);
		TextView medalName = (TextView) view.findViewById(R.id.medalName);
		TextView desc = (TextView) view.findViewById(R.id.desc);
		TextView validity = (TextView) view.findViewById(R.id.validity);
		
		medalImg.setBackgroundResource(imgId);
		medalName.setText(beans.get(position).getMedalName());
		desc.setText(beans.get(position).getDesc());
		// Adds the fixed label "medal validity period:" in front of the validity value.
		validity.setText("勋章有效期："+beans.get(position).getValidity());
		
		return view;
	}

}
