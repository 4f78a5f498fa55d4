/*
 * Renders quick-collection transaction records, inflating a fresh row for each record with no view
 * reuse. Each row shows the bill description, the amount formatted by MoneyUtil with the 元 suffix,
 * and the payer and payee bank names with card numbers in parentheses. It also shows the time and
 * the status text, and the status code picks the icon and the status text color.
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
import com.gallatix.bank.entity.transcode.ejyhquicktransquery.ReceiveTransHty;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

public class TransRecordAdapter extends BaseAdapter {
	private Context context;
	private List<ReceiveTransHty> records;

	public TransRecordAdapter(Context context, List<ReceiveTransHty> records) {
		this.context = context;
		this.records = records;
	}

	@Override
	public int getCount() {
		// records must be non-null; the activity only builds this adapter over an empty list or a
		// non-empty response list.
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.module_quick_get_recode_activity_item,null);
		ImageView img_quick_get_img = (ImageView) view.findViewById(R.id.img_quick_get);
		TextView tv_quick_get_title = (TextView) view.findViewById(R.id.tv_quick_get_title);
		TextView tv_quick_get_amount = (TextView) view.findViewById(R.id.tv_quick_get_amount);
		TextView tv_quick_get_banknum_name_out = (TextView) view.findViewById(R.id.tv_quick_get_banknum_name_out);
		TextView tv_quick_get_banknum_name_in = (TextView) view.findViewById(R.id.tv_quick_get_banknum_name_in);
		TextView tv_quick_get_time = (TextView) view.findViewById(R.id.tv_quick_get_time);
		TextView tv_quick_get_statue = (TextView) view.findViewById(R.id.tv_quick_get_statue);
		ReceiveTransHty record = records.get(position);
		tv_quick_get_title.setText(record.getBillDesc());
		tv_quick_get_amount.setText(MoneyUtil.toShow(record.getTransAmount())+"元");
		// The bank name and card number are joined with no separator inside the parentheses, e.g.
		// name "X" and card "1234" give "(X1234)".
		tv_quick_get_banknum_name_out.setText("("+record.getPayerBankName() + record.getPayerBankCard()+")");
		tv_quick_get_banknum_name_in.setText("(" + record.getPayeeBankName()+record.getPayeeBankCard() + ")");
		tv_quick_get_time.setText(record.getTransTime());
		tv_quick_get_statue.setText(record.getStatusDesc());
		// Status "00" gets the green icon and color, "01" yellow, "99" red; any other code keeps
		// the icon and text color the freshly inflated layout defines.
		if ("00".equals(record.getStatus())) {
			img_quick_get_img.setImageDrawable(context.getResources().getDrawable(R.drawable.quick_get_icon_green));
			tv_quick_get_statue.setTextColor(context.getResources().getColor(R.color.greenstatue));
		}else if ("01".equals(record.getStatus())) {
			img_quick_get_img.setImageDrawable(context.getResources().getDrawable(R.drawable.quick_get_icon_yellow));
			tv_quick_get_statue.setTextColor(context.getResources().getColor(R.color.lightyellow));
		}else if ("99".equals(record.getStatus())) {
			img_quick_get_img.setImageDrawable(context.getResources().getDrawable(R.drawable.quick_get_icon_red));
			tv_quick_get_statue.setTextColor(context.getResources().getColor(R.color.red));
		}
		return view;
	}

}
