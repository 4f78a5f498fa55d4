/*
 * Lets the user pick a recharge goods item from a server-supplied list, enter or pick a
 * notification phone number, and submit an order that is then passed to a cashier. Every resume
 * calls requestInit, which refills the shared beans list and sets a default goodsId. The bottom
 * popup shows beans and sets goodsId when the user taps an item. Submit copies the trimmed phone
 * into noticePhoneStr, validates it with check, then calls requestSubmit. On success,
 * requestSubmit hands the returned bill number to requestCashier. The contact picker, request code
 * 1, writes a chosen contact's number into the phone field.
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
 * Screen whose init and submit requests both carry the same fixed transaction type.
 */
public class TianMaoRechargeActivity extends TitleBarActivity{
	ListView bankList;
	PopupWindow mBottomPop;
	View bottomPopRelativeView;
	private String KEY="";
	/**
	 * Sent unchanged in both the init and the submit packets.
	 */
	private String transType = PayType.DDF32.getCode();
	private String noticePhoneStr ;
	/**
	 * Holds the contact's display name first, then each phone number in turn; only the last value
	 * assigned remains.
	 */
	private String selectNoticePhoneStr="";
	/**
	 * Refilled in place, so the popup adapter and the item-click positions index the same list.
	 */
	List<GoodsList> beans = new ArrayList<GoodsList>();
	private TextView codedetail;//充值类型详情
	private TextView codename;//充值类型名称
	private EditText notice;//输入的通知人手机号
	private LinearLayout showSelectDialog;
	private ImageView notice_img;
	private Button submit;
	/**
	 * Stays empty until the init response sets a default or the user taps an item; check refuses
	 * submission while it is empty.
	 */
	private String goodsId;
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf32_title);
		// Opens the history screen, passing the IconNum1026 id as a string under "KEY".
		mTitleBar.setRightBtn("查询", new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", ""+IconNum.IconNum1026.getId()));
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
			@Override
			public void onClick(View v) {
				// Request code 1 is the only code onActivityResult handles.
				startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
			}
		});
		notice = (EditText) findViewById(R.id.notice);
		// The field starts with the login ID and is limited to 11 characters on the next line.
		notice.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
		EditTextUtil.controlEditTextInputLength(notice, 11);
		codename = (TextView) findViewById(R.id.codename);
		codedetail = (TextView) findViewById(R.id.codedetail);
		showSelectDialog = (LinearLayout) findViewById(R.id.showSelectDialog);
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
				// Stored in a field because requestSubmit reads noticePhoneStr rather than the
				// EditText.
				noticePhoneStr = notice.getText().toString().trim();
				if(check(noticePhoneStr , goodsId))requestSubmit();
			}
		});
	}
	
	/**
	 * Checks run in order: empty phone, missing goods, invalid phone format. Only the first
	 * failure shows a toast, so an empty phone with no goods selected shows just the phone
	 * message.
	 */
	protected boolean check(String payee , String goodsId) {
		if(ValueUtil.isStrEmpty(payee)){
			CommonUtils.showToast("请输入通知手机号");
			return false;
		}else if(ValueUtil.isStrEmpty(goodsId)){
			CommonUtils.showToast("请选择充值类型");
			return false;
		}else if(!EditTextUtil.validateMobile(payee)){
			CommonUtils.showToast("请输入正确的通知手机号");
			return false;
		}else{
			return true;
		}
	}
	private void hideBottomPop() {
		if (mBottomPop != null) {
			if (mBottomPop.isShowing()) {
				mBottomPop.dismiss();
			}
		}
	}

	/**
	 * A new popup is built on every call unless one is already showing, so a tap while it is open
	 * does nothing beyond hiding the keyboard.
	 */
	private void showBottomPop() {
		hideKeyBoardNew(notice);
		if (mBottomPop == null || !mBottomPop.isShowing()) {
			LinearLayout ll_popup = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_phone_recharge, null);
			bankList = (ListView) ll_popup.findViewById(R.id.pop_list_view);
			// If beans is still empty because init has not answered or returned nothing, the list
			// shows no rows.
			PhoneRechargeAdapter pra = new PhoneRechargeAdapter(beans, this);
			bankList.setAdapter(pra);
			bankList.setOnItemClickListener(new  AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Copies the tapped item's name, its price formatted with "元", and its id,
					// replacing any default chosen by requestInit.
					codename.setText(beans.get(position).getGoodsName());
					codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(position).getPrice()) + "元");
					goodsId = beans.get(position).getGoodsId();
					hideBottomPop();
				}
			});
			
			mBottomPop = new PopupWindow(ll_popup, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
			mBottomPop.setWindowLayoutMode(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mBottomPop.setOutsideTouchable(true);
			// Inflated only to serve as the anchor for showAtLocation, which places the popup at
			// the bottom with zero offsets.
			bottomPopRelativeView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
			mBottomPop.setFocusable(true);
			// A background drawable is set so that outside touches and the back key can dismiss
			// the popup on platform versions that need one.
			mBottomPop.setBackgroundDrawable(new BitmapDrawable());
			mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM, 0, 0);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// This runs on every resume, including the return from the contact picker or history page;
		// the first item is taken only while no type has been chosen yet.
		requestInit();
	}
	/**
	 * Builds the init packet from the login ID and transType with a Requestsecurity that has no
	 * encryption result, unlike requestSubmit.
	 */
	public void requestInit() {
		final OutPacketappreciationInitEntity opde = new OutPacketappreciationInitEntity();
		opde.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		opde.setTransType(transType);
		Requestsecurity requestsecurity = new Requestsecurity();
		String data= PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
		
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, data, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response"+ response );
				
				InPacketappreciationInitEntity indf = (InPacketappreciationInitEntity)getInPacketEntity(opde.getFunctionName(), response.toString());
				if (praseResult(indf)) {
					List<GoodsList> dataBean = indf.getResponsebody().getGoodsList();
					if (dataBean != null && dataBean.size() > 0) {
						// The list is cleared in place only when the response has items; an empty
						// or null list keeps the earlier items and shows a tip instead.
						beans.removeAll(beans);
						beans.addAll(dataBean);
						//默认取第一个类型
						if (ValueUtil.isStrEmpty(goodsId)) {
							codename.setText(beans.get(0).getGoodsName());
							codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(0).getPrice()) + "元");
							goodsId = beans.get(0).getGoodsId();
						}
					}else{
						CommonUtils.showToast(ValueUtil.getString(R.string.string_increament_tip01));
					}
				}
			}
		});
	}
	
	protected void requestSubmit() {

		final OutPacketappreciationSubEntity opde = new OutPacketappreciationSubEntity();
		// Encrypts the login ID concatenated directly with the notice phone, with no separator;
		// the result goes into the submit's Requestsecurity.
		EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID()+noticePhoneStr, PinManager.getDefaultCheck());
		Content content = new Content();
		content.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
		content.setPayee(noticePhoneStr);
		// Name and amounts are sent empty; the chosen item is identified only by goodsId in the
		// single-element goods list built below.
		content.setPayeeName("");
		content.setAmount("");
		content.setPayAmount("");
		content.setTransType(transType);
		content.setNotifier(noticePhoneStr);
		opde.setContent(content);
		GoodsInfo goodsInfo = new GoodsInfo();
		goodsInfo.setGoodsId(goodsId);
		
		opde.setGoodsList(new GoodsInfo[] { goodsInfo });
		
		Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
		String data= PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
		
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, data, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				dismissDialog();
				LogFactory.d("test", "response"+ response );
				InPacketappreciationSubEntity indf = (InPacketappreciationSubEntity)getInPacketEntity(opde.getFunctionName(), response.toString());
				if (praseResult(indf)) {
					final String billNo  = indf.getResponsebody().getBillNo();
					final String orderNo = indf.getResponsebody().getOrderNo();
					// The cashier step is posted to the UI thread with the bill number from the
					// response.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							requestCashier( billNo);
						}
					});
				}
			}
		});
	
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick with request code 1 is handled; any other result leaves the phone
		// field unchanged.
		if (resultCode ==RESULT_OK) {
			if (requestCode == 1) {
				//查询手机号码   
				ContentResolver cr = getContentResolver();
				Uri contactData = data.getData();
				Cursor cursor = managedQuery(contactData, null, null, null, null);
				cursor.moveToFirst();
				if (cursor.moveToFirst()) {
					// The display name is stored first and is then overwritten by the phone-number
					// loop if the contact has numbers.
					selectNoticePhoneStr = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
					String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
					//得到联系人的电话号码表
					Cursor phone = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
					// Iterates every number of the contact, removes dashes and spaces, and
					// rewrites the field each time, so the last number returned is the one left in
					// place.
					while (phone.moveToNext()) {
						selectNoticePhoneStr = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
						selectNoticePhoneStr = selectNoticePhoneStr.replaceAll("-", "").replaceAll(" ", "");
						notice.setText(selectNoticePhoneStr);
					}
					phone.close();
				}else{
					// When the query yields no row, the user is asked to enable permission to read
					// contacts.
					showDialogTip("请开启读取联系人权限");
				}
			}
		}
	}

}
