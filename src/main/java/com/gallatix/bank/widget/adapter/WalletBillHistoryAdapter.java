/*
 * Lists wallet bill history entries; each row shows bill number, date, a direction title, a signed
 * amount, balance and user name. A row is inflated anew on every getView call. The entry's isPay
 * flag decides the direction. Payments get the pay title, red text and a leading minus; receipts
 * get the get title, the pay_sucess colour and a leading plus.
 */
package com.gallatix.bank.widget.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.widget.entity.WalletBillHisteryEntity;

import java.util.List;

public class WalletBillHistoryAdapter extends BaseAdapter {

	private Context context;
	private List<WalletBillHisteryEntity> histories;

	public WalletBillHistoryAdapter(Context context,List<WalletBillHisteryEntity> histories){
		
		this.context = context;
		this.histories = histories;
		
	}
	
	@Override
	public int getCount() {
		return histories.size();
	}

	@Override
	public Object getItem(int position) {
		return histories.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Silences the lint check on colour resources for this method; the setTextColor calls below
	 * pass colours already resolved through getResources().getColor.
	 */
	@SuppressLint("ResourceAsColor")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.adapter_wallet_bill_histery, null);
		TextView billNumber = (TextView) view.findViewById(R.id.adapter_bill_histery_bill_number);
		TextView date = (TextView) view.findViewById(R.id.adapter_bill_histery_date);
		TextView titleTextView = (TextView) view.findViewById(R.id.adapter_bill_histery_title1);
		TextView money = (TextView) view.findViewById(R.id.adapter_bill_histery_title2);
		TextView balance = (TextView) view.findViewById(R.id.adapter_bill_histery_bill_balance);
		TextView userName = (TextView) view.findViewById(R.id.adapter_bill_histery_title4);
		
		billNumber.setText(histories.get(position).getBillNumber());
		date.setText(histories.get(position).getDate());
		if (histories.get(position).isPay()) {
			titleTextView.setText(R.string.module_wallet_bill_histery_bill_pay);
			money.setTextColor(context.getResources().getColor(R.color.red));
			// The sign is only prefixed to the text from getMoney. For example, "25.00" shows as
			// "-25.00" for a payment and "+25.00" for a receipt.
			money.setText("-" + histories.get(position).getMoney());
		}else {
			titleTextView.setText(R.string.module_wallet_bill_histery_bill_get);
			money.setTextColor(context.getResources().getColor(R.color.pay_sucess));
			money.setText("+" + histories.get(position).getMoney());
		}
		balance.setText(histories.get(position).getBalance());
		userName.setText(histories.get(position).getUserName());
		
		return view;
	}

}
