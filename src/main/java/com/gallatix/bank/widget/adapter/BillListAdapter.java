/*
 * Lists bill entries with a month header above the first entry of each calendar month. The
 * SectionIndexer methods work as a pair: getSectionForPosition turns an entry's date into a
 * 0-based month number, and getPositionForSection scans from the top for the first entry with that
 * month. getView shows the header only when a position maps to a section whose first entry is that
 * same position. Each row is freshly inflated and bound with title, formatted date, state and a
 * signed, coloured amount.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.DateUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.BillPullEntity;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BillListAdapter extends BaseAdapter implements SectionIndexer {

    private Context context;
    private List<BillPullEntity> billList;

    public BillListAdapter(Context context, List<BillPullEntity> billList) {
        this.context = context;
        this.billList = billList;
    }

	public int getCount() {
		return billList.size();
	}

	public Object getItem(int position) {
		return billList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Replaced on every getView call, so it refers only to the header of the row bound most
	 * recently.
	 */
	private TextView sectionHeader;

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused; every row is a new inflate.
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_billl_item_view, null);

		TextView title = (TextView) view
				.findViewById(R.id.sys_form_line_item_text1);
		TextView date = (TextView) view
				.findViewById(R.id.sys_form_line_item_text2);
		TextView billMoney = (TextView) view
				.findViewById(R.id.adapter_bill_histery_title2);
		TextView state = (TextView) view
				.findViewById(R.id.sys_form_line_item_right_text);

		sectionHeader = (TextView) view.findViewById(R.id.catalog);

		// show the month header only on the first item of each month
		int section = getSectionForPosition(position);
		// Example: with dates in March, March, February, positions 0 and 1 both map to section 2,
		// whose first match is 0, so only row 0 shows a header; row 2 maps to 1 and is its own
		// first match. A null date yields -1, which getPositionForSection never matches, so that
		// row gets no header.
		if (position == getPositionForSection(section)) {
			sectionHeader.setVisibility(View.VISIBLE);

			Date mDate = billList.get(position).getDate();
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(mDate);
			int monthNum = mCalendar.get(Calendar.MONTH);
			// Calendar months run from 0 to 11, hence the +1 before the localized suffix.
			sectionHeader.setText((monthNum+1)+ValueUtil.getString(R.string.string_BillListViewItemAdapter_tip01));
		} else {
			sectionHeader.setVisibility(View.GONE);
		}

		title.setText(billList.get(position).getTitle());
		date.setText(DateUtil.getFormat(billList.get(position).getDate()));
		state.setText(billList.get(position).getState());

		// A payment shows in red with a minus sign before the amount; any other entry shows in the
		// success colour with a plus sign.
		if (billList.get(position).isPay()) {
			billMoney.setText(R.string.module_wallet_bill_histery_bill_pay);
			billMoney.setTextColor(context.getResources().getColor(R.color.red));
			billMoney.setText("-" + billList.get(position).getBillMoney());
		} else {
			billMoney.setText(R.string.module_wallet_bill_histery_bill_get);
			billMoney.setTextColor(context.getResources().getColor(R.color.pay_sucess));
			billMoney.setText("+" + billList.get(position).getBillMoney());
		}

		return view;
    }

	@Override
	public Object[] getSections() {
		return null;
	}

	@Override
	public int getPositionForSection(int section) {
		// Linear scan from index 0, so each call costs O(n), and getView makes one call per row;
		// entries with a null date are skipped.
		for (int i = 0; i < billList.size(); i++) {
			Date mDate = billList.get(i).getDate();
			if (mDate == null) {
				continue;
			}
			Calendar mCalendar = Calendar.getInstance();
			mCalendar.setTime(mDate);
			int monthNum = mCalendar.get(Calendar.MONTH);
			if (monthNum == section) {
				return i;
			}
		}
		// -1 means no entry falls in the requested month.
		return -1;
	}

	@Override
	public int getSectionForPosition(int position) {
		// Out-of-range positions return -1 instead of reaching get and throwing.
		if (position >= billList.size()) {
			return -1;
		}

		Date mDate = billList.get(position).getDate();
		if (mDate == null) {
			return -1;
		}

		Calendar mCalendar = Calendar.getInstance();
		mCalendar.setTime(mDate);
		int monthNum = mCalendar.get(Calendar.MONTH);
		return monthNum;
	}

}
