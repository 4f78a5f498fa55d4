/*
 * A wallet screen that shows the signed-in user's mobile number, total amount and balance from the
 * session data provider, above a ten-cell grid of wallet functions. Grid cells are built by
 * pairing the icon and label arrays by index, and a tap is dispatched on its position to open a
 * screen or start a server request. Withdrawal and certification taps send packets through the
 * base activity's startDoHttp, parse the reply with getInPacketEntity and act only when
 * praseResult accepts it. Certification chains two requests: the audit reply from
 * requestAuditResult is handed to showSuperAuthResult, which sends a second request and picks a
 * dialog from both result codes.
 */
package com.gallatix.bank.module.mainpage_module3;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.InPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhgetauditresult.OutPacketgetAuditResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.InPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.OutPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.OutPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.creditapply.CreditApply_newActivity;
import com.gallatix.bank.module.mypay.MyPayActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.store.StoreRealNameAttestatonActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallet.WalletBillActivity;
import com.gallatix.bank.module.wallet.WalletBillHisteryActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.module.wallet.WalletPaymentActivity;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.dialog.NoFunctionTipListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Relies on TitleBarActivity for mContext, mTitleBar, the progress and tip dialogs and the HTTP
 * helpers; installViews, registerEvents and initTitleBar are the hooks it overrides.
 */
public class MainPageWallet_Three extends TitleBarActivity {
    /**
     * Header labels are filled once in installViews; onResume refreshes only the unpaid badge, not
     * these values.
     */
    TextView countText, userIdText, useCountText;
    private GridView gridView;
    /**
     * Backing list for sim_adapter; getData appends to it, so it must be created before getData
     * runs and before the adapter is built.
     */
    private List<Map<String, Object>> data_list;
    private SimpleAdapter sim_adapter;
    /**
     * Parallel to iconName: entry i of each array forms grid cell i, and the click switch in
     * installViews depends on this order. getData walks icon.length and indexes iconName with it,
     * so iconName must be at least as long.
     */
    private int[] icon = {R.drawable.wallet_001, R.drawable.wallet_002, R.drawable.wallet_003, R.drawable.wallet_004,
            R.drawable.wallet_005, R.drawable.wallet_006, R.drawable.wallet_007, R.drawable.wallet_008,
            R.drawable.wallet_009, R.drawable.wallet_010};
    /**
     * Labels shown under each icon; reordering them without reordering icon and the switch cases
     * would send taps to the wrong screen.
     */
    private String[] iconName = {"收款", "付款", "取现", "额度", "收支记录", "账单", "认证",
            "支付", "银行卡", "袋袋宝"};


