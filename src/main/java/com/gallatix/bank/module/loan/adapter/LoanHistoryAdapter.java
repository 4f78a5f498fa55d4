/*
 * Feeds a ListView with loan applications held in an InPacketloainHistoryBody, one row per
 * ApplyHisList entry. A null body is replaced by an empty one, so every method can call
 * getApplyHisList() directly, and a null list counts as zero rows. Each row shows the product
 * name, the status text, a status colour chosen from the status code, the amount via MoneyUtil,
 * day interest, apply and repayment dates, and a remark.
 */
package com.gallatix.bank.module.loan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhloainhistory.ApplyHisList;
import com.gallatix.bank.entity.transcode.ejyhloainhistory.InPacketloainHistoryBody;
import com.gallatix.bank.utils.money.MoneyUtil;

public class LoanHistoryAdapter extends BaseAdapter {

	private Context context ;
	/**
	 * getHistoryBody returns this same object, so changes made to its list show in the view once
	 * the adapter is notified.
	 */
	InPacketloainHistoryBody historyBody ;
	
	public LoanHistoryAdapter(Context context,InPacketloainHistoryBody body){
		this.context = context;
		if (body != null) {
			this.historyBody = body;
		} else {
			this.historyBody = new InPacketloainHistoryBody();
		}
	}
	
	public InPacketloainHistoryBody getHistoryBody(){
		return this.historyBody ;
	}
	
	@Override
	public int getCount() {
		return historyBody.getApplyHisList() == null ? 0 : historyBody.getApplyHisList().size();
	}

	@Override
	public Object getItem(int index) {
		return historyBody.getApplyHisList() == null ? null : historyBody.getApplyHisList().get(index);
	}

	@Override
	public long getItemId(int index) {
		// The position doubles as the row id, so ids follow position rather than the entry.
		return index;
	}

	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		// Out-of-range positions or a null list yield a null view; otherwise a new row is inflated
		// on every call and convertView is not reused.
		if (historyBody.getApplyHisList() != null && historyBody.getApplyHisList().size() > index) {
			View view = LayoutInflater.from(this.context).inflate(R.layout.loan_history_list_item, null);
			TextView title = (TextView) view.findViewById(R.id.loan_hisitem_title_text);
			title.setText(historyBody.getApplyHisList().get(index).getProductName());
			
			TextView title_state = (TextView) view.findViewById(R.id.loan_hisitem_title_state);
			title_state.setText(historyBody.getApplyHisList().get(index).getStatusDesc());
			
			if("01".equals(historyBody.getApplyHisList().get(index).getStatus())){
				//通过
				title_state.setBackgroundResource(R.drawable.btn_green_gallatix);
			}else if("02".equals(historyBody.getApplyHisList().get(index).getStatus())){
				//拒绝
				title_state.setBackgroundResource(R.drawable.btn_red_gallatix);
			}else{
				// Any other status, including null, falls back to this background.
				title_state.setBackgroundResource(R.drawable.btn_ing_bg);
			}
			
			TextView amount = (TextView) view.findViewById(R.id.loan_hisitem_amount);
			amount.setText(MoneyUtil.toShow(historyBody.getApplyHisList().get(index).getProductAmount()).toString());
			
			TextView rate = (TextView) view.findViewById(R.id.loan_hisitem_rate);
			rate.setText(context.getString(R.string.loan_prolist_dayInterest)+"  "+historyBody.getApplyHisList().get(index).getDayInterest());
			
			TextView applydate = (TextView) view.findViewById(R.id.loan_hisitem_applydate);
			// The apply and repayment dates are shown exactly as the entry holds them, each after
			// a fixed label.
			applydate.setText("申请日："+historyBody.getApplyHisList().get(index).getApplyTime());
			
			TextView repaydate = (TextView) view.findViewById(R.id.loan_hisitem_repaydate);
			repaydate.setText("还款日："+historyBody.getApplyHisList().get(index).getRepaymentDate());
			
			TextView note = (TextView) view.findViewById(R.id.loan_hisitem_note_date);
			note.setText(historyBody.getApplyHisList().get(index).getRemark());
			
			return view;
		}
		return null;
	}

}
