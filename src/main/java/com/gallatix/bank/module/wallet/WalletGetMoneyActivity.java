/*
 * Runs a wallet withdrawal screen that moves the account balance to a bank card. installViews
 * copies the init body from the launching intent into the static initBody and picks a static
 * defaultCard; onResume then builds one tab per withdraw type, sorted by showIndex, and selects
 * the first. Tab taps and the popup list set selectedType and selectedExType, which drive the fee
 * and arrival display and the amount checks. Submit runs checkAmount, asks for the pay password
 * through PasswordCallback, then encrypts it and posts the withdrawal. The static getters expose
 * the cards and the "501" ex-type list held in initBody.
 */
package com.gallatix.bank.module.wallet;

import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.entity.transcode.ejyhwithdraw.InPacketwithDrawEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdraw.OutPacketwithDrawEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.ExWithdrawTypeListEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.WithDrawTypeListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.adapter.WithdrawTypeAdapter;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/**
 * 提现
 */
public class WalletGetMoneyActivity extends TitleBarActivity implements
        OnClickListener, TitleBarActivity.PasswordCallback {
	private TextView bankCardView,balanceView,extractAllView, feeView,arrivalDateView;
	private EditText moneyInput;
	private Button submitButton;
	private LinearLayout rootView,speedViewContainer;
	private String balanceText;
	
	/**
	 * Tabs in the order they were added. It is rebuilt on each refreshWithdrawInfo but filled only
	 * while the container is still being populated.
	 */
	private List<TextView> typeViews;
	/**
	 * Child position in speedViewContainer of the tab last chosen through selectTypeView.
	 */
	private int selectedIndex = 0;
	/**
	 * Popup row last picked. It starts at 0, and PopupTypeClickListener reuses it to preselect
	 * that ex-type when the popup reopens.
	 */
	private int selectedPosition = 0;
	/**
	 * Tab type and option now in force. checkAmount and doWithdraw read both, so a tab must be
	 * selected before submit can pass.
	 */
	private WithDrawTypeListEntity selectedType;
	private ExWithdrawTypeListEntity selectedExType;

	/**
	 * Static so that getBankCards and getExTypeList work without an instance. Each
	 * installViews overwrites them.
	 */
	static BankCardListEntity defaultCard;
	static InPacketwithDrawInitBody initBody;
	/**
	 * Built in initPopup after the window is attached. It stays null when getExTypeList finds no
	 * list.
	 */
	private PopupWindow popupWindow;
	
	/**
	 * Bank list parsed in initData from the cached JSON. checkBankOrg scans it for the default
	 * card's orgNo.
	 */
	private List<BankListBean> bankList;
	
	/**
	 * Returns the card list of the most recently installed init body, or null before any screen
	 * has installed one.
	 */
	public static List<BankCardListEntity> getBankCards(){
	    if(initBody != null){
	        return initBody.getBankCardList();
        }
	    return null;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText(R.string.module_wallet_get_money_title);
    }

    @Override
	protected void installViews() {
		setContentView(R.layout.module_wallet_get_money_view_new);
		// The extra is keyed by the simple class name of InPacketwithDrawInitBody. initData reads
		// initBody without a null check, so the caller must supply it.
		Serializable serializable = getIntent().getSerializableExtra(InPacketwithDrawInitBody.class.getSimpleName());
		initBody = (InPacketwithDrawInitBody) serializable;
		rootView = (LinearLayout) findViewById(R.id.root);
		speedViewContainer = (LinearLayout)findViewById(R.id.ll_wallet_get_money_speed_view);
		bankCardView = (TextView) findViewById(R.id.tv_wallet_bankcard);
		moneyInput = (EditText) findViewById(R.id.money);
		feeView = (TextView)findViewById(R.id.tv_fee_profit_value);
		arrivalDateView = (TextView)findViewById(R.id.tv_arrival_date_value);
		balanceView = (TextView) findViewById(R.id.tv_wallet_balance);
		extractAllView = (TextView) findViewById(R.id.tv_wallet_extract_all);
		submitButton = (Button) findViewById(R.id.btn_wallet_togetmoney);
		// Only data is prepared here. The tabs, card label and balance are filled in onResume.
		initData();
	}

	/**
	 * Returns the first card whose defaultFlg is "1", else the first card, else null for a null or
	 * empty list. For flags "0","1","1" it returns the second card. Each flag must be non-null,
	 * because equals is called on it.
	 */
	private BankCardListEntity pickDefaultCard(List<BankCardListEntity> bankCardList) {
		BankCardListEntity cardEntity = null;
		if (bankCardList != null && bankCardList.size() > 0) {
			for (BankCardListEntity item : bankCardList) {
				if (item.getDefaultFlg().equals("1")) {
					cardEntity = item;
					break;
				}
			}
			if (cardEntity == null) {
				cardEntity = bankCardList.get(0);
			}
		}
		return cardEntity;
	}
	private void initData(){
	    // Stored statically so that doWithdraw, getBankCards and the card label all use the same
	    // card.
	    defaultCard = pickDefaultCard(initBody.getBankCardList());
		
	    String stremb = LoginCache.getInstance().getBankCardList();
	    // Parses the cached JSON string into InPacketgetBankListBody and keeps only its list.
	    bankList = new Gson().fromJson(stremb,InPacketgetBankListBody.class).getBankList();
	}

	/**
	 * Orders types by showIndex parsed as an int, so "2" sorts before "10", unlike a string
	 * comparison. If either index is null or not numeric, the exception is swallowed and the pair
	 * compares as equal.
	 */
	private class ShowIndexComparator implements Comparator
	{
		@Override
		public int compare(Object obj0, Object obj1) {
			return compareSortIndex((WithDrawTypeListEntity) obj0, (WithDrawTypeListEntity)obj1);
		}
		public int compareSortIndex(WithDrawTypeListEntity info0, WithDrawTypeListEntity info1) {
			try {
				int firstSortIndex = Integer.parseInt(info0.getShowIndex());
				int secondSortIndex = Integer.parseInt(info1.getShowIndex());
				if (firstSortIndex > secondSortIndex) {
					return 1;
				} else if (firstSortIndex == secondSortIndex) {
					return 0;
				} else {
					return -1;
				}
			} catch (Exception e) {
			}
			return 0;
		}
	}
	/* (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Reruns on every return to the foreground. The view guard inside keeps tabs from being
		// duplicated.
		refreshWithdrawInfo();
	}
	private void refreshWithdrawInfo() {
		if (initBody != null) {
			List<WithDrawTypeListEntity> types = initBody.getWithDrawTypeList();
			if (types != null && types.size() > 0) {
				typeViews = new ArrayList<TextView>();
				// Sorts the list inside the shared initBody in place, so getExTypeList and
				// getExTypeOwner then search in showIndex order.
				Collections.sort(types, new ShowIndexComparator());
				for (WithDrawTypeListEntity withDrawTypeListEntity : types) {
					// Views are added only while the container's child count differs from the type
					// count. With 3 types, the first pass sees 0, 1 and 2 children and adds all
					// three. A later resume sees 3 and adds none, so typeViews stays empty and no
					// tab is reselected.
					if(speedViewContainer.getChildCount() != types.size()){
						addTypeView(withDrawTypeListEntity.getTypeTitle(), withDrawTypeListEntity);
					}
				}
				if (typeViews != null && typeViews.size() > 0) {
					// Selects the lowest-showIndex tab by default. This goes through
					// onTypeViewClicked, so a tab without a day limit shows a toast instead.
					onTypeViewClicked(typeViews.get(0));
				}
			}
			List<BankCardListEntity> cardList = initBody.getBankCardList();
			if(cardList != null && cardList.size() > 0){
				// defaultCard was picked from this same list in initData, so it is non-null
				// whenever the list is non-empty.
				String orgName = defaultCard.getBankName();
	        	String cardNo = defaultCard.getCardNo();
	        	// The label uses the default card, with its last four digits appended,
	        	// for example "name(1234)".
	        	if (cardNo.length() > 4) {
					orgName = orgName + "("
							+ cardNo.substring((cardNo.length() - 4),cardNo.length()) + ")";
				}
	        	bankCardView.setText(orgName);
			}
			// The formatted balance is kept for the "extract all" action. The label shows it with
			// a trailing comma.
			balanceText = MoneyUtil.toShow(initBody.getAcctBalance()).toString();
			balanceView.setText(balanceText + ",");
		}
	}
	private void addTypeView(String typeTitle, WithDrawTypeListEntity withDrawTypeListEntity){
		// A width of 0 with weight 1 makes all tabs share the row width equally.
		LayoutParams param = new LayoutParams(0, LayoutParams.WRAP_CONTENT,1);
		param.setMargins(20, 0, 20, 0);
		TextView typeTextView = new TextView(mContext);
		typeTextView.setTextSize(20f);
		typeTextView.setHeight(80);
		typeTextView.setGravity(Gravity.CENTER);
		typeTextView.setText(typeTitle);
		typeTextView.setTag(withDrawTypeListEntity);
		typeTextView.setLayoutParams(param);
		typeTextView.setTextColor(mContext.getResources().getColor(com.pelnoren.chat.R.color.white));
		typeViews.add(typeTextView);
		speedViewContainer.addView(typeTextView);
		// Index in typeViews. The listeners use it to decide which neighbouring tab to grey.
		int clickPosition = typeViews.indexOf(typeTextView);
		// Types with a null entity or null code get no listener. Codes must have at least three
		// characters for substring(0, 3).
		if(withDrawTypeListEntity != null && withDrawTypeListEntity.getWithDrawType() != null){
			if("501".equals(withDrawTypeListEntity.getWithDrawType().substring(0, 3))){
				// A "501" type with exactly one option selects directly with the day-limit check.
				// With several options it opens the popup, and every other type uses
				// WithDrawTypeClickListener. The option list must be non-null for "501" types.
				if(withDrawTypeListEntity.getExWithdrawTypeList().size() == 1){
					typeTextView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(v instanceof TextView){
								onTypeViewClicked((TextView) v);
							}
						}
					});
				}else{
					typeTextView.setOnClickListener(new PopupTypeClickListener(clickPosition));
				}
			}else{
				typeTextView.setOnClickListener(new WithDrawTypeClickListener(clickPosition));
			}
			
		}
			
	}
	/**
	 * A null surplus day limit marks the type as unavailable. The toast names the first option
	 * followed by "暂不可用", and otherwise the tab is selected. In the unavailable case the option
	 * list must hold at least one entry.
	 */
	private void onTypeViewClicked(TextView view) {
		WithDrawTypeListEntity tag = (WithDrawTypeListEntity) view.getTag();
		if(tag.getSurplusDayLimit() == null){
			CommonUtils.showToast(tag.getExWithdrawTypeList().get(0).getTypeTitle()+"暂不可用");
		}else{
			selectTypeView(view);
		}
	}

	@Override
	protected void registerEvents() {
		submitButton.setOnClickListener(this);
		extractAllView.setOnClickListener(this);
		// Each setText below fires this watcher again, so every rewrite is checked once more
		// against all the rules before the fee is recalculated.
		moneyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// More than two digits after the dot are cut to two. For "12.345", the dot is
					// at index 2 and 6 - 1 - 2 = 3 > 2, giving "12.34".
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						moneyInput.setText(s);
						moneyInput.setSelection(s.length());
					}
				} else {
					// Without a dot the input is capped at six characters, so "1234567" becomes
					// "123456".
					if (s.length() > 6) {
						moneyInput.setText(s.subSequence(0, 6));
						moneyInput.setSelection(6);
					}
				}
				// A lone "." is turned into "0." with the cursor placed after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					moneyInput.setText(s);
					moneyInput.setSelection(2);
				}

				// A leading zero not followed by a dot is dropped, so "05" becomes "5" while "0.5"
				// is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						moneyInput.setText(s.subSequence(1, s.length()));
						moneyInput.setSelection(moneyInput.getText().length());
					}
				}
				updateFeeAndArrival();
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			} 

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Works only when the selected option's code starts with "501". For any other option the fee,
	 * arrival and hint are left as they were.
	 */
	private void updateFeeAndArrival() {
		if(selectedExType != null ){
			if("501".equals(selectedExType.getWithDrawType().substring(0, 3))){
				// 刷新显示
				try {
					// Renames the tab whose type code is exactly "50101" to the chosen option's
					// title, so that tab shows the popup choice.
					for (int i = 0; i < speedViewContainer.getChildCount(); i++) {
						if("50101".equals(((WithDrawTypeListEntity)speedViewContainer.getChildAt(i).getTag()).getWithDrawType()))
							((TextView)speedViewContainer.getChildAt(i)).setText(selectedExType.getTypeTitle());
					}
					// A null or empty byTime falls back to the fixed text "下个工作日到账".
					if(selectedExType.getByTime() == null || selectedExType.getByTime().isEmpty()){
						arrivalDateView.setText("下个工作日到账");
					}else{
						arrivalDateView.setText(selectedExType.getByTime());
					}
					BigDecimal finalFeeRatio = new BigDecimal(
							selectedExType.getFeeRatioVal());
					BigDecimal finalEarning = new BigDecimal(
							selectedExType.getEnrningsRatioVal());
					BigDecimal serviceFee = new BigDecimal(0);
					if (!TextUtils.isEmpty(moneyInput.getText().toString())) {
						BigDecimal transMoney = new BigDecimal(moneyInput
								.getText().toString());
						Double serviceFeeRatio = 0.0;
						// With calculateType "2" the fee comes from MoneyUtil.toGetAftTaxMoney
						// applied to the amount and ratio. Otherwise the value is the ratio
						// divided by 100 to ten places, half-up, so a ratio of 0.5 gives 0.005.
						if ( selectedExType
								.getCalculateType().equals("2")) {
							serviceFeeRatio = Double
									.parseDouble(MoneyUtil.toGetAftTaxMoney(transMoney,
											finalFeeRatio).toString());
						} else {
							serviceFeeRatio = finalFeeRatio.divide(
									new BigDecimal("100"), 10,
									BigDecimal.ROUND_HALF_UP).doubleValue();
						}
						Double earningRatio = 0.0;
						// The earning is derived the same way, switched by its own calculate type.
						if (selectedExType
								.getEnmingsCalculateType().equals("2")) {
							earningRatio = Double
									.parseDouble(MoneyUtil.toGetAftTaxMoney(transMoney,
										finalEarning).toString());
						} else {
							earningRatio = finalEarning.divide(
									new BigDecimal("100"), 10,
									BigDecimal.ROUND_HALF_UP).doubleValue();
						}
						Double minFee = Double.parseDouble(MoneyUtil.showMoneyWithPoint(selectedExType.getMinFee()));
						Double maxFee = Double.parseDouble(MoneyUtil.showMoneyWithPoint(selectedExType.getMaxFee()));
						Double finalFee = 0.;
						// Clamps the fee into the range from minFee to maxFee. With min 2 and max
						// 25, a computed 0.6 becomes 2 and 30 becomes 25.
						if (serviceFeeRatio < minFee) {
							finalFee = minFee;
						} else if (serviceFeeRatio > maxFee) {
							finalFee = maxFee;
						} else {
							finalFee = serviceFeeRatio;
						}
						// Shows earning minus fee. A negative result is shown in red, with the
						// minus sign taken from the number, so 0 - 2 shows "-2.0元". Zero or more
						// gets a "+" prefix in black_little.
						if(earningRatio-finalFee < 0){
							feeView.setText(earningRatio-finalFee+"元");
							feeView.setTextColor(getResources().getColor(R.color.red));
						}else{
							feeView.setText("+"+(earningRatio-finalFee)+"元");
							feeView.setTextColor(getResources().getColor(R.color.black_little));
						}
						transMoney.add(new BigDecimal(earningRatio.doubleValue()))
								.subtract(new BigDecimal(finalFee.doubleValue()));
					} else {
						// An empty amount shows "0.00" while the arrival text is still updated.
						feeView.setText("0.00"); 
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The hint with the minimum cash amount is refreshed even when the calculation
				// above failed.
				String minCashMoney = MoneyUtil.showMoneyWithPoint(selectedExType.getMinCashMoney()) + ValueUtil.getString(R.string.string_wallet_get_money_tip05);
				moneyInput.setHint(minCashMoney);
			}
		}
	}
	/**
	 * Walks every tab, highlighting the given one and greying all the others. The selected tab's
	 * first option becomes selectedExType, and the display is then recalculated.
	 */
	public void selectTypeView(TextView view) {
		for (int i = 0; i < speedViewContainer.getChildCount(); i++) {
			if (speedViewContainer.getChildAt(i) == view) {
				selectedIndex = i;
				// The tab titled "快速取现" always gets the single-option background. Other tabs get
				// gallatix2 only when they have more than one ex-type.
				if ("快速取现".equals(view.getText().toString())) {
					speedViewContainer.getChildAt(i).setBackgroundResource(R.drawable.bg_text_blue_gallatix1);
					try {
						WithDrawTypeListEntity selectedTypeList = (WithDrawTypeListEntity)view.getTag();
						if (selectedTypeList != null) {
							selectedType = selectedTypeList;
							selectedExType = selectedTypeList.getExWithdrawTypeList().get(0);
							updateFeeAndArrival();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					try {
						WithDrawTypeListEntity selectedTypeList = (WithDrawTypeListEntity)view.getTag();
						if (selectedTypeList != null) {
							selectedType = selectedTypeList;
							selectedExType = selectedTypeList.getExWithdrawTypeList().get(0);
							if(selectedTypeList.getExWithdrawTypeList() != null){
								if(selectedTypeList.getExWithdrawTypeList().size() == 1){
									speedViewContainer.getChildAt(i).setBackgroundResource(R.drawable.bg_text_blue_gallatix1);
								}else
									speedViewContainer.getChildAt(i).setBackgroundResource(R.drawable.bg_text_blue_gallatix2);
							}
							updateFeeAndArrival();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				
			} else {
				speedViewContainer.getChildAt(i).setBackgroundResource(R.drawable.bg_text_grey_gallatix);
			}
		}
	}
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The popup is built here rather than in installViews, after the activity window exists.
		initPopup();
	}
	/**
	 * Builds the option popup from the first "501" type's options. If no such list exists, it sets
	 * a default fee of "0.00" and the arrival text "下一个工作日到账", and returns without creating the
	 * popup.
	 */
	private void initPopup(){
		
		View popView = LayoutInflater.from(this).inflate(
				R.layout.module_wallet_get_money_view_popupwindow, null);
		final ListView popListView = (ListView) popView.findViewById(R.id.lv_get_money_pop);
		if(getExTypeList() == null){
			feeView.setText("0.00");
			arrivalDateView.setText("下一个工作日到账");
			return;
		}
		final WithdrawTypeAdapter popListAdapter = new WithdrawTypeAdapter(mContext, getExTypeList());
		popListView.setAdapter(popListAdapter);
		popListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		popListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so that reopening the popup through PopupTypeClickListener preselects
				// the same option.
				selectedPosition = position;
				popListAdapter.setSelectedPosition(position);
				// Position indexes the ex-type list of the first type whose code starts with
				// "501", the same list the adapter shows.
				selectedType = getExTypeOwner();
				selectedExType = selectedType.getExWithdrawTypeList().get(position);
				updateFeeAndArrival();
				popupWindow.dismiss();
			}
		});
		Button cancelButton = (Button)popView.findViewById(R.id.btn_wallet_togetmoney_cancel);
		cancelButton.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});
		popupWindow = new PopupWindow(popView,
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		// Focusable plus a background drawable lets outside taps and Back close the popup, as
		// PopupWindow needs a background for outside touches to dismiss it.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		popupWindow.setOutsideTouchable(true);
	}
	/**
	 * Returns the options of the first type whose code starts with "501". It returns null when
	 * there is no init body, no type list or no such type. After the first resume the search runs
	 * in showIndex order.
	 */
	public static List<ExWithdrawTypeListEntity> getExTypeList(){
		if(initBody != null && initBody.getWithDrawTypeList() != null){
			for (int i = 0; i < initBody.getWithDrawTypeList().size(); i++) {
				if(initBody.getWithDrawTypeList().get(i).getWithDrawType() != null && "501".equals(initBody.getWithDrawTypeList().get(i).getWithDrawType().substring(0, 3)))
					return (initBody.getWithDrawTypeList().get(i)).getExWithdrawTypeList();
			}
		}
		return null;
	}
	/**
	 * Runs the same search as getExTypeList but returns the owning type. Popup positions therefore
	 * index the same list the adapter shows.
	 */
	private static WithDrawTypeListEntity getExTypeOwner(){
		if(initBody != null && initBody.getWithDrawTypeList() != null){
			for (int i = 0; i < initBody.getWithDrawTypeList().size(); i++) {
				WithDrawTypeListEntity type = initBody.getWithDrawTypeList().get(i);
				if(type.getWithDrawType() != null && "501".equals(type.getWithDrawType().substring(0, 3)))
					return type;
			}
		}
		return null;
	}
	/**
	 * Listener for tabs of types not starting with "501". The clicked tab turns blue, and unlike
	 * onTypeViewClicked no day-limit check runs.
	 */
	class WithDrawTypeClickListener implements OnClickListener {
		private int position;

		public WithDrawTypeClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			v.setBackgroundResource(R.drawable.bg_text_blue_gallatix1);
			// Greys only one neighbour: tab 1 when this is position 0, otherwise tab 0.
			if(position == 0){
				if(speedViewContainer.getChildCount()>=2)
				speedViewContainer.getChildAt(1).setBackgroundResource(R.drawable.bg_text_grey_gallatix);
			}else
				speedViewContainer.getChildAt(0).setBackgroundResource(R.drawable.bg_text_grey_gallatix);
			WithDrawTypeListEntity selectedTypeList = (WithDrawTypeListEntity)v.getTag();
			if (selectedTypeList != null) {
                selectedType = selectedTypeList;
                // Such types are always used with their first option.
                selectedExType = selectedType.getExWithdrawTypeList().get(0);
                updateFeeAndArrival();
            }
		}
	}
	/**
	 * Listener for "501" tabs with several options. It applies the gallatix2 background and picks
	 * the popup background by tab position, popup1 for position 0 and popup2 otherwise.
	 */
	class PopupTypeClickListener implements OnClickListener {
		private int position;
		public PopupTypeClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			v.setBackgroundResource(R.drawable.bg_text_blue_gallatix2);
			if(position == 0){
				if(speedViewContainer.getChildCount()>=2)
				speedViewContainer.getChildAt(1).setBackgroundResource(R.drawable.bg_text_grey_gallatix);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_popup1));
			}else{
				speedViewContainer.getChildAt(0).setBackgroundResource(R.drawable.bg_text_grey_gallatix);
				popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.background_popup2));
			}
			WithDrawTypeListEntity selectedTypeList = (WithDrawTypeListEntity)v.getTag();
			if (selectedTypeList != null) {
                selectedType = selectedTypeList;
                // Preselects the option at the last popup position, then shows the list below the
                // tab so the user can change it.
                selectedExType = selectedType.getExWithdrawTypeList().get(selectedPosition);
                updateFeeAndArrival();
            }
			popupWindow.showAsDropDown(v);
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_wallet_togetmoney:
			// Submit checks for an empty field first, then checkAmount. The password keyboard
			// reports back through okClick.
			if (StringUtil.isEmpty(moneyInput.getEditableText().toString())) {
				showToast(getResources().getString(
						R.string.alert_getmoney_money_empty));
			} else {
				if (checkAmount()) {
					showPassKeyBorad(this);
				}
			}
			break;
		case R.id.tv_wallet_extract_all:
			// 全部提现
			moneyInput.setText(balanceText);
			break;
		case R.id.money:
			// Replaces the system keyboard with MoneyKeyboardPopup. The transformer writes each
			// result back into the field and returns null.
			hideKeyBoardNew(moneyInput);
			MoneyKeyboardPopup popup = new MoneyKeyboardPopup();
			
			TextTransformer transformer = new TextTransformer() {
				
				@Override
				public String convert(String origin) {
					moneyInput.setText(origin);
					 return null;
				}
			};
			popup.show(mContext, rootView, this.moneyInput.getText().toString(), transformer, true);
			break;
		}
	}
	@Override
	public void okClick(String password) {
		// An empty password shows a toast and sends nothing.
		if (!StringUtil.isEmpty(password)) {
			doWithdraw(password);
		} else {
			showToast(getResources().getString(
					R.string.module_wallet_get_money_amount_empty));
		}
	}

	/**
	 * Returns true when the text has nine or more characters, or when it has one dot followed by
	 * at least two digits. Otherwise it returns false. So "12.34" gives true, while "12.3" and
	 * "123" give false.
	 */
	public Boolean isAmountValid(String str) {
		if (str.length() >= 9) {// 控制金额最大999999元
			return true;
		}
		String[] arr = str.split("\\.");// 字符串切割
		if (str.indexOf(".") != -1) {
			if (arr.length == 2) {
				if (arr[1].length() >= 2) {// 控制小数点后保留两位小数
					return true;
				}
			}
			return false;
		}
		return false;
	}

	/**
	 * Returns true only for exactly 11 characters with no dot.
	 */
	public Boolean isMobileLength(EditText mobile) {
		String mobileNo = mobile.getText().toString();
		if (mobileNo.length() == 11 && !mobileNo.contains(".")) {
			return true;
		}
		return false;
	}

	private void doWithdraw(String paypwd) {
		// The amount is checked again because limits or input may have changed since the password
		// keyboard opened.
		if (checkAmount()) {
			showProgress(null);
			final String requestMoney = MoneyUtil.toRequest(
					moneyInput.getText().toString()).toString();
			// The PIN block is bound to the login ID, the amount in request form and the card
			// sequence, all joined without separators.
			EncryptResult pinEncrypt = PinManager.getInstance()
					.encryptNoCard(
							ServiceLocator.getConfig().getDataProvider()
									.getLoginID()
									+ requestMoney + defaultCard.getCardSeq(),
							paypwd);
			final OutPacketwithDrawEntity packetwithDrawEntity = new OutPacketwithDrawEntity();
			packetwithDrawEntity.setLoginID(ServiceLocator.getConfig()
					.getDataProvider().getLoginID());
			// The amount is sent as the raw input text, while the PIN binding above uses the
			// MoneyUtil.toRequest form.
			packetwithDrawEntity.setWithDrawAmount(moneyInput.getText()
					.toString());
			packetwithDrawEntity.setWithDrawType(selectedExType.getWithDrawType());
			packetwithDrawEntity.setPayPwd(pinEncrypt.getPinBlock());
			packetwithDrawEntity.setCardSeq(defaultCard.getCardSeq());
			// Location fields are added only when an address is known, with coordinates sent as
			// "longitude:latitude".
			if (BankApp.getInstance().getAddressDetail() != null) {
				packetwithDrawEntity.setCoord(BankApp.getInstance()
						.getAddressDetail().getLongitude()
						+ ":"
						+ BankApp.getInstance().getAddressDetail().getLatitude());
				packetwithDrawEntity.setCity(BankApp.getInstance()
						.getAddressDetail().getCity());
				packetwithDrawEntity.setZone(BankApp.getInstance()
						.getAddressDetail().getDistrict());
				packetwithDrawEntity.setProvince(BankApp.getInstance()
						.getAddressDetail().getProvince());
				packetwithDrawEntity.setLocateSource(BankApp.getInstance()
						.getAddressDetail().getSDKName());
				packetwithDrawEntity.setAddress(BankApp.getInstance()
						.getAddressDetail().getAddress());
			}
			Requestsecurity packetsecurity = new Requestsecurity(pinEncrypt);
			String request = PostRequest.getPostString(
					packetwithDrawEntity.getFunctionName(), packetsecurity,
					packetwithDrawEntity);
			Response.Listener listener = new Response.Listener() {

				@Override
				public void onResponse(Object response) {
					String result = (String) response;
					dismissDialog();
					LogFactory.d("test", "withDrawResponse:" + result);
					InPacketwithDrawEntity withdrawEntity = (InPacketwithDrawEntity) getInPacketEntity(
							packetwithDrawEntity.getFunctionName(),
							result.toString());
					// Only a result accepted by praseResult shows the result dialog, whose button
					// returns to home.
					if (praseResult(withdrawEntity)) {
						OnClickListener listener = new OnClickListener() {
							@Override
							public void onClick(View v) {
								turnToHome(mContext);
							}
						};
						showPayResultDialog(withdrawEntity.getResponsehead()
								.getRespMsg(), listener);
					}
				}
			};
			startDoHttp(1, Contant.MODULE_USER, request,
					listener);
		}
	}
	/**
	 * Compares the amount, converted by MoneyUtil.toRequest, with the minimum cash, the remaining
	 * day limit and the balance, in that order. The first failure shows its tip and returns false.
	 * For example, with minimum 1000, limit 500000, balance 20000 and amount 30000, it fails at
	 * the balance. A missing selection or an unparsable value lands in the catch and returns false
	 * without a message.
	 */
	private boolean checkAmount(){
		final String requestMoney = MoneyUtil.toRequest(
				moneyInput.getText().toString()).toString();
		
		String defaultBalance = initBody.getAcctBalance();
		try {
			String dayLimit = selectedType.getSurplusDayLimit();
			String minCash = selectedExType.getMinCashMoney();
			Double money = Double.valueOf(requestMoney);
			Double dBalance = Double.valueOf(defaultBalance);
			Double dDayLimit = Double.valueOf(dayLimit);
			Double dMinCash = Double.valueOf(minCash);
			
			if(money<dMinCash){
				showDialogTip(ValueUtil.getString(R.string.string_wallet_get_money_tip06)+MoneyUtil.showMoneyWithPoint(minCash) + ValueUtil.getString(R.string.string_wallet_get_money_tip07));
				return false;
			}
			
			if(money>dDayLimit){
				showDialogTip(ValueUtil.getString(R.string.string_wallet_get_money_tip08)+MoneyUtil.showMoneyWithPoint(dayLimit) + ValueUtil.getString(R.string.string_wallet_get_money_tip09));
				return false;
			}
			
			if (money > dBalance) {
				showDialogTip(ValueUtil.getString(R.string.string_wallet_get_money_tip10)+MoneyUtil.showMoneyWithPoint(defaultBalance) + ValueUtil.getString(R.string.string_wallet_get_money_tip11));
				return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}
	/**
	 * Scans bankList for the entry whose orgNo matches the default card, stopping at the first
	 * match. Without a default card it shows the card-info error toast.
	 */
	private void checkBankOrg(){
		if(defaultCard != null){
			BankListBean bean = new BankListBean();
			Iterator<BankListBean> it = bankList.iterator();
			while (it.hasNext()) {
				bean = it.next();
				if(bean.getOrgNo().equals(defaultCard.getOrgNo())){
					break;
				}
			}
		}else{
			CommonUtils.showToast(getResources().getString(R.string.module_wallet_get_money_err_carinfo));
		}
		
	}

}
