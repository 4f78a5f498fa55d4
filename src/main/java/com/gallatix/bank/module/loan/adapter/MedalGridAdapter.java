/*
 * Backs a GridView of medals, showing each medal's name with a background chosen by its status. A
 * medal with status "01" gets the pass background and does nothing when tapped; any other status
 * makes the cell open MedalApplayActivity. A null list is replaced by an empty ArrayList, so count
 * and lookups never see null.
 */
package com.gallatix.bank.module.loan.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.MedalList;
import com.gallatix.bank.module.medalapply.MedalApplayActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 勋章界面GridView适配器
 * 
 */
public class MedalGridAdapter extends BaseAdapter {

	private Context context;
	private List<MedalList> medals;

	public MedalGridAdapter(Context context, List<MedalList> medals) {
		this.context = context;
		if (medals != null)
			this.medals = medals;
		else
			this.medals = new ArrayList<MedalList>();
	}

	@Override
	public int getCount() {
		return this.medals.size();
	}

	@Override
	public Object getItem(int index) {
		return this.medals.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convert, ViewGroup parent) {
		// Each call inflates a new cell and ignores the convert view.
		View view = LayoutInflater.from(this.context).inflate(R.layout.loan_request_grid_item, null);
		TextView item = (TextView) view.findViewById(R.id.loan_request_grid_item_text);
		// If the layout has no text view with this id, the cell is returned unfilled.
		if (item != null) {
			item.setText(medals.get(index).getMedalName());
			if ("01".equals(medals.get(index).getStatus())) {
				item.setBackgroundResource(R.drawable.btn_pass_bg);
				// Medals with status "01" get no click action.
				item.setOnClickListener(null);
			} else {
				item.setBackgroundResource(R.drawable.btn_unavail_bg);
				item.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Started from the context given to the constructor, for any status other
						// than "01".
						context.startActivity(new Intent(context, MedalApplayActivity.class));
					}
				});
			}
		}
		return view;
	}

}
