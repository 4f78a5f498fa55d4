/*
 * Supplies one row for a multi-type list adapter: a qr_code_item layout whose content TextView
 * shows the text given to the constructor.
 */
package com.gallatix.bank.module.loan;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;

public class QrCodeItem  implements ItemAdapter{
	private TextView contentView;
	private String text;
	@Override
	public int getCount() {
		return MultiTypeArrayAdapter.ViewType.QR_CODE_ITEM.ordinal();
	}
	
	public QrCodeItem(String text){
		this.text = text;
	}
	@Override
	public View getView(LayoutInflater inflater, View contentView, int idx) {
		View mView = inflater.inflate(R.layout.qr_code_item, null);
		this.contentView = (TextView)mView.findViewById(R.id.content);
		this.contentView.setText(text);
		return mView;
	}

}
