/*
 * Shows one row per CooperatorBody, each with two label/value pairs taken from the body's view
 * list. getView reuses a recycled row when one is given and keeps its four text views in a
 * CooperatorViewHolder stored as the row's tag. It then binds the item at the requested position
 * onto those views.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhcooperatorinit.CooBodyView;
import com.gallatix.bank.entity.transcode.ejyhcooperatorinit.CooperatorBody;

import java.util.List;

public class CooperatorBodyAdapter extends BaseAdapter {

	private Context context;
	private List<CooperatorBody> cooperatorBodies;
	
	public CooperatorBodyAdapter(Context context, List<CooperatorBody> cooperatorBodies) {
		this.context = context;
		this.cooperatorBodies = cooperatorBodies;
	}
	
	@Override
	public int getCount() {
		return cooperatorBodies.size();
	}

	@Override
	public Object getItem(int position) {
		return cooperatorBodies.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position is used as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    CooperatorViewHolder viewHolder;

	    if (convertView == null) {
            viewHolder = new CooperatorViewHolder();
            
            // View.inflate with a null root gives a row that is not attached to any parent yet.
            convertView = View.inflate(context, R.layout.module_wallet_profit_view_item, null);
			viewHolder.titleMoney = (TextView) convertView.findViewById(R.id.tv_wallet_title_money);
			viewHolder.moneyValue = (TextView) convertView.findViewById(R.id.tv_wallet_money_value);
			viewHolder.titleAmount = (TextView) convertView.findViewById(R.id.tv_wallet_title_amount);
			viewHolder.amountValue = (TextView) convertView.findViewById(R.id.tv_wallet_amount_value);
			
			// Stored so the else branch can skip the four lookups when this row is recycled.
			convertView.setTag(viewHolder);
        } else {
            viewHolder = (CooperatorViewHolder) convertView.getTag();
        }
	    
        final CooperatorBody cooperatorBody = cooperatorBodies.get(position);
		
		// Entry 0 of the body view list fills the money pair and entry 1 the amount pair, so every
		// body needs at least two entries or get(1) fails.
		viewHolder.titleMoney.setText(cooperatorBody.getBodyView().get(0).getLable());
		viewHolder.moneyValue.setText(cooperatorBody.getBodyView().get(0).getValue());
		viewHolder.titleAmount.setText(cooperatorBody.getBodyView().get(1).getLable());
		viewHolder.amountValue.setText(cooperatorBody.getBodyView().get(1).getValue());
		
		return convertView;
	}

	/**
	 * Holds the four text views of one inflated row so rebinding skips findViewById; it is static,
	 * so it keeps no reference to the adapter.
	 */
	private static class CooperatorViewHolder{
		
		TextView titleMoney;
		TextView moneyValue;
		TextView titleAmount;
		TextView amountValue;
		
	}
	
}
