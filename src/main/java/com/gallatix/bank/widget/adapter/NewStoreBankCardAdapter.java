/*
 * Shows the user's savings cards in a list, plus an entry row that opens the add-card screen. In
 * mode 0 the entry is a BankCardinfo whose bank name equals defaultBankName; initDefaultCard
 * appends it at construction and on every refresh if it is missing, and getView recognises it by
 * that name. Each real card row has a radio view whose change sends a use-type update through the
 * hosting TitleBarActivity. On success the card list is rewritten, and notifyDataSetChanged
 * rebuilds the rows from useType, so the radio shown follows the server's answer.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.gallatix.bank.module.store.StoreAddBankCardActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.BankCardinfo;
import com.gallatix.bank.widget.view.RadioCheckTextSmallView;

import java.util.ArrayList;

public class NewStoreBankCardAdapter extends BaseAdapter {

	/**
	 * 添加银行卡入口项使用的银行名
	 */
	private final static String defaultBankName = ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip01);

	/**
	 * 0 makes initDefaultCard add the entry row; any other value leaves the list as given.
	 */
	private int mode;

	/**
	 * Radio views appended by getView since the last refresh, in call order; notifyDataSetChanged
	 * replaces the list with an empty one.
	 */
	private ArrayList<RadioCheckTextSmallView> radioViews;

	private Context context;

	/**
	 * 所有银行卡的list
	 */
	private ArrayList<BankCardinfo> cards;

	public NewStoreBankCardAdapter(Context context, ArrayList<BankCardinfo> cards,
			int mode) {
		this.context = context;
		this.cards = cards;
		this.mode = mode;
		// A null list is replaced so the count and initDefaultCard work on an empty list; a given
		// list is stored as is, and the entry row is appended to that same list.
		if (this.cards == null) {
			this.cards = new ArrayList<BankCardinfo>();
		}
		this.radioViews = new ArrayList<RadioCheckTextSmallView>();
		initDefaultCard();
	}

	/**
	 * mode为0时，若列表中没有添加入口项则加入一条
	 */
	private void initDefaultCard() {
		BankCardinfo bankCardinfo;
		if (mode == 0) {
			boolean justify = false;
			for (BankCardinfo info : cards) {
				// Every card must carry a bank name, or this comparison throws.
				if (info.getBankName().equals(defaultBankName)) {
					justify = true;
					break;
				}
			}
			if (false == justify) {
				bankCardinfo = new BankCardinfo();
				bankCardinfo.setBankName(defaultBankName);
				cards.add(bankCardinfo);
				LogFactory.e("initListByType",ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip03));
			}
		} else if (mode == 1) {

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

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		/**
		 * 显示添加银行卡入口
		 */
		if (defaultBankName.equals(cards.get(position).getBankName())) {
			// Matching is by bank name, so any card whose bank name equals defaultBankName is
			// drawn as the entry row.
			View lastItem = LayoutInflater.from(context).inflate(
					R.layout.bank_card_adapter_last_item, null);
			lastItem.setOnClickListener(new View.OnClickListener() {
				/**
				 * 添加银行卡，需已实名认证
				 */
				@Override
				public void onClick(View v) {
					// Any status other than 1, a missing one too, shows a toast
					// instead of opening the add-card screen.
					if ("1".equals(ServiceLocator.getConfig().getDataProvider()
							.getCertStatus())) {
						context.startActivity(new Intent(context,
								StoreAddBankCardActivity.class));
					}else {
						CommonUtils.showToast("添加储蓄卡要求实名认证");
					}
				}
			});

			return lastItem;
		}

		/**
		 * 显示真实银行卡
		 */
		View view = LayoutInflater.from(context).inflate(
				R.layout.bank_card_new_adapter_item, null);

		RelativeLayout head = (RelativeLayout) view
				.findViewById(R.id.head);
		
		final ViewGroup middleLayout = (ViewGroup) view
				.findViewById(R.id.bank_card_adapter_item_middle_layout);

		// Every real card row gets the same white background.
		int[] bgres = new int[] { R.drawable.text_white_gallatix, };
		ViewGroup background = (ViewGroup) view
				.findViewById(R.id.bank_card_adapter_item_bg);
		background.setBackgroundDrawable(context.getResources()
				.getDrawable(bgres[0]));
		
		ImageView image = (ImageView) view
				.findViewById(R.id.bank_card_adapter_item_image);
		TextView bankName = (TextView) view
				.findViewById(R.id.bank_card_adapter_item_bank_name);
		TextView bankCardType = (TextView) view
				.findViewById(R.id.bank_card_adapter_item_bank_card_type);
		TextView bankCardNumber = (TextView) view
				.findViewById(R.id.bank_card_adapter_item_bank_card_number);
		TextView bankCardUserName = (TextView) view
				.findViewById(R.id.bank_card_adapter_item_bank_card_user_name);
		

		// These long-click listeners return false, so they do not consume the event; setting them
		// also makes the views long-clickable.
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
		bankCardType.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		bankCardNumber.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		bankCardUserName.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
		bankCardUserName.setText(cards.get(position).getCardHolder());
		TextView auth = (TextView) view
				.findViewById(R.id.auth);
		auth.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtils.showToast("暂不支持储蓄卡认证");
			}
		});
		
		final RadioCheckTextSmallView radioCheckTextSmallView = (RadioCheckTextSmallView) view
				.findViewById(R.id.bank_card_adapter_item_bank_card_ifdefault);

		radioCheckTextSmallView
		.setOnchange(new RadioCheckTextSmallView.RadioCheckTextSmallViewChangeListener() {
			@Override
			public void onChange(RadioCheckTextSmallView radioCheckTextSmallView) {
				// The listener flips the view itself: a checked view is unchecked and asks for use
				// type 01, and an unchecked view is checked and asks for 00. The state that lasts
				// comes from the refresh in updateCardUseType, not from this flip.
				if (radioCheckTextSmallView.isChecked()) {
					radioCheckTextSmallView.setChecked(false);
					updateCardUseType(radioCheckTextSmallView,"01",position);
				}else {
					radioCheckTextSmallView.setChecked(true);
					updateCardUseType(radioCheckTextSmallView,"00",position);
				}
			}
		});

		// Appended on every getView call, so the same position can appear more than once until the
		// next refresh clears the list.
		radioViews.add(radioCheckTextSmallView);

		// 开始给每个view分别赋值
		if(cards.get(position).getDrawable()==null||cards.get(position).getDrawable().equals("")){
			// A null or empty drawable falls back to a fixed resource URI under the app's package;
			// otherwise the stored string is parsed as the image URI.
			image.setImageURI(Uri.parse("res://"+BankApp.getInstance().getApplicationInfo().packageName+"/2131165374"));
		}else{
			image.setImageURI(Uri.parse(cards.get(position).getDrawable()));

		}
		bankName.setText(cards.get(position).getBankName());
		bankCardType.setText(cards.get(position).getBankCardType());
		bankCardNumber.setText(cards.get(position).getBankNumber());

		// Use type 01 shows as checked and anything else as unchecked; the entry row returns
		// before this point, but every real card needs a non-null use type.
		if (cards.get(position).getUseType().equals("01")) {
			radioCheckTextSmallView.setChecked(true);
		}else {
			radioCheckTextSmallView.setChecked(false);
		}

		return view;
	}

	/**
	 * 刷新adapter
	 */
	@Override
	public void notifyDataSetChanged() {
		// Re-adds the entry if missing before the list is told, so the list counts it; then resets
		// radioViews because rows will be rebuilt.
		initDefaultCard();
		super.notifyDataSetChanged();
		this.radioViews = new ArrayList<RadioCheckTextSmallView>();
	}

	@SuppressWarnings("unused")
	public ArrayList<RadioCheckTextSmallView> getRadioViews() {
		return radioViews;
	}
	
	/**
	 * 修改卡用途
	 */
	private void updateCardUseType(final RadioCheckTextSmallView radioView,final String useType,final int position) {

		// context must be a TitleBarActivity, because the cast runs before the null check and the
		// activity supplies the progress dialog, the HTTP call and result parsing.
		final TitleBarActivity activity = (TitleBarActivity) context;

		if (activity != null) {
			try {
				activity.showProgress(ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip02));

				final OutPacketsetBankCardUseEntity request = new OutPacketsetBankCardUseEntity();
				request.setLoginID(ServiceLocator.getConfig().getDataProvider()
						.getLoginID());
				// The request names the card by the cardSeq at position, so position must still
				// point to the same card when this runs.
				request.setCardSeq(cards.get(position).getCardSeq());
				request.setUseType(useType);
				
				Requestsecurity requestsecurity = new Requestsecurity();
				final String postString = PostRequest.getPostString(
						request.getFunctionName(), requestsecurity, request);

				activity.startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						parseResponse((String)response);
					}
					;

					public void parseResponse(String response) {
						activity.dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketsetBankCardUseEntity inPacketSetDefaultEnchashCardEntity = (InPacketsetBankCardUseEntity) activity.getInPacketEntity(
								request.getFunctionName(), response.toString());

						if (activity
								.praseResult(inPacketSetDefaultEnchashCardEntity)) {
							activity.showToast(ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip04));

							// On success every card is first reset to 00 and non-default, then the
							// chosen one is set. For example, with A at 01 and B at 00, a request
							// of 01 for B leaves A at 00 and B at 01 as the default; a request of
							// 00 leaves no card as default.
							for (int i = 0; i < cards.size(); i++) {
								cards.get(i).setDefaultEnchashCard(false);
								cards.get(i).setUseType("00");
							}
							if ("00".equals(useType)) {
								cards.get(position).setDefaultEnchashCard(false);
								cards.get(position).setUseType("00");
							} else {
								cards.get(position).setDefaultEnchashCard(true);
								cards.get(position).setUseType("01");
							}
						} else {
							// A failed result only unchecks the radio; the cards keep their
							// values, and the refresh below redraws them from useType.
							radioView.setChecked(false);
						}
						// Runs for both outcomes, rebuilding every row and adding the entry row
						// again if it is missing.
						NewStoreBankCardAdapter.this.notifyDataSetChanged();
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error leaves the cards untouched and passes the error to the
						// activity to handle.
						radioView.setChecked(false);
						activity.dismissDialog();
						activity.praseVolleyError(error);
					};
				});
			} catch (Exception e) {
				// If building or sending the request throws, the progress dialog is closed and
				// nothing else changes.
				activity.dismissDialog();
			}
		}
	}

}
