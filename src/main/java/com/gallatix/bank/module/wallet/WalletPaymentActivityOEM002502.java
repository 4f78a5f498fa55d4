/*
 * Lets the user choose whom to pay and then opens the store payment screen for that payee. The
 * payee ID comes from an intent extra, the logged-in ID, a scanned code, a picked contact's phone
 * number or a tapped recent entry. The scan, contact and recent-entry paths, an incoming extra,
 * the Done key and the search text all call queryOwnerInfo, which asks the user module for the
 * owner's details. On success it saves the ID in the recent list and opens
 * WalletPayForStoreActivityOEM002502. Merchants are listed two per row, and the chosen merchant
 * number sits in the static selectedTag, exposed through getSelectedTag.
 */
package com.gallatix.bank.module.wallet;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.activity.MipcaActivityCapture;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.OutPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.MchtListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.global.urls.params.RequestParams;
import com.gallatix.bank.module.wallet.common.RecentChoiceStore;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.SystemInfoUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.TwoTextLineView;
import com.gallatix.bank.widget.adapter.AdvantViewPaggerAdapter;

import java.util.ArrayList;
import java.util.List;

public class WalletPaymentActivityOEM002502 extends TitleBarActivity implements View.OnClickListener {

	private EditText usernameEdit;
	private ImageView findUserButton;
	private TextView searchText;

	private LinearLayout rootView;

	private LinearLayout businessLayout;
	private LinearLayout searchHistoryLayout;

	private List<String> mchtNames;
	private List<String> searchHistory;

	AdvantViewPaggerAdapter pagerAdapter = null;
	/**
	 * Static, so the last chosen merchant number can be read by other classes through
	 * getSelectedTag; it stays null until loadMchtViews or selectItem assigns it.
	 */
	static String selectedTag;
	/**
	 * Index of the row preselected when the merchant rows are built; it is only read here, so row
	 * 0 is always the default.
	 */
	int selectedIndex = 0;

