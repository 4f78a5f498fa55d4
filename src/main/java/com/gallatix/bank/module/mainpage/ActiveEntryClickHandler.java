/*
 * Routes a tap on a promotional entry either to a native screen chosen by a numeric location code
 * or to a web view that loads the location as a page address. Many native codes are gated on the
 * certification status held by ServiceLocator's data provider. Certified users pass, and some of
 * them then wait on a bank-card list request that needs a debit card before the page opens.
 * Uncertified users trigger an audit-result query, whose answer either shows a dialog or records
 * the certified state. Each request goes the same way: build an Out packet with the login ID or
 * member code, wrap it with PostRequest and a Requestsecurity, post it through the
 * TitleBarActivity's startDoHttp, parse the reply with getInPacketEntity under the same function
 * name, and act only when praseResult accepts it. The Context passed in must be a TitleBarActivity
 * for every code path that casts it, and the handler can dispatch once from its constructor or on
 * each enabled click.
 */
package com.gallatix.bank.module.mainpage;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.ActiveList;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.InPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.OutPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.InPacketgetPlateViolationStatBody;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.InPacketgetPlateViolationStatEntity;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.OutPacketgetPlateViolationStatEntity;
import com.gallatix.bank.entity.transcode.ejyhmakecollectioncode.InPacketmakeCollectionCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhmakecollectioncode.OutPacketmakeCollectionCodeEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.InPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.OutPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.OutPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.creditapply.CreditApply_newActivity;
import com.gallatix.bank.module.creditcardrepayment.CreditCardRepayListActivity;
import com.gallatix.bank.module.focuspos.FocusPos01;
import com.gallatix.bank.module.incrementservice.AliPayRechargeActivity;
import com.gallatix.bank.module.incrementservice.CommonWebViewActivity;
import com.gallatix.bank.module.incrementservice.CommonWebViewActivity_YuRenDai;
import com.gallatix.bank.module.incrementservice.DeviceCollectionActivity;
import com.gallatix.bank.module.incrementservice.DianPingWebViewActivity;
import com.gallatix.bank.module.incrementservice.GRZXCommonWebViewActivity;
import com.gallatix.bank.module.incrementservice.GameCenterWebViewActivity;
import com.gallatix.bank.module.incrementservice.JDorSuNingRechargeActivity;
import com.gallatix.bank.module.incrementservice.NewHandWebViewActivity;
import com.gallatix.bank.module.incrementservice.QQRechargeActivity;
import com.gallatix.bank.module.incrementservice.QYZXCommonWebViewActivity;
import com.gallatix.bank.module.incrementservice.SQXYKCommonWebViewActivity;
import com.gallatix.bank.module.incrementservice.StockWebviewActivity;
import com.gallatix.bank.module.incrementservice.TianMaoRechargeActivity;
import com.gallatix.bank.module.incrementservice.ZhongShiHuaRechargeActivity;
import com.gallatix.bank.module.incrementservice.balance.BalanceQueryActivity;
import com.gallatix.bank.module.incrementservice.transferremit.TransferRemitActivity;
import com.gallatix.bank.module.integral.IntegralExchangeActivity;
import com.gallatix.bank.module.jihuoma.GotojihuomaActivity;
import com.gallatix.bank.module.loan.LoanMainActivity;
import com.gallatix.bank.module.mainpage_module4.MyTransGetEwm;
import com.gallatix.bank.module.mainpage_module4.QuickStartActivity_Four;
import com.gallatix.bank.module.more.SafetyCentreActivity;
import com.gallatix.bank.module.paihangbang.PaiHangBangActivity;
import com.gallatix.bank.module.phonerecharge.PhoneRechargeActivity;
import com.gallatix.bank.module.profit.ProfitApplyPageActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1051;
import com.gallatix.bank.module.quickcollection.QuickCollectionRecodeActivity_modulefour;
import com.gallatix.bank.module.quickstart.QuickStartActivity;
import com.gallatix.bank.module.redpacket.RedPacket_newActivity;
import com.gallatix.bank.module.store.MyStoreHomeActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreBankCardNoWuKaActivity;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewAuthActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;
import com.gallatix.bank.module.store.StoreZeroCommissionActivity;
import com.gallatix.bank.module.tradereceiver.TransGetMoneyActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.UserMessageCenterActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyHisteryActivity;
import com.gallatix.bank.module.wallet.WalletPaymentActivity;
import com.gallatix.bank.module.wallet.WalletPaymentActivityOEM002501;
import com.gallatix.bank.module.wallet.WalletPaymentActivityOEM002502;
import com.gallatix.bank.module.wallettransfer.WalletTransferActivity;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.module.weizhang.WeiZhangAddCarActivity;
import com.gallatix.bank.module.weizhang.WeiZhangReplacePayActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.util.List;

/**
 * 推广内容点击跳转处理类
 */
public class ActiveEntryClickHandler implements View.OnClickListener {

	/**
	 * Only this type value sends the entry through the numeric switch; any other type, null
	 * included, opens the location as a web page.
	 */
	public static final String ACTIVE_TYPE_NATIVE = "2";// 原生页面
	/**
	 * Compared against the certification status, and also written back as that status when an
	 * audit reply returns "0000" or a super-auth reply with superLiu set reports a verified real
	 * name.
	 */
	public static final String STATUS_YES = "1";

