/*
 * Phone top-up screen that turns a product key from the launching intent into a transaction type
 * and title, loads the goods list for that type on every resume, and submits an order for one
 * chosen goods item. Two contact-picker buttons fill the recharge field and the notify field, told
 * apart by request codes 0 and 1. The goodsId field is shared state: the list response or a popup
 * click sets it, and the submit path reads it. A successful submit hands the returned bill number
 * to requestCashier on the UI thread.
 */
package com.gallatix.bank.module.phonerecharge;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.GoodsList;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.InPacketappreciationInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.OutPacketappreciationInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.Content;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.GoodsInfo;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.InPacketappreciationSubEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.OutPacketappreciationSubEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.incrementservice.IncrementBillHisteryActivity;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

public class PhoneLianTongRechargeActivity extends TitleBarActivity {

	private ImageView contactImg;

	private EditText phoneEdit;
	private TextView goodsNameText;
	private TextView goodsPriceText;
	private EditText notifyEdit;
	private ImageView noticeImg;

	private LinearLayout selectDialogLayout;
	/**
	 * Copied from the recharge field on each submit click; submitRecharge reads this field rather
	 * than a parameter.
	 */
	private String payPhone;
	/**
	 * Set by a popup click or by queryGoodsList preselecting an item; validateInput blocks
	 * submission while it is empty.
	 */
	private String goodsId;
	private String notifyPhone;
	private Button submitButton;
	private LinearLayout containerLayout;

	/**
	 * Reused as scratch: it first holds the picked contact's display name, then each phone number
	 * read for that contact.
	 */
	private String contactName = "";
	/**
	 * Holds "" until installViews reads the KEY extra; it is compared as text against the IconNum
	 * ids.
	 */
	private String productKey = "";
	/**
	 * Stays "" when the key matches none of the four known ids, and is then sent as is in both
	 * requests.
	 */
	private String transType = "";
	private String notifyContactName = "";
	/**
	 * Kept between openings so showGoodsPopup can tell whether a popup is already on screen.
	 */
	PopupWindow popupWindow;
	View anchorView;

	ListView goodsListView;

