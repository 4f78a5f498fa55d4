/*
 * Renders bill detail lines as table rows with type, goods, unit price, quantity and total
 * columns. The rows are striped with two alternating background colours. Each getView call
 * inflates a fresh row, fills its five text views from the bill at that position, and picks the
 * background from the position's parity.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.widget.entity.TableBillsEntity;

import java.util.List;

public class TableBillsAdapter extends BaseAdapter {

	private List<TableBillsEntity> bills;
	private Context context;

	public TableBillsAdapter(Context context, List<TableBillsEntity> bills) {

		this.context = context;
		this.bills = bills;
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
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.table_bills_details_item, null);

		TextView type = (TextView) view
				.findViewById(R.id.table_bills_details_type);// 商品流水单号
		TextView goods = (TextView) view
				.findViewById(R.id.table_bills_details_goods);// 商品名称（商品描述）
		TextView price = (TextView) view
				.findViewById(R.id.table_bills_details_price);// 商品价格（单价）
		TextView number = (TextView) view
				.findViewById(R.id.table_bills_details_number);// 商品数量
		TextView totel = (TextView) view
				.findViewById(R.id.table_bills_details_totle);// 商品总价

		type.setText(bills.get(position).getType());
		goods.setText(bills.get(position).getGoods());
		// String concatenation turns each numeric value into its text form before it reaches
		// setText.
		price.setText(bills.get(position).getPrice()+"");
		number.setText(bills.get(position).getNumber()+"");
		totel.setText(bills.get(position).getTotel()+"");
		
		// Even positions (0, 2, 4) get table_count_bg1 and odd ones (1, 3) get table_count_bg2, so
		// adjacent rows always differ.
		if (position%2==0) {
			view.setBackgroundResource(R.color.table_count_bg1);
		}else {
			view.setBackgroundResource(R.color.table_count_bg2);
		}

		return view;
	}

}
