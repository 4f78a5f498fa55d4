/*
 * Renders profit detail rows, one per CooProfitList, each showing a title and two label/value
 * pairs. The item is fetched first. The row is then either inflated, with its five text views
 * cached in a ProfitDetailViewHolder tag, or recycled with that tag read back. All five views are
 * rebound on each call, so a recycled row keeps no text from its previous item.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhqueryStatis.CooProfitList;

import java.util.List;

public class ProfitDetailAdapter extends BaseAdapter {

	private Context context;
	private List<CooProfitList> profitList;
	
	public ProfitDetailAdapter(Context context, List<CooProfitList> list) {
		
		this.context = context;
		this.profitList = list;
	}
	
	@Override
	public int getCount() {
		return profitList.size();
	}

	@Override
	public Object getItem(int position) {
		return profitList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ProfitDetailViewHolder viewHolder;
		
		// Fetched before the recycle check, so an out-of-range position throws here before any
		// view work.
		final CooProfitList cooProList = profitList.get(position);
		
		if (convertView == null) {
			
			convertView = View.inflate(context, R.layout.module_wallet_profit_view_detail_listview, null);
			
			viewHolder = new ProfitDetailViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.tv_profitdetail_title);
			viewHolder.label = (TextView) convertView.findViewById(R.id.tv_profitdetail_lable);
			viewHolder.value = (TextView) convertView.findViewById(R.id.tv_profitdetail_value);
			viewHolder.label2 = (TextView) convertView.findViewById(R.id.tv_profitdetail_lable2);
			viewHolder.value2 = (TextView) convertView.findViewById(R.id.tv_profitdetail_value2);
			// The tag is what the else branch reads back when this row is handed in again as
			// convertView.
			convertView.setTag(viewHolder);
		}else{
			
			viewHolder = (ProfitDetailViewHolder) convertView.getTag();
		}
		
		viewHolder.title.setText(cooProList.getTitle());
		viewHolder.label.setText(cooProList.getLable());
		viewHolder.value.setText(cooProList.getValue());
		viewHolder.label2.setText(cooProList.getLable2());
		viewHolder.value2.setText(cooProList.getValue2());
		
		return convertView;
	}
	
	/**
	 * One holder per inflated row; it is static, so it carries no reference to the adapter.
	 */
	private static class ProfitDetailViewHolder{
		
		TextView title;
		TextView label;
		TextView value;
		TextView label2;
		TextView value2;
		
	}

}
