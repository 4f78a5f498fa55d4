/*
 * Lists saved bank cards in a popup, one row per card, showing a logo, the bank name with the
 * card's last four digits, and the holder's name. Each row finds its bank by matching the card's
 * OrgNo against the shared credit bank list from BankListEntity.
 */
package com.gallatix.bank.module.quickcollection;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.widget.entity.BankListEntity;

import java.util.List;

public class BankCardAdapter extends BaseAdapter {
	private Context context;
	private List<BankCardListEntity> bankCards;

	public BankCardAdapter(Context context, List<BankCardListEntity> bankCards) {
		this.context = context;
		this.bankCards = bankCards;
	}

	@Override
	public int getCount() {
		return bankCards.size();
	}

	@Override
	public Object getItem(int position) {
		return bankCards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call and convertView is ignored, so row views are never
		// reused.
		View view = LayoutInflater.from(context).inflate(R.layout.module_quick_get_popupwindow_item, null);
		ImageView item_image = (ImageView) view.findViewById(R.id.quick_get_item_image);
		TextView item_bankname = (TextView) view.findViewById(R.id.quick_get_item_bankname_num);
		TextView item_username = (TextView) view.findViewById(R.id.quick_get_item_username);
		BankCardListEntity card = bankCards.get(position);
		List<BankListBean> bankList_credit = BankListEntity.getBankList_credit();
		// Starts as an empty bean so that a card whose OrgNo matches no bank still renders, taking
		// the default logo branch below.
		BankListBean bankBean = new BankListBean();
		for (BankListBean item : bankList_credit) {
			if (item.getOrgNo().equals(card.getOrgNo())) {
				bankBean = item;
				break;
			}
		}
		if (bankBean.getBankLogo()==null||bankBean.getBankLogo().equals("")) {
			item_image.setImageURI(Uri.parse("res://" + BankApp.getInstance().getApplicationInfo().packageName
					+ "/2131165374"));
		} else {
			item_image.setImageURI(Uri.parse(bankBean.getBankLogo()));
		}
		// Keeps only the last four characters: for a sixteen-character card number, substring(12)
		// yields the final four. The number needs at least four characters or substring throws.
		int bankCardNum_L = card.getCardNo().length();
		String bankCardNum = card.getCardNo().substring(bankCardNum_L - 4);
		item_bankname.setText(bankBean.getBankName() + " " + "(" + bankCardNum + ")");
		item_username.setText(card.getCardHolder());
		return view;
	}
}
