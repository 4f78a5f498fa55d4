/*
 * Binds MedalListBean entries to rows with a medal image, name, description and validity period.
 * The image is resolved at bind time from the bean's image value rather than carried as a resource
 * ID.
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
import com.gallatix.bank.entity.transcode.ejyhmedalinit.MedalListBean;
import com.gallatix.bank.utils.common.CommonUtils;

import java.util.List;

public class MedalListAdapter extends BaseAdapter {
	private List<MedalListBean> beans;
	private Context context;

	public MedalListAdapter(List<MedalListBean> beans,
			Context context) {
		super();
		this.beans = beans;
		this.context = context;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public Object getItem(int i) {
		return beans.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// A new row is inflated for every call; convertView is not reused.
		View item = LayoutInflater.from(context).inflate(
				R.layout.adapter_medalinit01_list, null);
		
		// The drawable name is medal_ followed by the bean's image value, so a value of 3 asks
		// CommonUtils.getId for the drawable medal_3.
		int imgId = CommonUtils.getId(context, "drawable", "medal_"+beans.get(i).getMedalImg());
		ImageView medalImg = (ImageView) item.findViewById(R.id.medalImg);
		TextView medalName = (TextView) item.findViewById(R.id.medalName);
		TextView desc = (TextView) item.findViewById(R.id.desc);
		TextView validity = (TextView) item.findViewById(R.id.validity);
		medalImg.setBackgroundResource(imgId);
		medalName.setText(beans.get(i).getMedalName());
		desc.setText(beans.get(i).getDesc());
		// The validity text is shown after a fixed label.
		validity.setText("勋章有效期："+beans.get(i).getValidity());
		return item;
	}

}