	/**
	 * The same list instance is handed to each popup adapter and is refilled in place, so item
	 * positions in click handlers index this list.
	 */
	List<GoodsList> goodsList = new ArrayList<GoodsList>();

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		// Each of the four branches sets its own title and a right button that opens the history
		// page with the same key passed on as KEY; with an unmatched key neither is set.
		if (productKey.equals("" + IconNum.IconNum1015.getId())) {
			mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf20_title);
			mTitleBar.setRightBtn("查询", new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext,
							IncrementBillHisteryActivity.class).putExtra("KEY",
							"" + IconNum.IconNum1015.getId()));
				}
			});
		} else if (productKey.equals("" + IconNum.IconNum1016.getId())) {
			mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf21_title);
			mTitleBar.setRightBtn("查询", new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext,
							IncrementBillHisteryActivity.class).putExtra("KEY",
							"" + IconNum.IconNum1016.getId()));
				}
			});
		} else if (productKey.equals("" + IconNum.IconNum1017.getId())) {
			mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf22_title);
			mTitleBar.setRightBtn("查询", new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext,
							IncrementBillHisteryActivity.class).putExtra("KEY",
							"" + IconNum.IconNum1017.getId()));
				}
			});
		} else if (productKey.equals("" + IconNum.IconNum1018.getId())) {
			mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf23_title);
			mTitleBar.setRightBtn("查询", new OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext,
							IncrementBillHisteryActivity.class).putExtra("KEY",
							"" + IconNum.IconNum1018.getId()));
				}
			});
		}
	}
	@Override
	protected void installViews() {
		setContentView(R.layout.module_ddf_phone_rechange_view);
		// The launching intent must carry a KEY string extra; surrounding blanks are trimmed
		// before the comparisons below.
		productKey = this.getIntent().getExtras().getString("KEY").trim();
		// For example, a key equal to IconNum1016's id selects the DDF21 code as the transaction
		// type.
		if (productKey.equals("" + IconNum.IconNum1015.getId())) {
			transType = PayType.DDF20.getCode();
		} else if (productKey.equals("" + IconNum.IconNum1016.getId())) {
			transType = PayType.DDF21.getCode();
		} else if (productKey.equals("" + IconNum.IconNum1017.getId())) {
			transType = PayType.DDF22.getCode();
		} else if (productKey.equals("" + IconNum.IconNum1018.getId())) {
			transType = PayType.DDF23.getCode();
		}
	}

	@Override
	protected void registerEvents() {
		noticeImg = (ImageView) findViewById(R.id.notice_img);
		// Request code 1 sends the picked contact's number to the notify field in
		// onActivityResult.
		noticeImg.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 1);

			}
		});

		phoneEdit = (EditText) findViewById(R.id.et001);
		notifyEdit = (EditText) findViewById(R.id.notice);
		goodsNameText = (TextView) findViewById(R.id.codename);
		goodsPriceText = (TextView) findViewById(R.id.codedetail);
		selectDialogLayout = (LinearLayout) findViewById(R.id.showSelectDialog);
		goodsNameText.setText("");
		goodsPriceText.setText("");
		// The notify field starts out holding the login ID, which must still pass the
		// mobile-number check at submit.
		notifyEdit.setText(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		// 根据输入框 设置相应的内容长度
		EditTextUtil.controlEditTextInputLength(phoneEdit, 11);
		EditTextUtil.controlEditTextInputLength(notifyEdit, 11);

		contactImg = (ImageView) findViewById(R.id.card_img);
		// Request code 0 sends the picked contact's number to the recharge field.
		contactImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				startActivityForResult(intent, 0);

			}
		});

		selectDialogLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showGoodsPopup();
			}
		});

		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both values are trimmed and stored in fields before validation because
				// submitRecharge reads the fields.
				payPhone = phoneEdit.getText().toString().trim();
				notifyPhone = notifyEdit.getText().toString().trim();
				boolean flag = validateInput(payPhone, goodsId, notifyPhone);
				if (flag) {
					submitRecharge();
				}
			}
		});
	}
	/* 提交数据 */
	protected void submitRecharge() {
		// Builds a submit packet carrying the payer, payee, notifier and transaction type, with
		// blank amounts and a single goods entry, then posts it.
		final OutPacketappreciationSubEntity subEntity = new OutPacketappreciationSubEntity();
		// The encrypted input is the login ID followed by the payee number, so login "A" and payee
		// "B" give "AB"; the result travels in the Requestsecurity built below.
		String pwd = ServiceLocator.getConfig().getDataProvider().getLoginID()
				+ payPhone;
		EncryptResult results = PinManager.getInstance().encryptNoCard(pwd,
				PinManager.getDefaultCheck());
		Content content = new Content();
		content.setPayer(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		content.setPayee(payPhone);
		content.setPayeeName("");
		content.setAmount("");
		content.setPayAmount("");
		content.setTransType(transType);
		content.setNotifier(notifyPhone);
		subEntity.setContent(content);
		GoodsInfo info = new GoodsInfo();
		info.setGoodsId(goodsId);
		// Exactly one goods entry is sent, holding the currently selected goodsId.
		GoodsInfo[] goodsList = new GoodsInfo[1];
		goodsList[0] = info;
		subEntity.setGoodsList(goodsList);
		/* 安全要素 */
		Requestsecurity requestsecurity = new Requestsecurity(results);
		String postString = PostRequest.getPostString(
				subEntity.getFunctionName(), requestsecurity, subEntity);
		// The progress dialog opened here is closed first thing in the response listener.
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketappreciationSubEntity inPacketEntity = (InPacketappreciationSubEntity) getInPacketEntity(
								subEntity.getFunctionName(),
								response.toString());
						// Bill and order numbers are read only when praseResult accepts the
						// response.
						if (praseResult(inPacketEntity)) {
							final String billNo = inPacketEntity
									.getResponsebody().getBillNo();
							final String orderNo = inPacketEntity
									.getResponsebody().getOrderNo();
							// The cashier is started through runOnUiThread, passing only the bill
							// number.
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									requestCashier(billNo);
								}
							});
						}
					}
				});
	}

	// 数据验证
	protected boolean validateInput(String payPhone, String goodsId,
			String notifyPhone) {
		// All three emptiness checks run before any format check, so a blank notify field is
		// reported before a malformed recharge number; for example, payPhone "123" with goods and
		// notify set fails only at the recharge-number format check.
		if (ValueUtil.isStrEmpty(payPhone)) {
			CommonUtils.showToast("请输入充值手机号");
			return false;
		}

		if (ValueUtil.isStrEmpty(goodsId)) {
			CommonUtils.showToast("请选择话费充值类型");
			return false;
		}
		if (ValueUtil.isStrEmpty(notifyPhone)) {
			CommonUtils.showToast("请输入通知手机号");
			return false;
		}
		if (!EditTextUtil.validateMobile(payPhone)) {
			CommonUtils.showToast("请输入正确的充值手机号");
			return false;
		}
		if (!EditTextUtil.validateMobile(notifyPhone)) {
			CommonUtils.showToast("请输入正确的通知手机号");
			return false;
		}
		return true;
	}

	protected void onOperatorLoaded(String operatorName) {
		CommonUtils.showToast("获取运营商成功");
	}

	/**
	 * 获取选中联系人的手机号
	 * 
	 * @see android.app.Activity#onActivityResult(int, int,
	 * android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only RESULT_OK is handled, so a cancelled picker leaves both fields unchanged.
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == 0) {
				{
					ContentResolver resolver = getContentResolver();
					Uri contactData = data.getData();
					// 把contactData转为Cursor对象
					Cursor cursor = managedQuery(contactData, null, null, null,
							null);
					cursor.moveToFirst();
					// When the picked contact yields no row, a tip asking for contacts permission
					// is shown instead.
					if (cursor.moveToFirst()) {
						contactName = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String contactId = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));
						// Phone rows are looked up by contact id, because the picked contact row
						// itself carries only the name and id.
						Cursor phone = resolver
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { contactId },
										null);
						// Each phone row overwrites the field, so a contact with several numbers
						// leaves the last one shown.
						while (phone.moveToNext()) {
							contactName = phone
									.getString(phone
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							// Dashes and spaces are stripped, so "123-456 7890" becomes
							// "1234567890".
							contactName = contactName.replaceAll("-", "");
							contactName = contactName.replaceAll(" ", "");
							phoneEdit.setText(contactName);
						}
						phone.close();
					} else {
						showDialogTip("请开启读取联系人权限");
					}
				}
			} else if (requestCode == 1) {
				{
					ContentResolver resolver = getContentResolver();
					Uri contactData = data.getData();
					// 把contactData转为Cursor对象
					Cursor cursor = managedQuery(contactData, null, null, null,
							null);
					cursor.moveToFirst();
					if (cursor.moveToFirst()) {
						// Same steps as the code 0 branch, but the number lands in the notify
						// field.
						notifyContactName = cursor
								.getString(cursor
										.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String contactId = cursor.getString(cursor
								.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor phone = resolver
								.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
										null,
										ContactsContract.CommonDataKinds.Phone.CONTACT_ID
												+ " = ?", new String[] { contactId },
										null);
						while (phone.moveToNext()) {
							notifyContactName = phone
									.getString(phone
											.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							notifyContactName = notifyContactName.replaceAll(
									"-", "");
							notifyContactName = notifyContactName.replaceAll(
									" ", "");
							notifyEdit.setText(notifyContactName);
						}
						phone.close();
					} else {
						showDialogTip("请开启读取联系人权限");
					}
				}
			}

		}
	}

	/*
	 * 弹出窗口
	 */
	private void dismissPopup() {
		// Does nothing when no popup was ever created or it is already closed.
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}

	private void showGoodsPopup() {
		hideKeyBoardNew(phoneEdit);
		// A new popup is built only when none is showing; each build inflates a fresh layout and
		// adapter over the current goodsList.
		if (popupWindow == null || !popupWindow.isShowing()) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext)
					.inflate(R.layout.pop_phone_recharge, null);
			goodsListView = (ListView) layout.findViewById(R.id.pop_list_view);
			PhoneRechargeAdapter adapter = new PhoneRechargeAdapter(goodsList,
					this);
			goodsListView.setAdapter(adapter);
			goodsListView.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// A click shows the item's name and its price with a 元 suffix, and stores its
					// goodsId for submission.
					goodsNameText.setText(goodsList.get(position)
							.getGoodsName());
					goodsPriceText.setText(MoneyUtil
							.showMoneyWithPoint(goodsList.get(position)
									.getPrice()) + "元");
					goodsId = goodsList.get(position).getGoodsId();
					dismissPopup();
				}
			});

			/* 创建窗口 */
			popupWindow = new PopupWindow(layout,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// Full width, height wrapping the list.
			popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setOutsideTouchable(true);
			anchorView = LayoutInflater.from(mContext).inflate(
					R.layout.base_activity, null);
			popupWindow.setFocusable(true);
			// A background drawable is set so that outside touches can close the popup.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			// The anchor is a freshly inflated view used only to place the popup at the bottom.
			popupWindow.showAtLocation(anchorView, Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the contacts picker or the history page,
		// so the goods list is fetched again; the selection below is kept if it is still listed.
		queryGoodsList();
	}

	/**
	 * Posts a goods-list request for the login ID and transaction type with a Requestsecurity
	 * built without any encryption result.
	 */
	public void queryGoodsList() {
		final OutPacketappreciationInitEntity initEntity = new OutPacketappreciationInitEntity();
		initEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		initEntity.setTransType(transType);
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(
				initEntity.getFunctionName(), requestsecurity, initEntity);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketappreciationInitEntity inPacketEntity = (InPacketappreciationInitEntity) getInPacketEntity(
								initEntity.getFunctionName(),
								response.toString());
						Gson gson = new Gson();
						if (praseResult(inPacketEntity)) {
							List<GoodsList> tempList = inPacketEntity
									.getResponsebody().getGoodsList();
							// A null or empty list keeps the previous items and selection and only
							// shows a tip.
							if (tempList != null && tempList.size() > 0) {
								// Cleared and refilled in place rather than replaced, so the list
								// instance used by any adapter stays the same.
								goodsList.removeAll(goodsList);
								goodsList.addAll(tempList);
								// The current selection is kept if it is still listed; otherwise the
								// first goods is preselected, so goodsId is already set before the
								// user opens the popup.
								int selected = 0;
								// For example, if goodsId matches the third item, selected becomes
								// 2; if goodsId is null or matches nothing, selected stays 0.
								for (int i = 0; i < goodsList.size(); i++) {
									if (goodsId != null && goodsId.equals(goodsList.get(i).getGoodsId())) {
										selected = i;
										break;
									}
								}
								// The chosen index drives the name, price and goodsId together, so
								// the labels always match the id that will be submitted.
								goodsNameText.setText(goodsList.get(selected)
										.getGoodsName());
								goodsPriceText.setText(MoneyUtil
										.showMoneyWithPoint(goodsList.get(selected)
												.getPrice()) + "元");
								goodsId = goodsList.get(selected).getGoodsId();

							} else {
								CommonUtils
										.showToast(ValueUtil
												.getString(R.string.string_increament_tip01));
							}
						}
					}
				});
	}
}
