/*
 * Runs a QQ recharge screen. Each time the screen resumes, it fetches the goods that can be bought
 * and preselects one. The user types the QQ number twice and a notification mobile number; that
 * number starts as the login ID and can be replaced by picking a contact. The user then chooses a
 * goods item from a bottom popup list. Submit validates the inputs, sends an order whose security
 * block is encrypted from login ID plus QQ number, and passes the returned bill number to
 * requestCashier. The fields goodsId and beans are shared between the init response, the popup and
 * the submit path.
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
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class QQRechargeActivity extends TitleBarActivity {

	private EditText qqnumber;
	private EditText qqnumberACK;
	private EditText notice;
	private TextView codename;
	private TextView codedetail;

	private Button submit;
	private String qqnumberStr;
	private String qqnumberACKStr;
	private String noticeStr;
	private String goodsId;
	/**
	 * Sent as the transaction type in both the init request and the submit request, so both ask
	 * about the same service.
	 */
	private String transType = PayType.DDF24.getCode();// 交易类型
	/**
	 * Set from the contacts picker result: first the contact's display name, then each of its
	 * phone numbers in turn.
	 */
	private String selectNoticePhoneStr = "";
	private LinearLayout showSelectDialog;
	/**
	 * Same list object for the whole activity: requestInit refills it in place, and the popup
	 * adapter and item clicks index into it by position.
	 */
	List<GoodsList> beans = new ArrayList<GoodsList>();
	PopupWindow mBottomPop;
	ListView bankList;
	View bottomPopRelativeView;
	private ImageView notice_img;

	@Override
	protected void installViews() {
		setContentView(R.layout.module_ddf_qbi_view);
	}

	@Override
	protected void registerEvents() {

		notice_img = (ImageView) findViewById(R.id.notice_img);
		notice_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cleared just before leaving for the system contacts picker; request code 1 is
				// the one onActivityResult matches.
				isNeedLock = false;
				startActivityForResult(new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI), 1);

			}
		});

		qqnumber = (EditText) findViewById(R.id.qqnumber);
		qqnumberACK = (EditText) findViewById(R.id.qqnumberACK);
		notice = (EditText) findViewById(R.id.notice);
		codename = (TextView) findViewById(R.id.codename);
		codedetail = (TextView) findViewById(R.id.codedetail);
		submit = (Button) findViewById(R.id.submit);
		showSelectDialog = (LinearLayout) findViewById(R.id.showSelectDialog);
		showSelectDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBottomPop();
			}
		});

		codename.setText("");
		codedetail.setText("");
		// The notification number is prefilled with the login ID and stays editable.
		notice.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
		EditTextUtil.controlEditTextInputLength(qqnumber, 13);//最多输入13个字符
		EditTextUtil.controlEditTextInputLength(qqnumberACK, 13);//最多输入13个字符
		EditTextUtil.controlEditTextInputLength(notice, 11);//最多输入11个字符
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Copied into fields rather than passed on, because requestSubmit reads
				// qqnumberStr and noticeStr from the fields.
				qqnumberStr = qqnumber.getText().toString().trim();
				qqnumberACKStr = qqnumberACK.getText().toString().trim();
				noticeStr = notice.getText().toString().trim();
				// goodsId stays null until the init response or a popup item sets it; in that case
				// check stops at the "choose type" toast.
				if (check(qqnumberStr, qqnumberACKStr, noticeStr, goodsId)) {
					requestSubmit();
				}

			}
		});

	}

	/**
	 * 页面校验
	 */
	protected boolean check(String qqnumberStr, String qqnumberACKStr,
			String noticeStr, String goodsId) {
		// Checks run in order, and the first failure shows its toast and returns false. For
		// example, "12345" against "12354" passes both empty checks and stops at the mismatch. The
		// mobile-format check runs last, only after every field and goodsId are present.
		if (ValueUtil.isStrEmpty(qqnumberStr)) {
			CommonUtils.showToast("请输入充值QQ号");
			return false;
		}
		if (ValueUtil.isStrEmpty(qqnumberACKStr)) {
			CommonUtils.showToast("请输入确认QQ号");
			return false;
		}
		if (!qqnumberStr.equals(qqnumberACKStr)) {
			CommonUtils.showToast("请核对充值QQ号和确认QQ号");
			return false;
		}
		if (ValueUtil.isStrEmpty(noticeStr)) {
			CommonUtils.showToast("请输入通知手机号");
			return false;
		}
		if (ValueUtil.isStrEmpty(goodsId)) {
			CommonUtils.showToast("请选择充值类型");
			return false;
		}
		if(!EditTextUtil.validateMobile(noticeStr)){
			CommonUtils.showToast("请输入正确的通知手机号");
			return false;
		}

		return true;

	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf24_title);

		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBar.setRightBtn("查询", new View.OnClickListener() {
			public void onClick(View v) {
				// Opens the history screen, passing the id of IconNum1019 as a string under "KEY".
				startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1019.getId() + ""));
			}

		});
	}

	/**
	 * 隐藏底部选择弹窗
	 */
	private void hideBottomPop() {
		// Null check needed because the popup is created lazily on first open.
		if (mBottomPop != null && mBottomPop.isShowing()) {
			mBottomPop.dismiss();
		}
	}

	private void showBottomPop() {
		//收起手机中的键盘
		hideKeyBoardNew(qqnumber);
		hideKeyBoardNew(qqnumberACK);
		hideKeyBoardNew(notice);
		// A new popup, list and adapter are built only when none is showing, so each opening
		// reflects the current contents of beans.
		if (mBottomPop == null || !mBottomPop.isShowing()) {
			//加载布局
			LinearLayout toolView = (LinearLayout) LayoutInflater.from(this.mContext).inflate(R.layout.pop_phone_recharge, null);
			//初始化listview
			bankList = (ListView) toolView.findViewById(R.id.pop_list_view);
			//设置adapter
			PhoneRechargeAdapter bankListAdapter = new PhoneRechargeAdapter(beans, this);
			bankList.setAdapter(bankListAdapter);
			//listview的item点击事件
			bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Picking a row updates the displayed name and price and sets goodsId, which
					// check and requestSubmit then use.
					codename.setText(beans.get(position).getGoodsName());
					codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(position).getPrice()) + "元");
					goodsId = beans.get(position).getGoodsId();//赋goodsid值
					hideBottomPop();
				}
			});
			//然后将加载进来的布局，添加到popwindow中
			mBottomPop = new PopupWindow(toolView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
			//设置popwindow时的布局属性
			mBottomPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			//点击popwindow外部时，popwindow消失
			mBottomPop.setOutsideTouchable(true);
			// Inflated only to serve as the anchor view that showAtLocation requires.
			bottomPopRelativeView = LayoutInflater.from(mContext).inflate(
					R.layout.base_activity, null);
			//使具有获取焦点的能力
			mBottomPop.setFocusable(true);
			// On older platform versions, a PopupWindow dismisses on an outside touch only when it
			// has a background drawable.
			mBottomPop.setBackgroundDrawable(new BitmapDrawable());
			mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM, 0, 0);//显示在下边
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the goods list on every resume, including returns from the contacts picker and
		// the history screen.
		requestInit();
	}

	/**
	 * Builds an init packet carrying the login ID and transType, posts it with an empty security
	 * block, and on an accepted response refills beans and the selected-item views.
	 */
	public void requestInit() {
		OutPacketappreciationInitEntity opde = new OutPacketappreciationInitEntity();
		opde.setLoginID(ServiceLocator.getConfig().getDataProvider()
				.getLoginID());
		opde.setTransType(transType);

		Requestsecurity requestsecurity = new Requestsecurity();
		String mJsonPost = PostRequest.getPostString(opde.getFunctionName(),
				requestsecurity, opde);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, mJsonPost,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketappreciationInitEntity in = (InPacketappreciationInitEntity) getInPacketEntity(
								opde.getFunctionName(), response.toString());
						Gson gson = new Gson();
						// Data is loaded only when praseResult accepts the response; otherwise the
						// list and selection stay as they were.
						if (praseResult(in)) {
							// 装载数据
							List<GoodsList> items = in.getResponsebody()
									.getGoodsList();
							if (items != null && items.size() > 0) {
								// Emptied and refilled in place, not replaced, so the adapter that
								// holds the same list sees the new items.
								beans.removeAll(beans);
								beans.addAll(items);
								// Keeps the earlier choice if it is still offered, otherwise falls
								// back to index 0. With goodsId "G2" and items [G1, G2, G3], sel
								// is 1; with goodsId null, sel stays 0. If an id repeats, the last
								// match wins.
								int sel = 0;
								for (int i = 0; i < beans.size(); i++) {
									if (beans.get(i).getGoodsId() != null && beans.get(i).getGoodsId().equals(goodsId)) {
										sel = i;
									}
								}
								codename.setText(beans.get(sel).getGoodsName());
								codedetail.setText(MoneyUtil
										.showMoneyWithPoint(beans.get(sel)
												.getPrice()) + "元");
								goodsId = beans.get(sel).getGoodsId();

							} else {
								CommonUtils
										.showToast(ValueUtil
												.getString(R.string.string_increament_tip01));
							}

						}
					}
				});
	}

	protected void requestSubmit() {
		OutPacketappreciationSubEntity opde = new OutPacketappreciationSubEntity();
		// The login ID concatenated with the QQ number is encrypted, and the result goes into the
		// request's security block.
		EncryptResult er = PinManager.getInstance().encryptNoCard(
				ServiceLocator.getConfig().getDataProvider().getLoginID()
						+ qqnumberStr, PinManager.getDefaultCheck());
		Content c = new Content();
		c.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
		c.setPayee(qqnumberStr);
		c.setPayeeName("");
		// The amount fields are sent empty; the product is named only by the single goodsId in the
		// goods list.
		c.setAmount("");
		c.setPayAmount("");
		c.setTransType(transType);
		c.setNotifier(noticeStr);
		opde.setContent(c);
		GoodsInfo goodsInfo = new GoodsInfo();
		goodsInfo.setGoodsId(goodsId);
		GoodsInfo[] goodslist = { goodsInfo };
		opde.setGoodsList(goodslist);

		Requestsecurity re = new Requestsecurity(er);
		String mJsonPost = PostRequest.getPostString(opde.getFunctionName(),
				re, opde);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, mJsonPost,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketappreciationSubEntity in = (InPacketappreciationSubEntity) getInPacketEntity(
								opde.getFunctionName(), response.toString());
						Gson gson = new Gson();
						if (praseResult(in)) {
							// 装载数据
							final String billNo = in.getResponsebody()
									.getBillNo();
							final String orderNo = in.getResponsebody()
									.getOrderNo();

							// The bill number from the response is handed to requestCashier on the
							// UI thread.
							QQRechargeActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									requestCashier(billNo);
								}
							});

						}
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {//当你启动另一个活动的时候，并期待得到结果的时候，需要重写这个方法
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 1, the contacts picker, is handled here.
		if (Activity.RESULT_OK == resultCode && requestCode == 1) {//判断数据是否正常
			ContentResolver reContentResolverol = getContentResolver();//使用数据库
			// 获取联系人的Uri
			Uri contactData = data.getData();//获取手机联系人
			// 查询该联系人的姓名
			@SuppressWarnings("deprecation")
			Cursor cursor = managedQuery(contactData, null, null, null, null);
			cursor.moveToFirst();
			if (cursor.moveToFirst()) {
				// The display name is stored first and is overwritten below if the contact has any
				// phone rows.
				selectNoticePhoneStr = cursor.getString(cursor
						.getColumnIndex("display_name"));//获得name字段
				// 获取该联系人的ID
				String contactId = cursor.getString(cursor
						.getColumnIndex("_id"));

				// 查询该联系人的手机号码
				Cursor phones = reContentResolverol.query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ?", new String[] { contactId }, null);
				//循环遍历手机号码
				while (phones.moveToNext()) {
					// Each number overwrites the last, so the field ends up with the contact's
					// last number. Dashes and spaces are stripped, turning "138-1234 5678" into
					// "13812345678".
					String strPhoneNumber = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					selectNoticePhoneStr = strPhoneNumber;
					// 去除手机号码中的符号
					selectNoticePhoneStr = selectNoticePhoneStr.replaceAll("-",
							"").replaceAll(" ", "");

					notice.setText(selectNoticePhoneStr);
				}
				phones.close();
			} else {
				// Shown when the contact query returns no row.
				showDialogTip("请开启读取联系人权限");
			}
		}

	}

}
