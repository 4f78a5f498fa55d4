/*
 * Binds MedalHistoryListBean entries to rows showing the medal name, status, application and audit
 * dates, and a remark. The bean list is the caller's own instance, so counts and rows follow
 * whatever the activity puts in it before notifyDataSetChanged.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.List;

public class MedalHistoryListAdapter extends BaseAdapter {
	private List<MedalHistoryListBean> beans;
	private Context context;

	public MedalHistoryListAdapter(List<MedalHistoryListBean> beans,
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
		// The position doubles as the item ID, so IDs are not stable when the list changes.
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup parent) {
		// A fresh row is inflated on every call and convertView is ignored, so nothing from a
		// previous row carries over.
		View item = LayoutInflater.from(context).inflate(
				R.layout.adapter_medal_history_list, null);
		TextView limitType = (TextView) item.findViewById(R.id.limitType);
		TextView applyStatus = (TextView) item.findViewById(R.id.applyStatus);
		TextView applyDate = (TextView) item.findViewById(R.id.applyDate);
		TextView period = (TextView) item.findViewById(R.id.period);
		TextView remark = (TextView) item.findViewById(R.id.remark);
		limitType.setText(beans.get(i).getMedalName());
		String status = beans.get(i).getStatus(); 
		applyStatus.setText(beans.get(i).getStatusDesc());
		// Status codes 0, 1 and 2 pick the pending, passed and refused backgrounds; any other
		// value keeps the layout's default background.
		if ("0".equals(status)) {
			applyStatus.setBackgroundResource(R.drawable.btn_ing_bg);
		}else if ("1".equals(status)) {
			applyStatus.setBackgroundResource(R.drawable.btn_pass_bg);
		}else if ("2".equals(status)) {
			applyStatus.setBackgroundResource(R.drawable.btn_refuse_bg);
		}
		
		String applyTime = beans.get(i).getApplyTime();
		// An empty application time still shows the bare label, so every row keeps the same shape;
		// the audit date below follows the same rule.
		if (ValueUtil.isStrEmpty(applyTime)) {
			applyDate.setText("申请日期：");
		}else {
			applyDate.setText("申请日期："+applyTime);
		}
		
		if (ValueUtil.isStrEmpty(beans.get(i).getAuditTime())) {
			period.setText("审核日期：");
		}else {
			period.setText("审核日期："+beans.get(i).getAuditTime());
		}
		remark.setText(beans.get(i).getRefReason());
		return item;
	}

}
