/*
 * Offers the goods for one of four service keys and submits a recharge order for a notice phone
 * number. installViews turns the "KEY" extra into a transaction type, and initTitleBar uses the
 * same key for the title and the history button. Each resume runs requestInit, which refills beans
 * and picks goodsId. The bottom popup lets the user pick another item. Submit checks the phone and
 * goodsId, then requestSubmit sends the encrypted order and passes the returned bill number to
 * requestCashier. The contact picker can overwrite the phone field.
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

/*充值界面*/
public class SuNingRechargeActivity extends TitleBarActivity {

	/**
	 * Notice phone input: prefilled with the login ID, capped at 11 characters, and replaced by
	 * the number taken from a picked contact.
	 */
	private EditText notice;
	private TextView codename;
	private TextView codedetail;
	private LinearLayout showSelectDialog;
	private Button submit;

	/*手机号*/
	private String noticePhoneStr;

	/**
	 * String form of an IconNum id from the launching Intent. If it matches none of the four ids,
	 * no title, query button or transaction type is set.
	 */
	private String KEY = "";

	private ImageView notice_img;

	/**
	 * Stays empty when KEY matches none of the four ids, and is then sent empty in both the init
	 * and submit requests.
	 */
	private String transType = "";

	/**
	 * Last number read from the picked contact, with hyphens and spaces removed.
	 */
	private String selectNoticePhoneStr = "";

	@Override
	protected void installViews() {
		setContentView(R.layout.module_ddf_jd_rechange_view);

		// The launching Intent must carry a "KEY" string extra. It is trimmed so padded values
		// still match the id strings below.
		KEY = getIntent().getExtras().getString("KEY").trim();

		// Each IconNum id is turned into its decimal string with +"" so it can be compared with
		// the string extra.
		if (KEY.equals(IconNum.IconNum1020.getId()+"")){
			transType = PayType.DDF25.getCode();
		}else if(KEY.equals(IconNum.IconNum1021.getId()+"")) {
			transType = PayType.DDF26.getCode();
		}else if(KEY.equals(IconNum.IconNum1023.getId()+"")) {
			transType = PayType.DDF29.getCode();
		}else if(KEY.equals(IconNum.IconNum1024.getId()+"")) {
			transType = PayType.DDF30.getCode();
		}

	}

