/*
 * Feeds a list widget with one row per bank branch, each row showing only the branch's name; the
 * list is kept by reference and read on every call, so changes the caller makes to it appear after
 * the list is refreshed.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetbankbranchlist.BankBrankList;

import java.util.List;

public class BankBranchAdapter extends BaseAdapter {

    private Context context;
    /**
     * Held exactly as passed in; a null list makes getCount throw a NullPointerException.
     */
    private List<BankBrankList> bankBranchList;

    public BankBranchAdapter(Context context, List<BankBrankList> bankBranchList) {
        super();
        this.context = context;
        this.bankBranchList = bankBranchList;
    }

    @Override
    public int getCount() {
        return bankBranchList.size();
    }

    @Override
    public Object getItem(int position) {
        return bankBranchList.get(position);
    }

	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when rows are inserted or removed.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is ignored, so every call inflates a new row; with a null root the layout's
		// root layout params are not resolved against the parent.
		View view = LayoutInflater.from(context).inflate(
				R.layout.adapter_store_chooseopenbank_view, null);
		TextView store_chooseopenbank_text = (TextView) view
				.findViewById(R.id.adapter_store_chooseopenbank_text);
		store_chooseopenbank_text.setText(bankBranchList.get(position)
				.getBankBranchName());
		return view;
	}

}
