/*
 * Finds the owner of a typed user ID and opens WalletGatheringForPersonActivity with the owner
 * details. The input is capped at 11 characters. The ID can also come from the Done key, the
 * search text, a chosen phone contact, a scanned code or a tapped history entry, and each path
 * ends in queryOwnerInfo. A successful query stores the ID in RecentChoiceStore, and onResume
 * rebuilds the history rows from that store, so the ID shows up when the user comes back.
 * Merchants from the data provider are laid out two per TwoTextLineView row, and the selected
 * merchant tag is kept in the static selectedTag.
 */
package com.gallatix.bank.module.wallet;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.gallatix.bank.entity.transcode.ejyhquerybyloginid.InPacketqueryByLoginIDBody;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.global.urls.params.RequestParams;
import com.gallatix.bank.module.wallet.common.RecentChoiceStore;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.SystemInfoUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.TwoTextLineView;
import com.gallatix.bank.widget.adapter.AdvantViewPaggerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 钱包收款 按用户名查询收款对象，支持扫一扫
 *
 */
public class WalletGatheringActivity extends TitleBarActivity implements OnClickListener {

	private ImageView findButton;
	private TextView searchText;
	private EditText usernameInput;
	private LinearLayout rootView;
	private LinearLayout businessLayout;
	private LinearLayout historyLayout;

	/**
	 * Built only when the data provider returns a non-empty merchant list; otherwise it stays null
	 * and no merchant rows are built.
	 */
	private List<String> merchantNames;
	/**
	 * Reloaded from RecentChoiceStore on every onResume for the current login ID.
	 */
	private List<String> searchHistory;

