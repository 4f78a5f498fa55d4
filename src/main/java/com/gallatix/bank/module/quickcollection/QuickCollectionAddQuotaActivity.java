/*
 * Shows a limit-raising screen with two rows: the user's super-authentication status and how many
 * qualifying bank cards they hold. installViews finds the views and calls initAuthView, which
 * paints the status stored in the shared login data and wires both rows' click handlers. Each
 * onResume sends two requests to Contant.MODULE_USER, one for the user's card list and one for the
 * super-auth result. The auth reply writes the new status back into the login data and the status
 * text. The authClickPending flag, set only by a tap on the status row, decides whether an
 * unverified reply opens the authentication screen.
 */
package com.gallatix.bank.module.quickcollection;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.InPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.OutPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListBody;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.OutPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreBankCardNoWuKaActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.util.List;

public class QuickCollectionAddQuotaActivity extends TitleBarActivity {
	private LinearLayout               superLayout, bankcardAuthLayout;
	private TextView                   superStatusText, bankcardAmountText;
	/**
	 * Holds the body of the last successful card-list reply; being static, it is shared by every
	 * instance of this class rather than owned by one screen.
	 */
	public static InPacketuserBankCardListBody cardListBody;
	/**
	 * 超级认证结果监听标志位
	 */
	private boolean                    authClickPending = false;

	@Override
	protected void installViews() {
		setContentView(R.layout.module_quick_get_activity_module_four_addquota);
		superLayout = (LinearLayout) findViewById(R.id.ll_comp_super);
		superStatusText = (TextView) findViewById(R.id.tv_super_statue);

		bankcardAuthLayout = (LinearLayout) findViewById(R.id.ll_bankcard_auth);
		bankcardAmountText = (TextView) findViewById(R.id.tv_amount_bankcard);
		initAuthView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		loadSuperAuthStatus();
        loadBankCardCount();
	}

