/*
 * Fills loan product views from server data in two ways that share the same view ids. The static
 * createView inflates a new list row for one product of an InPacketgetProductListBody. The
 * constructor instead writes into views already present in a TitleBarActivity's layout, taking its
 * data from a LoanContent. Both show a name, an amount, day interest and surplus date; the
 * constructor shows the deadline where the row shows the repayment day.
 */
package com.gallatix.bank.module.loan;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhgetproductlist.BorrowProList;
import com.gallatix.bank.entity.transcode.ejyhgetproductlist.InPacketgetProductListBody;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.LoanContent;
import com.gallatix.bank.utils.common.StringUtil;

import java.text.DecimalFormat;

/**
 * 贷款产品自定义View
 * 
 */
public class LoanProductItem {
	
	/**
	 * 
	 * 用于ListView中的自定义view
	 * @param context
	 * @param productBody
	 * @param index
	 * @return
	 */
	public static View createView(Context context,InPacketgetProductListBody productBody,int index){
		View view = LayoutInflater.from(context).inflate(R.layout.loan_prolist_item, null);
		TextView title = (TextView) view.findViewById(R.id.loan_prolist_item_title_tv);
		TextView amount = (TextView) view.findViewById(R.id.loan_prolist_item_amount_tv);
		TextView rate = (TextView) view.findViewById(R.id.loan_prolist_item_rate);
		TextView day = (TextView) view.findViewById(R.id.loan_prolist_item_day);
		TextView leastDay = (TextView) view.findViewById(R.id.loan_prolist_item_leastday);
		// index must lie within getBorrowProList(); LoanProductAdapter checks this before calling.
		BorrowProList pro = productBody.getBorrowProList().get(index);
		title.setText(pro.getProductName());
		// Each amount string has its last two characters dropped before the two are joined, so a
		// min of "100000" and a max of "500000" show as "1000-5000"; both strings need at least
		// two characters.
		amount.setText(pro.getProMinAmount().substring(0, pro.getProMinAmount().length()-2)
				+ "-"+pro.getProMaxAmount().subSequence(0, pro.getProMaxAmount().length()-2));
		rate.setText(pro.getDayInterest());
		day.setText(pro.getRepaymentDay());
		leastDay.setText(pro.getSurplusDate());
		return view;
	}
	
	/**
	 * 填充Activity中的贷款产品详情视图
	 */
	public LoanProductItem(final TitleBarActivity activity,final LoanContent content) {
		// The activity must already have set a layout containing these ids, since each view is
		// looked up in the activity rather than inflated here.
		TextView title = (TextView) activity.findViewById(R.id.loan_prolist_item_title_tv);
		TextView titlepro = (TextView) activity.findViewById(R.id.loan_prolist_item_title_pro_tv);
		TextView amount = (TextView) activity.findViewById(R.id.loan_prolist_item_amount_tv);
		TextView rate = (TextView) activity.findViewById(R.id.loan_prolist_item_rate);
		TextView day = (TextView) activity.findViewById(R.id.loan_prolist_item_day);
		TextView leastDay = (TextView) activity.findViewById(R.id.loan_prolist_item_leastday);
		title.setText(content.getProductName());
		// The description link is visible and clickable only when a specification is present;
		// INVISIBLE rather than GONE keeps its space in the layout.
		if(StringUtil.isNotEmpty(content.getSpecification())){
			titlepro.setVisibility(View.VISIBLE);
			titlepro.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, LoanProductDesc.class);
					// The specification is passed under LoanProductDesc's simple class name as the
					// key, so the receiving screen must read that same key.
					intent.putExtra(LoanProductDesc.class.getSimpleName(), content.getSpecification());
					activity.startActivity(intent);
				}
			});
		}else{
			titlepro.setVisibility(View.INVISIBLE);
			titlepro.setOnClickListener(null);
		}
		
		// A single product amount takes precedence over the min-max range; it is parsed and scaled
		// by 0.01, so "12345" shows as "123.45", and the ".00" pattern writes no leading zero, so
		// "50" shows as ".50".
		if(content.getProductAmount()!=null){
			float famount = Float.parseFloat(content.getProductAmount());
			DecimalFormat df = new DecimalFormat(".00");
			double amount_t = famount * 0.01;
			amount.setText(""+df.format(amount_t));
		}else{
			amount.setText(content.getProMinAmount().substring(0, content.getProMinAmount().length()-2)
					+ "-"+content.getProMaxAmount().subSequence(0, content.getProMaxAmount().length()-2));
		}
		
		rate.setText(content.getDayInterest());
		day.setText(content.getDeadline());
		leastDay.setText(content.getSurplusDate());
	}

}
