/*
 * Handles taps on grid menu items by reading the GridMenuEntity stored as the tapped view's tag
 * and starting the screen that matches its id. Logged-out users are sent to the login screen for
 * every entry except two. Matching runs through a chain of id comparisons. Most entries start an
 * activity directly, some with an extra carrying the entry's string id or a page address. On
 * certain builds one entry first asks the server for the user's bound devices before opening its
 * page, and an id that matches nothing shows a no-function tip.
 */
package com.gallatix.bank.module.mainpage;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.BaseActivity;
import com.gallatix.bank.base.BaseHttpActivity;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.me.GridMenuEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.InPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetdevicelist.OutPacketgetDeviceListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.creditcardrepayment.CreditCardRepayListActivity;
import com.gallatix.bank.module.incrementservice.AliPayRechargeActivity;
import com.gallatix.bank.module.incrementservice.DianPingWebViewActivity;
import com.gallatix.bank.module.incrementservice.GRZXCommonWebViewActivity;
import com.gallatix.bank.module.incrementservice.GameCenterWebViewActivity;
import com.gallatix.bank.module.incrementservice.JDorSuNingRechargeActivity;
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
import com.gallatix.bank.module.phonerecharge.PhoneDianXinRechargeActivity;
import com.gallatix.bank.module.phonerecharge.PhoneLianTongRechargeActivity;
import com.gallatix.bank.module.phonerecharge.PhoneRechargeActivity;
import com.gallatix.bank.module.phonerecharge.PhoneYiDongRechargeActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallettransfer.WalletTransferActivity;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.view.draggablegirdview.DraggableGridItemView;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

public class MainPageItemClickListener implements AdapterView.OnItemClickListener {
    /**
     * Used to start every screen, and also cast to BaseActivity, BaseHttpActivity and
     * TitleBarActivity in the device-check and fallback branches, so it must be such an activity
     * whenever those branches run.
     */
    private Context context;

    public MainPageItemClickListener(Context context) {

        this.context = context;
    }