    @Override
    protected void installViews() {

        // The layout must be set before any findViewById call below, or those lookups find
        // nothing.
        setContentView(R.layout.fragment_wallet_three);
        // Paints the root content view white using a colour from a separate resource class rather
        // than this app's R.
        findViewById(R.id.content).setBackgroundColor(getResources().getColor(com.pelnoren.chat.R.color.white));
        countText = (TextView) findViewById(R.id.tv_wallet_three_count);
        userIdText = (TextView) findViewById(R.id.tv_wallet_userid);
        useCountText = (TextView) findViewById(R.id.tv_wallet_three_usecount);
        // Values are shown as the data provider returns them, with no formatting.
        userIdText.setText(ServiceLocator.getConfig().getDataProvider().getMobile());
        countText.setText(ServiceLocator.getConfig().getDataProvider().getAcctTotalAmount());
        useCountText.setText(ServiceLocator.getConfig().getDataProvider().getAccBalance());
        gridView = (GridView) findViewById(R.id.gridView);
        data_list = new ArrayList<>();
        // Fills data_list with the ten cell maps before the adapter reads the list.
        getData();
        // from[i] maps to to[i], so "image" goes to account_item_image and "text" to
        // account_item_text.
        String[] from = {"image", "text"};
        int[] to = {R.id.account_item_image, R.id.account_item_text};
        sim_adapter = new SimpleAdapter(this, data_list, R.layout.fragment_wallet_three_gridview_item, from, to);
        gridView.setAdapter(sim_adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is the index in data_list, which equals the index in icon and iconName,
                // so case 0 is 收款 and case 9 is 袋袋宝.
                switch (position) {
                    // Collection opens only when certStatus is exactly "1"; any other value,
                    // including null, shows the certification-first tip because the literal is the
                    // receiver of equals.
                    case 0://Gather money

                        //等级1才能收款
                        if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                            startActivity(new Intent(mContext, StoreGetMoneyActivity.class));
                        } else {
                            ((TitleBarActivity) mContext).showDialogTip(getResources().getString(R.string.quick_start_do_certification_first));
                        }
                        break;
                    case 1://Payment
                        startActivity(new Intent(mContext, WalletPaymentActivity.class));
                        break;
                    // Withdrawal opens no screen directly; requestWithdrawInit asks the server
                    // first and opens WalletGetMoneyActivity only on a successful reply.
                    case 2://Cash withdrawal
                        requestWithdrawInit(MainPageWallet_Three.this);
                        break;
                    case 3://Amount
                        startActivity(new Intent(mContext, CreditApply_newActivity.class));
                        break;
                    case 4://Income and expenditure records
                        startActivity(new Intent(mContext, WalletBillHisteryActivity.class));
                        break;
                    case 5://Bill
                        startActivity(new Intent(mContext, WalletBillActivity.class));
                        break;
                    // A null provider or null login ID sends the user to login, calls
                    // Contant.mainPageActivityDestory and returns before any certification check.
                    case 6://Certificated
                        // Not logged in: go to the login page
                        if (ServiceLocator.getConfig().getDataProvider() == null || ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {
                            mContext.startActivity(new Intent(mContext, UserLoginActivity.class));
                            Contant.mainPageActivityDestory();
                            return;
                        }
                        // Both statuses "1" show a fixed success tip with no request; any other
                        // combination starts the two-request audit chain.
                        if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())
                                && "1".equals(ServiceLocator.getConfig().getDataProvider().getSuperCertStatus())) {
                            ((TitleBarActivity) mContext).showDialogTip("认证","实名认证成功。\n超级认证成功。");
                        } else {
                            requestAuditResult((TitleBarActivity) mContext);
                        }
                        break;
                    case 7://Pay
                        // Same certStatus gate as case 0, but failure is reported with a toast
                        // instead of a dialog.
                        if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                            startActivity(new Intent(mContext, MyPayActivity.class));
                        } else {
                            CommonUtils.showToast("请先去完成实名认证");
                        }
                        break;
                    case 8://Bank card
                        // Reads the function list stored under the IconME id in IconList's map,
                        // cast through a raw List; the entry must exist, since a null list would
                        // throw in the loop below.
                        List<FunctionList> mListHome_Third = (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId());
                        // Set when any entry's fid equals IconNum1038's id; the loop keeps
                        // scanning after a match, which leaves the outcome unchanged. Each fid
                        // must be non-null because equals is called on it.
                        boolean isHaveJifenNum = false;
                        for (FunctionList f : mListHome_Third) {
                            if (f.getFid().equals(IconNum.IconNum1038.getId())) {
                                isHaveJifenNum = true;
                            }
                        }

