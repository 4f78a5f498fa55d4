/*
 * Routes a tap on a home-page function tile to the screen, web page or server check that the tile
 * stands for. onItemClick first requires a login ID, then reads the FunctionList stored as the
 * view's tag and applies the device-binding gate. It then picks native or web opening from the
 * open mode and dispatches on the numeric fid. Several native tiles need certStatus "1"; otherwise
 * they chain queryAuditResult into handleSuperAuthResult, two user-module requests whose combined
 * result codes pick a dialog or set certStatus. checkBankCardAndOpen and queryViolationStatus each
 * make one request before opening their screen.
 */
package com.gallatix.bank.module.mainpage;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.InPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.OutPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.InPacketgetPlateViolationStatBody;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.InPacketgetPlateViolationStatEntity;
import com.gallatix.bank.entity.transcode.ejyhgetplateviolationstat.OutPacketgetPlateViolationStatEntity;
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
import com.gallatix.bank.module.incrementservice.CommonWebViewActivity_DouFu;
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
import com.gallatix.bank.module.incrementservice.SuNingRechargeActivity;
import com.gallatix.bank.module.incrementservice.TianMaoRechargeActivity;
import com.gallatix.bank.module.incrementservice.XieChRechargeActivity;
import com.gallatix.bank.module.incrementservice.YiHaoDianRechargeActivity;
import com.gallatix.bank.module.incrementservice.ZhongShiHuaRechargeActivity;
import com.gallatix.bank.module.incrementservice.balance.BalanceQueryActivity;
import com.gallatix.bank.module.incrementservice.transferremit.TransferRemitActivity;
import com.gallatix.bank.module.loan.LoanMainActivity;
import com.gallatix.bank.module.mainpage_module2.MainPageActivity_Two_Me;
import com.gallatix.bank.module.mainpage_module4.QuickStartActivity_Four;
import com.gallatix.bank.module.more.SafetyCentreActivity;
import com.gallatix.bank.module.paihangbang.PaiHangBangActivity;
import com.gallatix.bank.module.phonerecharge.PhoneDianXinRechargeActivity;
import com.gallatix.bank.module.phonerecharge.PhoneLianTongRechargeActivity;
import com.gallatix.bank.module.phonerecharge.PhoneRechargeActivity;
import com.gallatix.bank.module.phonerecharge.PhoneYiDongRechargeActivity;
import com.gallatix.bank.module.popularctive.PopularActiveActivity;
import com.gallatix.bank.module.profit.ProfitApplyPageActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1051;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1052;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1053;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1054;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1055;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1056;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1057;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1058;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity_modulefour_1059;
import com.gallatix.bank.module.quickcollection.QuickCollectionRecodeActivity_modulefour;
import com.gallatix.bank.module.quickstart.QuickStartActivity;
import com.gallatix.bank.module.redpacket.RedPacket_newActivity;
import com.gallatix.bank.module.store.MyStoreHomeActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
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
import com.gallatix.bank.view.draggablegirdview.DraggableGridItemView;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.dialog.NoFunctionTipListener;

import java.util.List;

/**
 * 文件描述：首页功能选项点击事件监听类
 * */

public class MainPageGridClickListener implements OnItemClickListener{
	/**
	 * Request code for launching MainPageAddIconActivity from case 1010; the hosting fragment's
	 * onActivityResult has to compare against this same value to recognise the returning result.
	 */
	public static final int ADD_ICON_REQUEST_CODE = 2635;
	
	public static final String ADD_ICON_INTENT_KEY = "add icon intent key";
	/**
	 * Open-mode value meaning an in-app screen. onItemClick compares the tile's open mode with
	 * this string, so any other non-null mode, such as "2", is treated as web.
	 */
	private static String OPEN_MODE_NATIVE = "1";
	private static String OPEN_MODE_WEB = "2";
	/**
	 * Used to start every activity and, for the cert, audit, card and violation flows, cast to
	 * TitleBarActivity, so those tiles need the listener to be built with a TitleBarActivity.
	 */
	private Context context;
	/**
	 * Only read by case 1010, where it is cast to MainFristFragment or MainPageActivity_Two_Me
	 * depending on the app module; it stays null when the one-argument constructor is used.
	 */
	private Fragment fragment;
	
	/**
	 * Use this form when the grid hosts the "more" tile (fid 1010), because that case launches the
	 * add-icon screen through the fragment rather than the context.
	 */
	public MainPageGridClickListener(Context context,Fragment fragment){
		this.context = context;
		this.fragment = fragment;
	}
	
