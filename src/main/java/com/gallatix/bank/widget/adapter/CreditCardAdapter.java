/*
 * Builds the list rows for a user's credit cards. In mode 0 it also adds a trailing "add card" row
 * and lets the user pick a default card. Each card row shows its holder, number and authentication
 * state. Tapping the state label can open a self or other-holder authentication screen, each gated
 * by the user's certification flags. Toggling a row's default switch posts the new use type to the
 * user module. On success every card's use type is rewritten so at most one is "02", and
 * notifyDataSetChanged then rebuilds the rows and the view-to-position registry that getView
 * fills.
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
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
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
import com.gallatix.bank.module.store.StoreBankCardNewActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreCreditCardAuthOtherActivity;
import com.gallatix.bank.module.store.StoreCreditCardAuthSelfActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.BankCardinfo;
import com.gallatix.bank.widget.view.RadioCheckTextSmallView;

import java.util.ArrayList;
import java.util.Iterator;

public class CreditCardAdapter extends BaseAdapter {
	/**
	 * Cast to TitleBarActivity when the auth label is tapped and in updateUseType, so the adapter
	 * must be created with such an activity.
	 */
	private Context context; 
	
	private ArrayList<BankCardinfo>  cards;
	
	/**
	 * 0 turns on the trailing add-card row and default-card toggling; any other value disables
	 * both.
	 */
	private int mode=0;
	
	/**
	 * Parallel to checkPositions: entry i is a switch created by getView and entry i of
	 * checkPositions is the card index it was bound to.
	 */
	private ArrayList<RadioCheckTextSmallView>  checkViews;
	
	private ArrayList<Integer>  checkPositions;
	
	/**
	 * Resolved once when the class loads; a card whose bank name equals this label is treated as
	 * the add-card row, not a real card.
	 */
	private static final String addCardLabel  =  ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip01) ;
	
	public CreditCardAdapter(Context context,ArrayList<BankCardinfo> cards,int mode){
		this.context  = context;
		this.cards = cards;
		this.mode  = mode;	
		// The list passed in is kept by reference, so the add-card item appended below also
		// appears in the caller's list.
		if(this.cards==null){
			this.cards = new ArrayList<BankCardinfo>();
		}
		this.checkViews  = new ArrayList<RadioCheckTextSmallView>();
		this.checkPositions  = new ArrayList<Integer>();
		ensureAddCardItem();
	}
	
	/**
	 * Appends the add-card row only when no entry already carries the label, so repeated calls
	 * from notifyDataSetChanged do not stack duplicates; in other modes the list is left
	 * untouched.
	 */
	private void ensureAddCardItem(){
		//模式为显示所有银行卡
		if(mode==0){
			boolean hasAddItem=false;
			Iterator<BankCardinfo> iterator= cards.iterator();
			while(iterator.hasNext()){
				BankCardinfo cardinfo = iterator.next();
				if(cardinfo.getBankName().equals(addCardLabel)){
					hasAddItem=true;
					break;
				}
			}
			//列表尾部没有添加卡标签
			if(!hasAddItem){
					BankCardinfo cardinfo = new BankCardinfo();
					cardinfo.setBankName(addCardLabel);
					cards.add(cardinfo);
					LogFactory.e("initListByType", ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip03));
			} 
		}
	}
	
	@Override
	public int getCount() {
		return cards.size();
	}

	@Override
	public Object getItem(int position) {
		return cards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * convertView is never reused, so every call inflates a fresh layout and adds one more entry
	 * to checkViews and checkPositions.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final View layout;	
		// The add-card row returns early with its own layout and a click handler, skipping all
		// card binding below.
		if (addCardLabel.equals(cards.get(position).getBankName())) {
			layout = LayoutInflater.from(context).inflate(
					R.layout.bank_credit_adapter_last_item, null);
			layout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							
							// Adding a card needs certification status "1"; otherwise only a toast
							// is shown.
							if ("1".equals(ServiceLocator.getConfig().getDataProvider()
									.getCertStatus())) {
								context.startActivity(new Intent(context,
										StoreAddCreditCardActivity.class)
										.putExtra("card_type", "02"));
							} else {
								CommonUtils.showToast("添加信用卡要求实名认证");
							}

						}
					});
			return layout;
		} else {
			layout = LayoutInflater.from(context).inflate(
					R.layout.bank_credit_adapter_item, null);
			ViewGroup bg = (ViewGroup)layout.findViewById(R.id.bank_card_adapter_item_middle_layout);
			int[] resids = { R.drawable.text_white_gallatix };
			ViewGroup parentBg = (ViewGroup)layout.findViewById(R.id.bank_card_adapter_item_bg);
			parentBg.setBackgroundDrawable(context.getResources().getDrawable(resids[0]));
		}
		final SimpleDraweeView image = (SimpleDraweeView)layout
				.findViewById(R.id.simple_bank_card_adapter_item_image);
		final TextView bankName = (TextView) layout
				.findViewById(R.id.bank_card_adapter_item_bank_name);
		final TextView cardType = (TextView) layout
				.findViewById(R.id.bank_card_adapter_item_bank_card_type);
		final TextView bankNumber = (TextView) layout
				.findViewById(R.id.bank_card_adapter_item_bank_card_number);
		final TextView user_name = (TextView) layout
				.findViewById(R.id.bank_card_adapter_item_bank_card_user_name);
		// Each long-click handler returns false, so the long press is not consumed and default
		// handling still applies; the second block further down replaces these same listeners with
		// identical ones.
		image.setOnLongClickListener(new View.OnLongClickListener() {
			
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
		cardType.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		bankNumber.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		user_name.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		
		/**
		 * 认证按钮
		 */
		final TextView authTextView=(TextView)layout.findViewById(R.id.auth);
		image.setOnLongClickListener(new View.OnLongClickListener() {
			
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
		cardType.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		bankNumber.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		user_name.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		
		user_name.setText(cards.get(position).getCardHolder());
		/**根据短卡认证状态,显示不同的颜色和文字
		 * "00":未认证
		 * "01":审核中
		 * "02":已认证
		 */
		String cardAuthStatus=cards.get(position).getIsShortcut();
		Resources res = context.getResources();
		if("00".equals(cardAuthStatus)){
			authTextView.setText("未认证");
			ColorStateList csl00 = res.getColorStateList(R.color.credit_card_color00);
			if (csl00 != null){
				authTextView.setTextColor(csl00);
			}
		}else if("01".equals(cardAuthStatus)){
			authTextView.setText("审核中");
			ColorStateList csl01 = res.getColorStateList(R.color.credit_card_color01);
			if (csl01 != null){
				authTextView.setTextColor(csl01);
			}
		}else if("02".equals(cardAuthStatus)){
			authTextView.setText("已认证");
			ColorStateList csl02 = res.getColorStateList(R.color.credit_card_color02);
			if (csl02 != null){
				authTextView.setTextColor(csl02);
			}
		}
		authTextView.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Only unauthenticated ("00") cards react to a tap. Type "02" cards also need
				// super certification "1", type "05" cards need certification "1", and any other
				// type passes with no check.
				if("00".equals(cards.get(position).getIsShortcut())){
					if(cards.get(position).getType().equals("02")){
						if(!ServiceLocator.getConfig().getDataProvider().getSuperCertStatus().equals("1")){
							CommonUtils.showToast("认证信用卡要求超级认证");
							return;
						}
					}else if(cards.get(position).getType().equals("05")){
				  		if (!"1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
				  			CommonUtils.showToast("认证信用卡要求实名认证");
				  			return;
						}
				  	}

					TitleBarActivity activity=(TitleBarActivity)context;
					// A card marked "1" as the user's own opens the self-authentication screen;
					// every other card takes the other-holder path below.
					if("1".equals(cards.get(position).getIsSelfCard())){//为用户自己的卡
						activity.startActivity(new Intent(context, StoreCreditCardAuthSelfActivity.class)
													.putExtra("orgNo",cards.get(position).getOrgNo())
													.putExtra("cardSeq",cards.get(position).getCardSeq())
													.putExtra("cardNumber", cards.get(position).getBankNumber())
													.putExtra("cardName", cards.get(position).getCardHolder())
													.putExtra("cardType", cards.get(position).getType()));
					}else{
						// Authenticating someone else's card is allowed when either list screen's
						// cached response has openShortcutFlag "1", checked in this order; if
						// neither does, a toast is shown and nothing opens.
						if(StoreBankCardNewActivity.cachedCardListBody!=null&&StoreBankCardNewActivity.cachedCardListBody.getOpenShortcutFlag().equals("1")){
							activity.startActivity(
									new Intent(context,
											StoreCreditCardAuthOtherActivity.class)
											.putExtra("orgNo",
													cards.get(position)
															.getOrgNo())
											.putExtra("cardSeq",
													cards.get(position)
															.getCardSeq())
											.putExtra(
													"cardNumber",
													cards.get(position)
															.getBankNumber())
											.putExtra(
													"cardName",
													cards.get(position)
															.getCardHolder())
											.putExtra(
													"cardType",
													cards.get(position)
															.getType()));
						}else if(StoreBankCardNewActivitySecond.userBankCardListBody!=null&&StoreBankCardNewActivitySecond.userBankCardListBody.getOpenShortcutFlag().equals("1")){
							activity.startActivity(
									new Intent(context,
											StoreCreditCardAuthOtherActivity.class)
											.putExtra("orgNo",
													cards.get(position)
															.getOrgNo())
											.putExtra("cardSeq",
													cards.get(position)
															.getCardSeq())
											.putExtra(
													"cardNumber",
													cards.get(position)
															.getBankNumber())
											.putExtra(
													"cardName",
													cards.get(position)
															.getCardHolder())
											.putExtra(
													"cardType",
													cards.get(position)
															.getType()));
						}else{
							CommonUtils.showToast("暂不支持认证他人卡");
							return ;
							
						}
						}
				}else{
					return ;
				}
				
			}
		});
		final RadioCheckTextSmallView ifdefault = (RadioCheckTextSmallView) layout
				.findViewById(R.id.bank_card_adapter_item_bank_card_ifdefault);
		ifdefault.setOnchange(new RadioCheckTextSmallView.RadioCheckTextSmallViewChangeListener() {
			@Override
			public void onChange(RadioCheckTextSmallView view) {
				
				//如果是原始银行卡模式,则显示设置默认卡
				if(mode==0&&checkViews!=null){
					if(view.isChecked()){
						view.setChecked(false);
						if("02".equals(cards.get(position).getIsShortcut())){
							updateUseType(view,"02");
						}else
						{
							CommonUtils.showToast("该银行卡未完成认证");
						}
					}else{
						view.setChecked(true);
						if("02".equals(cards.get(position).getIsShortcut())){
							updateUseType(view,"00");
						}else
						{
							CommonUtils.showToast("该银行卡未完成认证");
						}
					}
				}
					
			}
		}); 
		// updateUseType maps each view to its card position through checkPositions, kept at the
		// same index.
		checkViews.add(ifdefault);
		checkPositions.add(position);

		if (cards.get(position).getDrawable() != null
				&&!cards.get(position).getDrawable().equals("")) {
			image.setImageURI(Uri.parse(cards.get(position).getDrawable()));
		} else {
			Uri resUri = Uri.parse("res://" + BankApp.getInstance().getApplicationInfo().packageName + "/2131165374");
			image.setImageURI(resUri);
		}
		bankName.setText(cards.get(position).getBankName());
		cardType.setText("信用卡");
		bankNumber.setText(cards.get(position).getBankNumber());
		// The switch starts checked only for the card whose use type is "02".
		if(cards.get(position).getUseType().equals("02"))
			ifdefault.setChecked(true);
		else
			ifdefault.setChecked(false);
		
		return layout;
	}

	@Override
	public void notifyDataSetChanged() {
		// The add-card row is restored before the base notification, so the count reported on the
		// next layout includes it.
		ensureAddCardItem();
		super.notifyDataSetChanged();
		// The registry is replaced after notifying, which drops switches from the old rows; each
		// getView call that follows registers its new switch again.
		this.checkViews  = new ArrayList<RadioCheckTextSmallView>(); 
		this.checkPositions  = new ArrayList<Integer>();
	}
	
	/**
	 * Returns the live list, not a copy, and it is swapped for a new one on every
	 * notifyDataSetChanged.
	 */
	public ArrayList<RadioCheckTextSmallView>  getCheckViews(){
		return this.checkViews;
	}
	
	/**
	 * Sends the new use type for the card bound to checkView and, on success, rewrites every
	 * card's default flag to match.
	 */
	private void  updateUseType(final RadioCheckTextSmallView  checkView,final String  useType){
		final TitleBarActivity  activity =  (TitleBarActivity)this.context;
		
		int  position  = -1;
		// Matches by identity, and a later match overwrites an earlier one. A switch that is not
		// in the current registry leaves position at -1, so the view must come from a row built
		// since the last notifyDataSetChanged.
		for(int  i=0;i<checkViews.size();i++){
			if(checkViews.get(i)==checkView){
				position =  checkPositions.get(i);
			}
		}
		final int  cardPosition = position;
		
		if(activity!=null){
			activity.showProgress(ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip02));
			final OutPacketsetBankCardUseEntity    outPacket  = new OutPacketsetBankCardUseEntity();
			
			outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider()
					.getLoginID());
			
			outPacket.setCardSeq(cards.get(position).getCardSeq());
			
			outPacket.setUseType(useType);
			
			Requestsecurity security= new Requestsecurity();
			// The packet carries the login ID, the card's sequence number and the requested use
			// type, and is posted to the user module.
			String	  postdata = PostRequest.getPostString(outPacket.getFunctionName(), security, outPacket);
			
			activity.startDoHttp(Request.Method.POST,Contant.MODULE_USER,postdata,new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					parseResponse(response);
				}
				
				public void parseResponse(String response) {
					activity.dismissDialog();
					LogFactory.d("test", "response" + response);
					InPacketsetBankCardUseEntity inPacketEntity = (InPacketsetBankCardUseEntity) activity
							.getInPacketEntity(outPacket.getFunctionName(),
									response.toString());
					
					if (activity.praseResult(inPacketEntity)) {
						activity.showToast(ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip04));
						// The loop also visits the add-card row. Example: with cards 0, 1 and 2, a
						// successful "02" for card 1 gives card 1 use type "02" and default true,
						// while cards 0 and 2 get "00" and false, so at most one default remains.
						for(int  i=0;i<cards.size();i++){
							if(i==cardPosition){
								if("00".equals(useType)){
									cards.get(i).setDefaultEnchashCard(false);
									cards.get(i).setUseType("00");
								}else{
									cards.get(i).setDefaultEnchashCard(true);
									cards.get(i).setUseType("02");
								}
							}else{
								cards.get(i).setDefaultEnchashCard(false);
								cards.get(i).setUseType("00");
							}
						}
					}else{
						// On a rejected result the switch is unchecked, and the refresh below then
						// redraws every row from unchanged card data.
						checkView.setChecked(false);
					}
					
					notifyDataSetChanged();
				}
				
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					// A transport failure also unchecks the switch and closes the progress dialog,
					// but does not refresh the list.
					checkView.setChecked(false);
					activity.dismissDialog();
					activity.praseVolleyError(volleyError);
				}
			});
			
		}
	}
	
}
