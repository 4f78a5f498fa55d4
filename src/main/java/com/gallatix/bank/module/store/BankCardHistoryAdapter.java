/*
 * Adapts a list of card history beans into rows that show title, status, bank name with card
 * number, operation time and remark. Each row is built from scratch per call, and the status code
 * picks a background while the org number is resolved against the credit bank list for a bank
 * name.
 */
package com.gallatix.bank.module.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhquerybankcardhistory.CardHistoryListBean;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.BankListEntity;

import java.util.List;

public class BankCardHistoryAdapter extends BaseAdapter {

	private List<CardHistoryListBean> list;
	private Context context;

	public BankCardHistoryAdapter(List<CardHistoryListBean> list, Context context) {
		this.list = list;
		this.context = context;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a fresh row with a null parent.
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_bank_card_history_list, null);
		TextView LimitType = (TextView) view.findViewById(R.id.limitType);
		TextView ApplyStatus = (TextView) view.findViewById(R.id.applyStatus);
		TextView ApplyDate = (TextView) view.findViewById(R.id.applyDate);
		TextView Period = (TextView) view.findViewById(R.id.period);
		TextView Remark = (TextView) view.findViewById(R.id.remark);
		LimitType.setText(list.get(position).getTitle());
		ApplyStatus.setText(list.get(position).getStatusDesc());
		String Status = list.get(position).getStatus();
		// Status "20", "10" and "30" each pick a background drawable; any other code leaves the
		// layout's own background on the status label.
		if ("20".equals(Status)) {
			ApplyStatus.setBackgroundResource(R.drawable.btn_ing_bg);
		} else if ("10".equals(Status)) {
			ApplyStatus.setBackgroundResource(R.drawable.btn_pass_bg);
		} else if ("30".equals(Status)) {
			ApplyStatus.setBackgroundResource(R.drawable.btn_refuse_bg);
		}

		String orgNo = list.get(position).getOrgNo();
		// Linear scan of the credit bank list for the first entry whose org number equals the
		// row's; with no match the label is built from a freshly constructed BankListBean, so its
		// default bank name is what appears before the card number.
		List<BankListBean> bankList = BankListEntity.getBankList_credit();
		BankListBean bean = new BankListBean();
		for (BankListBean bean1:bankList){
			if (bean1.getOrgNo().equals(orgNo)){
				bean = bean1;
				break;
			}
		}
		// For example a matched name "X" and card number "1234" give "X(1234)".
		ApplyDate.setText(bean.getBankName()+"("+list.get(position).getCardNo()+")");

		Period.setText(list.get(position).getOprTime());
		String remark = list.get(position).getRemark();
		// A remark that ValueUtil.isStrEmpty judges empty is shown as an explicit empty string
		// rather than the raw value.
		if (ValueUtil.isStrEmpty(remark)) {
			Remark.setText("");
		} else {
			Remark.setText(remark);
		}
		return view;
	}

}