	/**
	 * Leaves fragment null, which is enough for every fid except 1010 in app modules 1 and 2.
	 */
	public MainPageGridClickListener(Context context){
		this.context = context;
	}

	/**
	 * Dispatch runs in a fixed order: login check, drag-view notification, tag check, device gate,
	 * web-URL shortcut, then the fid switch. A tile whose tag is not a FunctionList is ignored
	 * after the drag-view notification, but only once a login ID exists.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Holds this listener's monitor for the whole dispatch, so two calls on the same instance
		// cannot interleave; the network callbacks started inside run later, outside the lock.
		synchronized (this) {
			//先判断用户是否已经登陆
			if (ServiceLocator.getConfig().getDataProvider() != null 
					&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) { //登陆过
				
			}else{//未登陆，跳转到登陆界面
				// With no data provider or no login ID, nothing about the tapped tile is read: the
				// user is sent to login and the method returns.
				context.startActivity(new Intent(context, UserLoginActivity.class));
				// Called right after starting the login screen so the main page is torn down
				// rather than left behind it.
				Contant.mainPageActivityDestory();
				return;
			}
			
			// Runs before the tag is examined, so a draggable item view gets its click
			// notification even when the tap ends up doing nothing else.
			if (view instanceof DraggableGridItemView) {
				DraggableGridItemView itemview = (DraggableGridItemView) view;
				itemview.onItemClicked();
			}
			
			Object object = view.getTag();
			
			// The FunctionList tag carries everything the dispatch needs (fid, open mode, web URL,
			// display name, device-check flag); without it the tap is dropped.
			if (object == null || !(object instanceof FunctionList)) {
				return;
			}
			
			FunctionList functionList = (FunctionList)object;
			
			//先判断是否需要绑定设备
			if (functionList.getIsDeviceCheck() == 1 && !MainPageActivity.isHasDevice()) {//需要检验设备，并且没有绑定过设备
				
				// Shown when the tile requires a device (isDeviceCheck == 1) and the main page
				// reports none is bound; the tile itself is not opened in this case. A tile with
				// any other isDeviceCheck value skips this gate.
				ConfirmDialog confirmDialog = new ConfirmDialog(context, "提示", "您还未有绑定的设备，请先进行设备激活。如需购买请拨打客服热线" + appConfig.getInstance().getCustomerServiceHotline(), "取消", "拨打") {
					
					@Override
					public void rightBtDo() {
						// ACTION_CALL dials the customer service hotline directly instead of only
						// opening the dialer, so the host app needs the call-phone permission for
						// this button to work.
						Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + appConfig.getInstance().getCustomerServiceHotline()));
						MainPageGridClickListener.this.context.startActivity(intent);
					}
					
					@Override
					public void leftBtDo() {
						
					}
				};
				confirmDialog.show();
			}else{
				//需要操作的界面是否个是，即是用手机里的界面还是使用网页界面
				boolean isNative = true;
				// A null open mode leaves isNative true, so a tile without an open mode always
				// takes the native branch of its case.
				if (functionList.getOpenMode() != null) {
					isNative = functionList.getOpenMode().equals(OPEN_MODE_NATIVE);
				}
				
				// A web tile with a non-empty URL opens here and never reaches the switch. The
				// per-case else branches therefore run only for web tiles whose URL is null or
				// empty; for example, open mode "2" with URL "" gives isNative false and falls
				// through to the switch.
				if (!isNative && functionList.getWebviewUrl() != null
						&& !functionList.getWebviewUrl().equals("")) {//不是手机内的APP内界面并且url不为空
					context.startActivity(new Intent(context, CommonWebViewActivity.class)
					.putExtra("url", functionList.getWebviewUrl())
					.putExtra("title", functionList.getDisplayName()));
					return;
				}
				
				
				// fid is a numeric string; a null or non-numeric value makes parseInt throw
				// NumberFormatException out of onItemClick.
				int fid = Integer.parseInt(functionList.getFid());
				switch (fid) {
				case 1001://个人钱包
					// Most cases share this shape: native opens a dedicated activity, otherwise
					// CommonWebViewActivity receives the tile's URL and display name as "url" and
					// "title".
					if (isNative) {
						context.startActivity(new Intent(context, WalletPaymentActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1002://收款
					if (isNative) {
						// The cert gate compares with "1" in constant-first form, so a null
						// certStatus also counts as not certified and starts the audit query. The
						// flags (true, false) mean an uncertified user gets a confirm dialog
						// rather than being sent straight to attestation, and certStatus is not
						// updated.
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()))  //认证完成后才能使用
							context.startActivity(new Intent(context, StoreGetMoneyActivity.class));
						else
							queryAuditResult((TitleBarActivity)context, true,false);
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1003://我的门店
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()))  //认证完成后才能使用
							context.startActivity(new Intent(context, MyStoreHomeActivity.class));
						else
							queryAuditResult((TitleBarActivity)context, true,false);
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1004://扫二维码生成数字账单
					// fid 1004 is a recognised tile with no action, unlike an unknown fid, which
					// goes to the default branch.
					break;
				case 1005://理财

					if (isNative) {
						// The bundled asset page is passed under the key equal to
						// WebViewActivity's simple class name, the same key the other asset and
						// fixed-page cases use.
						context.startActivity(new Intent(context, WebViewActivity.class)
						.putExtra(WebViewActivity.class.getSimpleName(), "file:///android_asset/application/OEM0001/financing/index.html"));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1006://贷款
					if (isNative) {
						context.startActivity(new Intent(context, LoanMainActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1007://红包
					if (isNative) {
						context.startActivity(new Intent(context, RedPacket_newActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1008://快速开通
					if (isNative) {
						// The quick-start screen depends on the global app module: module 4 gets
						// its own variant and every other module the shared one.
						if(Contant.getAppModule()==4){
							context.startActivity(new Intent(context, QuickStartActivity_Four.class));
						}else{
							context.startActivity(new Intent(context, QuickStartActivity.class));
						}
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1009://新手教程
					if (isNative) {
						context.startActivity(new Intent(context, NewHandWebViewActivity.class)
						.putExtra(WebViewActivity.class.getSimpleName(), "file:///android_asset/ads_for_new_hand/Novice00.html"));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1010://更多
					if (isNative) {
						// Only modules 1 and 2 launch the add-icon screen, each through its own
						// fragment type, so the result comes back to that fragment with
						// ADD_ICON_REQUEST_CODE. Module 3 and any other module do nothing on this
						// tile.
						if(Contant.getAppModule()==1){
							((MainFristFragment)fragment).startActivityForResult(new Intent(context, MainPageAddIconActivity.class),ADD_ICON_REQUEST_CODE);//此处使用fragment代替context，因为fragment的onActivityResult方法不会被调用
						}else if(Contant.getAppModule()==2){
							((MainPageActivity_Two_Me)fragment).startActivityForResult(new Intent(context, MainPageAddIconActivity.class),ADD_ICON_REQUEST_CODE);//此处使用fragment代替context，因为fragment的onActivityResult方法不会被调用
						}else if(Contant.getAppModule()==3){
						}
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1011://余额查询
					if (isNative) {
						// Passes the device-bound state through so the balance screen can react to
						// it without asking MainPageActivity itself.
						context.startActivity(new Intent(context, BalanceQueryActivity.class)
						.putExtra("has_device", MainPageActivity.isHasDevice()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1012://转账汇款
					if (isNative) {
						context.startActivity(new Intent(context, TransferRemitActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1013://钱包生金
					if (isNative) {
						context.startActivity(new Intent(context, WalletTransferActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1014://我的信用卡
					if (isNative) {
						context.startActivity(new Intent(context, CreditCardRepayListActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
				
					break;
				case 1015://话费充值
					if (isNative) {
						context.startActivity(new Intent(context, PhoneRechargeActivity.class)
						.putExtra("KEY", ""+IconNum.IconNum1015.getId()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1016://电信缴费
					if (isNative) {
						context.startActivity(new Intent(context, PhoneDianXinRechargeActivity.class)
						.putExtra("KEY", ""+IconNum.IconNum1016.getId()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1017://移动缴费
					if (isNative) {
						context.startActivity(new Intent(context, PhoneYiDongRechargeActivity.class)
						.putExtra("KEY", ""+IconNum.IconNum1017.getId()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1018://联通缴费
					if (isNative) {
						context.startActivity(new Intent(context, PhoneLianTongRechargeActivity.class)
						.putExtra("KEY", ""+IconNum.IconNum1018.getId()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1019://QQ钱包
					if (isNative) {
						context.startActivity(new Intent(context, QQRechargeActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1020://京东缴费
					if (isNative) {
						context.startActivity(new Intent(context, JDorSuNingRechargeActivity.class)
						.putExtra("KEY", ""+IconNum.IconNum1020.getId()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1021://苏宁缴费
					if (isNative) {
						context.startActivity(new Intent(context, SuNingRechargeActivity.class)
						.putExtra("KEY", ""+IconNum.IconNum1021.getId()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1022://阿里钱包
					if (isNative) {
						context.startActivity(new Intent(context, AliPayRechargeActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1023://一号店
					if (isNative) {
						context.startActivity(new Intent(context, YiHaoDianRechargeActivity.class)
						.putExtra("KEY", ""+IconNum.IconNum1023.getId()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1024://携程
					if (isNative) {
						context.startActivity(new Intent(context, XieChRechargeActivity.class)
						.putExtra("KEY", ""+IconNum.IconNum1024.getId()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1025://股票
					if (isNative) {
						// Same asset-page pattern as fid 1005, here a different bundled page
						// opened in the stock web view.
						context.startActivity(new Intent(context, StockWebviewActivity.class)
						.putExtra(WebViewActivity.class.getSimpleName(), "file:///android_asset/stock/index.html"));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1026://天猫
					if (isNative) {
						context.startActivity(new Intent(context, TianMaoRechargeActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1027://中石化
					if (isNative) {
						context.startActivity(new Intent(context, ZhongShiHuaRechargeActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1028://棋牌游戏
					if (isNative) {
						// Native mode for this tile and for 1029 still shows a web page, a fixed
						// remote address loaded in a dedicated web-view activity.
						context.startActivity(new Intent(context, GameCenterWebViewActivity.class)
						.putExtra(WebViewActivity.class.getSimpleName(), "http://open16.play68.com/?site_code=pocketpay"));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1029://大众点评
					if (isNative) {
						context.startActivity(new Intent(context, DianPingWebViewActivity.class)
						.putExtra(WebViewActivity.class.getSimpleName(), "http://lite.m.dianping.com/BxTrZ0cSxo"));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1030://零佣金商城
					if (isNative) {
						// Unlike the other certified-only tiles, an uncertified user here only
						// gets a text tip from string resources; no audit query is sent.
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()))  //认证完成后才能使用
							context.startActivity(new Intent(context, StoreZeroCommissionActivity.class));
						else
							((TitleBarActivity)context).showDialogTip(context.getResources().getString(R.string.quick_start_do_certification_first));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1031: //我的信用卡
					if (isNative) {
						// Fid 1031 to 1033 open a fixed address with a title from string
						// resources, not the tile's display name.
						context.startActivity(new Intent(context, SQXYKCommonWebViewActivity.class)
						.putExtra("url", "http://caifu.baidu.com/m#/credit/index")
						.putExtra("title",context.getString(R.string.module_page_me_grid_MySQXYK)));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1032: // 我的企业征信
					if (isNative) {
						context.startActivity(new Intent(context, QYZXCommonWebViewActivity.class)
						.putExtra("url", "http://gsxt.saic.gov.cn/")
						.putExtra("title", context.getString(R.string.module_page_me_grid_MyQYZX)));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1033: // 我的个人征信
					if (isNative) {
						context.startActivity(new Intent(context, GRZXCommonWebViewActivity.class)
						.putExtra("url", "https://keepcalm.cn/login.action")
						.putExtra("title", context.getString(R.string.module_page_me_grid_MyGRZX)));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1034: // 设备采集
					if (isNative) {
						context.startActivity(new Intent(context, DeviceCollectionActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1035: //城市代收
					if (isNative) {
						context.startActivity(new Intent(context, WalletPaymentActivityOEM002501.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1036: //城市缴费
					if (isNative) {
						context.startActivity(new Intent(context, WalletPaymentActivityOEM002502.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1037: //聚焦POS
					if (isNative) {
						context.startActivity(new Intent(context, FocusPos01.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1038://快速收款
					if (isNative) {
						// Like the "1".equals form above, a null getCertStatus() starts the audit
						// query.
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							// The collection screen receives the tile's own fid and display name,
							// so one activity class can serve the tile it was launched from.
							context.startActivity(new Intent(context, QuickCollectionActivity.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else
						  queryAuditResult((TitleBarActivity)context, true,false); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1044:
					if (isNative) {
						// Repeats the login check from the top of onItemClick; by this point it
						// has already passed, so the else branch is reached only if the provider
						// changed in between.
						if (ServiceLocator.getConfig().getDataProvider() != null 
								&& ServiceLocator.getConfig().getDataProvider().getLoginID() != null) { //登陆过
							// Both the real-name and super certification must read "1" for the
							// success tip; otherwise the audit query runs with both flags false,
							// so an uncertified user goes straight to attestation and a certified
							// one sees their super-certification state instead of a silent
							// certStatus update.
							if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()) 
									&& ServiceLocator.getConfig().getDataProvider().getSuperCertStatus().equals("1"))
								((TitleBarActivity)context).showDialogTip("认证","实名认证成功。\n超级认证成功。");
							else
								queryAuditResult((TitleBarActivity)context, false,false);
						}else{
							// Same redirect as at the top: start login, tear down the main page,
							// and return without reaching the closing break.
							context.startActivity(new Intent(context, UserLoginActivity.class));
							Contant.mainPageActivityDestory();
							return;
						}
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1045:
					if (isNative) {
						context.startActivity(new Intent(context, StoreBankCardNewActivitySecond.class));//account bound banks 账户中心绑定的银行卡界面
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1046:
					if (isNative) {
						context.startActivity(new Intent(context, SafetyCentreActivity.class));//account security 账户安全界面
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1047:
					if (isNative) {
						context.startActivity(new Intent(context, UserMessageCenterActivity.class));//消息(也就是通知)
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1048: //快速收款-查询
					if (isNative) {
						context.startActivity(new Intent(context, QuickCollectionRecodeActivity_modulefour.class)); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1049: //分润
					if (isNative) {
						context.startActivity(new Intent(context, ProfitApplyPageActivity.class)); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1050://快速收款
					if (isNative) {
						// From here on the flags are (true, true): an uncertified user is asked
						// first, and if real-name certification has passed, certStatus is set to
						// "1" locally with no dialog, so the next tap on the tile gets through the
						// gate.
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							context.startActivity(new Intent(context, QuickCollectionActivity_modulefour.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1051:
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1051.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1052:
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1052.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1053:
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1053.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1054:
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1054.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1055:
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1055.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1056:
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1056.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1057:
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1057.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1058:
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1058.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1059:
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1059.class)
							.putExtra("fid", functionList.getFid())
							.putExtra("fname", functionList.getDisplayName()));
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1060: // 信用卡办卡
					if (isNative) {
						context.startActivity(new Intent(context, CreditApply_newActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1061: // 钱包使用记录
					if (isNative) {
						context.startActivity(new Intent(context, WalletGetMoneyHisteryActivity.class)
						.putExtra("title", functionList.getDisplayName()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					
					break;
				case 1062:
					if (isNative) {
						context.startActivity(new Intent(context, PopularActiveActivity.class));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1063:
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							// With certification in place, opening waits for a bank-card check;
							// checkBankCardAndOpen then decides the screen by fid, 1063 or 1071.
							checkBankCardAndOpen((TitleBarActivity)context,functionList);
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl()).putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1070: //代办违章
					if (isNative) {
						// Certified users trigger a violation-status request whose answer chooses
						// between the add-car screen and the replace-pay screen.
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()))  //认证完成后才能使用
							queryViolationStatus((TitleBarActivity)context);
						else
							queryAuditResult((TitleBarActivity)context, true,true);
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				case 1071://余人代还
					if (isNative) {
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())){ //认证完成后才能使用
							checkBankCardAndOpen((TitleBarActivity)context,functionList);
						}else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl()).putExtra("title", functionList.getDisplayName()));
						break;
					}
					break;
				case 1072://斗付商城
					if (isNative) {
						// Only a title is passed; the page this activity loads is not set by this
						// listener.
						context.startActivity(new Intent(context, CommonWebViewActivity_DouFu.class)
						.putExtra("title", functionList.getDisplayName()));
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;

                   case 1073://排行榜
					if (isNative) {
						// Same gate as the quick-collection tiles, with certStatus updated on
						// success, before opening the leaderboard.
						if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()))  //认证完成后才能使用
							context.startActivity(new Intent(context,PaiHangBangActivity.class));
						else 
						  queryAuditResult((TitleBarActivity)context, true,true); 
					}else{
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", functionList.getWebviewUrl())
						.putExtra("title", functionList.getDisplayName()));
					}
					break;
				default://未定义功能
				  // Any fid without a case, such as 1039 to 1043, 1064 to 1069 or anything above
				  // 1073, ends here; the listener object is created with the context and not kept.
				  new NoFunctionTipListener(context,true);
				  break;
				}
			}

		}
	}

	/**
	 * First of two chained requests. It fetches the real-name audit result for the logged-in user
	 * and, on success, passes that result and its refuse message to handleSuperAuthResult along
	 * with both flags. showConfirmDialog and updateCertStatus are not read here, only forwarded.
	 */
	public void queryAuditResult(final TitleBarActivity activity,final boolean showConfirmDialog,final boolean updateCertStatus){
		// The progress indicator stays up across both requests; it is dismissed only once the
		// second response parses successfully in handleSuperAuthResult.
		activity.showProgress(null);
		final OutPacketgetAuditResultEntity entity = new OutPacketgetAuditResultEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity security = new Requestsecurity();
		// The request body is built from the function name, a fresh security block and the
		// out-packet holding the login ID; the same three-step build appears in every request in
		// this class.
		String body = PostRequest.getPostString(entity.getFunctionName(), security,entity);
		LogFactory.d("test","body:"+Contant.MODULE_USER);
		// The response comes back through the listener below; its type is cast to String, so the
		// activity's HTTP helper must deliver the raw response text.
		activity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
			
			@Override
			public void onResponse(Object arg0) {
				String response = (String) arg0;
				handleResponse(response);
			}
			
			public void handleResponse(String response){
				LogFactory.d("test", "response"+response);
				// The same entity's function name selects how the response is parsed into the
				// matching in-packet type.
				InPacketgetAuditResultEntity inPacket = (InPacketgetAuditResultEntity)activity.getInPacketEntity(entity.getFunctionName(), response.toString());
				// Only a result that praseResult accepts goes on to the second request; otherwise
				// the chain stops here.
				if (activity.praseResult(inPacket)) {
					handleSuperAuthResult(activity, inPacket.getResponsebody().getResult(),inPacket.getResponsebody().getRefuseMsg(),showConfirmDialog,updateCertStatus);
				}
			}
		});
	}

	/**
	 * authType is the real-name audit result from the first request; the super-auth request made
	 * here supplies result and refuseMsg. The outer branch on authType and the inner branch on
	 * result together pick the outcome. A code matching none of the branches just dismisses the
	 * progress and shows nothing.
	 */
	public void handleSuperAuthResult(final TitleBarActivity activity,final String authType,final String certRefuseReason,final boolean showConfirmDialog,final boolean updateCertStatus){
		final OutPacketsuperAuthResultEntity entity = new OutPacketsuperAuthResultEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity security = new Requestsecurity();
		String body = PostRequest.getPostString(entity.getFunctionName(), security,entity);
		// Uses the same login ID and user module as the audit query; only the out-packet type
		// differs.
		activity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
			
			@Override
			public void onResponse(Object arg0) {
				String response = (String) arg0;
				handleResponse(response);
			}
			
			public void handleResponse(String response){
				InPacketsuperAuthResultEntity inPacket = (InPacketsuperAuthResultEntity)activity.getInPacketEntity(entity.getFunctionName(), response.toString());
				if (activity.praseResult(inPacket)) {
					// Dismissed before branching, so every outcome, including one that shows
					// nothing, clears the progress left from queryAuditResult.
					activity.dismissDialog();
					final String result = inPacket.getResponsebody().getResult();
					final String refuseMsg = inPacket.getResponsebody().getRefuseMsg();
					// Under "0011" the super-auth result is ignored and the user is pointed to
					// real-name attestation, either behind a confirm dialog or, when
					// showConfirmDialog is false (fid 1044), directly.
					if ("0011".equals(authType)) {//未认证
						if (showConfirmDialog) {
							new ConfirmDialog(activity, "提示", "请先完成实名认证。","取消", "去认证") {
								@Override
								public void rightBtDo() {
									activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
								}
								@Override
								public void leftBtDo() {
									
								}
							}.show();
						}else{
							activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
						}
					}else if ("0000".equals(authType)) {//实名认证
						// Under "0000" each of the three super-auth results either sets certStatus
						// to "1" silently (updateCertStatus true) or reports that result to the
						// user, with an apply button for "0011" and "9999".
						if ("0011".equals(result)) {
							// Setting certStatus here is what lets a later tap pass the "1".equals
							// gate in onItemClick without another round of requests.
							if (updateCertStatus) {
								ServiceLocator.getConfig().getDataProvider().setCertStatus("1");
							}else{
								new ConfirmDialog(activity, "认证", "实名认证成功。\n超级认证还没申请，请点击立即申请。", "取消","立即申请") {
									
									@Override
									public void rightBtDo() {
										activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));//account center super certification 账户中心超级认证界面
									}
									
									@Override
									public void leftBtDo() {
										
									}
								}.show();
							}
						}else if ("0101".equals(result)) {
							// The "0101" result has no action to offer, so a plain tip is shown;
							// it goes through the listener's context rather than the activity
							// parameter.
							if (updateCertStatus) {
								ServiceLocator.getConfig().getDataProvider().setCertStatus("1");
							}else{
								((TitleBarActivity)context).showDialogTip("认证","实名认证成功\n超级认证审核中");
							}
						}else if ("9999".equals(result)) {
							if (updateCertStatus) {
								ServiceLocator.getConfig().getDataProvider().setCertStatus("1");
							}else{
								new ConfirmDialog(activity, "认证", "实名认证成功。\n超级认证未通过，原因："+refuseMsg+"。请点击立即申请。","取消", "立即申请") {
									@Override
									public void rightBtDo() {
										activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
									}
									@Override
									public void leftBtDo() {
										
									}
								}.show();
							}
						}
					}else if ("0101".equals(authType)) {
						// Under "0101" certStatus is never set, whatever the flags. With
						// updateCertStatus true the user sees a single-button "pending" dialog for
						// all three results; otherwise the message also reports the super-auth
						// state.
						if ("0011".equals(result)) {
							if (updateCertStatus) {
								// This dialog form has only a cancel button, so the overridden
								// button callbacks do nothing.
								new ConfirmDialog(activity, "认证", "实名认证审核中", "取消") {
									@Override
									public void rightBtDo() {
									}
									@Override
									public void leftBtDo() {
										
									}
								}.show();
							}else{
								new ConfirmDialog(activity, "认证", "实名认证待审核\n超级认证还没申请，请点击立即申请。","取消", "立即申请") {
									@Override
									public void rightBtDo() {
										activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
									}
									@Override
									public void leftBtDo() {
										
									}
								}.show();
							}
							
						}else if ("0101".equals(result)) {
							if (updateCertStatus) {
								new ConfirmDialog(activity, "认证", "实名认证审核中", "取消") {
									@Override
									public void rightBtDo() {
									}
									@Override
									public void leftBtDo() {
										
									}
								}.show();
							}else{
								((TitleBarActivity)context).showDialogTip("认证","实名认证待审核。\n超级认证待审核。");
							}
							
						}else if ("9999".equals(result)) {
							if (updateCertStatus) {
								new ConfirmDialog(activity, "认证", "实名认证审核中", "取消") {
									@Override
									public void rightBtDo() {
									}
									@Override
									public void leftBtDo() {
										
									}
								}.show();
							}else{
								new ConfirmDialog(activity, "认证", "实名认证待审核。\n超级认证未通过，原因："+refuseMsg+"。请点击立即申请。", "取消", "立即申请") {
									@Override
									public void rightBtDo() {
										activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
									}
									@Override
									public void leftBtDo() {
										
									}
								}.show();
							}
							
						}
					}else if ("9999".equals(authType)) {
						// Under "9999" both flags are ignored; each result shows the first
						// request's refuse reason and the apply button leads to real-name
						// attestation, not super attestation.
						if ("0011".equals(result)) {
							new ConfirmDialog(activity, "认证", "实名认证未通过，原因："+certRefuseReason+"。请点击立即申请。","取消", "立即申请") {
								
								@Override
								public void rightBtDo() {
									activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
								}
								
								@Override
								public void leftBtDo() {
									
								}
							}.show();
						}else if ("0101".equals(result)) {
							new ConfirmDialog(activity, "认证", "超级认证待审核。\n实名认证未通过，原因："+certRefuseReason+"。请点击立即申请。","取消", "立即申请") {
								
								@Override
								public void rightBtDo() {
									activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
								}
								
								@Override
								public void leftBtDo() {
									
								}
							}.show();
						}else if ("9999".equals(result)) {
							// Both refuse reasons are combined when both requests returned "9999";
							// a null reason is concatenated as the text "null".
							new ConfirmDialog(activity, "认证", "实名认证未通过，原因："+certRefuseReason+"。请点击立即申请。\n超级认证未通过，原因："+refuseMsg+"。","取消", "立即申请") {
								
								@Override
								public void rightBtDo() {
									activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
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
	 * 检测用户是否绑卡
	 */
	private void checkBankCardAndOpen(final TitleBarActivity activity,final FunctionList functionList){
		// Unlike the audit chain, this single request shows a progress message taken from string
		// resources.
		activity.showProgress(ValueUtil.getString(R.string.string_requesting));
		final OutPacketuserBankCardListEntity entity = new OutPacketuserBankCardListEntity();
		entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity security = new Requestsecurity();
		String body = PostRequest.getPostString(entity.getFunctionName(), security,entity);
		LogFactory.d("test","body:"+Contant.MODULE_USER);
		activity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
			
			@Override
			public void onResponse(Object arg0) {
				String response = (String) arg0;
				handleResponse(response);
			}
			
			public void handleResponse(String response){
				// Dismissed before parsing, so the progress clears even when praseResult rejects
				// the response.
				activity.dismissDialog();
				LogFactory.d("test", "response"+response);
				InPacketuserBankCardListEntity inPacket = (InPacketuserBankCardListEntity)activity.getInPacketEntity(entity.getFunctionName(), response.toString());
				Gson gson = new Gson();
				LogFactory.d("test", "body"+gson.toJson(inPacket.getResponsebody()));
				LogFactory.d("test", "head"+gson.toJson(inPacket.getResponsehead()));
				// The Gson logging above reads the in-packet's body and head before this check, so
				// the parsed entity must not be null at that point.
				if (activity.praseResult(inPacket)) {
					List<BankCardListEntity> bankCardList = inPacket.getResponsebody().getBankCardList();
					boolean hasBanlCard = false;
					// Stops at the first card whose type is "01" (the savings card per the
					// existing comment); an empty list leaves the flag false and leads to the
					// add-card dialog.
					for(int i = 0;i < bankCardList.size();i++){
						if(bankCardList.get(i).getCardType().equals("01")){//01是储蓄卡
							hasBanlCard = true;
							break;
						}
					}
					if(hasBanlCard){
						// Only fid 1063 and 1071 call this method; any other fid with a qualifying
						// card would open nothing.
						if(functionList.getFid().equals("1063")){
							context.startActivity(new Intent(context, TransGetMoneyActivity.class)
							.putExtra("title", functionList.getDisplayName()));
						} else if(functionList.getFid().equals("1071")){
							// fid 1071 opens a fixed address in its dedicated web-view activity,
							// titled with the tile's display name.
							context.startActivity(new Intent(context, CommonWebViewActivity_YuRenDai.class)
							.putExtra("url", "https://www.monghoo.com/index_uyin.html#/user")
							.putExtra("title", functionList.getDisplayName()));
						}
					}else{
						new ConfirmDialog(context, "提示", "请先添加银行卡。", "取消","添加") {
							@Override
							public void rightBtDo() {
								// The "start_page" value 2 is what makes the bank-card screen
								// start in its add-card mode, matching the trailing comment, as
								// opposed to the plain list fid 1045 opens.
								MainPageGridClickListener.this.context.startActivity(new Intent(MainPageGridClickListener.this.context, StoreBankCardNewActivitySecond.class).putExtra("start_page", 2));//account center add bank cards 账户中心添加银行卡界面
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
	
	/**
	 * One request for the member's plate-violation status; its parsed body decides which violation
	 * screen opens. Requires the context passed in to be a TitleBarActivity, as the other request
	 * helpers do.
	 */
	private void queryViolationStatus(final TitleBarActivity activity){
		// Progress with no message, dismissed first thing in the response handler.
		activity.showProgress(null);
		final OutPacketgetPlateViolationStatEntity entity = new OutPacketgetPlateViolationStatEntity();
		// The member code is turned into a string by concatenation with "", so the packet always
		// receives text whatever type the provider returns.
		entity.setMemberCode("" + ServiceLocator.getConfig().getDataProvider().getMemberCode());
		Requestsecurity security = new Requestsecurity();
		String body = PostRequest.getPostString(entity.getFunctionName(), security,entity);
		activity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
			
			@Override
			public void onResponse(Object arg0) {
				String response = (String) arg0;
				handleResponse(response);
			}
			
			public void handleResponse(String response){
				activity.dismissDialog();
				LogFactory.d("test", "response"+response);
				InPacketgetPlateViolationStatEntity inPacket = (InPacketgetPlateViolationStatEntity)activity.getInPacketEntity(entity.getFunctionName(), response.toString());
				if (activity.praseResult(inPacket)) {
					InPacketgetPlateViolationStatBody body = inPacket.getResponsebody(); 
					// isFirstAppend "1" means no car has been added yet; any other value opens the
					// replace-pay screen instead.
					if (body.getIsFirstAppend().equals("1")) {//未添加过车
						Intent filter = new Intent(context,WeiZhangAddCarActivity.class);
						// main_to_add_car = 1 tells the add-car screen it was opened from the main
						// page.
						filter.putExtra("main_to_add_car", 1);
						context.startActivity(filter);
					}else{
						Intent filter = new Intent(context,WeiZhangReplacePayActivity.class);
						Bundle bundle = new Bundle();
						// The whole response body is handed over under "main_to_wz_car" as a
						// Serializable, so the pay screen reads the violation data without asking
						// the server again.
						bundle.putSerializable("main_to_wz_car", body);
						filter.putExtras(bundle);
						context.startActivity(filter);
					}
				}
			}
		});
	}

}
