/*
 * Backs a bank card list whose entries are BankCardinfo objects. When listType is 0,
 * ensureAddCardItem appends one extra entry whose bank name equals addCardLabel, and getView draws
 * that entry as an add-card row that calls addCardListener, while other entries show the bank name
 * and the last four characters of the card number. notifyDataSetChanged re-checks that entry
 * before refreshing and resets radioViews. setCardDefault posts a set-use request through the
 * hosting TitleBarActivity and, on success, marks one card as the default.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhsetbankcarduse.InPacketsetBankCardUseEntity;
import com.gallatix.bank.entity.transcode.ejyhsetbankcarduse.OutPacketsetBankCardUseEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.BankCardinfo;
import com.gallatix.bank.widget.view.RadioCheckTextSmallView;

import java.util.ArrayList;

public class BankCardNewAdapter extends BaseAdapter {
	private ArrayList<BankCardinfo> cardList;
	/**
	 * Entries are told apart from real cards only by comparing bank names with this label, so a
	 * card whose bank name equals it would be drawn as the add-card row.
	 */
	private static final String addCardLabel = ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip01);
	private Context context;
	private int listType;
	private ArrayList<RadioCheckTextSmallView> radioViews;
	private OnAddCardClickListener addCardListener;

	/**
	 * The list is kept by reference, so the appended add-card entry also shows up in the caller's
	 * list. A null list becomes an empty one, so with listType 0 getCount still returns 1.
	 */
	public BankCardNewAdapter(Context context, ArrayList<BankCardinfo> cardList, int listType, OnAddCardClickListener addCardListener) {
		super();
		this.context=context;
		this.listType=listType;
		this.cardList=cardList;
		this.addCardListener=addCardListener;
		if(this.cardList==null){
			this.cardList=new ArrayList<BankCardinfo>();
		}
		radioViews=new ArrayList<RadioCheckTextSmallView>();
		ensureAddCardItem();
	}
	
	/**
	 * Scans the list before adding, so repeated calls append the add-card entry at most once,
	 * always at the end. Each entry needs a non-null bank name, because getBankName().equals is
	 * called on it.
	 */
	private void ensureAddCardItem(){
		if(listType==0){
			boolean haveAddCradItem=false;
			for(BankCardinfo info:cardList){
				if(info.getBankName().equals(addCardLabel)){
					haveAddCradItem=true;
					break;
				}
			}
			if(!haveAddCradItem){
				BankCardinfo addItem=new BankCardinfo();
				addItem.setBankName(addCardLabel);
				cardList.add(addItem);
				LogFactory.e("initListByType", ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip03));
			}
		}
	}

	@Override
	public int getCount() {
		return cardList.size();
	}

	@Override
	public Object getItem(int position) {
		return cardList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// The label is on the left of equals, so an entry with a null bank name falls through to
		// the card branch.
		if(addCardLabel.equals(cardList.get(position).getBankName())){
			// Each call inflates a new view and ignores convertView, so rows are never recycled.
			View addCardView=LayoutInflater.from(context).inflate(R.layout.bank_card_adapter_last_item2, null);
			addCardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// addCardListener must be non-null whenever the add-card entry exists, or a
					// tap throws.
					addCardListener.onClick();
				}
			});
			return addCardView;
		}else{
			View cardView=LayoutInflater.from(context).inflate(R.layout.bank_card_new_adapter_item2, null);
			TextView bankName=(TextView) cardView.findViewById(R.id.bank_card_adapter_item_bank_name);
			TextView cardTypeName=(TextView) cardView.findViewById(R.id.bank_card_adapter_item_bank_card_type);
			TextView cardNumber=(TextView) cardView.findViewById(R.id.bank_card_adapter_item_bank_card_number);
			bankName.setText(cardList.get(position).getBankName());
			cardTypeName.setText("");
			String num=cardList.get(position).getBankNumber();
			// Shows only the last four characters, e.g. "6222000012345678" gives "5678". The
			// number must be non-null and at least four characters long.
			cardNumber.setText(num.substring(num.length()-4,num.length()));
			return cardView;
		}
	}
	
	@Override
	public void notifyDataSetChanged() {
		// The add-card entry is restored before super notifies, so the redrawn count already
		// includes it. radioViews is cleared afterwards because the rows will be rebuilt.
		ensureAddCardItem();
		super.notifyDataSetChanged();
		radioViews=new ArrayList<RadioCheckTextSmallView>();
	}
	
	public ArrayList<RadioCheckTextSmallView> getRadioViews() {
		return radioViews;
	}
	
	/**
	 * 设置默认绑定卡
	 * @param view
	 */
	private void setCardDefault(final RadioCheckTextSmallView view){
		int position = -1;
		// The context must be a TitleBarActivity, or this cast throws ClassCastException.
		final TitleBarActivity activity=(TitleBarActivity) context;
		// The index of view in radioViews is also used as its index into cardList, so both lists
		// must share the same order.
		for(int i=0;i<radioViews.size();i++){
			if(radioViews.get(i)==view){
				position = i;
			}
		}
		if(activity!=null){
			activity.showProgress(ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip02));
			final OutPacketsetBankCardUseEntity bankCardUseEntity=new OutPacketsetBankCardUseEntity();
			bankCardUseEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			bankCardUseEntity.setCardSeq(cardList.get(position).getCardSeq());
			// This request always sends use type "01".
			bankCardUseEntity.setUseType("01");
			Requestsecurity security=new Requestsecurity();
			String json=PostRequest.getPostString(bankCardUseEntity.getFunctionName(),security, bankCardUseEntity);
			activity.startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					handleResponse((String) response);
				}



				public void handleResponse(String response) {
					activity.dismissDialog();
					LogFactory.d("test", "response"+response);
					InPacketsetBankCardUseEntity inPacket=(InPacketsetBankCardUseEntity) activity.getInPacketEntity(bankCardUseEntity.getFunctionName(),response.toString());
					if(activity.praseResult(inPacket)){
						activity.showToast(ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip04));
						// On success, the card at the same index as this radio is flagged as the
						// default and all others are cleared. The loop runs over radioViews' size,
						// not cardList's.
						for(int i=0;i<radioViews.size();i++){
							if(radioViews.get(i)==view){
								cardList.get(i).setDefaultEnchashCard(true);
							}else{
								cardList.get(i).setDefaultEnchashCard(false);
							}
						}
					}else{
						// If the server rejects the change, the radio is unchecked.
						view.setChecked(false);
					}
					// Runs on success and on rejection, so radioViews is cleared either way.
					notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the radio is unchecked before the error is passed to the
					// activity.
					view.setChecked(false);
					activity.dismissDialog();
					activity.praseVolleyError(error);
				}
			});
		}
	}

	/**
	 * Callback fired when the add-card row is tapped.
	 */
	public interface OnAddCardClickListener{
		void onClick();
	}
}
