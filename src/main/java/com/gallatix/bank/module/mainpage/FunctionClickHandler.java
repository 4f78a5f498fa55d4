/*
 * Routes taps on main-page function entries to the screen, web page, dialog or server check that
 * each entry needs. A click reads a FunctionList entry from the list, and handleFunctionClick
 * applies its gates in order: login ID, device binding when the entry asks for it, a direct web
 * view for non-native entries that carry a URL, and finally a switch on the numeric fid. Many
 * native entries depend on the cached cert status. Certified users go through
 * checkBankCardAndOpen, and the rest go through checkRealNameAuditResult; both post a request
 * through the TitleBarActivity and finish routing inside the response callback. The audit,
 * rejection and storage-card dialogs are kept in fields of this handler, built on first need and
 * reused afterwards.
 */
package com.gallatix.bank.module.mainpage;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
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
import com.gallatix.bank.entity.transcode.ejyhgetuserocrstate.InPacketgetUserOcrStateBody;
import com.gallatix.bank.entity.transcode.ejyhgetuserocrstate.InPacketgetUserOcrStateEntity;
import com.gallatix.bank.entity.transcode.ejyhgetuserocrstate.OutPacketgetUserOcrStateEntity;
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
import com.gallatix.bank.module.integral.IntegralExchangeActivity;
import com.gallatix.bank.module.jihuoma.GotojihuomaActivity;
import com.gallatix.bank.module.loan.LoanMainActivity;
import com.gallatix.bank.module.mainpage_module2.MainPageActivity_Two_Me;
import com.gallatix.bank.module.mainpage_module4.MyTransGetEwm;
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
import com.gallatix.bank.module.splashcard.SplashCardActivity;
import com.gallatix.bank.module.store.CloudFlashActivity;
import com.gallatix.bank.module.store.MyStoreHomeActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewAuthActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;
import com.gallatix.bank.module.store.StoreZeroCommissionActivity;
import com.gallatix.bank.module.tradereceiver.TransGetMoneyActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.user.UserMessageCenterActivity;
import com.gallatix.bank.module.wallet.WalletBillActivity;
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
import com.gallatix.bank.widget.dialog.NoFunctionTipListener;

import java.util.List;

/**
 * 主页面功能点击处理
 */

public class FunctionClickHandler implements View.OnClickListener,AdapterView.OnItemClickListener {
    /**
     * Entries looked up by click position. Both click callbacks read from it, so it must be set
     * through the three- or four-argument constructor before any click arrives.
     */
    private List<FunctionList> functionList;
    /**
     * Starts every activity and builds every dialog. The branches that cast it to TitleBarActivity
     * need it to be one.
     */
    private Context context;
    /**
     * Only case 1010 reads this, casting it to the fragment type chosen by the app module.
     */
    private Fragment fragment;
    /**
     * Index used by onClick. It stays -1 unless the four-argument constructor sets it, so only
     * such instances map a plain view click to an entry.
     */
    private int position=-1;

    /**
     * Sets no list, so clicks have nothing to look up. The public request methods below, such as
     * openCollectionQrCode, rely only on the context.
     */
    public FunctionClickHandler(Context context) {
        this.context = context;
    }

    /**
     * Adds the fragment that case 1010 needs; the entry list is still unset.
     */
    public FunctionClickHandler(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
    }

    /**
     * Suited to AdapterView item clicks, which supply their own position, so the position field
     * can stay -1.
     */
    public FunctionClickHandler(Context context, Fragment fragment, List<FunctionList> functionList) {
        this.context = context;
        this.fragment = fragment;
        this.functionList = functionList;
    }
    /**
     * Binds one view to one entry: onClick always looks up the position stored here.
     */
    public FunctionClickHandler(Context context, Fragment fragment, List<FunctionList> functionList,int position) {
        this.context = context;
        this.fragment = fragment;
        this.functionList = functionList;
        this.position = position;
    }
    /**
     * isNative is computed only by comparing with this value. Any other non-null mode, not just
     * OPEN_MODE_WEB, is therefore treated as web.
     */
    private static String OPEN_MODE_NATIVE = "1";
    private static String OPEN_MODE_WEB = "2";