	/**
	 * Builds a card-list request for the logged-in user and counts cards whose type is "05" and
	 * whose isShortcut is "02". For example, cards typed 05/02, 05/01 and 03/02 give a count of 1.
	 * When praseResult rejects the reply, the count text is left as it was.
	 */
	private void loadBankCardCount() {
		showProgress(this.getResources().getString(R.string.requesting));
		final OutPacketuserBankCardListEntity request = new OutPacketuserBankCardListEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String body = PostRequest.getPostString(request.getFunctionName(),
				requestsecurity, request);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		startDoHttp(1, Contant.MODULE_USER, body,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						// The progress dialog is closed on every reply before parsing, so a
						// rejected reply does not leave it showing.
						QuickCollectionAddQuotaActivity.this.dismissDialog();
						LogFactory.d("test", "response" + response);
						InPacketuserBankCardListEntity mInPacketuserBankCardListEntity = (InPacketuserBankCardListEntity) getInPacketEntity(
								request.getFunctionName(), response.toString());

						if (praseResult(mInPacketuserBankCardListEntity)) {
							cardListBody = mInPacketuserBankCardListEntity
									.getResponsebody();
							List<BankCardListEntity> bankCardList = cardListBody.getBankCardList();
							int count=0;
							for (BankCardListEntity bankCardListEntity:bankCardList){
								if (bankCardListEntity.getType().equals("05")&&bankCardListEntity.getIsShortcut()
                                    .equals("02")){
									count=count+1;
								}
							}
							// Appends the counter word for cards to the number, e.g. 2 becomes
							// "2张".
							bankcardAmountText.setText(count+"张");

						}

					}

				});
	}

	/**
	 * Maps the stored ifSuperAuth code to text and colour: "1" is verified in black, "0"
	 * unverified in the title bar colour, "2" in review in light grey, "3" failed in red. Any
	 * other code leaves the layout's own text.
	 */
	private void initAuthView() {
		InPacketloginBody config = ServiceLocator.getConfig()
				.getDataProvider();
		if (config.getIfSuperAuth().equals("1")) {
			superStatusText.setText("已认证");
			superStatusText.setTextColor(getResources().getColor(R.color.black));
		}
		else if (config.getIfSuperAuth().equals("0")) {
			superStatusText.setText("未认证");
			superStatusText.setTextColor(getResources().getColor(
					R.color.titlebar_global));
		} else if (config.getIfSuperAuth().equals("2")) {
			superStatusText.setText("认证中");
			superStatusText.setTextColor(getResources().getColor(
					R.color.lightgrey));
		} else if (config.getIfSuperAuth().equals("3")) {
			superStatusText.setText("认证失败");
			superStatusText.setTextColor(getResources().getColor(R.color.red));
		}

		// The tap handler is attached only if the status is not "1" when the views are installed.
		// Because installViews runs once, a later switch to "1" by the auth reply does not remove
		// it.
		if (!config.getIfSuperAuth().equals("1")) {
			superLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Marks the request as tap-initiated before sending it, so the reply can tell
					// it apart from the query sent by onResume.
					authClickPending = true;
					loadSuperAuthStatus();
				}
			});
		}

        bankcardAuthLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                	// The resource string start_module picks which card-adding screen opens:
                	// "module_four" opens StoreBankCardNoWuKaActivity and any other value opens
                	// StoreBankCardNewActivitySecond.
                	if(BankApp.getInstance().getResources().getString(R.string.start_module).equals("module_four")) {
                        startActivity(new Intent(mContext, StoreBankCardNoWuKaActivity.class));
                    }else {
						startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
					}
                }
        });

	}

	/**
	 * Left empty because initAuthView already sets both click listeners.
	 */
	@Override
	protected void registerEvents() {
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("提升额度");
	}




	/**
	 * Queries the super-auth result and acts on the result code. "0000" stores "1" in both
	 * superCertStatus and ifSuperAuth. "9999" stores "3" and shows the refusal reason. "0101"
	 * stores "2" and shows a review tip. Any other code, null included since the comparisons start
	 * from the literal, shows unverified without changing stored data.
	 */
	private void loadSuperAuthStatus() {
		((TitleBarActivity) mContext).showProgress(null);
		final OutPacketsuperAuthResultEntity request = new OutPacketsuperAuthResultEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
		Requestsecurity requestsecurity = new Requestsecurity();
		String body = PostRequest.getPostString(request.getFunctionName(),
				requestsecurity, request);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		((TitleBarActivity) mContext).startDoHttp(
				1,
				Contant.MODULE_USER, body, new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						((TitleBarActivity) mContext).dismissDialog();
						// The flag is read and reset before praseResult, so the reset also happens
						// when the reply is rejected.
						final boolean clickPending = authClickPending;
						authClickPending = false;
						LogFactory.d("test", "response" + response);
						
						InPacketsuperAuthResultEntity mInPacketsuperAuthResultEntity = (InPacketsuperAuthResultEntity) ((TitleBarActivity) mContext).getInPacketEntity(
								request.getFunctionName(), response.toString());
						if (((TitleBarActivity) mContext).praseResult(mInPacketsuperAuthResultEntity)) {
							String result = mInPacketsuperAuthResultEntity.getResponsebody().getResult();
							if ("0000".equals(result)) {
								ServiceLocator.getConfig().getDataProvider()
										.setSuperCertStatus("1");
								ServiceLocator.getConfig().getDataProvider()
										.setIfSuperAuth("1");
								superStatusText.setText("已认证");
								superStatusText.setTextColor(getResources()
										.getColor(R.color.black));
							} else if ("9999".equals(result)) {
								ServiceLocator.getConfig().getDataProvider()
										.setIfSuperAuth("3");
								superStatusText.setText("认证失败");
								superStatusText.setTextColor(getResources()
										.getColor(R.color.black));
								// The failure text is built by inserting the server's refuse
								// message into a format string; the right-hand button reopens the
								// super-auth screen so the user can apply again.
								new ConfirmDialog(
										QuickCollectionAddQuotaActivity.this,
										getString(R.string.module_store_realnamme_super_attestation_result_failure_title),
										String.format(
												getString(R.string.module_store_realnamme_super_attestation_result_failure_info),
												mInPacketsuperAuthResultEntity
												.getResponsebody()
												.getRefuseMsg()),
										getString(R.string.confirm),
										getString(R.string.relunch)) {
									@Override
									public void rightBtDo() {
										startActivity(new Intent(
												QuickCollectionAddQuotaActivity.this.mContext,
												StoreRNSuperAttNewActivity.class));
									}
									@Override
									public void leftBtDo() {
									}
								}.show();
							} else if ("0101".equals(result)) {
								ServiceLocator.getConfig().getDataProvider()
										.setIfSuperAuth("2");
								superStatusText.setText("认证中");
								superStatusText.setTextColor(getResources()
										.getColor(R.color.black));
								showDialogTip(getString(R.string.module_store_realnamme_super_attestation_result_audit_title),
										getString(R.string.module_store_realnamme_super_attestation_result_audit_info));
							} else {
								superStatusText.setText("未认证");
								superStatusText.setTextColor(getResources()
										.getColor(R.color.titlebar_global));
								// A query started from onResume never opens the auth screen on its
								// own. The flag is cleared on every answer, so a tap answered with
								// another code does not open the screen on a later answer.
								if (clickPending) {
									startActivity(new Intent(mContext,
											StoreRNSuperAttNewActivity.class));
									authClickPending = false;
								}
							}
						}
					}
				});
	}
}