    /**
     * 服务模块
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // 清除拖动的状态
        if (view instanceof DraggableGridItemView) {
            ((DraggableGridItemView) view).clearDragState();
        }

        // 根据点击的按钮做对应的业务处理
        Object s = view.getTag();
        // Any tag that isn't a GridMenuEntity, null included, ends the click with no action.
        if (s == null || !(s instanceof GridMenuEntity)) {
            return;
        }
        GridMenuEntity entity = (GridMenuEntity) s;
        // Logged out means no data provider or no login id, the same test requireLogin uses in
        // MainPageActivity2.
        if (ServiceLocator.getConfig().getDataProvider() == null || ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {

            // Only the Ddf19 and Ddf34 entries can be used without login. Any other entry starts
            // the login screen and calls Contant.mainPageActivityDestory() before returning.
            if (!(entity.getId() == GridMenuEntity.Ddf19.getId() || (entity.getId() == GridMenuEntity.Ddf34.getId()))) {

                context.startActivity(new Intent(context, UserLoginActivity.class));
                Contant.mainPageActivityDestory();
                return;
            }
        }

        // Ids are compared in order, and the first equal constant decides the screen. Entries with
        // a "KEY" extra pass the constant's string id as text, so for Ddf20 the extra is "" +
        // Ddf20.getStrId().
        if (entity.getId() == GridMenuEntity.Ddf16.getId()) {
            // 余额查询
            context.startActivity(new Intent(context, BalanceQueryActivity.class));
        } else if (entity.getId() == GridMenuEntity.Ddf17.getId()) {
            // 汇款转帐
            context.startActivity(new Intent(context, TransferRemitActivity.class));
        } else if (entity.getId() == GridMenuEntity.Ddf18.getId()) {
            // 钱包划转
            context.startActivity(new Intent(context,WalletTransferActivity.class));
        } else if (entity.getId() == GridMenuEntity.Ddf19.getId()) {
            // 全城美食
            context.startActivity(new Intent(context, DianPingWebViewActivity.class).putExtra(WebViewActivity.class.getSimpleName(), "http://lite.m.dianping.com/BxTrZ0cSxo"));
        } else if (entity.getId() == GridMenuEntity.Ddf20.getId()) {
            // 所有手机充值
            context.startActivity(new Intent(context, PhoneRechargeActivity.class).putExtra("KEY","" + GridMenuEntity.Ddf20.getStrId()));
        } else if (entity.getId() == GridMenuEntity.Ddf21.getId()) {
            // 电信手机充值
            context.startActivity(new Intent(context, PhoneDianXinRechargeActivity.class).putExtra("KEY","" + GridMenuEntity.Ddf21.getStrId()));
        } else if (entity.getId() == GridMenuEntity.Ddf22.getId()) {
            // 移动手机充值
            context.startActivity(new Intent(context, PhoneYiDongRechargeActivity.class).putExtra("KEY","" + GridMenuEntity.Ddf22.getStrId()));
        } else if (entity.getId() == GridMenuEntity.Ddf23.getId()) {
            // 联通手机充值
            context.startActivity(new Intent(context, PhoneLianTongRechargeActivity.class).putExtra("KEY","" + GridMenuEntity.Ddf23.getStrId()));
        } else if (entity.getId() == GridMenuEntity.Ddf24.getId()) {
            // Q币充值
            context.startActivity(new Intent(context, QQRechargeActivity.class));
        } else if (entity.getId() == GridMenuEntity.Ddf25.getId()) {
            // 京东/苏宁充值
            context.startActivity(new Intent(context, JDorSuNingRechargeActivity.class).putExtra("KEY",""+GridMenuEntity.Ddf25.getStrId()));
        } else if (entity.getId() == GridMenuEntity.Ddf26.getId()) {
            // 苏宁充值
            context.startActivity(new Intent(context, SuNingRechargeActivity.class).putExtra("KEY",""+GridMenuEntity.Ddf26.getStrId()));
        } else if (entity.getId() == GridMenuEntity.Ddf27.getId()) {
            // 支付宝充值
            context.startActivity(new Intent(context, AliPayRechargeActivity.class));
        } else if (entity.getId() == GridMenuEntity.Ddf28.getId()) {
            // 钱包转账
            context.startActivity(new Intent(context, WalletTransferActivity.class));
        } else if (entity.getId() == GridMenuEntity.Ddf29.getId()) {
            // 一号店充值
            context.startActivity(new Intent(context, YiHaoDianRechargeActivity.class).putExtra("KEY","" + GridMenuEntity.Ddf29.getStrId()));
        } else if (entity.getId() == GridMenuEntity.Ddf30.getId()) {
            // 携程充值
            context.startActivity(new Intent(context, XieChRechargeActivity.class).putExtra("KEY","" + GridMenuEntity.Ddf30.getStrId()));
        } else if (entity.getId() == GridMenuEntity.Ddf31.getId()) {
            // 股票行情
            context.startActivity(new Intent(context, StockWebviewActivity.class).putExtra(WebViewActivity.class.getSimpleName(), "file:///android_asset/stock/index.html"));
        } else if (entity.getId() == GridMenuEntity.Ddf32.getId()) {
            // 天猫充值
            context.startActivity(new Intent(context, TianMaoRechargeActivity.class));
        }else if (entity.getId() == GridMenuEntity.Ddf33.getId()) {
            // 中石化加油卡充值
            context.startActivity(new Intent(context, ZhongShiHuaRechargeActivity.class));
        } else if (entity.getId() == GridMenuEntity.Ddf34.getId()) {
            // 游戏中心
            String url = "" ;
            // The game-center address depends only on whether MOBILE_CHANNEL equals this one
            // channel code; every other channel gets the second address.
            if(Contant.MOBILE_CHANNEL.equals("OEM0001")) {
                url = "http://open16.play68.com/?site_code=pocketpay" ;
            }else{
                url = "http://open.play68.com/?site_code=pocketpay-every" ;
            }
            context.startActivity(new Intent(context, GameCenterWebViewActivity.class).putExtra(WebViewActivity.class.getSimpleName(),url));
        }else if (entity.getId() == GridMenuEntity.Ddf35.getId()) {
            // 信用卡还款
            context.startActivity(new Intent(context, CreditCardRepayListActivity.class));
        }else if(entity.getId()==GridMenuEntity.MySQXYK.getId()){
            //授权信用卡
            if(context.getResources().getString(R.string.oem_no).equals("OEM0080") ||
                    context.getResources().getString(R.string.oem_no).equals("OEM0081") ||
                    context.getResources().getString(R.string.oem_no).equals("OEM0084")){
                //必须绑定了设备才可以使用此功能
                final OutPacketgetDeviceListEntity outPacket = new OutPacketgetDeviceListEntity();
                // Reaching this branch means the id matched neither Ddf19 nor Ddf34 earlier in the
                // chain. So the login guard above has already returned for logged-out users, and
                // the data provider and login id are non-null here.
                outPacket.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
                Requestsecurity requestsecurity = new Requestsecurity();
                // The request string combines the out packet's function name, a new
                // Requestsecurity and the packet holding the login id; the same function name is
                // used later to parse the reply.
                String reqString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
                ((BaseActivity) context).showProgress(null);
                ((BaseHttpActivity) context).startDoHttp(1, Contant.MODULE_USER, reqString, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        // The listener receives the reply as an Object, and this code treats it as
                        // a String.
                        String responseString = (String) response;
                        handleResponse(responseString.toString());
                    }

                    // Closes the progress dialog shown before the request, then parses the reply
                    // into the device-list entity; nothing opens unless praseResult accepts it.
                    public void handleResponse(String response) {
                        ((BaseActivity)context).dismissDialog();
                        LogFactory.d("test","response"+response);
                        InPacketgetDeviceListEntity inPacketEntity = (InPacketgetDeviceListEntity) ((BaseHttpActivity) context).getInPacketEntity(outPacket.getFunctionName(), response.toString());
                        Gson gson = new Gson();
                        if (((BaseHttpActivity) context).praseResult(inPacketEntity)) {
                            // No device list, or an empty one, means no bound device, so a dialog
                            // offers to call the service number instead of opening the page.
                            if(inPacketEntity.getResponsebody().getDeviceList()==null || inPacketEntity.getResponsebody().getDeviceList().size()==0){
                                new ConfirmDialog(context,"提示","您还未绑定设备,暂时无法使用改功能。如果您已购买设备,请使用激活;如果您还没有设备,请拨打我们的客服热线" + context.getResources().getString(R.string.service_tel) + "进行购买。",context.getResources().getString(R.string.cancel),"拨打") {
                                    @Override
                                    public void rightBtDo() {
                                        // ACTION_CALL starts the call directly, without the
                                        // dialer, which Android allows only when the app holds the
                                        // CALL_PHONE permission.
                                        Intent intent=new Intent("android.intent.action.CALL", Uri.parse("tel:"+context.getResources().getString(R.string.service_tel)));
                                        context.startActivity(intent);
                                    }
                                    @Override
                                    public void leftBtDo() {
                                    }
                                }.show();
                            }else{
                                // With at least one bound device, this opens the same web page,
                                // with the same "url" and "title" extras, as builds without the
                                // check.
                                context.startActivity(new Intent(context, SQXYKCommonWebViewActivity.class).putExtra("url","http://caifu.baidu.com/m#/credit/index").putExtra("title",context.getString(R.string.module_page_me_grid_MySQXYK)));
                            }
                        }
                    }
                });
            }else{
                // Builds whose oem_no resource is none of the three values skip the device request
                // and open the page at once.
                context.startActivity(new Intent(context, SQXYKCommonWebViewActivity.class).putExtra("url","http://caifu.baidu.com/m#/credit/index").putExtra("title", context.getString(R.string.module_page_me_grid_MySQXYK)));
            }
        } else if(entity.getId()==GridMenuEntity.MyQYZX.getId()){
            //企业征信
            context.startActivity(new Intent(context, QYZXCommonWebViewActivity.class).putExtra("url", "http://gsxt.saic.gov.cn/").putExtra("title", context.getString(R.string.module_page_me_grid_MyQYZX)));
        } else if(entity.getId()==GridMenuEntity.MyGRZX.getId()){
            //个人征信
            context.startActivity(new Intent(context, GRZXCommonWebViewActivity.class).putExtra("url", "https://keepcalm.cn/login.action").putExtra("title", context.getString(R.string.module_page_me_grid_MyGRZX)));
        } else {
            ((TitleBarActivity) context).showDialogTip(context.getString(R.string.comment_no_function_prompt));
        }

    }

}