    /**
     * Handles a tap on a view bound to one entry. The entry comes from the stored position, not
     * from the clicked view.
     */
    @Override
    public void onClick(View v) {
        // Holds this instance's lock while routing, so a second click through the same handler
        // waits until the first call returns. The network callbacks started by routing run later,
        // outside the lock.
        synchronized (this) {
            handleFunctionClick(functionList.get(position));
        }
    }
    /**
     * Handles list or grid item taps. The position parameter shadows the field, so the stored
     * position is ignored here.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        synchronized (this) {
            handleFunctionClick(functionList.get(position));
        }
    }

    /**
     * Decides what a tapped entry opens. The gates run in this order: login, null entry, device
     * binding, web URL, then the fid switch. An entry stopped by an earlier gate never reaches the
     * switch.
     */
    private void handleFunctionClick(FunctionList functionListEntity) {
        // This runs before the null-entry test, so a logged-out user is sent to login even when
        // the entry is null. If the data provider itself is null, the || short-circuits before
        // getLoginID is called on it.
        if (ServiceLocator.getConfig().getDataProvider() == null || ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {
            context.startActivity(new Intent(context, UserLoginActivity.class));
            Contant.mainPageActivityDestory();
            return;
        }
        // A null entry after a successful login ends the click silently.
        if (functionListEntity == null) {
            return;
        }
        //若需要绑定设备但当前未绑定设备，提示用户
        if (functionListEntity.getIsDeviceCheck() == 1) {
            // Only entries whose device-check flag is exactly 1 need a bound device. The flag
            // comes from a static call on MainPageActivity at click time.
            if (!MainPageActivity.isHasDevice()) {
                // The message includes the hotline from appConfig. Cancel does nothing, and in
                // neither case is the entry opened.
                new ConfirmDialog(context, "提示", "您还未有绑定的设备，请先进行设备激活。如需购买请拨打客服热线" + appConfig.getInstance().getCustomerServiceHotline(), "取消", "拨打") {

                    @Override
                    public void leftBtDo() {

                    }

                    @Override
                    public void rightBtDo() {
                        // ACTION_CALL places the call without a dialer step and, on Android, needs
                        // the CALL_PHONE permission. The tel: URI uses the same hotline shown in
                        // the message.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + appConfig.getInstance().getCustomerServiceHotline()));
                        context.startActivity(intent);
                    }
                }.show();
                // Returning here keeps the function closed until a device is bound.
                return;
            }
        }

        boolean isNative;
        // A null open mode counts as native. For example, "1" gives true, "2" gives false, and any
        // other string such as "3" also gives false.
        if (functionListEntity.getOpenMode() != null) {
            isNative = functionListEntity.getOpenMode().equals(OPEN_MODE_NATIVE);
        } else {
            isNative = true;
        }
        // A non-native entry with a non-empty URL opens the generic web view and returns. The web
        // branches inside the switch are therefore reached only when the mode is not native and
        // the URL is null or empty.
        if (!isNative) {
            if (!TextUtils.isEmpty(functionListEntity.getWebviewUrl())) {
                context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                        .putExtra("title", functionListEntity.getDisplayName()));
                return;
            }
        }
        // The fid string picks the case; for example, "1050" becomes 1050. A null or non-numeric
        // fid makes parseInt throw NumberFormatException before any case runs.
        int num = Integer.parseInt(functionListEntity.getFid());
        switch (num) {
            // Most cases follow this shape: native mode opens the function's own screen, and
            // otherwise the generic web view opens with the entry's URL and display name.
            case 1001:
                if (isNative) {
                    context.startActivity(new Intent(context, WalletPaymentActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // Real-name certification gates this entry. Certified users go on to the bank card
            // check, which opens StoreGetMoneyActivity once a matching card is found; others get
            // the audit query with certFlag true.
            case 1002:
                if (isNative) {
                    // "1".equals(...) treats a null cert status as not certified.
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        checkBankCardAndOpen((TitleBarActivity) context, functionListEntity);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, false);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // Certified users open the store home directly, without the bank card check that 1002
            // and 1011 require.
            case 1003:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, MyStoreHomeActivity.class));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, false);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // Entry 1004 ends without opening anything, whatever its open mode.
            case 1004:
                break;
            case 1005:
                if (isNative) {
                    // Native mode loads a page bundled in the APK assets. The URL is passed under
                    // WebViewActivity's simple class name as the extra key, which 1009 and 1025
                    // also use.
                    context.startActivity(new Intent(context, WebViewActivity.class)
                            .putExtra(WebViewActivity.class.getSimpleName(), "file:///android_asset/application/OEM0001/financing/index.html"));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1006:
                if (isNative) {
                    context.startActivity(new Intent(context, LoanMainActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1007:
                if (isNative) {
                    context.startActivity(new Intent(context,RedPacket_newActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1008:
                if (isNative) {
                    // App module 4 has its own quick start screen; every other module value uses
                    // the default one.
                    if (Contant.getAppModule() == 4) {
                        context.startActivity(new Intent(context, QuickStartActivity_Four.class));
                    }else{
                        context.startActivity(new Intent(context, QuickStartActivity.class));
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1009:
                if (isNative) {
                    context.startActivity(new Intent(context, NewHandWebViewActivity.class)
                            .putExtra(WebViewActivity.class.getSimpleName(), "file:///android_asset/ads_for_new_hand/Novice00.html"));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1010:
                if (isNative) {
                    // The add-icon screen is launched for a result so it can report back to the
                    // fragment under ADD_ICON_REQUEST_CODE. The fragment is cast to
                    // MainFristFragment for module 1 and to MainPageActivity_Two_Me for module 2,
                    // and it must be that type. Other modules open nothing.
                    if (Contant.getAppModule() == 1) {
                        ((MainFristFragment) fragment).startActivityForResult(new Intent(context, MainPageAddIconActivity.class), ADD_ICON_REQUEST_CODE);
                    } else if (Contant.getAppModule() == 2) {
                        ((MainPageActivity_Two_Me) fragment).startActivityForResult(new Intent(context, MainPageAddIconActivity.class), ADD_ICON_REQUEST_CODE);
                    } else {
                        Contant.getAppModule();
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // Uses the same gate as 1002. Inside the bank card step, 1011 goes to the balance
            // query, and it uses add-card dialog mode 2 when no matching card is bound.
            case 1011:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        checkBankCardAndOpen((TitleBarActivity) context, functionListEntity);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, false);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1012:
                if (isNative) {
                    context.startActivity(new Intent(context, TransferRemitActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1013:
                if (isNative) {
                    context.startActivity(new Intent(context, WalletTransferActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1014:
                if (isNative) {
                    context.startActivity(new Intent(context, CreditCardRepayListActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1015:
                if (isNative) {
                    // KEY carries the IconNum id as a string, built by concatenation. Entries 1015
                    // to 1018, 1020, 1021, 1023 and 1024 pass their id this way; 1019 and 1022
                    // pass none.
                    context.startActivity(new Intent(context, PhoneRechargeActivity.class).putExtra("KEY", IconNum.IconNum1015.getId()+""));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1016:
                if (isNative) {
                    context.startActivity(new Intent(context, PhoneDianXinRechargeActivity.class).putExtra("KEY", IconNum.IconNum1016.getId()+""));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1017:
                if (isNative) {
                    context.startActivity(new Intent(context, PhoneYiDongRechargeActivity.class).putExtra("KEY", IconNum.IconNum1017.getId()+""));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1018:
                if (isNative) {
                    context.startActivity(new Intent(context, PhoneLianTongRechargeActivity.class).putExtra("KEY", IconNum.IconNum1018.getId()+""));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1019:
                if (isNative) {
                    context.startActivity(new Intent(context, QQRechargeActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1020:
                if (isNative) {
                    context.startActivity(new Intent(context, JDorSuNingRechargeActivity.class).putExtra("KEY", IconNum.IconNum1020.getId()+""));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1021:
                if (isNative) {
                    context.startActivity(new Intent(context, SuNingRechargeActivity.class).putExtra("KEY", IconNum.IconNum1021.getId()+""));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1022:
                if (isNative) {
                    context.startActivity(new Intent(context, AliPayRechargeActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1023:
                if (isNative) {
                    context.startActivity(new Intent(context, YiHaoDianRechargeActivity.class).putExtra("KEY",IconNum.IconNum1023.getId()+""));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1024:
                if (isNative) {
                    context.startActivity(new Intent(context, XieChRechargeActivity.class).putExtra("KEY", IconNum.IconNum1024.getId()+""));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1025:
                if (isNative) {
                    context.startActivity(new Intent(context, StockWebviewActivity.class)
                            .putExtra(WebViewActivity.class.getSimpleName(), "file:///android_asset/stock/index.html"));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1026:
                if (isNative) {
                    context.startActivity(new Intent(context, TianMaoRechargeActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1027:
                if (isNative) {
                    context.startActivity(new Intent(context, ZhongShiHuaRechargeActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1028:
                if (isNative) {
                    // Native mode sends the game center to a fixed address held in this class, not
                    // to the entry's own URL.
                    context.startActivity(new Intent(context, GameCenterWebViewActivity.class)
                            .putExtra(WebViewActivity.class.getSimpleName(), "http://open16.play68.com/?site_code=pocketpay"));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1029: // 大众点评
                if (isNative) {
                    context.startActivity(new Intent(context, DianPingWebViewActivity.class)
                            .putExtra(WebViewActivity.class.getSimpleName(), "http://lite.m.dianping.com/BxTrZ0cSxo"));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1030: // 零佣金
                // Unlike most gated entries, an uncertified user here only sees a tip dialog from
                // a string resource. No audit query is sent, so the cached status is not
                // refreshed.
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, StoreZeroCommissionActivity.class));
                    } else {
                        ((TitleBarActivity) context).showDialogTip(context.getResources().getString(R.string.quick_start_do_certification_first));
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1031:// 我的申请信用卡
                // For 1031 to 1033, native mode opens a dedicated web view at a fixed address,
                // titled from a string resource. The entry's own URL and display name are ignored.
                if (isNative) {
                    context.startActivity(new Intent(context, SQXYKCommonWebViewActivity.class).putExtra("url", "http://caifu.baidu.com/m#/credit/index")
                            .putExtra("title", context.getString(R.string.module_page_me_grid_MySQXYK)));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1032:// 我的企业征信
                if (isNative) {
                    context.startActivity(new Intent(context, QYZXCommonWebViewActivity.class).putExtra("url", "http://gsxt.saic.gov.cn/")
                            .putExtra("title", context.getString(R.string.module_page_me_grid_MyQYZX)));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1033:// 我的个人征信
                if (isNative) {
                    context.startActivity(new Intent(context, GRZXCommonWebViewActivity.class).putExtra("url", "https://keepcalm.cn/login.action")
                            .putExtra("title", context.getString(R.string.module_page_me_grid_MyGRZX)));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1034:
                if (isNative) {
                    context.startActivity(new Intent(context, DeviceCollectionActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }

                break;
            case 1035:
                if(isNative){
                    context.startActivity(new Intent(context, WalletPaymentActivityOEM002501.class));
                }else{
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1036:
                if(isNative){
                    context.startActivity(new Intent(context, WalletPaymentActivityOEM002502.class));
                }else{
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1037:
                if (isNative) {
                    context.startActivity(new Intent(context, FocusPos01.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1038:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        checkBankCardAndOpen((TitleBarActivity) context, functionListEntity);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, false);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // Certified users only get a success tip. Others get the audit query with certFlag
            // false, so an unverified result opens the attestation screen directly instead of a
            // prompt dialog.
            case 1044:
                if (isNative) {
                    if (ServiceLocator.getConfig().getDataProvider() == null || ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {
                        context.startActivity(new Intent(context, UserLoginActivity.class));
                        Contant.mainPageActivityDestory();
                    } else {
                        if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                            ((TitleBarActivity) context).showDialogTip("认证","实名认证成功。");
                        } else {
                            checkRealNameAuditResult((TitleBarActivity) context, false, false);
                        }
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1045:
                if (isNative) {
                    context.startActivity(new Intent(context, StoreBankCardNewActivitySecond.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1046:
                if (isNative) {
                    context.startActivity(new Intent(context, SafetyCentreActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1047:
                if (isNative) {
                    context.startActivity(new Intent(context, UserMessageCenterActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1048:
                if (isNative) {
                    context.startActivity(new Intent(context, QuickCollectionRecodeActivity_modulefour.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1049:
                if (isNative) {
                    context.startActivity(new Intent(context,ProfitApplyPageActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // Entries 1050 through 1059 share one shape. Certified users open the matching
            // collection screen with the fid and display name as extras; others get the audit
            // query with both flags true. None of them runs the bank card check.
            case 1050:
                if(isNative){
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, QuickCollectionActivity_modulefour.class)
                                .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                }else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1051:
                if(isNative){
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1051.class)
                                .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                }else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1052:
                if(isNative){
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1052.class)
                                .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                }else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1053:
                if(isNative){
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1053.class)
                                .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                }else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1054:
                if(isNative){
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1054.class)
                                .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                }else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1055:
                if(isNative){
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1055.class)
                                .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                }else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1056:
                if(isNative){
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1056.class)
                                .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                }else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1057:
                if(isNative){
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1057.class)
                                .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                }else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1058:
                if(isNative){
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1058.class)
                                .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                }else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1059:
                if(isNative){
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, QuickCollectionActivity_modulefour_1059.class)
                                .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                }else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1060:
                if (isNative) {
                    context.startActivity(new Intent(context, CreditApply_newActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1061:
                if (isNative) {
                    // The history screen is titled with the entry's display name rather than a
                    // fixed string.
                    context.startActivity(new Intent(context, WalletGetMoneyHisteryActivity.class)
                            .putExtra("title", functionListEntity.getDisplayName()));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1062:
                if (isNative) {
                    context.startActivity(new Intent(context, PopularActiveActivity.class));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // Certified users on channel OEM1001 get a one-button notice, and the method ends
            // there. On any other channel, the bank card check routes 1063 to
            // TransGetMoneyActivity.
            case 1063:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        if (Contant.MOBILE_CHANNEL.equals("OEM1001")) {
                            new ConfirmDialog(context, "提示", "敬请期待", "确定") {
                                @Override
                                public void leftBtDo() {
                                }
                                @Override
                                public void rightBtDo() {
                                }
                            }.show();
                            // return leaves handleFunctionClick entirely, so checkBankCardAndOpen
                            // below is skipped for this channel.
                            return;
                        }
                        checkBankCardAndOpen((TitleBarActivity) context, functionListEntity);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1070: // 车辆违章
                // Certified users trigger the violation summary request. Its callback picks the
                // add-car or the pay screen.
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        showPlateViolationAndOpen((TitleBarActivity) context);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1071:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        checkBankCardAndOpen((TitleBarActivity) context, functionListEntity);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // Native mode opens the dedicated web view with only a title extra and no URL.
            case 1072:
                if (isNative) {
                    context.startActivity(new Intent(context, CommonWebViewActivity_DouFu.class).putExtra("title", functionListEntity.getDisplayName()));
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // Certified users open the ranking screen directly, without the bank card check.
            case 1073:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        context.startActivity(new Intent(context, PaiHangBangActivity.class));
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1074:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        checkBankCardAndOpen((TitleBarActivity) context, functionListEntity);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // 1080 and 1081 must pass the bank card check before reaching the super certification
            // screens. The card list therefore gates super certification as well.
            case 1080:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        checkBankCardAndOpen((TitleBarActivity) context, functionListEntity);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 1081:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        checkBankCardAndOpen((TitleBarActivity) context, functionListEntity);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, true);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            // 1082 and 3000 pass extraFlag false, as the earlier gated entries do, while entries
            // 1050 to 1081 pass true.
            case 1082:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        checkBankCardAndOpen((TitleBarActivity) context, functionListEntity);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, false);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl()).putExtra("title", functionListEntity.getDisplayName()));
                }
                break;
            case 3000:
                if (isNative) {
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        checkBankCardAndOpen((TitleBarActivity) context, functionListEntity);
                    } else {
                        checkRealNameAuditResult((TitleBarActivity) context, true, false);
                    }
                } else {
                    context.startActivity(new Intent(context, CommonWebViewActivity.class).putExtra("url", functionListEntity.getWebviewUrl())
                            .putExtra("title", functionListEntity.getDisplayName()));
                }

                break;
                // Any fid without a case, such as 1039 or 5000, lands here. It shows the
                // no-function tip instead of opening anything.
                default:
                    new NoFunctionTipListener(context,true);
                break;
        }
    }

    /**
     * Queries the user's OCR state and opens the screen for the entry's fid only when both
     * returned statuses are "00". Unlike checkBankCardAndOpen, its fid list includes 5000, 5100
     * and 5200, sends 1038 to QuickCollectionActivity, and has no isSuper test. All routing
     * happens in the response callback, after the request round trip.
     */
    public void checkOcrStateAndOpen(final TitleBarActivity activity, final FunctionList functionListEntity) {
        final OutPacketgetUserOcrStateEntity request = new OutPacketgetUserOcrStateEntity();
        Requestsecurity securityEntity = new Requestsecurity();
        // PostRequest wraps the packet under its function name together with a fresh security
        // block. The callback reuses the same function name to pick the response parser.
        String requestBody = PostRequest.getPostString(request.getFunctionName(), securityEntity, request);

        // The spinner shown here is dismissed first thing in the callback, before any parsing, so
        // it closes even when the result is rejected.
        activity.showProgress(null);
        activity.startDoHttp(1, Contant.MODULE_USER, requestBody, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                // The response object is cast to String, so a response of any other type would
                // throw ClassCastException here. The other request methods do the same.
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                activity.dismissDialog();
                LogFactory.d("test", "OutPacketgetUserOcrStateEntity：" + response);
                InPacketgetUserOcrStateEntity resultEntity = (InPacketgetUserOcrStateEntity) activity.getInPacketEntity(request.getFunctionName(), response.toString());
                // praseResult decides whether the packet is usable. When it returns false, the
                // callback stops and nothing opens.
                if (!activity.praseResult(resultEntity)) {
                    return;
                }
                if (resultEntity == null) {
                    return;
                }
                InPacketgetUserOcrStateBody resPacketGetOCRStateBody = resultEntity.getResponsebody();
                // Both statuses are stored in fields, so after the callback they hold the latest
                // response seen by this handler.
                psamStatus = resPacketGetOCRStateBody.getPsamStatus();
                xykStatus = resPacketGetOCRStateBody.getXykStatus();
                // An xykStatus of "01" prompts for super certification and stops. This dialog is
                // rebuilt on every such response instead of being cached, and an outside tap
                // cannot dismiss it.
                if (TextUtils.equals(xykStatus, "01")) {
                    superAuthDialog = new ConfirmDialog(context, "提示", "您未进行超级认证，请先进行超级认证", activity.getResources().getString(R.string.cancel), activity.getResources().getString(R.string.confirm)) {
                        @Override
                        public void rightBtDo() {
                            activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                        }

                        @Override
                        public void leftBtDo() {

                        }
                    };
                    superAuthDialog.setCanceledOnTouchOutside(false);
                    superAuthDialog.show();
                    return;
                }
                // Only "00" for both statuses opens a screen. Any other pairing, including a
                // psamStatus of "01", ends with nothing opened.
                if (TextUtils.equals(xykStatus, "00")) {
                    if (TextUtils.equals(psamStatus, "00")) {
                        // Each fid string selects one screen by exact string match. A fid not
                        // listed here, or 5200, opens nothing.
                        if (functionListEntity.getFid().equals("1002")) {
                            context.startActivity(new Intent(context, StoreGetMoneyActivity.class)
                                    .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                        } else if (functionListEntity.getFid().equals("1038")) {
                            context.startActivity(new Intent(context, QuickCollectionActivity.class)
                                    .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                        } else if (functionListEntity.getFid().equals("5100")) {
                            context.startActivity(new Intent(context, WalletBillActivity.class));
                        }else if (functionListEntity.getFid().equals("1063")) {
                            context.startActivity(new Intent(context,TransGetMoneyActivity.class).putExtra("title", functionListEntity.getDisplayName()));
                        }else if (functionListEntity.getFid().equals("1082")) {
                            context.startActivity(new Intent(context, CloudFlashActivity.class)
                                    .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                        }else if (functionListEntity.getFid().equals("5000")) {
                            context.startActivity(new Intent(context, SplashCardActivity.class)
                                    .putExtra("fid", functionListEntity.getFid()).putExtra("fname", functionListEntity.getDisplayName()));
                        }else if (functionListEntity.getFid().equals("1071")) {
                            // 1071 opens its dedicated web view at a fixed address, titled with
                            // the entry name.
                            context.startActivity(new Intent(context,CommonWebViewActivity_YuRenDai.class).putExtra("url", "https://www.monghoo.com/index_uyin.html#/user").putExtra("title",functionListEntity.getDisplayName()));
                        }else if (functionListEntity.getFid().equals("1074")) { // 扫码
                            // An enabled code of "01" shows an activation prompt whose confirm
                            // button opens the activation screen. Any other value requests the
                            // collection QR code, which opens from that request's own callback.
                            if (ServiceLocator.getConfig().getDataProvider().getEnabledCode().equals("01")) {
                                new ConfirmDialog(context, "激活", "此功能激活后才能使用", "取消", "去激活") {
                                    @Override
                                    public void rightBtDo() {
                                        context.startActivity(new Intent(context, GotojihuomaActivity.class));
                                    }

                                    @Override
                                    public void leftBtDo() {

                                    }
                                }.show();
                            } else {
                                openCollectionQrCode((TitleBarActivity) context);
                            }
                        }else if (functionListEntity.getFid().equals("3000")) { // 积分兑换
                            context.startActivity(new Intent(context,IntegralExchangeActivity.class));
                        }else if (functionListEntity.getFid().equals("5200")) {
                        }
                    } else if (TextUtils.equals(psamStatus, "01")) {
                    }
                }
            }
        });
    }

    /**
     * Asks the server for the logged-in user's real-name audit result and passes the result code
     * and refusal reason to handleRealNameResult. certFlag decides whether an unverified user sees
     * a prompt dialog or goes straight to the attestation screen.
     */
    public void checkRealNameAuditResult(final TitleBarActivity activity, final boolean certFlag, boolean extraFlag) {
        activity.showProgress(null);
        final OutPacketgetAuditResultEntity request = new OutPacketgetAuditResultEntity();
        // The login ID is read at call time. handleFunctionClick has already required it before
        // any of its call sites.
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity securityEntity = new Requestsecurity();
        String requestBody = PostRequest.getPostString(request.getFunctionName(), securityEntity, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        activity.startDoHttp(1, Contant.MODULE_USER, requestBody, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                LogFactory.d("test", "getAuditResultResponse" + response);
                // The outgoing request's function name chooses the packet type the response is
                // parsed into. The cast to InPacketgetAuditResultEntity relies on that pairing.
                InPacketgetAuditResultEntity resultEntity = (InPacketgetAuditResultEntity) activity.getInPacketEntity(request.getFunctionName(), response.toString());
                if (!activity.praseResult(resultEntity)) {
                    return;
                }
                // Only the result code, the refusal reason and certFlag are passed on. The tapped
                // entry is not, so no function opens from this path even when the audit has
                // passed.
                handleRealNameResult(activity, resultEntity.getResponsebody().getResult(),
                        resultEntity.getResponsebody().getRefuseMsg(), certFlag);
            }
        });
    }

    /**
     * In this file it is called only when the cached super cert status is "3". It fetches the
     * super certification result and handles three codes: "0011" opens the super attestation
     * screen, "0101" shows an in-review tip, and "9999" shows a rejection dialog with the server's
     * reason. Any other code does nothing.
     */
    public void checkSuperAuthResult(final TitleBarActivity activity) {
        final OutPacketsuperAuthResultEntity request = new OutPacketsuperAuthResultEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity securityEntity = new Requestsecurity();
        String requestBody = PostRequest.getPostString(request.getFunctionName(), securityEntity, request);
        activity.startDoHttp(1, Contant.MODULE_USER, requestBody, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                LogFactory.d("test", "getSuperAuthResultResponse" + response);
                activity.dismissDialog();
                InPacketsuperAuthResultEntity resultEntity = (InPacketsuperAuthResultEntity) activity.getInPacketEntity(
                        request.getFunctionName(), response.toString());
                if (!activity.praseResult(resultEntity)) {
                    return;
                }
                String result = resultEntity.getResponsebody().getResult();
                String refuseMsg = resultEntity.getResponsebody().getRefuseMsg();
                // These are the same result codes that handleRealNameResult reads, applied here to
                // super certification.
                if ("0011".equals(result)) {
                    activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                } else if ("0101".equals(result)) {
                    ((TitleBarActivity) context).showDialogTip("认证", "超级认证审核中");
                } else if ("9999".equals(result)) {
                    // The dialog is built once per handler and reused, so later rejections show
                    // the reason text from the first response. The isShowing check stops a second
                    // copy from stacking on repeated taps.
                    if (superAuthRejectedDialog == null) {
                        superAuthRejectedDialog = new ConfirmDialog(activity, "认证", "超级认证未通过，原因：" + refuseMsg + "。请点击立即申请。", "取消", "立即申请") {
                            @Override
                            public void rightBtDo() {
                                activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                            }

                            @Override
                            public void leftBtDo() {

                            }
                        };
                    }
                    if (!superAuthRejectedDialog.isShowing()) {
                        superAuthRejectedDialog.show();
                    }
                }
            }
        });
    }

    /**
     * Maps a real-name audit code to an action, and only the four listed codes have any effect.
     * For example, result "9999" with a refusal reason shows a rejection dialog whose message
     * contains that reason and whose confirm button opens StoreRealNameAttestatonActivity.
     */
    private void handleRealNameResult(final TitleBarActivity activity, String result, String refuseMsg, boolean certFlag) {
        if (result.equals("0011")) {//未认证
            // certFlag true shows the certification prompt from CertificationDialogs. false,
            // passed only by entry 1044, skips the prompt and opens the attestation screen.
            if (certFlag)
                com.gallatix.bank.utils.CertificationDialogs.showCertificationDialog(context, true);
            else
                activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
        } else if (result.equals("0101")) {//审核中
            // The dialog is created once with the activity of the first call and reused
            // afterwards. Both of its button callbacks do nothing.
            if (auditingDialog == null) {
                auditingDialog = new ConfirmDialog(activity, "认证", "实名认证审核中", "取消") {
                    @Override
                    public void leftBtDo() {

                    }

                    @Override
                    public void rightBtDo() {

                    }
                };
            }
            // The isShowing check keeps repeated taps from stacking copies of the same dialog.
            if (!auditingDialog.isShowing()) {
                auditingDialog.show();
            }
        } else if (result.equals("9999")) {//未通过
            // The refusal reason is fixed into the message when the dialog is first built. Later
            // rejections on the same handler show that first reason.
            if (rejectedDialog == null) {
                rejectedDialog = new ConfirmDialog(activity, "认证", "实名认证未通过，原因：" + refuseMsg + "。请点击立即申请。", "取消", "立即申请") {
                    @Override
                    public void rightBtDo() {
                        activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
                    }

                    @Override
                    public void leftBtDo() {

                    }
                };
            }
            if (!rejectedDialog.isShowing()) {
                rejectedDialog.show();
            }
        } else if (result.equals("0000")) {//已通过

            // Success is cached as cert status "1". The tapped function is not opened in this
            // round; the next tap passes the "1" check in handleFunctionClick and proceeds.
            ServiceLocator.getConfig().getDataProvider().setCertStatus("1");
        }
    }

    /**
     * Dialogs cached per handler by the audit callbacks. Each is built on first need, stays tied
     * to the activity or context it was built with, and is reused for the handler's lifetime.
     */
    private ConfirmDialog auditingDialog;
    private ConfirmDialog rejectedDialog;
    private ConfirmDialog superAuthRejectedDialog;
    private ConfirmDialog storageCardAuditDialog;
    /**
     * Last statuses stored by the OCR callback in checkOcrStateAndOpen; nothing else in this class
     * reads them.
     */
    private String psamStatus;
    private String xykStatus;
    /**
     * Reassigned with a new dialog on every OCR response whose xykStatus is "01", unlike the
     * cached dialogs above.
     */
    private ConfirmDialog superAuthDialog;

    /**
     * Fetches the user's bound and in-audit card lists, then either prompts for a card or opens
     * the function for the entry's fid. Every call in handleFunctionClick comes after the cert
     * status check has passed.
     */
    private void checkBankCardAndOpen(final TitleBarActivity activity, final FunctionList functionList) {
        // This spinner shows a requesting message from a string resource. The callback dismisses
        // it before parsing.
        activity.showProgress(ValueUtil.getString(R.string.string_requesting));
        final OutPacketuserBankCardListEntity request = new OutPacketuserBankCardListEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity securityEntity = new Requestsecurity();
        String requestBody = PostRequest.getPostString(request.getFunctionName(), securityEntity, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        activity.startDoHttp(1, Contant.MODULE_USER, requestBody, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                activity.dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketuserBankCardListEntity resultEntity = (InPacketuserBankCardListEntity) activity.getInPacketEntity(request.getFunctionName(), response.toString());
                if (!activity.praseResult(resultEntity)) {
                    return;
                }
                //已绑定的卡中是否有类型为01的卡
                List<BankCardListEntity> bankCardLists = resultEntity.getResponsebody().getBankCardList();
                boolean isHasCreditCard = false;
                // The loop stops at the first bound card of type "01". An empty list leaves the
                // flag false.
                for (int i = 0; i < bankCardLists.size(); i++) {
                    if (bankCardLists.get(i).getCardType().equals("01")) {
                        isHasCreditCard = true;
                        break;
                    }
                }
                //审核中的卡中是否有类型为01的卡
                List<BankCardListEntity> auditBankCardLists = resultEntity.getResponsebody().getAuditBankCardList();
                boolean isHasStorageCard = false;
                // Same scan over the cards still under audit. This flag matters only when no bound
                // card matched.
                for (int i = 0; i < auditBankCardLists.size(); i++) {
                    if (auditBankCardLists.get(i).getCardType().equals("01")) {
                        isHasStorageCard = true;
                        break;
                    }
                }
                // 无卡
                if (!isHasCreditCard) {
                    if (isHasStorageCard) {
                        showStorageCardAuditing((TitleBarActivity) context);
                    } else {
                        if (functionList.getFid().equals("1011")) {
                            com.gallatix.bank.utils.CertificationDialogs.showAddBankCardDialog(context, true, 2);
                        } else {
                            com.gallatix.bank.utils.CertificationDialogs.showAddBankCardDialog(context, true, 1);
                        }
                    }
                    return;
                }
                // Branch order matters. 1080, 1081 and 1011 are routed before the isSuper test, so
                // the super certification prompt can hold back only the fids checked after it.
                if (functionList.getFid().equals("1080")) {
                    String superCertStatus = ServiceLocator.getConfig().getDataProvider().getSuperCertStatus();

                    // An empty or null status is treated like "0" and opens the super attestation
                    // screen. The rejected state fetches the rejection details from the server.
                    if (!TextUtils.isEmpty(superCertStatus)) {
                        // 0-默认状态，未认证   1-认证成功  2-审核中  3-已拒绝
                        if (superCertStatus.equals("0")) {
                            context.startActivity(new Intent(context, StoreRNSuperAttNewActivity.class)
                                    .putExtra("fname", functionList.getDisplayName()));
                        } else if (superCertStatus.equals("1")) {
                            ((TitleBarActivity) context).showDialogTip("认证", "超级认证已成功");
                        } else if (superCertStatus.equals("2")) {
                            ((TitleBarActivity) context).showDialogTip("认证", "超级认证审核中");
                        } else if (superCertStatus.equals("3")) {
                            checkSuperAuthResult((TitleBarActivity) context);
                        }
                    } else {
                        context.startActivity(new Intent(context, StoreRNSuperAttNewActivity.class)
                                .putExtra("fname", functionList.getDisplayName()));
                    }
                } else if (functionList.getFid().equals("1081")) {
                    context.startActivity(new Intent(context, StoreRNSuperAttNewAuthActivity.class)
                            .putExtra("fname", functionList.getDisplayName()));
                } else if (functionList.getFid().equals("1011")) {
                    // The device flag is read from MainPageActivity at this moment and passed to
                    // the balance screen.
                    context.startActivity(new Intent(context, BalanceQueryActivity.class).putExtra("has_device", MainPageActivity.isHasDevice()));
                } else if (!TextUtils.isEmpty(resultEntity.getResponsebody().getIsSuper()) && resultEntity.getResponsebody().getIsSuper().equals("1")) {// 1需进行超级认证、0不需进行超级认证
                    com.gallatix.bank.utils.CertificationDialogs.showSuperCertificationDialog(context, true);
                } else if (functionList.getFid().equals("1002")) {
                    context.startActivity(new Intent(context, StoreGetMoneyActivity.class)
                            .putExtra("fid", functionList.getFid()).putExtra("fname", functionList.getDisplayName()));
                } else if (functionList.getFid().equals("1038")) {
                    // Here 1038 opens SplashCardActivity, while checkOcrStateAndOpen sends 1038 to
                    // QuickCollectionActivity.
                    context.startActivity(new Intent(context, SplashCardActivity.class)
                            .putExtra("fid", functionList.getFid()).putExtra("fname", functionList.getDisplayName()));
                } else if (functionList.getFid().equals("1063")) {
                    context.startActivity(new Intent(context,TransGetMoneyActivity.class).putExtra("title", functionList.getDisplayName()));
                }else if (functionList.getFid().equals("1082")) {
                    context.startActivity(new Intent(context, CloudFlashActivity.class)
                            .putExtra("fid", functionList.getFid()).putExtra("fname", functionList.getDisplayName()));
                }else if (functionList.getFid().equals("1071")) {
                    context.startActivity(new Intent(context,CommonWebViewActivity_YuRenDai.class).putExtra("url", "https://www.monghoo.com/index_uyin.html#/user").putExtra("title",functionList.getDisplayName()));
                }else if (functionList.getFid().equals("1074")) { // 扫码
                    // Same activation test as in checkOcrStateAndOpen: "01" prompts for
                    // activation, and anything else requests the collection QR code.
                    if (ServiceLocator.getConfig().getDataProvider().getEnabledCode().equals("01")) {
                        new ConfirmDialog(context, "激活", "此功能激活后才能使用", "取消", "去激活") {
                            @Override
                            public void rightBtDo() {
                                context.startActivity(new Intent(context, GotojihuomaActivity.class));
                            }

                            @Override
                            public void leftBtDo() {

                            }
                        }.show();
                    } else {
                        openCollectionQrCode((TitleBarActivity) context);
                    }
                }else if (functionList.getFid().equals("3000")) { // 积分兑换
                    context.startActivity(new Intent(context,IntegralExchangeActivity.class));
                }
            }
        });
    }

    /**
     * Tells the user a card is still under audit. The dialog's single action, in leftBtDo, opens
     * the bank card screen with start_page 2. It is built once with this handler's context and
     * reused, and isShowing prevents duplicates.
     */
    private void showStorageCardAuditing(TitleBarActivity activity) {
        if (storageCardAuditDialog == null) {
            storageCardAuditDialog = new ConfirmDialog(context, activity.getResources().getString(R.string.tip), "您的储蓄卡正在审核中，请稍后再试！", "去查看") {
                @Override
                public void leftBtDo() {
                    context.startActivity(new Intent(context, StoreBankCardNewActivitySecond.class).putExtra("start_page", 2));
                }

                @Override
                public void rightBtDo() {

                }
            };
        }
        if (!storageCardAuditDialog.isShowing()) {
            storageCardAuditDialog.show();
        }
    }

    /**
     * Requests the member's violation summary and picks the next screen from it. An isFirstAppend
     * of "1" goes to the add-car screen; anything else goes to the pay screen, with the whole
     * response body passed along.
     */
    private void showPlateViolationAndOpen(final TitleBarActivity activity) {
        activity.showProgress(null);
        final OutPacketgetPlateViolationStatEntity request = new OutPacketgetPlateViolationStatEntity();
        // The member code is turned into a string by concatenation. openCollectionQrCode uses
        // String.valueOf for the same value.
        request.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        Requestsecurity securityEntity = new Requestsecurity();
        String requestBody = PostRequest.getPostString(request.getFunctionName(), securityEntity, request);
        activity.startDoHttp(1, Contant.MODULE_USER, requestBody, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                activity.dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetPlateViolationStatEntity resultEntity = (InPacketgetPlateViolationStatEntity) activity.getInPacketEntity(request.getFunctionName(), response.toString());
                if (!activity.praseResult(resultEntity)) {
                    return;
                }
                InPacketgetPlateViolationStatBody body = resultEntity.getResponsebody();
                // Only exactly "1" counts as first time; every other value leads to the pay
                // screen.
                if (body.getIsFirstAppend().equals("1")) {
                    Intent intent = new Intent(context, WeiZhangAddCarActivity.class);
                    intent.putExtra("main_to_add_car", 1);
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, WeiZhangReplacePayActivity.class);
                    Bundle bundle = new Bundle();
                    // putSerializable needs the body type to implement Serializable, because the
                    // body travels inside the intent's Bundle.
                    bundle.putSerializable("main_to_wz_car", body);
                    intent.putExtras(bundle);
                    context.startActivity(intent);
                }
            }
        });
    }

    /**
     * Asks the server to make a collection code for the member and opens MyTransGetEwm with the
     * returned linkUrl. In this file it is reached from entry 1074 after the activation test,
     * through either the bank card routing or the OCR routing.
     */
    public void openCollectionQrCode(final TitleBarActivity activity) {
        activity.showProgress(null);
        final OutPacketmakeCollectionCodeEntity request = new OutPacketmakeCollectionCodeEntity();
        request.setMemberCode(String.valueOf(ServiceLocator.getConfig().getDataProvider().getMemberCode()));
        Requestsecurity securityEntity = new Requestsecurity();
        String requestBody = PostRequest.getPostString(request.getFunctionName(), securityEntity, request);
        activity.startDoHttp(1, Contant.MODULE_USER, requestBody, new Response.Listener() {
            @Override
            public void onResponse(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                activity.dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketmakeCollectionCodeEntity resultEntity = (InPacketmakeCollectionCodeEntity) activity.getInPacketEntity(request.getFunctionName(), response.toString());
                if (!activity.praseResult(resultEntity)) {
                    return;
                }
                // The null check comes after praseResult; only a non-null entity opens the QR
                // screen.
                if (resultEntity != null) {
                    context.startActivity(new Intent(context, MyTransGetEwm.class).putExtra("linkUrl", resultEntity.getResponsebody().getLinkUrl()));
                }
            }
        });
    }
    public static final String ADD_ICON_INTENT_KEY = "add icon intent key";
    /**
     * Request code for the add-icon launch in case 1010. Android returns it to the fragment's
     * activity-result callback so that launch can be recognised.
     */
    public static final int ADD_ICON_REQUEST_CODE = 2635;
}