	/**
	 * 初始化标题栏
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_page_me_grid_MyOEM0025_02);

		// Starting the scanner with request code 100 makes its result arrive in the scan branch of
		// onActivityResult.
		mTitleBar.setRightBtnRes(R.string.navigation_page_tile_saoyisao, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 100);
			}
		});

	}

	/**
	 * 初始化view
	 */
	@Override
	protected void installViews() {
		setContentView(R.layout.module_page_wallet_payment);

		rootView = (LinearLayout) findViewById(R.id.wallet_payment_rootview);
		findUserButton = (ImageView) findViewById(R.id.bt_module_page_wallet_findbyusername);
		searchText = (TextView) findViewById(R.id.tv_module_page_wallet_serach);
		usernameEdit = (EditText) findViewById(R.id.et_module_page_wallet_username);
		EditTextUtil.controlEditTextInputLength(usernameEdit, 11);

		// 监听输入框的完成键
		usernameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					queryOwnerInfo();
				}
				// False means the Done action is not consumed, so the keyboard still applies its
				// default handling.
				return false;
			}
		});

		businessLayout = (LinearLayout) findViewById(R.id.walletPayment_business_layout);
		loadMchtViews();
		searchHistoryLayout = (LinearLayout) findViewById(R.id.walletPayment_searchhistory_layout);

		Intent intent = getIntent();
		// A payee ID passed under WalletPaymentActivity's simple name is queried immediately;
		// otherwise the field starts with the logged-in ID.
		if(intent != null && intent.getStringExtra(WalletPaymentActivity.class.getSimpleName()) != null){
			//有传入的账号，直接查询
			usernameEdit.setText(intent.getStringExtra(WalletPaymentActivity.class.getSimpleName()));
			queryOwnerInfo();
		}else{
			//默认填入当前登录账号
			usernameEdit.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
		}

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Rebuilding here picks up IDs added to the recent list by a query that succeeded before
		// the user left this screen.
		refreshHistory();
	}
	public static String getSelectedTag() {
		return selectedTag;
	}
	/**
	 * 加载商户名称
	 */
	private void loadMchtViews() {

		// mchtNames is filled in the same order as mchtList, which lets one index address both the
		// shown name and the merchant number used as that half's tag.
		List<MchtListEntity> mchtList = ServiceLocator.getConfig().getDataProvider().getMchtList();

		if (mchtList != null && mchtList.size() > 0) {
			mchtNames = new ArrayList<String>();
			for (MchtListEntity entity : mchtList) {
				mchtNames.add(entity.getMchtName());
			}
		}

		if (mchtNames == null || mchtNames.size() <= 0) {
			return;
		}

		businessLayout.removeAllViews();

		int size = mchtNames.size();
		// A half row is added for an odd count: 3 merchants give 3/2 + 3%2 = 1 + 1 = 2 rows, the
		// second holding only merchant 2 with its right side hidden.
		int layoutNums = size / 2 + size % 2;

		for (int i = 0; i < layoutNums; i++) {
			final TwoTextLineView lineView = new TwoTextLineView(mContext);
			lineView.setType(1);
			if ((i * 2 + 1) < size) {
				lineView.setTexts(mchtNames.get(i * 2), mchtNames.get(i * 2 + 1));
				lineView.setTags(mchtList.get(i * 2).getMchtNo(), mchtList.get(i * 2 + 1).getMchtNo());
			} else {
				lineView.setTexts(mchtNames.get(i * 2), "");
				lineView.setTags(mchtList.get(i * 2).getMchtNo(), null);
				lineView.setHide(2);
			}

			// Storing the row index as the view tag lets the click handler pass it to selectItem.
			lineView.setTag(i);
			lineView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) lineView.getTag();
					selectItem(businessLayout, tag);
				}
			});

			businessLayout.addView(lineView);
		}
		// Preselects the row at selectedIndex and copies its tag into selectedTag, so a merchant
		// number is set before any tap.
		TwoTextLineView textLineItem = (TwoTextLineView) businessLayout.getChildAt(selectedIndex);
		textLineItem.setSelected(1);
		selectedTag = (String) textLineItem.getCurrentSelectTag();
	}

	/**
	 * Every child except selectIndex has its background refreshed, and the child at selectIndex
	 * supplies the new selectedTag. Merchant and history rows share this method, so history taps
	 * also rewrite selectedTag with that row's current tag.
	 */
	private void selectItem(ViewGroup parent, int selectIndex) {
		if (parent != null) {
			int count = parent.getChildCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					if (i != selectIndex) {
						View view = parent.getChildAt(i);
						if (view instanceof TwoTextLineView) {
							TwoTextLineView view2 = (TwoTextLineView) view;
							view2.updateBackground();
						}

					} else {
						View view = parent.getChildAt(i);
						if (view instanceof TwoTextLineView) {
							selectedTag = (String) ((TwoTextLineView) view).getCurrentSelectTag();
						}
					}
				}
			}
		}

	}

	private void loadSearchHistory() {

		// History is kept per logged-in user, so each account sees its own recent IDs.
		searchHistory = RecentChoiceStore.getInstance().getBuyRecords(ServiceLocator.getConfig().getDataProvider().getLoginID());

		// With no records the method returns before clearing, so existing rows stay on screen.
		if (searchHistory == null || searchHistory.size() <= 0) {
			return;
		}

		searchHistoryLayout.removeAllViews();

		int size = searchHistory.size();
		// Two IDs per row; when the count is odd the last row shows one ID and hides its right
		// half.
		int layoutNums = size / 2 + size % 2;
		for (int i = 0; i < layoutNums; i++) {
			final TwoTextLineView lineView = new TwoTextLineView(mContext);
			lineView.setType(2);
			if ((i * 2 + 1) < size) {
				lineView.setTexts(searchHistory.get(i * 2), searchHistory.get(i * 2 + 1));
			} else {
				lineView.setTexts(searchHistory.get(i * 2), "");
				lineView.setHide(2);
			}

			lineView.setTag(i);
			lineView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					int tag = (Integer) lineView.getTag();
					selectItem(searchHistoryLayout, tag);
				}
			});

			// Each half fills the field with its own ID and sends the query straight away.
			lineView.setOnLeftClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					usernameEdit.setText(lineView.getLeftText());
					queryOwnerInfo();
				}
			});
			lineView.setOnRightClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					usernameEdit.setText(lineView.getRightText());
					queryOwnerInfo();
				}
			});

			searchHistoryLayout.addView(lineView);
		}
	}

	private void refreshHistory() {
		loadSearchHistory();
	}

	/**
	 * 给按钮注册单击事件
	 */
	@Override
	protected void registerEvents() {
		findUserButton.setOnClickListener(this);
		searchText.setOnClickListener(this);
	}

	/**
	 * 单击事件的事件处理
	 */
	@Override
	public void onClick(View v) {
		// The contact picker uses request code 1000 so its result reaches handleContactUri; the
		// phone_v2 type requests one phone-number row.
		switch (v.getId()) {
		case R.id.bt_module_page_wallet_findbyusername:
			Intent pickContactIntent = new Intent();
			pickContactIntent.setAction(Intent.ACTION_GET_CONTENT);
			pickContactIntent.setType("vnd.android.cursor.item/phone_v2");
			// 选择联系人期间不触发锁定
			isNeedLock = false;
			startActivityForResult(Intent.createChooser(pickContactIntent, ValueUtil.getString(R.string.string_wallet_payment_tip01)), 1000);
			break;
		case R.id.tv_module_page_wallet_serach:
			queryOwnerInfo();
			break;
		}
		// Sits after the switch, so the keyboard closes whichever of the two buttons was tapped.
		SystemInfoUtil.hideKeyBoard(WalletPaymentActivityOEM002502.this);
	}

	/**
	 * 查询收款方信息后进入支付页面
	 */
	private void queryOwnerInfo() {
		// Validation shows a toast on an empty field and stops before any progress dialog or
		// request.
		if (!isInputValid()) {
			return;
		}
		
		showProgress(null);
		final OutPacketgetOwnerInfoEntity ownerRequest = new OutPacketgetOwnerInfoEntity();
		ownerRequest.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		ownerRequest.setUserId(usernameEdit.getText().toString());
		// Carries the logged-in ID, the payee ID from the field and type "1".
		ownerRequest.setType("1");

		Requestsecurity requestsecurity = new Requestsecurity();
		// The request is serialized under its function name, and the reply is parsed with the same
		// name.
		String postString = PostRequest.getPostString(ownerRequest.getFunctionName(), requestsecurity, ownerRequest);
		startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				dismissDialog();

				// Only when praseResult accepts the reply is the ID recorded for the logged-in
				// user and the payment screen started, with the body passed under
				// InPacketgetOwnerInfoBody's simple name.
				InPacketgetOwnerInfoEntity inPacketEntity = (InPacketgetOwnerInfoEntity) getInPacketEntity(ownerRequest.getFunctionName(), response.toString());
				if (praseResult(inPacketEntity)) {

					RecentChoiceStore.getInstance().addBuyRecord(ServiceLocator.getConfig().getDataProvider().getLoginID(),usernameEdit.getText().toString());

					InPacketgetOwnerInfoBody responsebody = inPacketEntity.getResponsebody();
					startActivity(new Intent(mContext, WalletPayForStoreActivityOEM002502.class).
							putExtra(InPacketgetOwnerInfoBody.class.getSimpleName(), responsebody));
				}
			};
		});
	}

	private boolean isInputValid() {
		if (StringUtil.isEmpty(usernameEdit.getText().toString())) {
			CommonUtils.showToast(ValueUtil.getString(R.string.string_wallet_payment_tip02));
			return false;
		}
		return true;
	}

	/**
	 * Takes the number column from the first row behind the picked URI, removes spaces and dashes,
	 * drops a leading "+86", then fills the field and queries. For "+86 123 4567 8901" this yields
	 * "+8612345678901" and then "12345678901".
	 */
	protected void handleContactUri(Uri contactData) {
		if (contactData == null) {
			return;
		}
		// 使用ContentResolver查找联系人数据
		Cursor cursor = getContentResolver().query(contactData, null, null, null, null);

		if (cursor == null) {
			return;
		}
		String phone;
		// The finally block closes the cursor on every path out of this block, including the early
		// return for an empty cursor and any exception from the column reads.
		try {
			if (cursor.getCount() == 0) {
				return;
			}
			// 查询第一条数据
			cursor.moveToFirst();
			// 获取联系人姓名
			cursor.getString(cursor.getColumnIndex("display_name"));
			// 获取联系人号码
			phone = cursor.getString(cursor.getColumnIndex("data1"));
		} finally {
			cursor.close();
		}

		if (StringUtil.isNotEmpty(phone)) {
			phone = phone.replaceAll(" ", "");
			phone = phone.replaceAll("-", "");
		} else {
			// A row with no number leaves the field as it was and sends nothing.
			return;
		}

		if (phone.startsWith("+86")) {
			phone = phone.substring(3, phone.length()); // 截掉前3位
		}

		usernameEdit.setText(phone);
		queryOwnerInfo();
	}

	/**
	 * 接收扫码及联系人选择结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		switch (requestCode) {

		case 100:
			// An "http" result is opened by the system's view handler and not queried; any other
			// result is parsed by the module provider, and its LOGINID is used as the payee ID.
			if (intent != null && resultCode == RESULT_OK) {
				Bundle scanBundle = intent.getExtras();
				try {
					String result = scanBundle.getString("result");
					if (StringUtil.isNotEmpty(result) && result.startsWith("http")) {
						Intent codeIntent = new Intent();
						codeIntent.setAction(Intent.ACTION_VIEW);
						codeIntent.setData(Uri.parse(result));
						startActivity(codeIntent);
						return;
					}
					// A missing extras bundle, or any exception from parseEntity or from reading
					// LOGINID, lands in the catch below, which shows a toast and sends no query.
					RequestParams codeParams = ServiceLocator.getModuleProvider().parseEntity(result);
					usernameEdit.setText(codeParams.getLOGINID());
					queryOwnerInfo();// 进入结算页面
				} catch (Exception e) {
					showToast(ValueUtil.getString(R.string.string_wallet_payment_tip03));
				}
			}
			break;
		case 1000:
			// Only a null intent skips this branch; resultCode is not checked for contact picks.
			if (intent != null) {
				Uri contactData = intent.getData();
				handleContactUri(contactData);
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (pagerAdapter != null) {
			pagerAdapter.recycle();
			pagerAdapter = null;
			System.gc();
		}
	}
}