                        // A matching function picks StoreBankCardNewActivitySecond; otherwise
                        // StoreBankCardNewActivity opens.
                        if (isHaveJifenNum) {
                            startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
                        } else {
                            startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
                        }
                        break;
                    case 9://Dai Dai Bao
                        // Only the "OEM0001" channel opens a bundled local HTML page in
                        // WebViewActivity, passing the URL under the activity's simple class name
                        // as the extra key; other channels get NoFunctionTipListener instead.
                        if (Contant.MOBILE_CHANNEL.equals("OEM0001")) {
                            mContext.startActivity(new Intent(mContext, WebViewActivity.class)
                                    .putExtra(WebViewActivity.class.getSimpleName(), "file:///android_asset/application/OEM0001/DDB/index.html"));
                        } else {
                            new NoFunctionTipListener(mContext, true);
                        }
                        break;
                }
            }
        });

    }

    /**
     * Builds the data for the grid items
     *
     * @return List<Map>
     */
    public List<Map<String, Object>> getData() {
        // One map per icon, e.g. i = 2 gives image wallet_003 and text 取现. data_list is never
        // cleared, so a second call would append another ten cells.
        for (int i = 0; i < icon.length; i++) {
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("image", icon[i]);
            map.put("text", iconName[i]);
            data_list.add(map);
        }
        // Returns the field itself; installViews ignores the return value and uses data_list
        // directly.
        return data_list;

    }


    /**
     * Left empty because grid clicks are wired in installViews and the title button in
     * initTitleBar.
     */
    @Override
    protected void registerEvents() {

    }

    @Override
    protected void initTitleBar() {
        // Base title bar setup runs first; the title, right button and badge are then applied to
        // mTitleBar.
        super.initTitleBar();
        mTitleBar.setTitleText("钱包");

        mTitleBar.setRightBtn("账单", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is disabled only for the duration of this call, since startActivity
                // returns without waiting for the new screen to appear.
                v.setClickable(false);
                startActivity(new Intent(mContext, WalletBillActivity.class));
                v.setClickable(true);
            }
        });
        // The badge is set here on creation and set again in onResume so it follows changes made
        // on other screens.
        updateUnpaidBadge();
    }

    private void updateUnpaidBadge() {
        // The count arrives as a string; Integer.valueOf needs a decimal integer, so null or
        // non-numeric text throws NumberFormatException.
        int unpaidNum = Integer.valueOf(ServiceLocator.getConfig().getDataProvider().getThreeMouthNotPayNum());
        // Only a positive count calls setTitleRightBtn_point, e.g. "3" shows a badge of "3"; zero
        // or negative values make no call.
        if (unpaidNum > 0) {
            mTitleBar.setTitleRightBtn_point(unpaidNum + "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateUnpaidBadge();
    }

    /**
     * Exposes the 账单 button that initTitleBar places on the title bar.
     */
    public TextView getTitleRightButton() {
        return mTitleBar.getRightBtn();
    }

    /**
     * Withdraw request
     */
    private void requestWithdrawInit(final Activity activity) {
        // Callers that are not a TitleBarActivity get no request and no feedback; this screen
        // always passes itself.
        if (activity instanceof TitleBarActivity) {
            final TitleBarActivity base = (TitleBarActivity) activity;
            // The progress dialog shown here is dismissed at the start of the response handler.
            base.showProgress(ValueUtil.getString(R.string.string_requesting));
            // The same packet instance is captured by the listener, because its function name is
            // needed both to build the body and to parse the reply.
            final OutPacketwithDrawInitEntity entity = new OutPacketwithDrawInitEntity();
            entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            Requestsecurity security = new Requestsecurity();
            String body = PostRequest.getPostString(entity.getFunctionName(), security, entity);
            // Logs the module constant, not the request body.
            LogFactory.d("test", "body:" + Contant.MODULE_USER);
            // All three requests in this file use the same first argument and module constant and
            // differ only in the packet.
            base.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
                @Override
                public void onResponse(Object response) {
                    // Volley hands over an Object; the cast assumes the request delivers a String
                    // reply.
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    // Dismissed before parsing, so the dialog closes whether praseResult succeeds
                    // or fails.
                    base.dismissDialog();
                    LogFactory.d("test", "response" + response);
                    InPacketwithDrawInitEntity inPacketwithDrawInitEntity = (InPacketwithDrawInitEntity) base.getInPacketEntity(entity.getFunctionName(),
                            response.toString());
                    Gson gson = new Gson();

                    LogFactory.d("test", "body" + gson.toJson(inPacketwithDrawInitEntity.getResponsebody()));
                    LogFactory.d("test", "head" + gson.toJson(inPacketwithDrawInitEntity.getResponsehead()));
                    // praseResult decides success; only then does WalletGetMoneyActivity open,
                    // with the reply body as an extra keyed by InPacketwithDrawInitBody's simple
                    // name.
                    if (base
                            .praseResult(inPacketwithDrawInitEntity)) {
                        startActivity(new Intent(mContext, WalletGetMoneyActivity.class)
                                .putExtra(InPacketwithDrawInitBody.class.getSimpleName(),
                                        inPacketwithDrawInitEntity.getResponsebody()));
                    }
                }
            });
        }
    }

    /**
     * Audit result request
     */
    public void requestAuditResult(final TitleBarActivity activity) {
        // The progress dialog is shown with no message and stays up across both chained requests;
        // only the success branch in showSuperAuthResult dismisses it.
        activity.showProgress(null);
        final OutPacketgetAuditResultEntity entity = new OutPacketgetAuditResultEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();
        String body = PostRequest.getPostString(entity.getFunctionName(), security, entity);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        // First of two chained requests; its reply supplies the audit code and refusal text for
        // the second step.
        activity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                LogFactory.d("test", "response" + response);
                InPacketgetAuditResultEntity inPacketgetAuditResultEntity = (InPacketgetAuditResultEntity) activity
                        .getInPacketEntity(entity.getFunctionName(), response.toString());
                // On success the audit result and refusal message are passed on as auditType and
                // reason; nothing is shown here.
                if (activity
                        .praseResult(inPacketgetAuditResultEntity)) {
                    showSuperAuthResult(activity, inPacketgetAuditResultEntity.getResponsebody().getResult(), inPacketgetAuditResultEntity.getResponsebody().getRefuseMsg());
                }
            }
        });
    }

    /**
     * Display audit results
     *
     * @param auditType result code of the real-name audit
     * @param reason    refusal reason of the real-name audit
     */
    public void showSuperAuthResult(final TitleBarActivity activity, final String auditType, final String reason) {
        // Second request, carrying only the login ID like the first; its reply supplies result and
        // refuseMsg.
        final OutPacketsuperAuthResultEntity entity = new OutPacketsuperAuthResultEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();
        String body = PostRequest.getPostString(entity.getFunctionName(), security, entity);

        activity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                InPacketsuperAuthResultEntity entitySuper = (InPacketsuperAuthResultEntity) activity
                        .getInPacketEntity(entity.getFunctionName(), response.toString());
                if (activity
                        .praseResult(entitySuper)) {
                    // Reached only when praseResult accepts the second reply.
                    activity.dismissDialog();
                    // result and refuseMsg come from this second reply, while auditType and reason
                    // come from the first.
                    String result = entitySuper.getResponsebody().getResult();
                    String refuseMsg = entitySuper.getResponsebody().getRefuseMsg();
                    // Branches on auditType first, then on result. auditType "0011" opens
                    // StoreRealNameAttestatonActivity whatever result is; combinations not listed
                    // show nothing. E.g. auditType "0000" with result "0101" shows the tip 实名认证成功
                    // / 超级认证审核中.
                    if ("0011".equals(auditType)) {
                        activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
                    } else if ("0000".equals(auditType)) {
                        if ("0011".equals(result)) {
                            // In each ConfirmDialog here, the right button 立即申请 opens
                            // StoreRNSuperAttNewActivity and the left button 取消 does nothing.
                            new ConfirmDialog(activity, "认证", "实名认证成功。\n超级认证还没申请，请点击立即申请。", "取消", "立即申请") {

                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                                }

                                @Override
                                public void leftBtDo() {
                                }
                            }.show();
                        } else if ("0101".equals(result)) {
                            ((TitleBarActivity) mContext).showDialogTip("认证", "实名认证成功\n超级认证审核中");
                        } else if ("9999".equals(result)) {
                            // refuseMsg is concatenated into the text, so a null message appears
                            // as the word null.
                            new ConfirmDialog(activity, "认证", "实名认证成功。\n超级认证未通过，原因：" + refuseMsg + "。请点击立即申请。", "取消", "立即申请") {

                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                                }

                                @Override
                                public void leftBtDo() {
                                }
                            }.show();
                        }
                    } else if ("0101".equals(auditType)) {
                        // Mirrors the "0000" branch with the same three result codes, but the
                        // texts report the first audit as pending.
                        if ("0011".equals(result)) {
                            new ConfirmDialog(activity, "认证", "实名认证待审核\n超级认证还没申请，请点击立即申请。", "取消", "立即申请") {

                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                                }

                                @Override
                                public void leftBtDo() {
                                }
                            }.show();
                        } else if ("0101".equals(result)) {
                            ((TitleBarActivity) mContext).showDialogTip("认证", "实名认证待审核。\n超级认证待审核。");
                        } else if ("9999".equals(result)) {
                            new ConfirmDialog(activity, "认证", "实名认证待审核。\n超级认证未通过，原因：" + refuseMsg + "。请点击立即申请。", "取消", "立即申请") {

                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRNSuperAttNewActivity.class));
                                }

                                @Override
                                public void leftBtDo() {
                                }
                            }.show();
                        }
                    } else if ("9999".equals(auditType)) {
                        // Under auditType "9999" every dialog's apply button opens
                        // StoreRealNameAttestatonActivity instead of the super-certification
                        // screen, and each text includes reason from the first reply.
                        if ("0011".equals(result)) {
                            new ConfirmDialog(activity, "认证", "实名认证未通过，原因：" + reason + "。请点击立即申请。", "取消", "立即申请") {

                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
                                }

                                @Override
                                public void leftBtDo() {
                                }
                            }.show();
                        } else if ("0101".equals(result)) {
                            new ConfirmDialog(activity, "认证", "超级认证待审核。\n实名认证未通过，原因：" + reason + "。请点击立即申请。", "取消", "立即申请") {

                                @Override
                                public void rightBtDo() {
                                    activity.startActivity(new Intent(activity, StoreRealNameAttestatonActivity.class));
                                }

                                @Override
                                public void leftBtDo() {
                                }
                            }.show();
                        } else if ("9999".equals(result)) {
                            // Includes both refusal texts: reason from the audit reply and
                            // refuseMsg from the second reply.
                            new ConfirmDialog(activity, "认证", "实名认证未通过，原因：" + reason + "。请点击立即申请。\n超级认证未通过，原因：" + refuseMsg + "。", "取消", "立即申请") {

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
}
