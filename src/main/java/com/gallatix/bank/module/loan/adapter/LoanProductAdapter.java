/*
 * Adapts the products in an InPacketgetProductListBody to a ListView, handing each row's
 * construction to LoanProductItem.createView. A null body becomes an empty one, and a null product
 * list counts as zero rows.
 */
package com.gallatix.bank.module.loan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.gallatix.bank.entity.transcode.ejyhgetproductlist.InPacketgetProductListBody;
import com.gallatix.bank.module.loan.LoanProductItem;

/**
 * 贷款产品列表适配器
 */
public class LoanProductAdapter extends BaseAdapter {

	private Context context;
	/**
	 * getProductBody returns this same object, so updates to its list appear after
	 * notifyDataSetChanged.
	 */
	InPacketgetProductListBody productBody;

	public LoanProductAdapter(Context context,
			InPacketgetProductListBody productBody) {
		this.context = context;
		if (productBody != null) {
			this.productBody = productBody;
		} else {
			this.productBody = new InPacketgetProductListBody();
		}
	}

	public InPacketgetProductListBody getProductBody() {
		return productBody;
	}

	@Override
	public int getCount() {
		return productBody.getBorrowProList() == null ? 0 : productBody
				.getBorrowProList().size();
	}

	@Override
	public Object getItem(int index) {
		return productBody.getBorrowProList() == null ? null : productBody
				.getBorrowProList().get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// The bounds check keeps createView from reading past the list; out-of-range positions
		// return null.
		if (productBody.getBorrowProList() != null
				&& productBody.getBorrowProList().size() > index) {
			return LoanProductItem.createView(context, productBody, index);
		}
		return null;
	}

}
