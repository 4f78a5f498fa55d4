/*
 * Fills the header of a loan product detail screen from either of two response bodies, one per
 * constructor. Both constructors bind the product name, daily interest, deadline and remaining
 * period. Both also show a product-description link that opens LoanProductDesc, but only when a
 * specification exists. The first constructor shows a minimum-to-maximum amount range. The second
 * shows a single amount taken from the body's footer, and it also reveals and fills the repayment
 * row.
 */
package com.gallatix.bank.module.loan;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.InPacketproductAppInitBody;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.LoanContent;
import com.gallatix.bank.entity.transcode.ejyhuseproductinit.InPacketuseProductInitBody;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.money.MoneyUtil;

public class ProductDetailBinder {

	/**
	 * 绑定产品信息
	 */
	public ProductDetailBinder(final TitleBarActivity activity,
			InPacketproductAppInitBody body) {
		
		
		TextView pTitleTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_title_tv);
		final TextView proTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_product_tv);
		TextView pAmountTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_amount_tv);
		TextView pRateTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_rate_tv);
		TextView pLdayTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_leastday_tv);
		TextView pVdayTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_validay_tv);
		// The body's content must be non-null, and the click listener below keeps it to read the
		// specification when the link is tapped.
		final LoanContent content = body.getContent();
		content.getApplyLimit();
		pTitleTv.setText(content.getProductName());
		// Without a specification the link becomes INVISIBLE, so it still takes up its space, and
		// its click listener is cleared.
		if(StringUtil.isNotEmpty(content.getSpecification())){
			proTv.setVisibility(View.VISIBLE);
			proTv.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,LoanProductDesc.class);
					// The specification is passed under a key equal to LoanProductDesc's simple
					// class name.
					intent.putExtra(LoanProductDesc.class.getSimpleName(), content.getSpecification());
					activity.startActivity(intent);
				}
			});
		}else{
			proTv.setVisibility(View.INVISIBLE);
			proTv.setOnClickListener(null);
		}
		// Each amount string loses its last two characters, so a minimum of "50000" and a maximum
		// of "200000" show as 500-2000; both strings must be non-null and at least two characters
		// long.
		pAmountTv.setText(content.getProMinAmount().substring(0, content.getProMinAmount().length()-2)
				+"-"+
				content.getProMaxAmount().subSequence(0, content.getProMaxAmount().length()-2));
		pRateTv.setText(content.getDayInterest());
		pLdayTv.setText(content.getDeadline());
		pVdayTv.setText(content.getSurplusDate());
	}
	
		/**
		 * 绑定产品信息及还款信息
		 */
		public ProductDetailBinder(final TitleBarActivity activity,
				InPacketuseProductInitBody body) {
			
			
			TextView pTitleTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_title_tv);
			final TextView proTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_product_tv);
			TextView pAmountTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_amount_tv);
			TextView pRateTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_rate_tv);
			TextView pLdayTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_leastday_tv);
			TextView pVdayTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_validay_tv);
			final LoanContent content = body.getContent();
			content.getApplyLimit();
			pTitleTv.setText(content.getProductName());
			if(StringUtil.isNotEmpty(content.getSpecification())){
				proTv.setVisibility(View.VISIBLE);
				proTv.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(activity,LoanProductDesc.class);
						intent.putExtra(LoanProductDesc.class.getSimpleName(), content.getSpecification());
						activity.startActivity(intent);
					}
				});
			}else{
				proTv.setVisibility(View.INVISIBLE);
				proTv.setOnClickListener(null);
			}
			// Here the amount comes from the footer, formatted by MoneyUtil.toShow, instead of
			// from the content's minimum and maximum.
			pAmountTv.setText(MoneyUtil.toShow(body.gettFoot().getProductAmount()).toString());
			pRateTv.setText(content.getDayInterest());
			pLdayTv.setText(content.getDeadline());
			pVdayTv.setText(content.getSurplusDate());
			
			//还款日
			LinearLayout pReLayout = (LinearLayout) activity.findViewById(R.id.loan_prodetail_title_repay_layout);
			// The repayment row is shown only for this body type; each of its two text fields
			// keeps its layout text when the matching value is empty.
			pReLayout.setVisibility(View.VISIBLE);
			TextView pReLdayTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_repay_leastday_tv);
			TextView pReDayTv = (TextView) activity.findViewById(R.id.loan_prodetail_title_repay_day_tv);
			if(StringUtil.isNotEmpty(content.getSurplusDay())){
				// A surplus day of "3" is shown as (3).
				pReLdayTv.setText("("+content.getSurplusDay()+")");
			}
			if(StringUtil.isNotEmpty(content.getRepaymentDate())){
				pReDayTv.setText(content.getRepaymentDate());
			}
		}

}