	@Override
	protected void registerEvents() {

		notice_img = (ImageView) findViewById(R.id.notice_img);

		notice_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Request code 1 must match the case handled in onActivityResult.
				startActivityForResult(
						new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
			}
		});

		notice = (EditText) findViewById(R.id.notice);

		// The login ID is used as the default notice number.
		notice.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());

		EditTextUtil.controlEditTextInputLength(notice, 11);

		codename = (TextView) findViewById(R.id.codename);
		codedetail = (TextView) findViewById(R.id.codedetail);
		showSelectDialog = (LinearLayout) findViewById(R.id.showSelectDialog);

		// Left blank until a successful requestInit reply or a popup pick fills in the chosen
		// item.
		codename.setText("");
		codedetail.setText("");
		showSelectDialog.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showBottomPop();
			}
		});
		submit = (Button) findViewById(R.id.submit);

		submit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stored in the field so requestSubmit encrypts and sends exactly the value that
				// passed check.
				noticePhoneStr = notice.getText().toString().trim();

				// goodsId goes in as the second argument, so the "choose a type" toast means no
				// goods item has been chosen yet.
				if (check(noticePhoneStr, goodsId)){
					requestSubmit();
				}
			}
		});
	}

	/**
	 * Checks run in a fixed order: empty phone, then missing goods id, then phone format. The
	 * first failure shows its toast and returns false.
	 */
	protected boolean check(String notice, String chargeAmountStr) {

		if (ValueUtil.isStrEmpty(notice)) {
			CommonUtils.showToast("请输入通知手机号");
			return false;
		}

		if(ValueUtil.isStrEmpty(chargeAmountStr)){
			CommonUtils.showToast("请选择充值类型");
			return false;
		}

		if (!EditTextUtil.validateMobile(notice)) {
			CommonUtils.showToast("请输入正确的通知手机号");
			return false;
		}
		return true;
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		this.mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		if (KEY.equals(IconNum.IconNum1020.getId()+"")){
			this.mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf25_title);
			this.mTitleBar.setRightBtn("查询", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each query button opens the history screen with the same KEY this screen was
					// opened with.
					startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1020.getId() +""));
				}
			});
		}else if(KEY.equals(IconNum.IconNum1021.getId()+"")) {
			this.mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf26_title);
			this.mTitleBar.setRightBtn("查询", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1021.getId() +""));
				}
			});
		}else if(KEY.equals(IconNum.IconNum1023.getId()+"")) {
			this.mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf29_title);
			this.mTitleBar.setRightBtn("查询", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1023.getId() +""));
				}
			});
		}else if(KEY.equals(IconNum.IconNum1024.getId()+"")) {
			this.mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf30_title);
			this.mTitleBar.setRightBtn("查询", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1024.getId() +""));
				}
			});
		}


	}

	/**
	 * Popup state: the anchor view, the popup itself and its list. A new set is built on each
	 * showBottomPop call made while no popup is showing.
	 */
	View bottomPopRelativeView;
	PopupWindow mBottomPop;
	ListView bankList;

	private void hideBottomPop() {
		if (mBottomPop != null && mBottomPop.isShowing()) {
			mBottomPop.dismiss();
		}
	}

	/**
	 * Hides the keyboard, then builds the popup only when none is showing. Its adapter is made
	 * from the current beans, so a list refreshed by requestInit shows up the next time the popup
	 * opens.
	 */
	private void showBottomPop() {
		hideKeyBoardNew(notice);
		if (mBottomPop == null || !mBottomPop.isShowing()) {
			LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_phone_recharge,
					null);
			bankList = (ListView) layout.findViewById(R.id.pop_list_view);
			PhoneRechargeAdapter bankListAdapter = new PhoneRechargeAdapter(beans, SuNingRechargeActivity.this);
			bankList.setAdapter(bankListAdapter);

			bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
					codename.setText(beans.get(position).getGoodsName());
					codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(position).getPrice() )+ "元");
					// A pick updates goodsId, which check and requestSubmit read, and then closes
					// the popup.
					goodsId = beans.get(position).getGoodsId();
					hideBottomPop();
				}
			});

			// 下边弹出pop
			mBottomPop = new PopupWindow(layout, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
			mBottomPop.setWindowLayoutMode(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			mBottomPop.setOutsideTouchable(true);
			// Inflated only to serve as the view passed to showAtLocation, which places the popup
			// at the bottom with no offset.
			bottomPopRelativeView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
			// 设置允许在外点击消失
			mBottomPop.setFocusable(true);
			// 这个是为了点击“返回Back”也能使其消失，并且并不会影响你的背景
			mBottomPop.setBackgroundDrawable(new BitmapDrawable());
			mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM, 0, 0);
		}
	}

	/**
	 * Shared by requestInit, which refills it, and by the popup adapter and click handler, which
	 * read it by position.
	 */
	List<GoodsList> beans = new ArrayList<>();
	/**
	 * Null until a successful init reply or a popup pick. check rejects it while it is empty.
	 */
	private String goodsId;
	/**
	 * The goods list is fetched again on every resume, including the return from the contact
	 * picker. A successful reply keeps an earlier pick if its goods id is still listed, and
	 * otherwise resets the shown item and goodsId to the first entry.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		requestInit();
	}

	public void requestInit() {
		OutPacketappreciationInitEntity opde = new OutPacketappreciationInitEntity();
		opde.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

		// The server returns goods for the transaction type chosen from KEY.
		opde.setTransType(transType);

		Requestsecurity requestsecurity = new Requestsecurity();

		// A Requestsecurity with no encrypt result is used here, unlike the submit request.
		String data = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, data, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response" + response);
				InPacketappreciationInitEntity inPacketEntity = (InPacketappreciationInitEntity) getInPacketEntity(opde.getFunctionName(), response.toString());
				Gson g = new Gson();
				// When praseResult rejects the reply, beans, the shown item and goodsId all stay
				// as they were.
				if (praseResult(inPacketEntity)) {

					List<GoodsList> goodsList = inPacketEntity.getResponsebody().getGoodsList();

					if (goodsList != null && goodsList.size() > 0) {

						// Empties the list in place and refills it, so the same list object keeps
						// its contents up to date.
						beans.removeAll(beans);
						beans.addAll(goodsList);

						// Example: an earlier goodsId that now sits at index 2 gives selected = 2.
						// If goodsId is null or not listed, selected stays 0 and the first item is
						// shown.
						int selected = 0;
						for (int i = 0; i < beans.size(); i++) {
							if (goodsId != null && goodsId.equals(beans.get(i).getGoodsId())) {
								selected = i;
								break;
							}
						}

						codename.setText(beans.get(selected).getGoodsName());
						codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(selected).getPrice()) + "元");

						goodsId = beans.get(selected).getGoodsId();
					}else {
						// An empty or missing list only shows a tip. Earlier beans and goodsId are
						// kept.
						CommonUtils.showToast(ValueUtil.getString(R.string.string_increament_tip01));
					}

				}
			}
		});
	}

	protected void requestSubmit() {

		OutPacketappreciationSubEntity opde = new OutPacketappreciationSubEntity();

		// The login ID and the notice phone are joined before encryption. For example, two
		// 11-digit numbers give a 22-character input.
		EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID() +
				noticePhoneStr, PinManager.getDefaultCheck());

		Content content = new Content();
		content.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
		content.setPayee(noticePhoneStr);
		content.setPayeeName("");
		// Payee name and amounts are sent empty. The order names the item only by goodsId in the
		// goods list below.
		content.setAmount("");
		content.setPayAmount("");
		content.setTransType(transType);
		content.setNotifier(noticePhoneStr);

		opde.setContent(content);

		GoodsInfo goodsInfo = new GoodsInfo();
		goodsInfo.setGoodsId(goodsId);

		// One-element array: each order carries just the single selected goods item.
		GoodsInfo[] goodsInfos = new GoodsInfo[1];
		goodsInfos[0] = goodsInfo;

		opde.setGoodsList(goodsInfos);

		// Unlike the init request, this one carries the encrypt result from PinManager.
		Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
		String data = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, data, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {
				dismissDialog();

				LogFactory.d("test", "response" + response);
				InPacketappreciationSubEntity inPacketEntity = (InPacketappreciationSubEntity) getInPacketEntity(opde.getFunctionName(),
						response.toString());
				if (praseResult(inPacketEntity)) {
					// The bill number from a successful reply is what gets passed to
					// requestCashier.
					final String billNo = inPacketEntity.getResponsebody().getBillNo();
					final String orderNo = inPacketEntity.getResponsebody().getOrderNo();

					// requestCashier is posted to the UI thread.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled pick or a failed result is ignored, so the notice field keeps its text.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
				case 1:
					ContentResolver reContentResolverol = getContentResolver();
					Uri contactData = data.getData();
					@SuppressWarnings("deprecation")
					Cursor cursor = managedQuery(contactData, null, null, null, null);
					cursor.moveToFirst();
					if (cursor.moveToFirst()) {
						// The display name is stored first. It is replaced if the contact has at
						// least one phone row.
						selectNoticePhoneStr = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
						String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
						Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
						// Each phone row overwrites the field, so a contact with several numbers
						// ends up with the last one. For example, "138-0000 0000" becomes
						// "13800000000".
						while (phone.moveToNext()) {
							selectNoticePhoneStr = phone.getString(phone
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
							selectNoticePhoneStr = selectNoticePhoneStr.replaceAll("-", "");
							selectNoticePhoneStr = selectNoticePhoneStr.replaceAll(" ", "");

							notice.setText(selectNoticePhoneStr);
						}
						phone.close();
					} else {
						// Reached when the picked contact URI yields no row, and shown as a prompt
						// to grant contact permission.
						showDialogTip("请开启读取联系人权限");
					}
			}
		}
	}
}