	/**
	 * Static, so it is shared by all instances and can be read through getSelectedTag after this
	 * screen is gone. It is set from the first merchant row on load and changed by selectItem. It
	 * stays null when there are no merchants.
	 */
	static String selectedTag;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_wallet_gathering_old_title);
		mTitleBar.setRightBtnRes(R.string.module_wallet_gathering_right_title, new OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 100);
			}
		});
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_page_wallet_payment);
		rootView = (LinearLayout) findViewById(R.id.wallet_payment_rootview);
		findButton = (ImageView) findViewById(R.id.bt_module_page_wallet_findbyusername);
		searchText = (TextView) findViewById(R.id.tv_module_page_wallet_serach);
		usernameInput = (EditText) findViewById(R.id.et_module_page_wallet_username);
		EditTextUtil.controlEditTextInputLength(usernameInput, 11);
		usernameInput.setHint(R.string.module_wallet_gathering_username);
		usernameInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the Done action starts a query. Returning false leaves the key event to the
				// editor's default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					queryOwnerInfo();
				}
				return false;
			}
		});
		businessLayout = (LinearLayout) findViewById(R.id.walletPayment_business_layout);
		loadMerchants();
		historyLayout = (LinearLayout) findViewById(R.id.walletPayment_searchhistory_layout);
		TextView tipTextView = (TextView) findViewById(R.id.wallet_payment_tip_text);
		tipTextView.setText(getString(R.string.module_payment_gathering_search_tip));
		// The field is prefilled with the current login ID, so a search can run without typing.
		usernameInput.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding here makes an ID saved by a successful query appear when the user returns
		// from the next screen.
		refreshHistory();
	}

	private void refreshHistory() {
		loadSearchHistory();
	}

	public static String getSelectedTag() {
		return selectedTag;
	}

	private void loadMerchants() {
		List<MchtListEntity> merchants = ServiceLocator.getConfig().getDataProvider().getMchtList();
		if (merchants != null && merchants.size() > 0) {
			merchantNames = new ArrayList<String>();
			for (MchtListEntity mchtListEntity : merchants) {
				merchantNames.add(mchtListEntity.getMchtName());
			}
		}
		if (merchantNames != null && merchantNames.size() > 0) {
			businessLayout.removeAllViews();
			int count = merchantNames.size();
			// The row count is the number of names halved and rounded up. For example, 5 names
			// give 5/2 + 5%2 = 2 + 1 = 3 rows, and the last row holds index 4 with an empty right
			// half.
			count = count / 2 + count % 2;
			for (int i = 0; i < count; i++) {
				final TwoTextLineView item = new TwoTextLineView(mContext);
				item.setType(1);
				int index = i * 2;
				int index1 = i * 2 + 1;
				if (index1 < merchantNames.size()) {
					item.setTexts(merchantNames.get(index), merchantNames.get(index1));
					// Tags are read from merchants at the same indices, which works because
					// merchantNames was filled from that list in the same order.
					item.setTags(merchants.get(index).getMchtNo(), merchants.get(index1).getMchtNo());
				} else {
					item.setTexts(merchantNames.get(index), "");
					item.setTags(merchants.get(index).getMchtNo(), null);
					// A half-filled last row gets setHide(2) and a null right tag.
					item.setHide(2);
				}
				// The row index stored as the tag lets the click handler tell selectItem which row
				// was tapped.
				item.setTag(i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectItem(businessLayout, (Integer) item.getTag());
					}
				});
				businessLayout.addView(item);
			}
			// The first row is selected at load time, so selectedTag has a value before the user
			// taps anything.
			TwoTextLineView selectItem = (TwoTextLineView) businessLayout.getChildAt(0);
			selectItem.setSelected(1);
			selectedTag = (String) selectItem.getCurrentSelectTag();
		}
	}

	/**
	 * Serves both the merchant and the history layouts. Every row except the one at position gets
	 * updateBackground, and the row at position supplies the new selectedTag. Nothing happens when
	 * the parent is null or has no children.
	 */
	private void selectItem(ViewGroup parentView, int position) {
		if (parentView != null) {
			int count = parentView.getChildCount();
			if (count > 0) {
				for (int i = 0; i < count; i++) {
					if (i != position) {
						View childView = parentView.getChildAt(i);
						if (childView instanceof TwoTextLineView) {
							((TwoTextLineView) childView).updateBackground();
						}
					} else {
						View childView = parentView.getChildAt(i);
						if (childView instanceof TwoTextLineView) {
							selectedTag = (String) ((TwoTextLineView) childView).getCurrentSelectTag();
						}
					}
				}
			}
		}
	}

	private void loadSearchHistory() {
		searchHistory = RecentChoiceStore.getInstance().getGainRecords(ServiceLocator.getConfig().getDataProvider().getLoginID());
		// When the store returns null or an empty list, the existing rows are not removed.
		if (searchHistory != null && searchHistory.size() > 0) {
			historyLayout.removeAllViews();
			int count = searchHistory.size();
			// Rows are paired the same way as in loadMerchants, by rounding half the count up.
			count = count / 2 + count % 2;
			for (int i = 0; i < count; i++) {
				final TwoTextLineView item = new TwoTextLineView(mContext);
				item.setType(2);
				int index = i * 2;
				int index1 = i * 2 + 1;
				if (index1 < searchHistory.size()) {
					item.setTexts(searchHistory.get(index), searchHistory.get(index1));
				} else {
					item.setTexts(searchHistory.get(index), "");
					item.setHide(2);
				}
				item.setTag(i);
				item.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						selectItem(historyLayout, (Integer) item.getTag());
					}
				});
				item.setOnLeftClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Tapping a half of the row copies its text into the input and queries it
						// at once.
						usernameInput.setText(item.getLeftText());
						queryOwnerInfo();
					}
				});
				item.setOnRightClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						usernameInput.setText(item.getRightText());
						queryOwnerInfo();
					}
				});
				historyLayout.addView(item);
			}
		}
	}

	@Override
	protected void registerEvents() {
		findButton.setOnClickListener(this);
		searchText.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_module_page_wallet_findbyusername:
			Intent findIntent = new Intent();
			findIntent.setAction(Intent.ACTION_GET_CONTENT);
			findIntent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE);
			// This is cleared before leaving for the external contact chooser.
			isNeedLock = false;
			// Request code 1000 is handled in onActivityResult, which passes the chosen contact
			// URI to handleContactUri.
			startActivityForResult(Intent.createChooser(findIntent, ValueUtil.getString(R.string.string_wallet_gathering_tip01)), 1000);
			break;
		case R.id.tv_module_page_wallet_serach:
			queryOwnerInfo();
			break;
		}
		// The keyboard is hidden after any click routed here, whichever id matched.
		SystemInfoUtil.hideKeyBoard(this);
	}

	private boolean validateUsername() {
		boolean result = true;
		final String username = usernameInput.getText().toString();
		// Only an empty field is rejected; the text is not trimmed, so spaces alone pass.
		if (StringUtil.isEmpty(username)) {
			result = false;
			showToast(ValueUtil.getString(R.string.string_wallet_gathering_tip02));
		}
		return result;
	}

	private void queryOwnerInfo() {
		if (!validateUsername()) {
			return;
		}
		// The progress dialog is dismissed in handleResponse before the result is parsed.
		showProgress(null);
		final OutPacketgetOwnerInfoEntity outPacket = new OutPacketgetOwnerInfoEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setUserId(usernameInput.getText().toString());
		outPacket.setType("2");
		Requestsecurity requestsecurity = new Requestsecurity();
		String outPacketString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);

		startDoHttp(1, Contant.MODULE_USER, outPacketString, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String response) {
				dismissDialog();
				// The response is parsed by the same function name that built the request.
				InPacketgetOwnerInfoEntity result = (InPacketgetOwnerInfoEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
				// When praseResult fails, nothing more happens here; the dialog is already gone.
				if (praseResult(result)) {
					ownerInfo = result.getResponsebody();
					// The ID saved to history is read from the input field again when the response
					// arrives.
					RecentChoiceStore.getInstance().addGainRecord(ServiceLocator.getConfig().getDataProvider().getLoginID(), usernameInput.getText().toString());
					// The owner body is passed under the simple class name of
					// InPacketgetOwnerInfoBody as the extra key.
					startActivity(new Intent(mContext, WalletGatheringForPersonActivity.class).putExtra(InPacketgetOwnerInfoBody.class.getSimpleName(), ownerInfo));
				}
			}

		});
	}

	private InPacketqueryByLoginIDBody buildQueryBody(InPacketgetOwnerInfoBody body) {
		InPacketqueryByLoginIDBody ret = new InPacketqueryByLoginIDBody();
		ret.setStoreName(body.getShopName());
		ret.setStoreNumber(body.getShopId());
		ret.setMobile(body.getMobile());
		ret.setRealName(body.getuName());
		ret.setLoginID(body.getLoginId());
		ret.setUserLevel(body.getuLevel());
		ret.setNowLevelValue(body.getExpValue());
		ret.setStoreAddr(body.getShopAddress());
		ret.setUserHaveMedal(body.getMedals());
		return ret;
	}

	/**
	 * Holds the body of the latest successful owner query.
	 */
	InPacketgetOwnerInfoBody ownerInfo;

	/**
	 * Reads the phone number of the chosen contact, strips spaces, dashes and a leading "+86",
	 * puts the result in the input and queries it. For example, "+86 12-34" becomes "1234".
	 */
	protected void handleContactUri(Uri result) {
		if (result == null) {
			return;
		}
		Cursor cursor = getContentResolver().query(result, null, null, null, null);
		// A null or empty cursor is closed if it exists, and nothing is queried.
		if (cursor == null || cursor.getCount() == 0) {
			if (cursor != null) {
				cursor.close();
			}
			return;
		}
		cursor.moveToFirst();
		cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
		String phoneNumber = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
		cursor.close();
		if (StringUtil.isNotEmpty(phoneNumber)) {
			phoneNumber = phoneNumber.replaceAll(" ", "").replaceAll("-", "");
			if (phoneNumber.startsWith("+86")) {
				// Dropping the first three characters removes exactly the "+86" that was just
				// matched.
				phoneNumber = phoneNumber.substring(3, phoneNumber.length());
			}
			usernameInput.setText(phoneNumber);
			queryOwnerInfo();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			// Cancelled scans and scans with no data are dropped.
			if (data == null || resultCode != RESULT_OK) {
				return;
			}
			try {
				Bundle bundle = data.getExtras();
				if (bundle != null) {
					String result = bundle.getString("result");
					// A result starting with "http" is opened through ACTION_VIEW, and no owner
					// query is made.
					if (StringUtil.isNotEmpty(result) && result.startsWith("http")) {
						Intent t = new Intent();
						t.setAction(Intent.ACTION_VIEW);
						t.setData(Uri.parse(result));
						startActivity(t);
						return;
					}
					// Any other result is parsed by the module provider, and its LOGINID is
					// queried. An exception from parsing or from a null params object ends in the
					// tip04 toast.
					RequestParams params = ServiceLocator.getModuleProvider().parseEntity(result);
					usernameInput.setText(params.getLOGINID());
					queryOwnerInfo();

				} else {
					// A result intent without extras shows the tip03 toast.
					showToast(ValueUtil.getString(R.string.string_wallet_gathering_tip03));
				}
			} catch (Exception e) {
				showToast(ValueUtil.getString(R.string.string_wallet_gathering_tip04));
			}
			break;
		case 1000:
			// A chooser closed without a pick returns no data and is ignored.
			if (data == null) {
				return;
			}
			handleContactUri(data.getData());
			break;
		}
	}

	AdvantViewPaggerAdapter pagerAdapter = null;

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