	/**
	 * The certification status is read when the handler is built and read again on every dispatch,
	 * with a null status kept as empty. Cases that test certStatus and cases that call
	 * getCertStatus() again both see the value at click time, including a STATUS_YES written later
	 * by showRealNameResultDialog or querySuperAuthResult.
	 */
	private String certStatus = ServiceLocator.getConfig().getDataProvider().getCertStatus();
	/**
	 * Used to start activities and, for gated codes, cast to TitleBarActivity; the reply callbacks
	 * also start their follow-up pages from this field.
	 */
	private Context context;
	/**
	 * Optional popup that hosted the entry; it is dismissed at the start of each dispatch when
	 * non-null.
	 */
	private Dialog dialog;
	/**
	 * Entry being routed: its type picks native or web, its location is the numeric code or the
	 * page address, and its title feeds the extras of some pages.
	 */
	private ActiveList activeItem;

	/**
	 * Cleared only by the four-argument constructor when isInitEnter is true, after which onClick
	 * ignores every tap.
	 */
	private boolean clickEnabled = true;

	/**
	 * Builds a handler that waits for clicks; nothing is dispatched until onClick runs.
	 */
	public ActiveEntryClickHandler(Context context, Dialog dialog,
			ActiveList activeItem) {
		super();
		this.context = context;
		this.dialog = dialog;
		this.activeItem = activeItem;
	}

	/**
	 * With isInitEnter true the entry is dispatched from inside the constructor, so the context
	 * must already be able to start activities and, for gated codes, must be a TitleBarActivity.
	 */
	public ActiveEntryClickHandler(Context context, Dialog dialog,
			ActiveList activeItem, boolean isInitEnter) {
		super();
		this.context = context;
		this.dialog = dialog;
		this.activeItem = activeItem;

		if (isInitEnter) {// 立即跳转，并不再响应之后的点击
			clickEnabled = false;
			// Runs only after all three fields are assigned, because dispatchActiveClick reads
			// context, dialog and activeItem.
			dispatchActiveClick();
		}
	}

	@Override
	public void onClick(View v) {
		// Each enabled tap re-runs the whole dispatch, including any network query, so repeated
		// taps send repeated requests.
		if (clickEnabled)
			dispatchActiveClick();
	}

	/**
	 * 调用点击事件
	 */
	private void dispatchActiveClick() {
		certStatus = ServiceLocator.getConfig().getDataProvider().getCertStatus();
		// The empty string replaces null so that certStatus.equals(...) in the cases below can be
		// called with certStatus as the receiver.
		if (certStatus == null)
			certStatus = "";
		// Closing the popup first means it is gone whether the chosen route opens a page at once,
		// waits on a request or shows a dialog.
		if (dialog != null)
			dialog.dismiss();

		// A native type with a null location falls to the web branch, which then passes a null url
		// extra.
		if (ACTIVE_TYPE_NATIVE.equals(activeItem.getActiveType())
				&& activeItem.getActiveLocation() != null) {// 原生界面

			// A non-numeric location makes parseInt throw, and the catch below ends the dispatch
			// with nothing shown; for example type "2" with location "abc" opens nothing.
			try {
				// Example: location "1006" parses to 1006 and starts LoanMainActivity; a numeric
				// location with no case, such as "9999", reaches the default tip.
				switch (Integer.parseInt(activeItem.getActiveLocation())) {
				case 1063:// 在线收款
					// Certified users go through checkBankCardThenOpen, which opens the page only
					// after the card list reply; others get queryAuditResult, whose true second
					// argument asks through a confirm dialog rather than jumping straight to
					// real-name entry when the reply is "0011".
					if (certStatus.equals(STATUS_YES))
						checkBankCardThenOpen((TitleBarActivity) context,
								activeItem);
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;
				case 1073:// 排行榜
					// Same gate as the online collection code, but a certified user opens the page
					// directly with no card check.
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								PaiHangBangActivity.class));
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;
				case 3000:// 积分兑换
					// Reads the provider again instead of certStatus; STATUS_YES.equals keeps a
					// null status from throwing and sends it to the audit query.
					if (STATUS_YES.equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()))
						checkBankCardThenOpen((TitleBarActivity) context,
								activeItem);
					else
						queryAuditResult((TitleBarActivity) context, true,
								false);
					break;
				case 1001:// 钱包收款
					context.startActivity(new Intent(context,
							WalletPaymentActivity.class));
					break;

				case 1002:// 普通收款
					// Certified users reach StoreGetMoneyActivity only through the card check,
					// which matches this location as the string "1002".
					if (STATUS_YES.equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()))
						checkBankCardThenOpen((TitleBarActivity) context,
								activeItem);
					else
						queryAuditResult((TitleBarActivity) context, true,
								false);
					break;

