/*
 * Shows the user's credit medals in two lists: obtained medals (beans01 in list01) and
 * not-yet-obtained medals (beans02 in list02). Two radio text views switch which list is visible.
 * Each onResume posts a medal-init request and refills both lists in place. It also joins the
 * obtained medals' medalImg values into medaledNOString, which the display button hands to
 * MedalShowActivity. Tapping a not-obtained medal routes on its medalImg to an authentication
 * activity, gated on the cert statuses in the ServiceLocator config; a few codes are handled here,
 * including a server query for super-auth status.
 */
package com.gallatix.bank.module.medalapply;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhmedalinit.InPacketmedalInitBody;
import com.gallatix.bank.entity.transcode.ejyhmedalinit.InPacketmedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalinit.MedalListBean;
import com.gallatix.bank.entity.transcode.ejyhmedalinit.NotGetMedalListBean;
import com.gallatix.bank.entity.transcode.ejyhmedalinit.OutPacketmedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.InPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.OutPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.dialog.CustomTipListener;
import com.gallatix.bank.widget.view.RadioCheckTextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the radio listener so that valueChange receives toggles from both bill views and maps
 * them to a list.
 */
public class MedalApplayActivity extends TitleBarActivity implements
		RadioCheckTextView.RadioCheckTextViewChangeListener {
	private Button makeDisplay;
	private TextView medalName;
	private TextView medalCount;
	private RadioCheckTextView noPayBill, havePayBill;
	/**
	 * Holds the comma-joined medalImg values of obtained medals. It stays empty until a response
	 * arrives and is reset to empty on every response.
	 */
	private String medaledNOString = "";
	private ListView list01;
	private ListView list02;
	/**
	 * Both adapters are built on beans01 and beans02 themselves, so those lists must be changed in
	 * place, never reassigned, or the adapters would keep showing stale data.
	 */
	private MedalListAdapter adapter01;
	private NotGetMedalListAdapter adapter02;
	private Button submit;

	@Override
	protected void installViews() {
		setContentView(R.layout.medal_apply_view);
	}

	@Override
	protected void registerEvents() {
		makeDisplay = (Button) findViewById(R.id.makeDisplay);
		medalName = (TextView) findViewById(R.id.medalName);
		medalCount = (TextView) findViewById(R.id.medalCount);

		makeDisplay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads medaledNOString when the button is clicked, so it carries whatever the
				// latest response produced, possibly an empty string.
				startActivity(new Intent(mContext, MedalShowActivity.class)
						.putExtra("medaledNOString", medaledNOString));
			}
		});
		noPayBill = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_no_pay);
		havePayBill = (RadioCheckTextView) findViewById(R.id.rct_wallet_bill_have_pay);
		list01 = (ListView) findViewById(R.id.list);
		list02 = (ListView) findViewById(R.id.list2);

		list02.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes beans02 directly; this is valid because adapter02 renders
				// that same list.
				String medalImg = beans02.get(position).getMedalImg();
				String medalNo = beans02.get(position).getMedalNo();
				String status = beans02.get(position).getStatus();
				String statusDesc = beans02.get(position).getStatusDesc();
				// Status "0" is checked first, so a medal whose application is pending only shows
				// the review tip, whatever its medalImg.
				if ("0".equals(status)) {
					new CustomTipListener(mContext, true, "申请正在审核中");
				} else if (medalImg.equals("409") || medalImg.equals("411")
						|| medalImg.equals("412") || checkRealNameAndSuper()) {
					// Only codes 409, 411 and 412 get past the outer condition without both
					// statuses being "1". Because of short-circuiting, checkRealNameAndSuper is
					// only evaluated for other codes.
					if (medalImg.equals("401")) {
						startActivity(new Intent(mContext,
								QQAuthenticationActivity.class).putExtra(
										"SceneCode", medalNo));
					} else if (medalImg.equals("402")) {
						startActivity(new Intent(mContext,
								WeiXinAuthenticationActivity.class).putExtra(
										"SceneCode", medalNo));
					} else if (medalImg.equals("403")) {
						startActivity(new Intent(mContext,
								AlipayAuthenticationActivity.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("404")) {
						// The email branch opens its activity only when the stored email is
						// non-empty; otherwise it tells the user to set one first.
						if (ValueUtil.isStrEmpty(ServiceLocator.getConfig().getDataProvider()
								.getEmail())) {
							new CustomTipListener(mContext, true,
									"您还未设置注册邮箱，请到安全中心中设置");
						} else {
							startActivity(new Intent(mContext,
									EmailAuthenticationActivity.class).putExtra(
											"SceneCode", medalNo));
						}
					} else if (medalImg.equals("406")) {
						startActivity(new Intent(mContext,
								DegreeAuthenticationActivity.class).putExtra(
										"SceneCode", medalNo));
					} else if (medalImg.equals("407")) {
						startActivity(new Intent(mContext,
								FriendsAuthenticationActivity.class).putExtra(
										"SceneCode", medalNo));
					} else if (medalImg.equals("408")) {
						startActivity(new Intent(mContext,
								CreditCardAuthenticationActivity.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("413")) {
						startActivity(new Intent(mContext,
								CreditCardAuthenticationActivity2.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("414")) {
						startActivity(new Intent(mContext,
								CreditCardAuthenticationActivity3.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("409")) {
						// no action for this medal

					} else if (medalImg.equals("411")) {
						// 实名认证
						if ("1".equals(ServiceLocator.getConfig().getDataProvider()
								.getCertStatus())) {
							((TitleBarActivity) mContext)
									.showDialogTip(
											getString(R.string.module_store_realnamme_attestation_result_msg_success_title),
											getString(R.string.module_store_realnamme_attestation_result_msg_success_info));
						} else {
							// When the real-name status is not "1", the status query is delegated
							// to the store cert handler with this activity as host.
							ServiceLocator.getStoreCertHandler()
									.queryCertStatus(
											(TitleBarActivity) mContext);
						}
					} else if (medalImg.equals("412")) {
						// 超级认证
						if (!"1".equals(ServiceLocator.getConfig().getDataProvider()
								.getCertStatus())) {
							((TitleBarActivity) mContext)
									.showDialogTip(getString(R.string.module_store_realnamme_super_attestation_nocheck_realName));
						} else if (ServiceLocator.getConfig().getDataProvider()
								.getSuperCertStatus()
								.equals("1")) {
							((TitleBarActivity) mContext)
									.showDialogTip(
											getString(R.string.module_store_realnamme_super_attestation_result_success_title),
											getString(R.string.module_store_realnamme_super_attestation_result_success_info));
						} else {
							// Reached when real-name status is "1" but the local super status is
							// not, so the server is asked for the current super-auth result.
							requestSuperName();
						}
					} else if (medalImg.equals("415")) {
						startActivity(new Intent(mContext,
								OnTimeRepaymentAuthenticationActivity1.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("416")) {
						startActivity(new Intent(mContext,
								OnTimeRepaymentAuthenticationActivity2.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("417")) {
						startActivity(new Intent(mContext,
								OnTimeRepaymentAuthenticationActivity3.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("418")) {
						// Codes 418 and 427 also require the obtained list to contain the medal
						// that isGetWorkAuth looks for. Before the first response beans01 is
						// empty, so both codes show the tip.
						if (isGetWorkAuth()) {
							startActivity(new Intent(mContext,
									IncomeCertifyAuthenticationActivity.class)
									.putExtra("SceneCode", medalNo));
						} else {
							new CustomTipListener(mContext, true, "请先获得工作证明勋章");
						}
					} else if (medalImg.equals("419")) {
						startActivity(new Intent(mContext,
								WorkCertifyAuthenticationActivity.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("423")) {
						startActivity(new Intent(mContext,
								CompanyLegalPersonCertifyAuthenticationActivity.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("427")) {
						if (isGetWorkAuth()) {
							startActivity(new Intent(mContext,
									ColleagueCertifyAuthenticationActivity.class)
									.putExtra("SceneCode", medalNo));
						} else {
							new CustomTipListener(mContext, true, "请先获得工作证明勋章");
						}
					} else if (medalImg.equals("430")) {
						startActivity(new Intent(mContext,
								MarryAuthenticationActivity.class).putExtra(
								"SceneCode", medalNo));
					} else if (medalImg.equals("431")) {
						startActivity(new Intent(mContext,
								StudentsAuthenticationActivity.class).putExtra(
								"SceneCode", medalNo));
					} else if (medalImg.equals("428")) {
						startActivity(new Intent(mContext,
								FriendsCertifyAuthenticationActivity.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("432")) {
						startActivity(new Intent(mContext,
								AddressRepaymentAuthenticationActivity.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("420")) {
						startActivity(new Intent(mContext,
								RelativeCertifyAuthenticationActivity.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("421")) {
						startActivity(new Intent(mContext,
								HousePropertyAuthenticationActivity.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("422")) {
						startActivity(new Intent(mContext,
								AutoCarAuthenticationActivity.class).putExtra(
								"SceneCode", medalNo));
					} else if (medalImg.equals("424")) {
						startActivity(new Intent(mContext,
								ZhiMaAuthenticationActivity.class).putExtra(
								"SceneCode", medalNo));
					} else if (medalImg.equals("426")) {
						startActivity(new Intent(mContext,
								CreditCertifyAuthenticationActivity.class)
								.putExtra("SceneCode", medalNo));
					} else if (medalImg.equals("433")) {
						startActivity(new Intent(mContext,
								TaoBaoAuthenticationActivity.class).putExtra(
								"SceneCode", medalNo));
					} else {
						// Any medalImg not matched above, once past the gate, only shows a tip
						// that the medal is not open yet.
						new CustomTipListener(mContext, true, "此勋章尚未开放");
					}

				} else {
					// The gate failed: the code is not 409, 411 or 412, and at least one of the
					// two statuses is not "1".
					new CustomTipListener(mContext, true, "请先完成实名认证和超级认证");

				}
			}
		});
		// The list starts hidden; switchView at the end of this method sets the real visibility.
		list02.setVisibility(View.GONE);

		// The two views are grouped for mutual exclusion; setGroup is called on noPayBill only,
		// and both register this activity as the change listener.
		List<RadioCheckTextView> list = new ArrayList<RadioCheckTextView>();
		list.add(noPayBill);
		list.add(havePayBill);
		noPayBill.setGroup(list);
		noPayBill.setOnchange(this);
		havePayBill.setOnchange(this);

		// Adapters are attached while the lists are still empty; later responses fill them and
		// notify.
		adapter01 = new MedalListAdapter(beans01, mContext);

		list01.setAdapter(adapter01);
		adapter01.notifyDataSetChanged();

		adapter02 = new NotGetMedalListAdapter(beans02, mContext);

		list02.setAdapter(adapter02);
		adapter02.notifyDataSetChanged();

		// noPayBill is checked and switchView(1) is then called explicitly, so the initial screen
		// shows list02, the not-obtained medals.
		noPayBill.setChecked(true);

		switchView(1);
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
		mTitleBar.setTitleText("信用勋章");
		// The right title button opens the application history screen.
		mTitleBar.setRightBtn("查询", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(mContext, MedalApplayHistoryActivity.class);
				startActivity(intent);
			}
		});
	}

	/** 切换账单 */
	@Override
	public void valueChange(RadioCheckTextView v) {
		// The no-pay view maps to index 1, which shows list02; the have-pay view maps to 2, which
		// shows list01. Unknown ids change nothing.
		switch (v.getId()) {
		case R.id.rct_wallet_bill_no_pay:
			switchView(1);
			break;
		case R.id.rct_wallet_bill_have_pay:
			switchView(2);
			break;
		default:
			break;
		}
	}

	private int lastClick = 0;
	private boolean isFirst = true;

	/** 切换视图 */
	private void switchView(int index) {
		if (lastClick != index) {
			isFirst = false;
			lastClick = index;
		}

		if (isFirst) {

		} else {
		}
		// Index 1 shows list02 and hides list01; any other index, such as 2, does the reverse.
		switch (index) {
		case 1:
			list01.setVisibility(View.GONE);
			list02.setVisibility(View.VISIBLE);
			break;
		default:
			list01.setVisibility(View.VISIBLE);
			list02.setVisibility(View.GONE);
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading on every resume means that coming back from an authentication screen shows
		// updated lists and counts.
		requestInitFromServer();
	}

	private InPacketmedalInitBody mBody;

	private List<MedalListBean> beans01 = new ArrayList<MedalListBean>();
	private List<NotGetMedalListBean> beans02 = new ArrayList<NotGetMedalListBean>();

	private void requestInitFromServer() {
		// Only the login ID is sent. The same function name is later used to parse the response
		// into InPacketmedalInitEntity.
		final OutPacketmedalInitEntity opde = new OutPacketmedalInitEntity();
		opde.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity rs = new Requestsecurity();
		String postString = PostRequest.getPostString(opde.getFunctionName(),
				rs, opde);
		// The progress dialog opened here is dismissed first thing in the response listener.
		showProgress(null);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						dismissDialog();
						LogFactory.d("test", "response" + s);
						InPacketmedalInitEntity in = (InPacketmedalInitEntity) getInPacketEntity(
								opde.getFunctionName(), s.toString());
						// Reset before parsing, so a failed parse or a null body leaves the
						// display string empty rather than stale.
						medaledNOString = "";
						if (praseResult(in)) {

							mBody = in.getResponsebody();
							if (mBody != null) {
								medalCount.setText(mBody.getMedalCount() + "枚");
								medalName.setText(mBody.getMedalName());
								// removeAll with the list itself clears it in place, keeping the
								// adapter references valid.
								if (beans01 != null && beans01.size() > 0) {
									beans01.removeAll(beans01);
								}
								if (beans02 != null && beans02.size() > 0) {
									beans02.removeAll(beans02);
								}
								// Notifying right after clearing makes both lists show empty when
								// the server omits either list.
								adapter01.notifyDataSetChanged();
								adapter02.notifyDataSetChanged();

								if (mBody.getMedalList() != null
										&& mBody.getMedalList().size() > 0) {
									beans01.addAll(mBody.getMedalList());
									adapter01.notifyDataSetChanged();
									medaledNOString = "";
									// The loop builds a comma-separated string without a trailing
									// comma; for obtained medalImg values A, B, C the result is
									// "A,B,C".
									for (int i = 0; i < mBody.getMedalList()
											.size(); i++) {
										if (i == 0) {
											medaledNOString = mBody
													.getMedalList().get(i)
													.getMedalImg();
										} else {
											medaledNOString = medaledNOString
													+ ","
													+ mBody.getMedalList()
															.get(i)
															.getMedalImg();
										}

									}
								}

								if (mBody.getNotGetMedalList() != null
										&& mBody.getNotGetMedalList().size() > 0) {
									beans02.addAll(mBody.getNotGetMedalList());
									adapter02.notifyDataSetChanged();
								}
							}
						}
					}
				});
	}

	/**
	 * Fills both lists with fixed sample beans instead of server data: the loops run for i = 1..3
	 * and i = 1..5, giving 3 obtained and 5 not-obtained entries.
	 */
	private void requestInit() {
		if (beans01 != null && beans01.size() > 0) {
			beans01.removeAll(beans01);
		}
		if (beans02 != null && beans02.size() > 0) {
			beans02.removeAll(beans02);
		}
		for (int i = 1; i < 4; i++) {
			MedalListBean bean = new MedalListBean();
			bean.setDesc("临时额度申请成功后，有效期为30个自然日");
			bean.setGetTime("2015-6-17");
			bean.setMedalImg("");
			bean.setMedalName("会员认证勋章");
			bean.setMedalNo("123");
			bean.setShowIndex("1");
			bean.setStatus("1");
			bean.setStatusDesc("已获得");
			bean.setValidity("永久");
			beans01.add(bean);
		}
		for (int i = 1; i < 6; i++) {
			NotGetMedalListBean bean2 = new NotGetMedalListBean();
			bean2.setDesc("临时额度申请成功后，有效期为30个自然日");
			bean2.setMedalImg("");
			bean2.setMedalName("会员认证勋章");
			bean2.setMedalNo("123");
			bean2.setStatus("1");
			bean2.setStatusDesc("已获得");
			bean2.setValidity("2010-11-11 12:50:50 至 2018-11-11 12:50:50");
			beans02.add(bean2);
		}

		adapter01.notifyDataSetChanged();
		adapter02.notifyDataSetChanged();
	}

	/** 获得超级认证信息 */
	private void requestSuperName() {
		((TitleBarActivity) mContext).showProgress(null);
		// Posts the super-auth result request through the host activity, using the same user
		// module and login ID as the init request.
		final OutPacketsuperAuthResultEntity out = new OutPacketsuperAuthResultEntity();
		out.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity rs = new Requestsecurity();
		String postString = PostRequest.getPostString(out.getFunctionName(),
				rs, out);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		((TitleBarActivity) mContext).startDoHttp(1, Contant.MODULE_USER,
				postString, new Response.Listener<String>() {
					@Override
					public void onResponse(String s) {
						((TitleBarActivity) mContext).dismissDialog();
						LogFactory.d("test", "response" + s);
						InPacketsuperAuthResultEntity in = (InPacketsuperAuthResultEntity) ((TitleBarActivity) mContext)
								.getInPacketEntity(out.getFunctionName(),
										s.toString());
						if (((TitleBarActivity) mContext).praseResult(in)) {
							String SuperCertStatus = in.getResponsebody()
									.getResult();
							// Result "0000" stores super status "1" locally, so later taps take
							// the success branch of 412 and pass checkRealNameAndSuper without
							// another request.
							if ("0000".equals(SuperCertStatus)) {
								ServiceLocator.getConfig().getDataProvider()
										.setSuperCertStatus("1");
								((TitleBarActivity) mContext)
										.showDialogTip(
												getString(R.string.module_store_realnamme_super_attestation_result_success_title),
												getString(R.string.module_store_realnamme_super_attestation_result_success_info));
							} else if ("9999".equals(SuperCertStatus)) {
								// Result "9999" shows the refusal message formatted into the
								// failure text; the right button restarts super authentication.
								new ConfirmDialog(
										mContext,
										getString(R.string.module_store_realnamme_super_attestation_result_failure_title),
										String.format(
												getString(R.string.module_store_realnamme_super_attestation_result_failure_info),
												in.getResponsebody()
														.getRefuseMsg()),
										getString(R.string.confirm),
										getString(R.string.relunch)) {
									@Override
									public void rightBtDo() {
										// The right button, labeled relaunch, opens the super-auth
										// screen again; the left button only closes the dialog.
										startActivity(new Intent(mContext,
												StoreRNSuperAttNewActivity.class));
									}

									@Override
									public void leftBtDo() {
									}

								}.show();

							} else if ("0101".equals(SuperCertStatus)) {
								((TitleBarActivity) mContext)
										.showDialogTip(
												getString(R.string.module_store_realnamme_super_attestation_result_audit_title),
												getString(R.string.module_store_realnamme_super_attestation_result_audit_info));
							} else {
								// 未超级认证
								startActivity(new Intent(mContext,
										StoreRNSuperAttNewActivity.class));
							}
						}
					}
				});
	}

	/**
	 * Returns true only when both the super-cert status and the real-name status stored in the
	 * config are exactly "1".
	 */
	public Boolean checkRealNameAndSuper() {
		if (ServiceLocator.getConfig().getDataProvider().getSuperCertStatus()
				.equals("1")
				&& "1".equals(ServiceLocator.getConfig().getDataProvider()
						.getCertStatus())) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Scans the obtained list from the latest response for a bean whose medalNo is "4027"; a null
	 * or empty list gives false.
	 */
	public Boolean isGetWorkAuth() {
		if (beans01 == null) {
			return false;
		} else {
			if (beans01.size() == 0) {
				return false;
			} else {
				for (MedalListBean bean : beans01) {
					if (bean.getMedalNo().equals("4027")) {
						return true;
					}
				}
				return false;
			}
		}

	}
}
