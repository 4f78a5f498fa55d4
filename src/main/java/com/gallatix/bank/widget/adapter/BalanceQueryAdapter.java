/*
 * Lists balance query records, one row per BalanceQueryEntity, showing the query time, formatted
 * balance, bank name and card number.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.entity.BalanceQueryEntity;

import java.util.List;

/**
 * 余额查询adapter
 * 
 */
public class BalanceQueryAdapter extends BaseAdapter {

	private List<BalanceQueryEntity> items;
	private Context context;

	public BalanceQueryAdapter(List<BalanceQueryEntity> items, Context context) {
		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with an entity when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is ignored, so each scroll step
		// builds fresh views.
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_balance_query_list, null);
		// The time field is looked up by R.id.time, so the row layout must use
		// that id.
		TextView textTime = (TextView) view.findViewById(R.id.time);
		TextView textBalance = (TextView) view.findViewById(R.id.balance);
		TextView textBankName = (TextView) view.findViewById(R.id.bankname);
		TextView textCardId = (TextView) view.findViewById(R.id.cardID);
		textTime.setText(items.get(position).getQueryTime());
		// MoneyUtil formats the raw balance with a decimal point, and the yuan character is then
		// appended as plain text.
		textBalance.setText(MoneyUtil.showMoneyWithPoint(items.get(position)
				.getBalance())+"元");
		textBankName.setText(items.get(position).getBankName());
		textCardId.setText(items.get(position).getCardNo());
		return view;

	}

}
