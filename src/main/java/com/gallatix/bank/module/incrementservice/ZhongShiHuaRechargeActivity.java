/*
 * Lets the logged-in user choose a recharge product from a list the server returns, then submit it
 * with a notification phone number. Each resume calls requestInit, which refills the shared beans
 * list and picks the first product when goodsId is empty. The bottom popup lets the user change
 * that choice. The submit button runs check, then requestSubmit, which sends the chosen goodsId
 * with an encrypted value and passes the returned bill number to requestCashier. Picking a contact
 * writes that contact's number into the notice field.
 */
package com.gallatix.bank.module.incrementservice;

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
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Response;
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
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.phonerecharge.PhoneRechargeAdapter;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

public class ZhongShiHuaRechargeActivity extends TitleBarActivity {
	private EditText notice;
	private TextView codename;
	private TextView codedetail;
	private LinearLayout showSelectDialog;
	private Button submit;
	private String KEY = "";
	/**
	 * Both the init and the submit requests send this same code, so the goods list and the order
	 * refer to one product type.
	 */
	private String transType = PayType.DDF33.getCode();
	private ImageView notice_img;
	/**
	 * Holds the picked contact's display name at first. Each phone number found then overwrites
	 * it, so the last number read remains.
	 */
	private String selectNoticePhoneStr = "";
	/**
	 * Set from the notice field only when submit is clicked. requestSubmit reads this field rather
	 * than taking a parameter.
	 */
	private String noticePhoneStr;
	/**
	 * Empty or null means nothing is selected, and check() then blocks submission. It is set by
	 * the first-item default in requestInit or by a popup click.
	 */
	private String goodsId;
	PopupWindow mBottomPop;
	ListView bankList;
	View bottomPopRelativeView;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf33_title);
		mTitleBar.setRightBtn("查询", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The history screen receives KEY as the string form of the IconNum1027 id.
				startActivity(new Intent(mContext,
						IncrementBillHisteryActivity.class).putExtra("KEY", ""
						+ IconNum.IconNum1027.getId()));
			}
		});
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_ddf_jd_rechange_view);
	}

	@Override
	protected void registerEvents() {
		notice_img = (ImageView) findViewById(R.id.notice_img);
		notice_img.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 1 must match the check in onActivityResult, or the picked contact
				// is ignored.
				startActivityForResult(intent, 1);
			}

		});
		notice = (EditText) findViewById(R.id.notice);
		// The notification number starts as the login ID, and the next line caps input at 11
		// characters.
		notice.setText(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		EditTextUtil.controlEditTextInputLength(notice, 11);

		codename = (TextView) findViewById(R.id.codename);
		codedetail = (TextView) findViewById(R.id.codedetail);
		showSelectDialog = (LinearLayout) findViewById(R.id.showSelectDialog);
		// Both labels stay blank until requestInit chooses a default or the user picks an item.
		codename.setText("");
		codedetail.setText("");
		showSelectDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomPop();
			}
		});
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				noticePhoneStr = notice.getText().toString().trim();
				if (check(noticePhoneStr, goodsId))
					requestSubmit();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the contact picker or the history
		// screen. A list that is not empty replaces the goods; its first entry is selected only
		// while none has been chosen.
		requestInit();
	}

	/**
	 * Checks run in order: an empty phone fails first, then a missing goodsId, then a phone that
	 * validateMobile rejects. Each failure shows its own toast and returns false, so only one
	 * message appears.
	 */
	protected boolean check(String noticePhone, String goodsId) {
		if (ValueUtil.isStrEmpty(noticePhone)) {
			CommonUtils.showToast("请输入通知手机号");
			return false;
		} else {
			if (ValueUtil.isStrEmpty(goodsId)) {
				CommonUtils.showToast("请选择充值类型");
				return false;
			}
			if (!EditTextUtil.validateMobile(noticePhone)) {
				CommonUtils.showToast("请输入正确的通知手机号");
				return false;
			}
		}

		return true;
	}

	private void hideBottomPop() {
		if (mBottomPop != null && mBottomPop.isShowing()) {
			mBottomPop.dismiss();
		}
	}

	private void showBottomPop() {
		// Hides the keyboard before the popup opens from the bottom.
		hideKeyBoardNew(notice);
		// A new popup is built only when none is showing. Each build makes a fresh adapter over
		// beans, so it lists the latest goods from requestInit.
		if (mBottomPop == null || !mBottomPop.isShowing()) {
			LinearLayout contentView = (LinearLayout) LayoutInflater.from(mContext).inflate(
					R.layout.pop_phone_recharge, null);
			bankList = (ListView) (contentView.findViewById(R.id.pop_list_view));
			PhoneRechargeAdapter adapter = new PhoneRechargeAdapter(beans, this);
			bankList.setAdapter(adapter);
			bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {

					// The position indexes beans directly, because the adapter was built over the
					// same list.
					codename.setText(beans.get(position).getGoodsName());

					codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(
							position).getPrice())
							+ "元");
					goodsId = beans.get(position).getGoodsId();
					hideBottomPop();
				}
			});
			mBottomPop = new PopupWindow(contentView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mBottomPop.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mBottomPop.setOutsideTouchable(true);
			bottomPopRelativeView = LayoutInflater.from(mContext).inflate(
					R.layout.base_activity, null);
			mBottomPop.setFocusable(true);
			// Older PopupWindow versions need a background drawable before outside touches or the
			// back key dismiss the popup.
			mBottomPop.setBackgroundDrawable(new BitmapDrawable());
			mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM, 0,
					0);
		}

	}

	/**
	 * requestInit clears and refills this list in place. The popup adapter and the item-click
	 * handler read it by position.
	 */
	List<GoodsList> beans = new ArrayList<GoodsList>();

	/**
	 * Sends the login ID and transType with a Requestsecurity that has no encryption result. A
	 * progress dialog stays up until the response arrives.
	 */
	public void requestInit() {
		final OutPacketappreciationInitEntity outPacketEntity = new OutPacketappreciationInitEntity();
		outPacketEntity.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		outPacketEntity.setTransType(transType);

		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(
				outPacketEntity.getFunctionName(), requestsecurity,
				outPacketEntity);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketappreciationInitEntity inPacketEntity = (InPacketappreciationInitEntity) getInPacketEntity(
								outPacketEntity.getFunctionName(),
								response.toString());
						// If praseResult rejects the response, the list, the labels and goodsId
						// stay as they were.
						if (praseResult(inPacketEntity)) {
							List<GoodsList> list = inPacketEntity
									.getResponsebody().getGoodsList();
							// A null or empty list keeps the previous goods and selection and only
							// shows a tip.
							if (list != null && list.size() > 0) {
								beans.removeAll(beans);
								beans.addAll(list);
								// The first item becomes the default only when nothing is chosen
								// yet, so the user's choice survives later resumes. For example,
								// if the user picked item 3 and returns from the history screen,
								// item 3 stays selected.
								if (ValueUtil.isStrEmpty(goodsId)) {
									codename.setText(beans.get(0).getGoodsName());
									codedetail
											.setText(MoneyUtil
													.showMoneyWithPoint(beans
															.get(0).getPrice())
													+ "元");
									goodsId = beans.get(0).getGoodsId();
								}
							} else {
								CommonUtils.showToast(ValueUtil
										.getString(R.string.string_increament_tip01));
							}

						}
					}
				});
	}

	/**
	 * 缴费确认提交
	 */
	protected void requestSubmit() {
		// encryptNoCard receives the login ID and the notice phone joined with no separator. Login
		// "A" and phone "B" give "AB".
		final OutPacketappreciationSubEntity outPacketEntity = new OutPacketappreciationSubEntity();
		EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(
				ServiceLocator.getConfig().getDataProvider().getLoginID()
						+ noticePhoneStr, PinManager.getDefaultCheck());
		// The login ID is the payer, and the notice phone is both payee and notifier. Amount
		// fields are sent empty; the only product data sent is goodsId, in a one-element array.
		Content content = new Content();
		content.setPayer(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		content.setPayee(noticePhoneStr);
		content.setPayeeName("");
		content.setAmount("");
		content.setPayAmount("");
		content.setTransType(transType);
		content.setNotifier(noticePhoneStr);
		outPacketEntity.setContent(content);
		GoodsInfo goodsInfo = new GoodsInfo();
		goodsInfo.setGoodsId(goodsId);
		GoodsInfo goodsList[] = { goodsInfo };

		outPacketEntity.setGoodsList(goodsList);
		// Unlike requestInit, the security block carries the encryption result.
		Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
		String postString = PostRequest.getPostString(
				outPacketEntity.getFunctionName(), requestsecurity,
				outPacketEntity);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketappreciationSubEntity inPacketEntity = (InPacketappreciationSubEntity) getInPacketEntity(
								outPacketEntity.getFunctionName(),
								response.toString());
						if (praseResult(inPacketEntity)) {
							final String billNo = inPacketEntity
									.getResponsebody().getBillNo();
							inPacketEntity.getResponsebody().getOrderNo();
							// requestCashier is posted to the UI thread with the bill number from
							// the response.
							runOnUiThread(new Runnable() {
								public void run() {
									requestCashier(billNo);
								}
							});
						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 更新联系人
		if (resultCode == Activity.RESULT_OK && requestCode == 1) {
			ContentResolver reContentResolverol = getContentResolver();
			// 获取联系人姓名
			Uri contactData = data.getData();
			Cursor cursor = this.managedQuery(contactData, null, null, null,
					null);
			cursor.moveToFirst();
			// 获取联系人电话
			if (cursor.moveToFirst()) {
				// The contact row's display name is read first. It is replaced once any phone row
				// is found.
				selectNoticePhoneStr = cursor
						.getString(cursor
								.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				String contactId = cursor.getString(cursor
						.getColumnIndex(ContactsContract.CommonDataKinds.Phone._ID));
				// Phone rows are matched by joining the contact's _ID into the CONTACT_ID
				// selection.
				Cursor phone = reContentResolverol
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + contactId, null, null);

				// Each number of the contact is cleaned and written to the field in turn, so the
				// last row wins. For example, "138-0000 1111" becomes "13800001111".
				while (phone.moveToNext()) {
					selectNoticePhoneStr = phone
							.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					selectNoticePhoneStr = selectNoticePhoneStr.replaceAll("-",
							"");
					selectNoticePhoneStr = selectNoticePhoneStr.replaceAll(" ",
							"");
					notice.setText(selectNoticePhoneStr);
				}
				phone.close();

			} else {
				// An empty contact cursor is taken to mean contact-read permission is missing.
				showDialogTip("请开启读取联系人权限");
			}
		}
	}

}
