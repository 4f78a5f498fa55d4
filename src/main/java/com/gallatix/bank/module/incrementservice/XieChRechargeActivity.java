/*
 * Runs a recharge order screen for one of four products chosen by the KEY extra. installViews maps
 * that key to a transaction type, initTitleBar picks the title and a query button that opens the
 * history screen, and onResume fetches the goods list for that type. The user picks a goods item
 * from a bottom popup and enters a notice phone, either typed or taken from a contact. Submit
 * checks both, sends an order with the login ID plus phone encrypted, and passes the returned bill
 * number to requestCashier. The beans list, goodsId, transType and noticePhoneStr are the state
 * these steps share.
 */
package com.gallatix.bank.module.incrementservice;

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

/**
 * @Description:充值信息提交
 */
public class XieChRechargeActivity extends TitleBarActivity {

	private LinearLayout showSelectDialog;
	private TextView codename;
	private EditText notice;
	private ImageView notice_img;
	private TextView codedetail;
	private Button submit;
	PopupWindow mBottomPop;
	View bottomPopRelativeView;
	ListView bankList;
	/**
	 * Empty until installViews reads the launch extra; initTitleBar compares it against four icon
	 * ids, and a value matching none of them sets no title or query button there.
	 */
	private String KEY  = "";
	/**
	 * Stays empty when KEY matches none of the four ids, and is then sent empty in both the init
	 * and the submit request.
	 */
	private String transType  = "";
	/**
	 * Written by the submit click just before requestSubmit runs, which reads it for payee,
	 * notifier and the encrypted text.
	 */
	private String noticePhoneStr;
	/**
	 * Briefly holds the contact's display name, then each phone number of that contact in turn.
	 */
	private String selectNoticePhoneStr = "";

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		// The four branches differ only in the title and in which id is forwarded as KEY to the
		// history screen.
		if (KEY.equals(""+IconNum.IconNum1020.getId())) {
			mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf25_title);
			mTitleBar.setRightBtn("查询", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent  intent = new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", ""+IconNum.IconNum1020.getId());
					startActivity(intent);
				}
			});
		}else if (KEY.equals(""+IconNum.IconNum1021.getId())) {
			mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf26_title);
			mTitleBar.setRightBtn("查询", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent  intent = new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", ""+IconNum.IconNum1021.getId());
					startActivity(intent);
				}
			});
		}else if (KEY.equals(""+IconNum.IconNum1023.getId())) {
			mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf29_title);
			mTitleBar.setRightBtn("查询", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent  intent = new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", ""+IconNum.IconNum1023.getId());
					startActivity(intent);
				}
			});
		}else if (KEY.equals(""+IconNum.IconNum1024.getId())) {
			mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf30_title);
			mTitleBar.setRightBtn("查询", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent  intent = new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", ""+IconNum.IconNum1024.getId());
					startActivity(intent);
				}
			});
		}
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_ddf_jd_rechange_view);
		// The launching Intent must carry a String extra named KEY; the value is trimmed before it
		// is compared with the icon ids.
		KEY = getIntent().getExtras().getString("KEY").trim();
		// For example, the id of IconNum1020 selects PayType.DDF25, the same pairing initTitleBar
		// uses for its first title.
		if(KEY.equals(""+IconNum.IconNum1020.getId())){
			transType = PayType.DDF25.getCode();
		}else if (KEY.equals(""+IconNum.IconNum1021.getId())) {
			transType = PayType.DDF26.getCode();
		}else if (KEY.equals(""+IconNum.IconNum1023.getId())) {
			transType = PayType.DDF29.getCode();
		}else if (KEY.equals(""+IconNum.IconNum1024.getId())) {
			transType = PayType.DDF30.getCode();
		}
	}

	@Override
	protected void registerEvents() {
		notice_img = (ImageView) findViewById(R.id.notice_img);
		notice_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_PICK,
						ContactsContract.Contacts.CONTENT_URI);
				// Request code 1 is the only case handled in onActivityResult.
				startActivityForResult(intent, 1);

			}
		});
		notice = (EditText) findViewById(R.id.notice);
		// Prefilled with the login ID and capped at 11 characters, the length the mobile check
		// expects.
		notice.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
		EditTextUtil.controlEditTextInputLength(notice, 11);
		codename = (TextView) findViewById(R.id.codename);
		codedetail = (TextView) findViewById(R.id.codedetail);
		showSelectDialog = (LinearLayout) findViewById(R.id.showSelectDialog);
		// Blank until requestInit auto-selects the first goods item or the user picks one in the
		// popup.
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
				// Stored in the field rather than passed on, because requestSubmit reads
				// noticePhoneStr directly.
				noticePhoneStr = notice.getText().toString().trim();
				if (!check(noticePhoneStr,goodsId)) {
					return;
				}else{
					requestSubmit();
				}
			}
		});
	}

	/**
	 * The same list instance is cleared and refilled by requestInit and wrapped by a new adapter
	 * each time the popup opens.
	 */
	List<GoodsList> beans = new ArrayList<GoodsList>();
	/**
	 * Null until the first successful goods load or a popup choice; check rejects it while empty.
	 */
	private String goodsId;
	/**
	 * Tests run in order and stop at the first failure with its own toast: an empty phone is
	 * reported before a missing goods item, and the mobile format is checked last.
	 */
	protected boolean check(String noticePhoneStr2, String goodsId) {
		if (ValueUtil.isStrEmpty(noticePhoneStr2)) {
			CommonUtils.showToast("请输入通知手机号");
			return false;
		}else if(ValueUtil.isStrEmpty(goodsId)){
			CommonUtils.showToast("请选择充值类型");
			return false;
		}else if(!EditTextUtil.validateMobile(noticePhoneStr2)){
			CommonUtils.showToast("请输入正确的通知手机号");
			return false;
		}
		return true;
	}


	/**
	 * 隐藏底部商品选择弹窗
	 */
	private void hideBottomPop() {
		if (mBottomPop != null && mBottomPop.isShowing()) {
			mBottomPop.dismiss();
		}
	}

	private void showBottomPop() {
		// Hides the keyboard of the phone field so it does not cover the popup.
		hideKeyBoardNew(notice);
		// A new popup, list and adapter are built on each opening, but only when none is showing.
		if (mBottomPop == null || !mBottomPop.isShowing()) {
			LinearLayout mBottomPopView = (LinearLayout) LayoutInflater
					.from(mContext).inflate(R.layout.pop_phone_recharge, null);
			bankList = (ListView) mBottomPopView.findViewById(R.id.pop_list_view);
			PhoneRechargeAdapter adapter = new PhoneRechargeAdapter(beans,this);
			bankList.setAdapter(adapter);
			bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Copies the chosen item's name, its price formatted with a yuan suffix, and
					// its id, which submit will send.
					codename.setText(beans.get(position).getGoodsName());
					codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(position).getPrice())+"元");
					goodsId = beans.get(position).getGoodsId();
					hideBottomPop();
				}
			});
			mBottomPop = new PopupWindow(mBottomPopView,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT,true);
			mBottomPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
			mBottomPop.setOutsideTouchable(true);
			// The anchor passed to showAtLocation is a freshly inflated layout, not a view from
			// this screen's hierarchy.
			bottomPopRelativeView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
			mBottomPop.setFocusable(true);// 加上这个popupwindow中的ListView才可以接收点击事件
			// A non-null background is what lets outside touches dismiss the popup on older
			// platform versions.
			mBottomPop.setBackgroundDrawable(new BitmapDrawable());
			mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM,  0, 0);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, including the return from the contact picker. A reload takes the
		// first entry of the fresh list only while no item has been chosen.
		requestInit();
	}
	/**
	 * 请求商品列表
	 */
	public void requestInit() {
		// Asks for the goods of the current transType on behalf of the logged-in user, with a
		// default security block.
		final OutPacketappreciationInitEntity opde = new OutPacketappreciationInitEntity();
		opde.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		opde.setTransType(transType);
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(opde.getFunctionName(),
				requestsecurity, opde);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						// The progress shown before the call is dismissed first, before the
						// response is parsed.
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketappreciationInitEntity inPacketEntity = (InPacketappreciationInitEntity) getInPacketEntity(
								opde.getFunctionName(), response.toString());
						// Only a result accepted by praseResult changes the list or the selection.
						if (praseResult(inPacketEntity)) {
							List<GoodsList> goodsList = inPacketEntity.getResponsebody().getGoodsList();
							if (goodsList!=null&&goodsList.size()>0) {
								// removeAll with the list itself empties it, so the new goods
								// replace rather than add to the old ones.
								beans.removeAll(beans);
								beans.addAll(goodsList);
								// The first item is auto-selected only while nothing has been
								// chosen; after a choice, later reloads keep the old goodsId and
								// labels.
								if (ValueUtil.isStrEmpty(goodsId)) {
									codename.setText(beans.get(0).getGoodsName());
									codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(0).getPrice())+"元");
									goodsId = beans.get(0).getGoodsId();
								}
							}else{
								// On an empty or missing list a toast is shown and beans keeps its
								// previous contents.
								CommonUtils.showToast(ValueUtil.getString(R.string.string_increament_tip01));
							}
						}
					}
				});
	}
	protected void requestSubmit() {
		final OutPacketappreciationSubEntity opde = new OutPacketappreciationSubEntity();
		// 加密登录号与通知手机号
		EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID()+noticePhoneStr,PinManager.getDefaultCheck());
		Content content = new Content();
		content.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
		content.setPayee(noticePhoneStr);
		// Payee name and both amounts go out blank; the order names the product only through the
		// single goods id below.
		content.setPayeeName("");
		content.setAmount("");
		content.setPayAmount("");
		content.setTransType(transType);
		content.setNotifier(noticePhoneStr);
		opde.setContent(content);
		GoodsInfo info= new GoodsInfo();
		info.setGoodsId(goodsId);
		// The order always holds exactly one goods entry.
		GoodsInfo[] array={info};
		opde.setGoodsList(array);
		Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
		String postString = PostRequest.getPostString(opde.getFunctionName(),
				requestsecurity, opde);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketappreciationSubEntity inPacketEntity = (InPacketappreciationSubEntity) getInPacketEntity(
								opde.getFunctionName(), response.toString());
						if (praseResult(inPacketEntity)) {
							// Made final so the Runnable below can read it.
							final String billNo = inPacketEntity.getResponsebody().getBillNo();
							inPacketEntity.getResponsebody().getOrderNo();
							// requestCashier is posted to the UI thread with the bill number from
							// the response.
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
		// Only a successful pick is handled, so cancelling the contact picker leaves the phone
		// field unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 1:
				ContentResolver reContentResolverol = getContentResolver();
				Uri contactData = data.getData();
				@SuppressWarnings("deprecation")
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
	
				// When the picked contact yields no row, the user is asked to enable contact read
				// permission.
				if (cursor.moveToFirst()) {
					selectNoticePhoneStr = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					// The contact id selects that contact's rows in the phone table.
					String contactId = cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts._ID));
					// Get all phone numbers.
					Cursor phone = reContentResolverol
							.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
									null,
									ContactsContract.CommonDataKinds.Phone.CONTACT_ID
											+ " = ?", new String[]{contactId}, null);
					// Every number of the contact overwrites the field, so the last one returned
					// ends up shown.
					while (phone.moveToNext()) {
						selectNoticePhoneStr = phone
								.getString(phone
										.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						// Dashes and spaces are stripped, so a stored "12-34 56" becomes "123456"
						// before it is put into the field.
						selectNoticePhoneStr = selectNoticePhoneStr.replaceAll("-","");
						selectNoticePhoneStr = selectNoticePhoneStr.replaceAll(" ","");
						notice.setText(selectNoticePhoneStr);
					}
					// Closed here once all numbers have been read.
					phone.close();
				}else{
					showDialogTip("请开启读取联系人权限");
				}
				break;
			}
		}
	}
}
