/*
 * Shows a list of bills, inflating a new row for each position. Each row shows the payer, count,
 * amount and real amount, with unit suffixes from string resources. It also shows a red or green
 * paid state and a formatted date, and rows alternate between two background colours.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.DateUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.StoreHaveOpenBillEntity;

import java.util.List;

public class StoreHaveOpenBillAdapter extends BaseAdapter {
	private List<StoreHaveOpenBillEntity> bills;
	private Context context;

	/**
	 * The list is kept by reference and must be non-null, because getCount calls size on it.
	 */
	public StoreHaveOpenBillAdapter(List<StoreHaveOpenBillEntity> bills, Context context) {
		this.bills = bills;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bills.size();
	}

	@Override
	public Object getItem(int position) {
		return bills.get(position);
	}

	@Override
	public long getItemId(int id) {
		// The position doubles as the row id.
		return id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view=LayoutInflater.from(context).inflate(R.layout.adapter_store_have_open, null);
		TextView tv_store_have_open_bill_pay_user=(TextView) view.findViewById(R.id.tv_store_have_open_bill_pay_user);
		TextView tv_store_have_open_bill_count=(TextView) view.findViewById(R.id.tv_store_have_open_bill_count);
		TextView tv_store_have_open_bill_money=(TextView) view.findViewById(R.id.tv_store_have_open_bill_money);
		TextView tv_store_have_open_bill_real_money=(TextView) view.findViewById(R.id.tv_store_have_open_bill_real_money);
		TextView tv_store_have_open_bill_state=(TextView) view.findViewById(R.id.tv_store_have_open_bill_state);
		TextView tv_store_have_open_bill_date=(TextView) view.findViewById(R.id.tv_store_have_open_bill_date);

		tv_store_have_open_bill_pay_user.setText(bills.get(position).getPayUserName());
		// The count and both amounts are shown with their localised unit strings appended.
		tv_store_have_open_bill_count.setText(bills.get(position).getCount()+ValueUtil.getString(R.string.string_StoreHaveOpenAdapter_tip01));
		tv_store_have_open_bill_money.setText(bills.get(position).getMoney()+ValueUtil.getString(R.string.string_StoreHaveOpenAdapter_tip02));
		tv_store_have_open_bill_real_money.setText(bills.get(position).getRealMoney()+ValueUtil.getString(R.string.string_StoreHaveOpenAdapter_tip02));
		// Unpaid bills get red "not paid" text, and paid bills the pay_sucess colour and "paid"
		// text.
		if(!bills.get(position).isPay()){
			tv_store_have_open_bill_state.setTextColor(context.getResources().getColor(R.color.red));
			tv_store_have_open_bill_state.setText(context.getResources().getString(R.string.module_wallet_bill_histery_bill_not_pay));
		}else{
			tv_store_have_open_bill_state.setTextColor(context.getResources().getColor(R.color.pay_sucess));
			tv_store_have_open_bill_state.setText(context.getResources().getString(R.string.module_wallet_bill_histery_bill_have_pay));
		}
		// The date is formatted through DateUtil before display.
		tv_store_have_open_bill_date.setText(DateUtil.getFormat(bills.get(position).getDate()));
		// Even positions (0, 2, 4…) use table_count_bg1 and odd ones table_count_bg2, which gives
		// striped rows.
		if(position%2==0){
			view.setBackgroundColor(context.getResources().getColor(R.color.table_count_bg1));
		}else{
			view.setBackgroundColor(context.getResources().getColor(R.color.table_count_bg2));
		}
		return view;
	}

}