				case 1003:
					// Opens the store home directly when certified; no card list request is made
					// for this code.
					if (STATUS_YES.equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()))
						context.startActivity(new Intent(context,
								MyStoreHomeActivity.class));
					else
						queryAuditResult((TitleBarActivity) context, true,
								false);
					break;

				// Both codes are recognized but do nothing, so they do not reach the default
				// update tip.
				case 1004:
				case 1010:
					break;
				case 1005:// 理财
					context.startActivity(new Intent(context,
							WebViewActivity.class).putExtra(
							WebViewActivity.class.getSimpleName(),
							"file:///android_asset/application/OEM0001/financing/index.html"));
					break;
				case 1006:// 贷款业务
					context.startActivity(new Intent(context,
							LoanMainActivity.class));
					break;
				case 1007:// 新红包
					context.startActivity(new Intent(context,
							RedPacket_newActivity.class));
					break;
				case 1008:
					// App module 4 opens QuickStartActivity_Four; any other module number opens
					// QuickStartActivity.
					if (Contant.getAppModule() == 4) {
						context.startActivity(new Intent(context,
								QuickStartActivity_Four.class));
					} else {
						context.startActivity(new Intent(context,
								QuickStartActivity.class));
					}
					break;

				case 1009:// 新手教程
					// Uses NewHandWebViewActivity but keys the asset address with
					// WebViewActivity's simple name, the same extra key the other local-asset
					// pages use.
					context.startActivity(new Intent(context,
							NewHandWebViewActivity.class).putExtra(
							WebViewActivity.class.getSimpleName(),
							"file:///android_asset/ads_for_new_hand/Novice00.html"));
					break;
				case 1011:
					// has_device carries MainPageActivity.isHasDevice() as read at tap time, not
					// when the handler was built.
					context.startActivity(new Intent(context,
							BalanceQueryActivity.class).putExtra("has_device",
							MainPageActivity.isHasDevice()));
					break;
				case 1012:// 汇款转账
					context.startActivity(new Intent(context,
							TransferRemitActivity.class));
					break;
				case 1013:
					context.startActivity(new Intent(context,
							WalletTransferActivity.class));

					break;
				case 1014:// 信用卡还款
					context.startActivity(new Intent(context,
							CreditCardRepayListActivity.class));
					break;
				case 1015:// 话费充值
					// The four phone-recharge codes 1015 to 1018 share one screen and differ only
					// in the KEY extra, the matching IconNum id turned into a String by the
					// empty-string concatenation.
					context.startActivity(new Intent(context,
							PhoneRechargeActivity.class).putExtra("KEY", ""
							+ IconNum.IconNum1015.getId()));
					break;

				case 1016:
					context.startActivity(new Intent(context,
							PhoneRechargeActivity.class).putExtra("KEY", ""
							+ IconNum.IconNum1016.getId()));
					break;
				case 1017:
					context.startActivity(new Intent(context,
							PhoneRechargeActivity.class).putExtra("KEY", ""
							+ IconNum.IconNum1017.getId()));
					break;
				case 1018:
					context.startActivity(new Intent(context,
							PhoneRechargeActivity.class).putExtra("KEY", ""
							+ IconNum.IconNum1018.getId()));
					break;
				case 1019:// QQ充值
					context.startActivity(new Intent(context,
							QQRechargeActivity.class));
					break;
				case 1020:
					// Codes 1020, 1021, 1023 and 1024 share JDorSuNingRechargeActivity and are
					// told apart only by the KEY extra built from their IconNum id.
					context.startActivity(new Intent(context,
							JDorSuNingRechargeActivity.class).putExtra("KEY",
							"" + IconNum.IconNum1020.getId()));
					break;
				case 1021:
					context.startActivity(new Intent(context,
							JDorSuNingRechargeActivity.class).putExtra("KEY",
							"" + IconNum.IconNum1021.getId()));
					break;
				case 1022:// 支付宝充值
					context.startActivity(new Intent(context,
							AliPayRechargeActivity.class));
					break;
				case 1023:
					context.startActivity(new Intent(context,
							JDorSuNingRechargeActivity.class).putExtra("KEY",
							"" + IconNum.IconNum1023.getId()));
					break;
				case 1024:
					context.startActivity(new Intent(context,
							JDorSuNingRechargeActivity.class).putExtra("KEY",
							"" + IconNum.IconNum1024.getId()));
					break;
				case 1025:
					context.startActivity(new Intent(context,
							StockWebviewActivity.class).putExtra(
							WebViewActivity.class.getSimpleName(),
							"file:///android_asset/stock/index.html"));
					break;
				case 1026:// 天猫充值
					context.startActivity(new Intent(context,
							TianMaoRechargeActivity.class));
					break;
				case 1027:// 中石化充值
					context.startActivity(new Intent(context,
							ZhongShiHuaRechargeActivity.class));
					break;
				case 1028:
					// External pages get their address under the same WebViewActivity simple-name
					// key as the asset pages.
					context.startActivity(new Intent(context,
							GameCenterWebViewActivity.class).putExtra(
							WebViewActivity.class.getSimpleName(),
							"http://open16.play68.com/?site_code=pocketpay"));
					break;
				case 1029:// 点评
					context.startActivity(new Intent(context,
							DianPingWebViewActivity.class).putExtra(
							WebViewActivity.class.getSimpleName(),
							"http://lite.m.dianping.com/BxTrZ0cSxo"));
					break;
				case 1030:
					// Unlike the other gated codes this one sends no query: an uncertified user
					// only sees a tip text taken from string resources.
					if (STATUS_YES.equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()))
						context.startActivity(new Intent(context,
								StoreZeroCommissionActivity.class));
					else
						((TitleBarActivity) context)
								.showDialogTip(context
										.getResources()
										.getString(
												R.string.quick_start_do_certification_first));
					break;
				case 1031:
					// Codes 1031 to 1033 pass url and title as separate extras, with the title
					// taken from string resources.
					context.startActivity(new Intent(context,
							SQXYKCommonWebViewActivity.class)
							.putExtra("url",
									"http://caifu.baidu.com/m#/credit/index")
							.putExtra(
									"title",
									context.getString(R.string.module_page_me_grid_MySQXYK)));
					break;
				case 1032:// 我的企业征信
					context.startActivity(new Intent(context,
							QYZXCommonWebViewActivity.class)
							.putExtra("url", "http://gsxt.saic.gov.cn/")
							.putExtra(
									"title",
									context.getString(R.string.module_page_me_grid_MyQYZX)));
					break;
				case 1033:// 我的个人征信
					context.startActivity(new Intent(context,
							GRZXCommonWebViewActivity.class)
							.putExtra("url", "https://keepcalm.cn/login.action")
							.putExtra(
									"title",
									context.getString(R.string.module_page_me_grid_MyGRZX)));
					break;
				case 1034:
					context.startActivity(new Intent(context,
							DeviceCollectionActivity.class));
					break;
				case 1035:
					context.startActivity(new Intent(context,
							WalletPaymentActivityOEM002501.class));
					break;
				case 1036:
					context.startActivity(new Intent(context,
							WalletPaymentActivityOEM002502.class));
					break;
				case 1037:
					context.startActivity(new Intent(context,
							FocusPos01.class));
					break;
				case 1038:// 极速收款
					if (certStatus.equals(STATUS_YES))
						checkBankCardThenOpen((TitleBarActivity) context,
								activeItem);
					else
						queryAuditResult((TitleBarActivity) context, true,
								false);
					break;
				case 1070:// 违章代缴
					// Certified users first fetch the plate-violation status; openPlateViolation
					// then picks the add-car or pay page from the reply.
					if (certStatus.equals(STATUS_YES))
						openPlateViolation((TitleBarActivity) context);
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;
				case 1071:
					if (certStatus.equals(STATUS_YES))
						checkBankCardThenOpen((TitleBarActivity) context,
								activeItem);
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;
				case 1044:// 超级认证
					// Requires a logged-in user: when the provider is null or has no login ID, the
					// login screen opens, Contant.mainPageActivityDestory is called and the
					// dispatch returns.
					if (ServiceLocator.getConfig().getDataProvider() != null
							&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null)
						if (STATUS_YES.equals(ServiceLocator.getConfig().getDataProvider()
								.getCertStatus())
								&& ServiceLocator.getConfig().getDataProvider()
										.getSuperCertStatus().equals(STATUS_YES)) {// 实名和超级认证都已认证;
							((TitleBarActivity) context).showDialogTip("认证",
									"实名认证成功。\n超级认证成功。");
						} else {// 否则进入实名认证流程
							queryAuditResult((TitleBarActivity) context, false,
									false);
						}
					else {// 未登录
						context.startActivity(new Intent(context,
								UserLoginActivity.class));
						Contant.mainPageActivityDestory();
						return;
					}
					break;
				case 1045:
					context.startActivity(new Intent(context,
							StoreBankCardNoWuKaActivity.class));
					break;

				case 1046:// 我的安全中心
					context.startActivity(new Intent(context,
							SafetyCentreActivity.class));

					break;
				case 1047:// 消息中心
					context.startActivity(new Intent(context,
							UserMessageCenterActivity.class));

					break;
				case 1048:// 极速收款记录
					context.startActivity(new Intent(context,
							QuickCollectionRecodeActivity_modulefour.class));
					break;
				case 1049:// 分润申请
					context.startActivity(new Intent(context,
							ProfitApplyPageActivity.class));
					break;

				case 1050:
					// Codes 1050 to 1059 all open QuickCollectionActivity_modulefour_1051 with fid
					// set to their own code and the same fname, so the page tells them apart only
					// by fid.
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								QuickCollectionActivity_modulefour_1051.class)
								.putExtra("fid", "1050").putExtra("fname", "秒刷"));
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;

				case 1051:
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								QuickCollectionActivity_modulefour_1051.class)
								.putExtra("fid", "1051").putExtra("fname", "秒刷"));
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;

				case 1052:
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								QuickCollectionActivity_modulefour_1051.class)
								.putExtra("fid", "1052").putExtra("fname", "秒刷"));
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;

				case 1053:
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								QuickCollectionActivity_modulefour_1051.class)
								.putExtra("fid", "1053").putExtra("fname", "秒刷"));
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;

				case 1054:
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								QuickCollectionActivity_modulefour_1051.class)
								.putExtra("fid", "1054").putExtra("fname", "秒刷"));
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;

				case 1055:
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								QuickCollectionActivity_modulefour_1051.class)
								.putExtra("fid", "1055").putExtra("fname", "秒刷"));
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;

				case 1056:
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								QuickCollectionActivity_modulefour_1051.class)
								.putExtra("fid", "1056").putExtra("fname", "秒刷"));
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;

				case 1057:
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								QuickCollectionActivity_modulefour_1051.class)
								.putExtra("fid", "1057").putExtra("fname", "秒刷"));
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;

				case 1058:
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								QuickCollectionActivity_modulefour_1051.class)
								.putExtra("fid", "1058").putExtra("fname", "秒刷"));
					else
						queryAuditResult((TitleBarActivity) context, true, true);
					break;

				case 1059:
					if (certStatus.equals(STATUS_YES))
						context.startActivity(new Intent(context,
								QuickCollectionActivity_modulefour_1051.class)
								.putExtra("fid", "1059").putExtra("fname", "秒刷"));
					else
						queryAuditResult((TitleBarActivity) context, true,
								false);
					break;
				case 1060:// 信用卡申请
					context.startActivity(new Intent(context,
							CreditApply_newActivity.class));
					break;
				case 1061:
					context.startActivity(new Intent(context,
							WalletGetMoneyHisteryActivity.class));
					break;
				case 1080:// 超级认证
					// With the real name certified, the route follows the super certification
					// code: "0", empty or null opens the super-auth page with the entry title as
					// fname, "1" and "2" show fixed tips, "3" re-runs the audit query, and any
					// other value does nothing.
					if (certStatus.equals(STATUS_YES)) {// 单实名已认证
						String superCertStatus2 = ServiceLocator.getConfig()
								.getDataProvider().getSuperCertStatus();
						// TextUtils.isEmpty treats null and "" alike, so a status that was never
						// set takes the same path as "0".
						if (!TextUtils.isEmpty(superCertStatus2)) {
							if (superCertStatus2.equals("0")) {
								context.startActivity(new Intent(context,
										StoreRNSuperAttNewActivity.class)
										.putExtra("fname",
												activeItem.getActiveTitle()));
							} else if (superCertStatus2.equals("1")) {
								((TitleBarActivity) context).showDialogTip(
										"认证", "超级认证已成功");
							} else if (superCertStatus2.equals("2")) {
								((TitleBarActivity) context).showDialogTip(
										"认证", "超级认证审核中");
							} else if (superCertStatus2.equals("3")) {
								// Sends the real-name audit query with a confirm dialog for an
								// uncertified reply; no super-auth query is made from this case.
								queryAuditResult((TitleBarActivity) context,
										true, true);
							}
						} else {// 超级认证状态为空
							context.startActivity(new Intent(context,
									StoreRNSuperAttNewActivity.class).putExtra(
									"fname", activeItem.getActiveTitle()));
						}
					} else {// 单实名未认证
						queryAuditResult((TitleBarActivity) context, true, true);
					}
					break;
				case 1081:
					if (certStatus.equals(STATUS_YES)) {// 单实名已认证
						// Certified users open the super-auth page with no fname extra, unlike
						// code 1080.
						context.startActivity(new Intent(context,
								StoreRNSuperAttNewAuthActivity.class));
					} else {// 单实名未认证
						queryAuditResult((TitleBarActivity) context, true, true);
					}
					break;
				default:
					((TitleBarActivity) context).showDialogTip("请更新至最新版本");
					break;
				}
			} catch (NumberFormatException e) {
			}
		} else {// H5界面
			// The location is passed on as the url exactly as stored, with the entry title as the
			// page title.
			context.startActivity(new Intent(context,
					CommonWebViewActivity.class).putExtra("url",
					activeItem.getActiveLocation()).putExtra("title",
					activeItem.getActiveTitle()));
		}
	}

	/**
	 * 查询审核结果
	 */
	public void queryAuditResult(final TitleBarActivity mContext,
			final boolean isOneStepCheck, final boolean isC) {

		// Progress indicator with no message, shown while the audit request runs.
		mContext.showProgress(null);
		// The request carries only the login ID; its function name is reused both to build the
		// post body and to pick the parser for the reply.
		final OutPacketgetAuditResultEntity request = new OutPacketgetAuditResultEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity security = new Requestsecurity();
		String requst = PostRequest.getPostString(request.getFunctionName(),
				security, request);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		// The inline note marks the first argument 1 as POST; the listener below is the success
		// listener that Volley's Response.Listener defines.
		mContext.startDoHttp(1, Contant.MODULE_USER, requst,// 1: POST
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						// Volley hands the body over as Object, and the cast assumes startDoHttp
						// delivers a String.
						handleResponse((String) response);
					}

					protected void handleResponse(String response) {
						LogFactory.d("test", "getAuditResultResponse"
								+ response.toString());
						InPacketgetAuditResultEntity responseEntity = (InPacketgetAuditResultEntity) mContext
								.getInPacketEntity(request.getFunctionName(),
										response.toString());
						// praseResult decides whether the reply counts as successful; only then is
						// the result code shown, with isOneStepCheck passed through unchanged.
						if (mContext.praseResult(responseEntity)) {
							showRealNameResultDialog(mContext,
									responseEntity.getResponsebody()
											.getResult(),
									responseEntity.getResponsebody()
											.getRefuseMsg(), isOneStepCheck);
						}
					}
				});
	}

	/**
	 * 审核结果弹框提示
	 * 
	 * @param mContext
	 * @param result
	 * @param refuseMsg
	 * @param isOneStepCheck
	 */
	private void showRealNameResultDialog(final TitleBarActivity mContext,
			String result, String refuseMsg, boolean isOneStepCheck) {
		// result must be non-null because equals is called on it; a code other than the four
		// handled here shows nothing.
		if (result.equals("0011")) {// 未认证
			// isOneStepCheck true asks first through a confirm dialog; false opens the real-name
			// page at once, which is how code 1044 calls it.
			if (isOneStepCheck) {
				new ConfirmDialog(mContext, "提示", "请先完成实名认证。", "取消", "去认证") {
					// rightBtDo opens the real-name page; leftBtDo is empty, so that button takes
					// no further action here.
					public void rightBtDo() {
						mContext.startActivity(new Intent(mContext,
								StoreRealNameAttestatonActivity.class));
					}

					@Override
					public void leftBtDo() {
					}
				}.show();
			} else {
				mContext.startActivity(new Intent(mContext,
						StoreRealNameAttestatonActivity.class));
			}
		} else if (result.equals("0101")) {// 审核中
			// Built with a single button label, and both handlers are empty, so this dialog only
			// informs.
			new ConfirmDialog(mContext, "认证", "实名认证审核中", "取消") {
				public void rightBtDo() {
				}

				@Override
				public void leftBtDo() {
				}
			}.show();
		} else if (result.equals("9999")) {// 审核失败
			// refuseMsg is concatenated as is, so a null reason appears in the message as the text
			// "null".
			new ConfirmDialog(mContext, "认证", "实名认证未通过，原因："
					+ refuseMsg + "。请点击立即申请。", "取消", "立即申请") {
				public void rightBtDo() {
					mContext.startActivity(new Intent(mContext,
							StoreRealNameAttestatonActivity.class));
				}

				@Override
				public void leftBtDo() {
				}
			}.show();
		} else if (result.equals("0000")) {
			// "0000" only records the certified state on the shared user and shows nothing. The
			// user has to tap the entry again to reach the page.
			ServiceLocator.getConfig().getDataProvider().setCertStatus(STATUS_YES);
		}
	}

	/**
	 * 查询超级认证结果并结合实名认证状态提示
	 */
	public void querySuperAuthResult(final TitleBarActivity mContext,
			final String superCertStatus, final String realNameRefuseMsg,
			final boolean isRealName, final boolean superLiu) {
		// superCertStatus carries a real-name result code ("0011", "0000", "0101" or "9999") while
		// the reply's result is the super-auth code; the dialog shown depends on that pair.
		final OutPacketsuperAuthResultEntity request = new OutPacketsuperAuthResultEntity();
		request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity security = new Requestsecurity();
		String requst = PostRequest.getPostString(request.getFunctionName(),
				security, request);
		mContext.startDoHttp(1, Contant.MODULE_USER, requst,// 1: POST
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					protected void handleResponse(String response) {
						InPacketsuperAuthResultEntity responseEntity = (InPacketsuperAuthResultEntity) mContext
								.getInPacketEntity(request.getFunctionName(),
										response.toString());

						if (mContext.praseResult(responseEntity)) {
							// Called before branching, so it also runs when neither code matches
							// and nothing else is shown.
							mContext.dismissDialog();
							String result = responseEntity.getResponsebody()
									.getResult();
							String refuseMsg = responseEntity.getResponsebody()
									.getRefuseMsg();
							// isRealName matters only in this branch: true asks through a confirm
							// dialog, false opens the real-name page directly, and the super-auth
							// result is not consulted.
							if ("0011".equals(superCertStatus)) {// 实名未认证
								if (isRealName) {
									new ConfirmDialog(mContext, "提示", "请先完成实名认证。",
											"取消", "去认证") {
										public void rightBtDo() {
											mContext.startActivity(new Intent(
													mContext,
													StoreRealNameAttestatonActivity.class));
										}

										@Override
										public void leftBtDo() {
										}
									}.show();
								} else {
									mContext.startActivity(new Intent(mContext,
											StoreRealNameAttestatonActivity.class));
								}

							} else if ("0000".equals(superCertStatus)) {// 实名认证成功
								// With a verified real name and superLiu true, each listed
								// super-auth result only records certStatus "1" and shows nothing;
								// with superLiu false each result gets its own message. Example:
								// superCertStatus "0000", result "9999", superLiu false shows the
								// refusal reason with a button that opens the super-auth page.
								if ("0011".equals(result)) {
									if (superLiu) {
										ServiceLocator.getConfig().getDataProvider()
												.setCertStatus(STATUS_YES);// 单实名认证成功
									} else {
										new ConfirmDialog(mContext,
												"认证",
												"实名认证成功。\n超级认证还没申请，请点击立即申请。",
												"取消", "立即申请") {
											public void rightBtDo() {
												mContext.startActivity(new Intent(
														mContext,
														StoreRNSuperAttNewActivity.class));
											}

											@Override
											public void leftBtDo() {
											}
										}.show();
									}
								} else if ("0101".equals(result)) {
									if (superLiu) {
										ServiceLocator.getConfig().getDataProvider()
												.setCertStatus(STATUS_YES);// 单实名认证成功
									} else {
										((TitleBarActivity) context)
												.showDialogTip("认证",
														"实名认证成功\n超级认证审核中");
									}
								} else if ("9999".equals(result)) {
									if (superLiu) {
										ServiceLocator.getConfig().getDataProvider()
												.setCertStatus(STATUS_YES);// 单实名认证成功
									} else {
										new ConfirmDialog(mContext,
												"认证",
												"实名认证成功。\n超级认证未通过，原因：" + refuseMsg
														+ "。请点击立即申请。", "取消",
												"立即申请") {
											public void rightBtDo() {
												mContext.startActivity(new Intent(
														mContext,
														StoreRNSuperAttNewActivity.class));
											}

											@Override
											public void leftBtDo() {
											}
										}.show();
									}
								}
							} else if ("0101".equals(superCertStatus)) {// 实名认证审核中
								// With the real name pending and superLiu true, all three
								// super-auth results show the same single-button pending notice.
								if ("0011".equals(result)) {
									if (superLiu) {
										new ConfirmDialog(mContext, "认证",
												"实名认证审核中", "取消") {
											public void leftBtDo() {
											}

											public void rightBtDo() {
											}
										}.show();
									} else {
										new ConfirmDialog(
												mContext,
												"认证",
												"实名认证待审核\n超级认证还没申请，请点击立即申请。",
												"取消", "立即申请") {
											public void rightBtDo() {
												mContext.startActivity(new Intent(
														mContext,
														StoreRNSuperAttNewActivity.class));
											}

											@Override
											public void leftBtDo() {
											}
										}.show();
									}
								} else if ("0101".equals(result)) {
									if (superLiu) {
										new ConfirmDialog(mContext, "认证",
												"实名认证审核中", "取消") {
											public void leftBtDo() {
											}

											public void rightBtDo() {
											}
										}.show();
									} else {
										((TitleBarActivity) context)
												.showDialogTip("认证",
														"实名认证待审核。\n超级认证待审核。");
									}
								} else if ("9999".equals(result)) {
									if (superLiu) {
										new ConfirmDialog(mContext, "认证",
												"实名认证审核中", "取消") {
											public void leftBtDo() {
											}

											public void rightBtDo() {
											}
										}.show();
									} else {
										new ConfirmDialog(mContext,
												"认证",
												"实名认证待审核。\n超级认证未通过，原因："
														+ refuseMsg + "。请点击立即申请。",
												"取消", "立即申请") {
											public void rightBtDo() {
												mContext.startActivity(new Intent(
														mContext,
														StoreRNSuperAttNewActivity.class));
											}

											@Override
											public void leftBtDo() {
											}
										}.show();
									}
								}
							} else if ("9999".equals(superCertStatus)) {// 实名认证未通过
								// 实名认证
								if ("0011".equals(result)) {
									new ConfirmDialog(mContext, "认证",
											"实名认证未通过，原因：" + realNameRefuseMsg + "。请点击立即申请。",
											"取消", "立即申请") {
										public void rightBtDo() {
											mContext.startActivity(new Intent(
													mContext,
													StoreRealNameAttestatonActivity.class));
										}

										@Override
										public void leftBtDo() {
										}
									}.show();
								} else if ("0101".equals(result)) {// 超级认证
									new ConfirmDialog(mContext, "认证",
											"超级认证待审核。\n实名认证未通过，原因："
													+ realNameRefuseMsg + "。请点击立即申请。",
											"取消", "立即申请") {
										public void rightBtDo() {
											mContext.startActivity(new Intent(
													mContext,
													StoreRealNameAttestatonActivity.class));
										}

										@Override
										public void leftBtDo() {
										}
									}.show();
								} else if ("9999".equals(result)) {
									// Both reasons appear in one message: realNameRefuseMsg first,
									// then the super-auth refuseMsg.
									new ConfirmDialog(
											mContext,
											"认证",
											"实名认证未通过，原因："
													+ realNameRefuseMsg
													+ "。请点击立即申请。\n超级认证未通过，原因："
													+ refuseMsg + "。", "取消",
											"立即申请") {
										public void rightBtDo() {
											mContext.startActivity(new Intent(
													mContext,
													StoreRealNameAttestatonActivity.class));
										}

										@Override
										public void leftBtDo() {
										}
									}.show();
								}
							}
						}
					}
				});
	}

	/**
	 * 查询用户银行卡列表后按入口跳转
	 */
	private void checkBankCardThenOpen(final TitleBarActivity mContext,
			final ActiveList activeItem) {
		// Progress text comes from the requesting string resource; dismissDialog in the reply
		// clears it before any page or dialog opens.
		mContext.showProgress(ValueUtil.getString(R.string.string_requesting));
		// 查询用户银行卡列表请求
		final OutPacketuserBankCardListEntity request = new OutPacketuserBankCardListEntity();
		// Asks for the logged-in user's card list; the page decision waits for the reply, so
		// nothing opens until the server answers.
		request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity security = new Requestsecurity();
		String requst = PostRequest.getPostString(request.getFunctionName(),
				security, request);
		LogFactory.d("test", "body:" + Contant.MODULE_USER);
		mContext.startDoHttp(1, Contant.MODULE_USER, requst,// 1: POST
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					protected void handleResponse(String response) {
						mContext.dismissDialog();
						LogFactory.d("test", "response" + response.toString());
						InPacketuserBankCardListEntity responseEntity = (InPacketuserBankCardListEntity) mContext
								.getInPacketEntity(request.getFunctionName(),
										response.toString());// 查询银行卡列表请求响应
						if (mContext.praseResult(responseEntity)) {
							// The list is read without a null check, so an accepted reply must
							// carry one; an empty list yields no debit card.
							List<BankCardListEntity> bankCardList = responseEntity
									.getResponsebody().getBankCardList();// 银行卡信息
							boolean isHasDebit = false;// 是否有借记卡
							int num = 0;
							// Stops at the first card typed "01". Example: types "02", "01", "01"
							// set isHasDebit at index 1 and skip the rest, while an all-"02" list
							// leaves it false.
							while (num < bankCardList.size()) {// 卡类型 "01" 为借记卡
								if (bankCardList.get(num).getCardType()
										.equals("01")) {
									isHasDebit = true;
									break;
								}
								num++;
							}
							if (isHasDebit) {// 拥有借记卡时按入口跳转
								// The activeItem parameter is the entry the dispatcher passed in;
								// the string checks for "1002" and "1038" come before the numeric
								// ones, and a location matching none of them opens nothing.
								if (activeItem.getActiveLocation().equals(
										"1002")) {// 普通收款
									context.startActivity(new Intent(context,
											StoreGetMoneyActivity.class)
											.putExtra("fid", "1002")
											.putExtra("fname", "普通收款"));
								} else if (activeItem.getActiveLocation()
										.equals("1038")) {// 极速收款
									// Opens QuickCollectionActivity with fid and fname matching
									// this code.
									context.startActivity(new Intent(context,
											QuickCollectionActivity.class)
											.putExtra("fid", "1038")
											.putExtra("fname", "极速收款"));
								} else if (Integer.parseInt(activeItem
										.getActiveLocation()) == 1063) {// 在线收款
									// Online collection passes only a title extra, with no fid.
									context.startActivity(new Intent(context,
											TransGetMoneyActivity.class)
											.putExtra("title", "在线收款"));
								} else if (Integer.parseInt(activeItem
										.getActiveLocation()) == 1071) {
									// Opens a fixed external address in the dedicated web view,
									// titled with the entry's title.
									context.startActivity(new Intent(context,
											CommonWebViewActivity_YuRenDai.class)
											.putExtra("url",
													"https://www.monghoo.com/index_uyin.html#/user")
											.putExtra("title",
													activeItem.getActiveTitle()));

								} else if (Integer.parseInt(activeItem
										.getActiveLocation()) == 1074) {// 钱包二维码

									// Enabled code "01" puts the feature behind an activation
									// dialog, and any other value requests the collection code;
									// getEnabledCode must be non-null for the equals call.
									if (ServiceLocator.getConfig().getDataProvider().getEnabledCode().equals("01")) {// 未激活
										new ConfirmDialog(context, "激活",
												"此功能激活后才能使用", "取消", "去激活") {
											public void rightBtDo() {
												context.startActivity(new Intent(
														context,
														GotojihuomaActivity.class));
											}

											@Override
											public void leftBtDo() {
											}
										}.show();
									} else {
										openCollectionCode((TitleBarActivity) context);
									}

								} else if (activeItem.getActiveLocation()
										.equals("3000")) {// 积分兑换
									// Reaches the exchange page only after the certification gate
									// and the debit-card scan have both passed.
									context.startActivity(new Intent(context,
											IntegralExchangeActivity.class));
								}
							} else {// 无借记卡时弹框提示用户
								// Shown for an empty list or one with no "01" card; the add button
								// opens the card page with start_page set to 2.
								new ConfirmDialog(context, "提示", "请先添加银行卡。", "取消",
										"添加") {
									public void rightBtDo() {
										context.startActivity(new Intent(
												context,
												StoreBankCardNewActivitySecond.class)
												.putExtra("start_page", 2));
									}

									@Override
									public void leftBtDo() {
									}
								}.show();
							}
						}
					}
				});
	}

	/***************** 违章代缴 *********************************************************************************************************************/

	/**
	 * 违章代缴
	 */
	private void openPlateViolation(final TitleBarActivity mContext) {

		mContext.showProgress(null);
		final OutPacketgetPlateViolationStatEntity request = new OutPacketgetPlateViolationStatEntity();
		// Member code is turned into a String by concatenation, the same result String.valueOf
		// gives in openCollectionCode.
		request.setMemberCode("" + ServiceLocator.getConfig().getDataProvider().getMemberCode());
		Requestsecurity security = new Requestsecurity();
		String requst = PostRequest.getPostString(request.getFunctionName(),
				security, request);
		mContext.startDoHttp(1, Contant.MODULE_USER, requst,// 1: POST
				new Response.Listener() {
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

					protected void handleResponse(String response) {
						mContext.dismissDialog();
						LogFactory.d("test", "response" + response.toString());
						InPacketgetPlateViolationStatEntity responseEntity = (InPacketgetPlateViolationStatEntity) mContext
								.getInPacketEntity(request.getFunctionName(),
										response.toString());
						if (mContext.praseResult(responseEntity)) {
							InPacketgetPlateViolationStatBody body = responseEntity
									.getResponsebody();
							// isFirstAppend "1" marks a first visit and opens the add-car page
							// with main_to_add_car set to 1; any other value passes the whole body
							// to the pay page, and the value must be non-null for the equals call.
							if (body.getIsFirstAppend().equals(STATUS_YES)) {// 首次进入界面，打开车辆添加页面
								Intent i = new Intent(context,
										WeiZhangAddCarActivity.class);
								i.putExtra("main_to_add_car", 1);
								context.startActivity(i);

							} else {// 有车辆信息，进入新界面
								Intent i = new Intent(context,
										WeiZhangReplacePayActivity.class);
								Bundle bundle = new Bundle();
								// The body goes into a Bundle as a Serializable under
								// main_to_wz_car, so the pay page receives the status the server
								// just returned.
								bundle.putSerializable("main_to_wz_car", body);
								i.putExtras(bundle);
								context.startActivity(i);
							}
						}
					}
				});
	}

	/**
     * 获取钱包二维码
     */
    public void openCollectionCode(final TitleBarActivity mContext) {
        mContext.showProgress(null);
        final OutPacketmakeCollectionCodeEntity request = new OutPacketmakeCollectionCodeEntity();
        // The member code is sent as a String; the reply is expected to carry a linkUrl for the
        // code page.
        request.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
        Requestsecurity security = new Requestsecurity();
        String requst = PostRequest.getPostString(request.getFunctionName(), security, request);

        mContext.startDoHttp(1, Contant.MODULE_USER, requst, new Response.Listener() {// 1: POST

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            protected void handleResponse(String response) {
                mContext.dismissDialog();
                LogFactory.d("test", "response" + response.toString());
                InPacketmakeCollectionCodeEntity beanResponse = (InPacketmakeCollectionCodeEntity) mContext.getInPacketEntity(request.getFunctionName(), response.toString());
                // Only a reply that praseResult accepts and that parsed to a non-null packet opens
                // MyTransGetEwm, passing the server's linkUrl as an extra.
                if (mContext.praseResult(beanResponse)) {
                    if (beanResponse != null) {
                        context.startActivity(new Intent(context, MyTransGetEwm.class).putExtra("linkUrl", beanResponse.getResponsebody().getLinkUrl()));
                    }
                }
            }
        });
    }
}
