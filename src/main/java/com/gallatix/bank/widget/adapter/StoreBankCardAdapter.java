/*
 * Shows savings cards as coloured rows and, in mode 0, an add-card entry row that opens
 * StoreAddBankCardActivity. Every getView call builds a new row and stores its radio view in
 * radioViews at that card's position. In mode 0, tapping the middle of a non-default card finds
 * that radio's index in radioViews and sends a use-type 01 request through the hosting
 * TitleBarActivity. On success the default flag moves to that card alone, and notifyDataSetChanged
 * redraws every radio from isDefaultEnchashCard and clears radioViews.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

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
import com.gallatix.bank.module.store.StoreAddBankCardActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.BankCardinfo;
import com.gallatix.bank.widget.view.RadioCheckTextSmallView;

import java.util.ArrayList;

public class StoreBankCardAdapter extends BaseAdapter {

	/**
	 * 添加银行卡入口项使用的银行名
	 */
	private final static String defaultBankName = ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip01);

	/**
	 * 0 adds the entry row and attaches the selection click to non-default cards; other values do
	 * neither.
	 */
	private int mode;

	/**
	 * Radio views stored at the card position getView created them for since the last refresh.
	 * setDefaultCard uses an index in this list as a card index.
	 */
	private ArrayList<RadioCheckTextSmallView> radioViews;

	private Context context;

	/**
	 * 所有银行卡的list
	 */
	private ArrayList<BankCardinfo> cards;

	public StoreBankCardAdapter(Context context, ArrayList<BankCardinfo> cards,
			int mode) {
		this.context = context;
		this.cards = cards;
		this.mode = mode;
		// A null list becomes an empty one; a given list is used as is and may have the entry row
		// appended to it.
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
	public View getView(int position, View convertView, ViewGroup parent) {

		/**
		 * 显示添加银行卡入口
		 */
		if (defaultBankName.equals(cards.get(position).getBankName())) {
			// Matching is by bank name; this entry row opens the add-card screen without any
			// status check.
			View lastItem = LayoutInflater.from(context).inflate(
					R.layout.bank_card_adapter_last_item, null);
			lastItem.setOnClickListener(new View.OnClickListener() {
				/**
				 * 添加银行卡
				 */
				@Override
				public void onClick(View v) {
					context.startActivity(new Intent(context,
							StoreAddBankCardActivity.class));
				}
			});

			return lastItem;
		}

		/**
		 * 显示真实银行卡
		 */
		View view = LayoutInflater.from(context).inflate(
				R.layout.bank_card_adapter_item, null);

		final ViewGroup middleLayout = (ViewGroup) view
				.findViewById(R.id.bank_card_adapter_item_middle_layout);

		// 按位置轮流使用四种背景
		int[] bgres = new int[] { R.drawable.text_pink_gallatix,
				R.drawable.text_orange_gallatix, R.drawable.text_yelloe_gallatix,
				R.drawable.text_blue_gallatix };
		ViewGroup background = (ViewGroup) view
				.findViewById(R.id.bank_card_adapter_item_bg);
		// 4 - position % 4 gives 4, 3, 2, 1 for positions 0 to 3, so the rows cycle through blue,
		// yellow, orange and pink. For example, position 5 gives 3, which picks the yellow
		// drawable.
		if (4 - position % 4 == 1) {
			background.setBackgroundDrawable(context.getResources()
					.getDrawable(bgres[0]));
		} else if (4 - position % 4 == 2) {
			background.setBackgroundDrawable(context.getResources()
					.getDrawable(bgres[1]));
		} else if (4 - position % 4 == 3) {
			background.setBackgroundDrawable(context.getResources()
					.getDrawable(bgres[2]));
		} else if (4 - position % 4 == 4) {
			background.setBackgroundDrawable(context.getResources()
					.getDrawable(bgres[3]));
		}
		
		SimpleDraweeView image = (SimpleDraweeView) view
				.findViewById(R.id.simple_wallet_bank_card_adapter_item_image);
		TextView bankName = (TextView) view
				.findViewById(R.id.bank_card_adapter_item_bank_name);
		TextView bankCardType = (TextView) view
				.findViewById(R.id.bank_card_adapter_item_bank_card_type);
		TextView bankCardNumber = (TextView) view
				.findViewById(R.id.bank_card_adapter_item_bank_card_number);

		final RadioCheckTextSmallView radioCheckTextSmallView = (RadioCheckTextSmallView) view
				.findViewById(R.id.bank_card_adapter_item_bank_card_ifdefault);

		// The radio is disabled so it cannot be toggled directly; a card can only be chosen
		// through the middle-layout click.
		radioCheckTextSmallView.setEnabled(false);

		// Only non-default cards in mode 0 get a click handler, so the current default card cannot
		// send the request again.
		if (!cards.get(position).isDefaultEnchashCard()) {
			if (mode==0) {
				middleLayout.setOnClickListener(new View.OnClickListener() {

					/**
					 * 非默认卡的中间部分可点击，点击后设为默认提现卡
					 */
					@Override
					public void onClick(View v) {
						if (mode == 0) {
							// The handler expects the middle layout to hold exactly three
							// children, with the radio at index 2; with any other layout the click
							// does nothing.
							if (radioViews != null
									&& middleLayout.getChildCount() == 3) {
								RadioCheckTextSmallView _radioCheckTextSmallView = (RadioCheckTextSmallView) middleLayout
										.getChildAt(2);
								// The request starts only while that radio is unchecked.
								if (!_radioCheckTextSmallView.isChecked()) {
									_radioCheckTextSmallView
											.setChecked(false);
									setDefaultCard(_radioCheckTextSmallView);
								}
							}
						} else if (mode == 1) {

						}
					}
				});
			} else if(mode==1){	
			}
		}

		// Every getView call stores its view at its position, so the list is reset in notifyDataSetChanged.
		while (radioViews.size() <= position) {
			radioViews.add(null);
		}
		radioViews.set(position, radioCheckTextSmallView);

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
		
		// The radio mirrors isDefaultEnchashCard, so after a refresh it shows what the last
		// successful request set.
		radioCheckTextSmallView.setChecked(cards.get(position)
				.isDefaultEnchashCard());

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
	 * 设置默认提现卡
	 */
	private void setDefaultCard(final RadioCheckTextSmallView radioView) {
		// context must be a TitleBarActivity, because the cast comes before the null check.
		final TitleBarActivity activity = (TitleBarActivity) context;

		int index = -1;
		// Finds the card index by identity in radioViews, and the last match wins. radioView must
		// come from a row built since the last refresh; otherwise index stays -1 and the cards.get
		// call below throws.
		for (int i = 0; i < radioViews.size(); i++) {
			if (radioViews.get(i) == radioView) {
				index = i;
			}
		}
		final int cardIndex = index;

		if (activity != null) {

			activity.showProgress(ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip02));

			final OutPacketsetBankCardUseEntity request = new OutPacketsetBankCardUseEntity();
			request.setLoginID(ServiceLocator.getConfig().getDataProvider()
					.getLoginID());
			request.setCardSeq(cards.get(index).getCardSeq());
			// This request always asks for use type 01; afterwards the local cards change only
			// their default flag, not useType.
			request.setUseType("01");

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

						// On success only the card at cardIndex ends up as default. For example,
						// with three cards and cardIndex 1, cards 0 and 2 become false and card 1
						// becomes true.
						for (int i = 0; i < cards.size(); i++) {
							if (i == cardIndex) {
								cards.get(i).setDefaultEnchashCard(true);
							} else {
								cards.get(i).setDefaultEnchashCard(false);
							}
						}
					} else {
						// A failed result leaves the cards as they were and unchecks the radio;
						// the refresh below redraws every row from the flags either way.
						radioView.setChecked(false);
					}
					StoreBankCardAdapter.this.notifyDataSetChanged();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					// A network error leaves the cards untouched, closes the progress dialog and
					// passes the error to the activity.
					radioView.setChecked(false);
					activity.dismissDialog();
					activity.praseVolleyError(error);
				};
			});
		}
	}

}
