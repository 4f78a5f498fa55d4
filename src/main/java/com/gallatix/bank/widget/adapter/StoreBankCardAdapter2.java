/*
 * Backs a list of credit cards. With listType 0, a trailing entry whose bank name equals
 * addCardLabel becomes an add-card row, which opens StoreAddCreditCardActivity only when the
 * user's cert status is "1". Every other entry shows the holder, bank name, full number and an
 * auth label taken from its isShortcut code. Tapping the label sends unverified cards to the self
 * or other-person auth screen. Toggling a row's radio on a verified card calls setCardDefault with
 * "02" or "00". That method reads the row index from the radio's tag, posts the request, and on
 * success rewrites useType across cardList and refreshes, so getView redraws each radio from
 * useType.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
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
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.StoreAddCreditCardActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreCreditCardAuthOtherActivity;
import com.gallatix.bank.module.store.StoreCreditCardAuthSelfActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.BankCardinfo;
import com.gallatix.bank.widget.view.RadioCheckTextSmallView;

import java.util.ArrayList;

public class StoreBankCardAdapter2 extends BaseAdapter {
	private ArrayList<BankCardinfo> cardList;
	/**
	 * Entries are recognised as the add-card row only by an equal bank name.
	 */
	private static final String addCardLabel = ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip01);
	private Context context;
	private int listType;
	private ArrayList<RadioCheckTextSmallView> radioViews;

	/**
	 * A null list is replaced with an empty one. The given list is kept by reference and gets the
	 * add-card entry appended when listType is 0.
	 */
	public StoreBankCardAdapter2(Context context,ArrayList<BankCardinfo> cardList,int listType) {
		super();
		this.context=context;
		this.listType=listType;
		this.cardList=cardList;
		if(this.cardList==null){
			this.cardList=new ArrayList<BankCardinfo>();
		}
		radioViews=new ArrayList<RadioCheckTextSmallView>();
		ensureAddCardItem();
	}

	/**
	 * Adds the add-card entry at the end only if no entry already has that bank name, so repeated
	 * calls never duplicate it. Every entry needs a non-null bank name.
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
		// Putting the label on the left lets entries with a null bank name render as cards.
		if(addCardLabel.equals(cardList.get(position).getBankName())){
			View addCardView=LayoutInflater.from(context).inflate(R.layout.bank_credit_adapter_last_item, null);
			addCardView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Cert status must be exactly "1". Otherwise a toast says real-name
					// authentication is needed, and no screen opens.
					if(!"1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){
						CommonUtils.showToast("添加信用卡要求实名认证");
					}else{
						context.startActivity(new Intent(context, StoreAddCreditCardActivity.class)
								.putExtra("card_type", "05"));
					}
				}
			});
			return addCardView;
		}else{
			View cardView=LayoutInflater.from(context).inflate(R.layout.bank_credit_adapter_item, null);
			int [] bg={R.drawable.text_white_gallatix};
			cardView.findViewById(R.id.bank_card_adapter_item_middle_layout);
			
			ViewGroup mBg=(ViewGroup) cardView.findViewById(R.id.bank_card_adapter_item_bg);
			// The array holds a single drawable, so every card row gets the same background.
			mBg.setBackgroundDrawable(context.getResources().getDrawable(bg[0]));

			ImageView img=(ImageView) cardView.findViewById(R.id.bank_card_adapter_item_image);
			TextView bankName=(TextView) cardView.findViewById(R.id.bank_card_adapter_item_bank_name);
			TextView cardTypeName=(TextView) cardView.findViewById(R.id.bank_card_adapter_item_bank_card_type);
			TextView cardNumber=(TextView) cardView.findViewById(R.id.bank_card_adapter_item_bank_card_number);
			TextView cardUserName=(TextView) cardView.findViewById(R.id.bank_card_adapter_item_bank_card_user_name);

			// Each listener returns false and so does not consume the long press.
			img.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			bankName.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			cardTypeName.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			cardNumber.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});
			cardUserName.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					return false;
				}
			});



				img.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
				bankName.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
				cardTypeName.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
				cardNumber.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
				cardUserName.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
				cardUserName.setText(cardList.get(position).getCardHolder());
				// The code is read when the row is built. Values other than "00", "01" and "02"
				// leave the auth label as the layout defines it.
				final String isCard=cardList.get(position).getIsShortcut();
				Resources res = context.getResources();
				if("00".equals(isCard)){//未认证
					((TextView)cardView.findViewById(R.id.auth)).setText("未认证");
					// The colour is applied only when the colour state list resolves to non-null.
					if(res.getColorStateList(R.color.credit_card_color00)!=null){
						((TextView)cardView.findViewById(R.id.auth)).setTextColor(res.getColorStateList(R.color.credit_card_color00));
					}
				}else if("01".equals(isCard)){//审核中
					((TextView)cardView.findViewById(R.id.auth)).setText("审核中");
					if(res.getColorStateList(R.color.credit_card_color01)!=null){
						((TextView)cardView.findViewById(R.id.auth)).setTextColor(res.getColorStateList(R.color.credit_card_color01));
					}
				}else if("02".equals(isCard)){//已认证
					((TextView)cardView.findViewById(R.id.auth)).setText("已认证");
					if(res.getColorStateList(R.color.credit_card_color02)!=null){
						((TextView)cardView.findViewById(R.id.auth)).setTextColor(res.getColorStateList(R.color.credit_card_color02));
					}
				}
				((TextView)cardView.findViewById(R.id.auth)).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						String isCard=cardList.get(position).getIsShortcut();
						if("00".equals(isCard)){
							// Type "02" needs super cert status "1", and type "05" needs cert
							// status "1". Any other type skips both checks. getType must be
							// non-null.
							if(cardList.get(position).getType().equals("02")){
								if(!ServiceLocator.getConfig().getDataProvider().getSuperCertStatus().equals("1")){
									CommonUtils.showToast("认证信用卡要求超级认证");
									return;
								}
							}else if(cardList.get(position).getType().equals("05")){
								if(!"1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){
									CommonUtils.showToast("认证信用卡要求实名认证");
									return;
								}
							}
							// The context must be a TitleBarActivity, or the cast throws.
							TitleBarActivity activity = (TitleBarActivity) context;
							// Own cards ("1") go to the self-auth screen with org number, card
							// sequence, number, holder and type as extras.
							if("1".equals(cardList.get(position).getIsSelfCard())){//自己的卡
								activity.startActivity(new Intent(context, StoreCreditCardAuthSelfActivity.class)
										.putExtra("orgNo", cardList.get(position).getOrgNo())
										.putExtra("cardSeq", cardList.get(position).getCardSeq())
										.putExtra("cardNumber", cardList.get(position).getBankNumber())
										.putExtra("cardName", cardList.get(position).getCardHolder())
										.putExtra("cardType", cardList.get(position).getType())
								);
							}else{
								//判断是否支持认证他人卡
								if(StoreBankCardNewActivitySecond.userBankCardListBody!=null&&StoreBankCardNewActivitySecond.userBankCardListBody.getOpenShortcutFlag().equals("1")){
									// Other people's cards go to the other-auth screen only when
									// the static list body on StoreBankCardNewActivitySecond
									// exists and its shortcut flag is "1". Otherwise a toast is
									// shown.
									activity.startActivity(new Intent(context, StoreCreditCardAuthOtherActivity.class)
											.putExtra("orgNo", cardList.get(position).getOrgNo())
											.putExtra("cardSeq", cardList.get(position).getCardSeq())
											.putExtra("cardNumber", cardList.get(position).getBankNumber())
											.putExtra("cardName", cardList.get(position).getCardHolder())
											.putExtra("cardType", cardList.get(position).getType())
									);
								}else{
									CommonUtils.showToast("暂不支持认证他人卡");
									return;
								}
							}
						}
					}
				});


			RadioCheckTextSmallView radio=(RadioCheckTextSmallView) cardView.findViewById(R.id.bank_card_adapter_item_bank_card_ifdefault);
			radio.setOnchange(new RadioCheckTextSmallView.RadioCheckTextSmallViewChangeListener() {
				@Override
				public void onChange(RadioCheckTextSmallView view) {
					// Toggling has no effect unless listType is 0.
					if(listType==0){
						if(radioViews!=null){
							// A checked radio is set unchecked and a "02" request is sent. An
							// unchecked radio is set checked and a "00" request is sent. Cards not
							// at "02" only get a toast, and the flipped state stays until the next
							// refresh. Example: a verified card's radio reports checked, so "02"
							// is sent, and success sets that card's useType to "02", which getView
							// then draws as checked.
							if(view.isChecked()){
								view.setChecked(false);
								if("02".equals(cardList.get(position).getIsShortcut())){
									setCardDefault(view, "02");
								}else {
									CommonUtils.showToast("该银行卡未完成认证");
								}
							}else{
								view.setChecked(true);
								if("02".equals(cardList.get(position).getIsShortcut())){
									setCardDefault(view, "00");
								}else {
									CommonUtils.showToast("该银行卡未完成认证");
								}
							}
						}
					}
				}
			});
			// The order here follows the order in which getView is called. setCardDefault takes the
			// row index into cardList from the tag stored on the view.
			radioViews.add(radio);
			radio.setTag(R.id.bank_card_adapter_item_bank_card_ifdefault, position);

			// A null or empty drawable falls back to a resource URI built from the app's package
			// name. Any other value is parsed as an image URI.
			if(cardList.get(position).getDrawable()==null||cardList.get(position).getDrawable().equals("")){
				img.setImageURI(Uri.parse("res://" + BankApp.getInstance().getApplicationInfo().packageName + "/2131165374"));
			}else {
				img.setImageURI(Uri.parse(cardList.get(position).getDrawable()));
			}
			bankName.setText(cardList.get(position).getBankName());
			// Every card row is labelled with the same fixed card type text.
			String cardType="信用卡";
			cardTypeName.setText(cardType);
			cardNumber.setText(cardList.get(position).getBankNumber());
			// The radio state comes only from useType "02", so it resets to server-confirmed
			// values on each rebuild. useType must be non-null.
			if(cardList.get(position).getUseType().equals("02")){
				radio.setChecked(true);
			}else{
				radio.setChecked(false);
			}
			return cardView;
		}
	}

	@Override
	public void notifyDataSetChanged() {
		// The add-card entry is restored before the redraw. radioViews is cleared afterwards, and
		// getView refills it.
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
	private void setCardDefault(final RadioCheckTextSmallView view,final String useType){
		// The tag must be the Integer set in getView, or unboxing throws.
		final int position = (Integer) view.getTag(R.id.bank_card_adapter_item_bank_card_ifdefault);
		final TitleBarActivity activity=(TitleBarActivity) context;
		if(activity!=null){
			activity.showProgress(ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip02));
			final OutPacketsetBankCardUseEntity bankCardUseEntity=new OutPacketsetBankCardUseEntity();
			bankCardUseEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
			bankCardUseEntity.setCardSeq(cardList.get(position).getCardSeq());
			// "02" asks for this card to become the default, and "00" clears it.
			bankCardUseEntity.setUseType(useType);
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
						// On success, the target row gets the requested state and every other row
						// is forced to "00" and not default, so at most one card holds "02".
						// Example: three cards, position 1, "02" gives cards 0 and 2 "00" and card
						// 1 "02". Sending "00" leaves all three at "00".
						for(int i=0;i<cardList.size();i++){
							if(i==position){
								if("00".equals(useType)){
									cardList.get(i).setDefaultEnchashCard(false);
									cardList.get(i).setUseType("00");
								}else {
									cardList.get(i).setDefaultEnchashCard(true);
									cardList.get(i).setUseType("02");
								}
							}else{
								cardList.get(i).setDefaultEnchashCard(false);
								cardList.get(i).setUseType("00");
							}
						}
					}else{
						// If the server rejects the change, the radio is unchecked. The refresh
						// below then redraws it from the unchanged useType.
						view.setChecked(false);
					}
					// Runs in both branches, so rows are rebuilt from cardList and radioViews is
					// cleared.
					notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// On a network error the radio is unchecked, the progress dialog closed and
					// the error passed to the activity.
					view.setChecked(false);
					activity.dismissDialog();
					activity.praseVolleyError(error);
				}
			});
		}
	}
}
