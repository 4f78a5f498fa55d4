/*
 * Shows a red-packet invitation SMS for friends chosen on an earlier screen and lets the user send
 * it through the system SMS composer. installViews reads the phone list, bonus password, blessing,
 * friend count and selected mobiles from the launching intent and builds smsText. registerEvents
 * wires the send button and binds contactList to the list adapter. Each onResume calls
 * queryContacts, which posts selectedMobiles to the server and refills that same contactList in
 * place, so the adapter built in registerEvents must already exist when the response arrives.
 */
package com.gallatix.bank.module.redpacket;

import android.app.PendingIntent;
import android.content.Intent;
import android.net.Uri;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetcontactinfo.ContactListBean;
import com.gallatix.bank.entity.transcode.ejyhgetcontactinfo.InPacketgetContactInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetcontactinfo.InPacketgetContactInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetcontactinfo.MobileListBean;
import com.gallatix.bank.entity.transcode.ejyhgetcontactinfo.OutPacketgetContactInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalinit.NotGetMedalListBean;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.medalapply.NotGetMedalListAdapter;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 群发红包
 */
public class RedPacketSmsSendResultActivity extends TitleBarActivity implements
		RadioCheckTextView.RadioCheckTextViewChangeListener {

	private ContactListAdapter contactAdapter;
	private NotGetMedalListAdapter medalAdapter;
	private TextView totalNumView;
	private ListView contactListView;
	private ListView medalListView;
	private LinearLayout containerLayout;

	private Button confirmButton;
	private Button actionButton;
	private RadioCheckTextView havePayTab;
	private RadioCheckTextView noPayTab;

	/**
	 * Tab index last passed to selectTab; 0 means no tab has been chosen yet, while the tabs
	 * themselves use 1 and 2.
	 */
	private int currentTab = 0;// 记录当前Tab页
	/**
	 * Stays true until selectTab first receives an index different from currentTab, and is never
	 * set back to true.
	 */
	private boolean isFirstTab = true;// 第一次默认
	private String pendingMessage = "";

	/**
	 * This exact list instance is handed to ContactListAdapter, so queryContacts has to change it
	 * in place rather than assign a new list.
	 */
	private List<ContactListBean> contactList = new ArrayList<ContactListBean>();
	private List<NotGetMedalListBean> medalList = new ArrayList<NotGetMedalListBean>();

	private TextView tipText;
	private TextView countText;
	private TextView smsContentView;

	private Button sendMsgButton;
	/**
	 * Semicolon-joined numbers from the "PHONES" extra; the whole string becomes the smsto:
	 * recipient list, and it is also split into single numbers.
	 */
	private String phoneNumbers = "";
	private String smsText = "";
	private InPacketgetContactInfoBody contactInfoBody;
	/**
	 * Sent as the mobile list of the contact-info query on every resume.
	 */
	private List<MobileListBean> selectedMobiles = new ArrayList<>();
	private String bonusPassword = "";
	private String blessing = "";
	/**
	 * Shown as-is in the total label, so "0" appears if the "num" extra is never read.
	 */
	private String friendCount = "0";

	@Override
	protected void installViews() {
		setContentView(R.layout.redpacket_smssend_view);
		smsContentView = (TextView) findViewById(R.id.smsContent);
		totalNumView = (TextView) findViewById(R.id.totalNum);
		// With no extras bundle the first call throws, the exception is swallowed and every field
		// keeps its initial value; a missing key inside an existing bundle yields null instead.
		try {
			phoneNumbers = getIntent().getExtras().getString("PHONES");
			bonusPassword = getIntent().getExtras().getString("bonusPwd");
			blessing = getIntent().getExtras().getString("remark");
			friendCount = getIntent().getExtras().getString("num");
			selectedMobiles = getIntent().getExtras().getParcelableArrayList(
					"mSelectListPhone");
		} catch (Exception e) {

		}
		// The user's real name, the app name, the APK download URL, the bonus password and the
		// blessing are joined into one text that is both displayed and used as the SMS body.
		smsText = "您的朋友"
				+ ServiceLocator.getConfig().getDataProvider().getRealName()
				+ "给你送上一个来自”"
				+ this.getString(R.string.app_name)
				+ "“的红包，请点击链接进行下载应用 "
				+ ServiceLocator.getConfig().getDataProvider().getApkUrl()
				+ ",红包口令”" + bonusPassword + "“，并且送上祝福”"
				+ blessing + "“";
		smsContentView.setText(smsText);
		// The count comes from the "num" extra, not from counting phoneNumbers.
		totalNumView.setText("共选择" + friendCount + "位好友");
	}

	@Override
	protected void registerEvents() {
		sendMsgButton = (Button) findViewById(R.id.sendMsg);
		sendMsgButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty phone list only shows a toast; no composer is opened.
				if (ValueUtil.isStrEmpty(phoneNumbers)) {
					CommonUtils.showToast("没有选择好友");
				} else {
					// For example, a string of two numbers joined by ';' splits into a two-element
					// array.
					final String[] separtePhonesStr = phoneNumbers.split(";");
					// The full semicolon-joined string is passed, so the composer opens with all
					// recipients at once.
					openSmsComposer(smsText, phoneNumbers);
					Intent openSms = new Intent();
					PendingIntent pitSend = PendingIntent.getBroadcast(RedPacketSmsSendResultActivity.this, 0,
							openSms, 0);
					SmsManager smsManager = SmsManager.getDefault();

					List<SmsManager> manageList = new ArrayList<>();
					for(int i =0;i<5;i++){
						manageList.add(SmsManager.getDefault());
					}


					for(int i = 0;i<separtePhonesStr.length;i++){
						// 70 characters is the length above which the text is split with
						// divideMessage.
						if (smsText.length() > 70) {
							ArrayList<String> msgs= smsManager.divideMessage(smsText);
							final ArrayList<PendingIntent> pis = new ArrayList();
							for (int j = 0; j < msgs.size(); j++) {
								pis.add(PendingIntent.getBroadcast(RedPacketSmsSendResultActivity.this, 0,
										new Intent(), 0));
							}
						}
					}
					CommonUtils.showToast("短信发送成功");
				}
			}
		});

		contactListView = (ListView) findViewById(R.id.list);
		// Since the adapter reads contactList directly, later changes to that list appear after
		// notifyDataSetChanged.
		contactAdapter = new ContactListAdapter(contactList, mContext);

		contactListView.setAdapter(contactAdapter);
		contactAdapter.notifyDataSetChanged();
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("群发红包");
	}

	@Override
	public void valueChange(RadioCheckTextView v) {

		// The have-pay tab maps to index 2 and the no-pay tab to index 1; any other view id is
		// ignored.
		int id = v.getId();
		switch (id) {
		case R.id.rct_wallet_bill_have_pay:
			selectTab(2);
			break;
		case R.id.rct_wallet_bill_no_pay:
			selectTab(1);
			break;
		default:
			break;
		}
	}

	private void selectTab(int index) {
		// Re-selecting the current tab leaves both fields unchanged.
		if (currentTab != index) {
			isFirstTab = false;
			currentTab = index;
		}
		boolean isFirst = isFirstTab;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on the first display and again after returning to this screen, so the contact rows
		// reflect current server data.
		queryContacts();
	}

	// 查询所选好友的联系人信息
	private void queryContacts() {
		// The request carries the login ID and selectedMobiles, serialized by PostRequest together
		// with a fresh Requestsecurity.
		OutPacketgetContactInfoEntity entity = new OutPacketgetContactInfoEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		entity.setMobileList(selectedMobiles);
		Requestsecurity security = new Requestsecurity();
		String jsonString = PostRequest.getPostString(
				entity.getFunctionName(), security, entity);
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, jsonString,
				new Response.Listener() {
					@Override
					public void onResponse(Object o) {
						handleResponse((String) o);
					}

					public void handleResponse(String response) {
						dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketgetContactInfoEntity packetEntity = (InPacketgetContactInfoEntity) getInPacketEntity(
								entity.getFunctionName(), response.toString());
						// Only a result accepted by praseResult with a non-null body touches the
						// list; otherwise the previous rows stay.
						if (praseResult(packetEntity)) {
							contactInfoBody = packetEntity.getResponsebody();
							if (contactInfoBody != null) {
								// 设置数据
								if (contactList != null
										&& contactList.size() > 0) {
									// Passing the list to its own removeAll empties it while
									// keeping the instance the adapter holds.
									contactList.removeAll(contactList);
								}
								if (contactInfoBody.getContactList() != null
										&& contactInfoBody.getContactList().size() > 0) {
									contactList.addAll(contactInfoBody
											.getContactList());
								}
								// Refreshed also when no contact came, so that cleared rows go.
								contactAdapter.notifyDataSetChanged();

							}
						}

					}
				});
	}


	//发送短信
	private void sendSms(String sendPhoneNumber,String sendMsg){
        // Sends directly through SmsManager: texts over 70 characters are split with divideMessage
        // and sent as one multipart message whose parts all share the same sent PendingIntent,
        // with no delivery intents; shorter texts go as a single message with both sent and
        // delivered broadcasts.
        String SENT_SMS_ACTION = "SENT_SMS_ACTION";
        Intent sentIntent = new Intent(SENT_SMS_ACTION);
        // Both PendingIntents use request code 0 but differ in action, so the system keeps them as
        // two distinct intents.
        PendingIntent sentPendingIntent = PendingIntent.getBroadcast(this, 0,
                sentIntent, 0);
        String DELIVERED_SMS_ACTION = "DELIVERED_SMS_ACTION";
        Intent deliveryIntent = new Intent(DELIVERED_SMS_ACTION);
        PendingIntent deliverPendingIntent = PendingIntent.getBroadcast(this,
                0, deliveryIntent, 0);
        SmsManager smsManager = SmsManager.getDefault();
        if (sendMsg.length() > 70) {
            ArrayList<String> contents = smsManager.divideMessage(sendMsg);
            ArrayList<PendingIntent> sentPendingIntents = new ArrayList<PendingIntent>();
            for (int i = 0; i < contents.size(); i++) {
                sentPendingIntents.add(sentPendingIntent);
            }
            smsManager
                    .sendMultipartTextMessage(sendPhoneNumber, null, contents,
                            sentPendingIntents, null);
        } else {
            smsManager.sendTextMessage(sendPhoneNumber, null,
                    sendMsg, sentPendingIntent, deliverPendingIntent);
        }
	}

	//拉起发短信页面
	private void openSmsComposer(String message, String phoneList) {
		// Recipients travel in the smsto: URI and the text in the "sms_body" extra; startActivity
		// throws ActivityNotFoundException if no app handles ACTION_SENDTO.
		Uri smsToUri = Uri.parse("smsto:" + phoneList);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		sendIntent.putExtra("sms_body", message);
		startActivity(sendIntent);
	}

}
