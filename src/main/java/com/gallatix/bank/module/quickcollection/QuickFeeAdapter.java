/*
 * Lists fee options, each row showing a description and a round checkbox icon that reflects the
 * item's select flag. Rows are recycled: a holder of the two child views is stored in the row's
 * tag, so findViewById runs only when a new row is inflated.
 */
package com.gallatix.bank.module.quickcollection;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.QuickReceiveFeeBean;

import java.util.List;

public class QuickFeeAdapter extends BaseAdapter {

	private Context context;
	private List<QuickReceiveFeeBean> fees;

	public QuickFeeAdapter(Context context, List<QuickReceiveFeeBean> fees) {
		super();
		this.context = context;
		this.fees = fees;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are shown instead of the count failing; getItem
		// and getView still index into the list directly.
		return fees != null ? fees.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return fees.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FeeItemHolder itemHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.module_quick_get_and_yinpu_activity_adapter,null);
			itemHolder=new FeeItemHolder();
			itemHolder.description=(TextView) convertView.findViewById(R.id.tv_trans_item);
			itemHolder.selectIcon=(ImageView) convertView.findViewById(R.id.iv_if_select);
			convertView.setTag(itemHolder);
		}else {
			itemHolder=(FeeItemHolder) convertView.getTag();
		}
		QuickReceiveFeeBean dataItem = fees.get(position);
		itemHolder.description.setText(dataItem.getFeeDes());
		// Selected items show the red round checkbox and the rest show the empty one; both
		// branches set an image, so a recycled row never keeps the previous item's icon.
		if (Boolean.valueOf(dataItem.isSelect())) {
			itemHolder.selectIcon.setImageResource(R.drawable.checkbox_round_red);
		}else {
			itemHolder.selectIcon.setImageResource(R.drawable.checkbox_round_empty);
		}
		return convertView;
	}
	
	private class FeeItemHolder{
		private ImageView selectIcon;
		private TextView description;
	}
}
