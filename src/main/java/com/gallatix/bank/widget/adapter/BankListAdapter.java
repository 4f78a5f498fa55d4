/*
 * Binds a list of bank entries to rows showing a bank name and icon. getCount and getItem read
 * straight from the list passed in, and the row position doubles as the item id. getView inflates
 * a row only when no recycled view is supplied, and caches that row's child views in a ViewHolder
 * tag. It then loads the icon with Glide from the entry's URL, or falls back to the bank_default
 * drawable.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.widget.entity.BankListEntity;

import java.util.List;

/**
 * 银行列表单元Adapter
 */
public class BankListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so the adapter sees later changes the caller makes to this list once the
	 * list view is notified.
	 */
	private List<BankListEntity> bankList;
	private Context context;

	public BankListAdapter(List<BankListEntity> bankList, Context context) {
		this.bankList = bankList;
		this.context = context;
	}

	@Override
	public int getCount() {
		return bankList.size();
	}

	@Override
	public Object getItem(int position) {
		return bankList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder = null;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(
					R.layout.adapter_bank_list_view, null);
			holder = new ViewHolder();

			holder.nameText = (TextView) convertView
					.findViewById(R.id.adapter_bank_list_text);
			holder.icon = (SimpleDraweeView) convertView
					.findViewById(R.id.adapter_bank_list_icon);

			// The holder tag ties the cached child views to this row, so a recycled row can skip
			// findViewById.
			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.nameText.setText(bankList.get(position).getBankName());

		// A null or empty URL takes the else branch. Otherwise bank_default is shown as a
		// placeholder until the remote image has loaded.
		if (bankList.get(position).getIconUrl() != null
				&& !bankList.get(position).getIconUrl().equals("")) {
			Uri uri = Uri.parse(bankList.get(position).getIconUrl());
			Glide.with(context).load(uri).placeholder(R.drawable.bank_default).into(holder.icon);
		} else {
			Glide.with(context).load(R.drawable.bank_default).into(holder.icon);
		}

		return convertView;
	}

	private class ViewHolder {
		private TextView nameText;
		private SimpleDraweeView icon;
	}

}
