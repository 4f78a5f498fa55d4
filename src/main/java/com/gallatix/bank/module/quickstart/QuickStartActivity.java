/*
 * Builds the quick-start screen as a list of step rows. Each row's lock icon, buttons and click
 * action depend on the cert status and the bound bank card count read from the data provider.
 * installViews wires a MultiTypeArrayAdapter to a shared items list and reads certStatus. It then
 * calls buildItems, which appends one QuickStartItemView per step and refreshes the adapter. A row
 * click either shows a tip dialog or posts a request to Contant.MODULE_USER through startDoHttp;
 * the reply is parsed with getInPacketEntity, checked by praseResult, and may open the next
 * screen. querySuperAuth follows the same request pattern for the advanced cert result.
 */
package com.gallatix.bank.module.quickstart;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.InPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhsuperauthresult.OutPacketsuperAuthResultEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.InPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhuserbankcardlist.OutPacketuserBankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.OutPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.mainpage.RealNameAuthClickListener;
import com.gallatix.bank.module.quickcollection.QuickCollectionActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreGetMoneyActivity;
import com.gallatix.bank.module.store.StoreRNSuperAttNewActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 快速启动页
 */
public class QuickStartActivity extends TitleBarActivity {
    private static final String quickStartKey = "quick_start_key";
    private ListView listView;
    private LayoutInflater inflater;
    private List<ItemAdapter> items;
    private MultiTypeArrayAdapter adapter;
    private String extraText = null;
    /**
     * Captured once in installViews and not re-read anywhere here. A later change in the data
     * provider is therefore not reflected in the row states or in the click checks that compare it
     * with "1".
     */
    private String certStatus;
    private String superCertStatus;

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("快速启动");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_quick_start_view);
        listView = (ListView) findViewById(R.id.lv_module_quick_start);
        inflater = getLayoutInflater();
        // The adapter holds this same list, so buildItems only has to append rows and then call
        // notifyDataSetChanged.
        items = new ArrayList<ItemAdapter>();
        adapter = new MultiTypeArrayAdapter(QuickStartActivity.this, inflater, items);
        listView.setAdapter(adapter);
        // Must be read before buildItems, because the row states and click handlers built there
        // branch on these values.
        certStatus = ServiceLocator.getConfig().getDataProvider().getCertStatus();
        superCertStatus = ServiceLocator.getConfig().getDataProvider().getSuperCertStatus();
        buildItems();
        setupListeners();
    }

    /**
     * 初始化界面
     */
    private void buildItems() {
        //注册成功
        QuickStartItemData item0 = new QuickStartItemData();
        item0.setTitle(getString(R.string.quick_start_string_01));
        String mobile = ServiceLocator.getConfig().getDataProvider().getMobile();
        item0.setSummary(getString(R.string.quick_start_string_01_summary) + mobile);
        // The registration row is the only one given an image URL, so QuickStartItemView loads it
        // over the network. No icon resource is set for this row, so the loader has no real
        // placeholder.
        item0.setImageUrl(ServiceLocator.getConfig().getDataProvider().getUserHeadUrl());
        item0.setRightButtonVisible(false);
        // Tapping the registration row only shows a tip; it leads nowhere.
        items.add(new QuickStartItemView(this, item0).setClickListener(new QuickStartItemView.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                ((TitleBarActivity) mContext).showDialogTip(getString(R.string.quick_start_you_regeist_finish));
            }
        }));
        //开通店铺
        QuickStartItemData item1 = new QuickStartItemData();
        item1.setTitle(getString(R.string.quick_start_string_02));
        // Once certified, the store row shows the stored store name when there is one and drops
        // its right button; the arrow stays at its default of hidden. Uncertified, the row shows
        // both the button and the arrow with the lock icon.
        if ("1".equals(certStatus)) {
            String storeName = ServiceLocator.getConfig().getDataProvider().getStoreName();
            if (storeName != null) {
                item1.setSummary("您已开通\"" + storeName + "\"");
            } else {
                item1.setSummary(getString(R.string.quick_start_string_02_summary));
            }
            item1.setRightButtonVisible(false);
            item1.setIconRes(R.drawable.quickstart_unlock);
        } else {
            item1.setRightButtonVisible(true);
            item1.setSummary(getString(R.string.quick_start_string_02_summary));
            item1.setArrowVisible(true);
            item1.setIconRes(R.drawable.quickstart_lock);
        }
        // The click goes to RealNameAuthClickListener whatever the cert status, unlike the later
        // rows, whose own handlers check certStatus first.
        items.add(new QuickStartItemView(this, item1).setClickListener(new RealNameAuthClickListener(mContext)));
        QuickStartItemData item2 = new QuickStartItemData();
        item2.setTitle(getString(R.string.quick_start_string_03));
        item2.setSummary(getString(R.string.quick_start_string_03_summary));
        // Uncertified rows get the grey background and the lock icon. Certified rows keep
        // backgroundRes at 0, which QuickStartItemView draws as the white background.
        if ("1".equals(certStatus)) {
            item2.setIconRes(R.drawable.quickstart_unlock);
            item2.setRightButtonVisible(true);
        } else {
            item2.setIconRes(R.drawable.quickstart_lock);
            item2.setRightButtonVisible(false);
            item2.setBackgroundRes(R.drawable.bg_quick_start_list_grey);
        }

        items.add(new QuickStartItemView(this, item2).setClickListener(new QuickStartItemView.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if ("1".equals(certStatus)) {
                    // Scans the IconME function list for the 1038 fid on every click, and any
                    // matching entry sets the flag. A match opens StoreBankCardNewActivitySecond;
                    // otherwise StoreBankCardNewActivity opens.
                    boolean IconNum1038 = false;//单刷功能权限
                    List<FunctionList> iconME = (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId());
                    for (FunctionList temp : iconME) {
                        if (temp.getFid().equals(IconNum.IconNum1038.getId())) {
                            IconNum1038 = true;
                        }
                    }
                    if (IconNum1038) {//有权限
                        startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
                    } else {
                        startActivity(new Intent(mContext, StoreBankCardNewActivity.class));
                    }
                } else {
                    //没有认证的提示用户先去认证
                    ((TitleBarActivity) mContext).showDialogTip(getString(R.string.quick_start_do_certification_first));
                }
            }
        }));
        //刷卡支付
        boolean IconNum1038 = false;
        // The same 1038 scan, done once at build time. The swipe row exists only when the function
        // list has that fid, so the list holds five or six rows.
        List<FunctionList> iconME = (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId());
        for (FunctionList temp : iconME) {
            if (temp.getFid().equals(IconNum.IconNum1038.getId())) {
                IconNum1038 = true;
            }
        }
        if (IconNum1038) {
            QuickStartItemData items07 = new QuickStartItemData();
            items07.setTitle(getString(R.string.quick_start_string_07));
            items07.setSummary(getString(R.string.quick_start_string_07_summary));
            if ("1".equals(certStatus)) {
                items07.setIconRes(R.drawable.quickstart_unlock);
                items07.setRightButtonVisible(true);
            } else {
                items07.setIconRes(R.drawable.quickstart_lock);
                items07.setRightButtonVisible(false);
                items07.setBackgroundRes(R.drawable.bg_quick_start_list_grey);
            }
            items.add(new QuickStartItemView(this, items07).setClickListener(new QuickStartItemView.ItemClickListener() {
                @Override
                public void onItemClick(View v) {
                    if ("1".equals(certStatus)) {
                        // In checkCardAndOpen, fid "1038" leads to QuickCollectionActivity once
                        // the card check passes; "刷卡" is passed along as the fname extra.
                        checkCardAndOpen("1038", "刷卡");
                    } else {
                        //没有认证的提示用户先去认证
                        ((TitleBarActivity) mContext).showDialogTip(getString(R.string.quick_start_do_certification_first));
                    }
                }
            }));
        }

        //银铺收款
        QuickStartItemData item3 = new QuickStartItemData();
        item3.setTitle(getString(R.string.quick_start_string_04));
        item3.setSummary(getString(R.string.quick_start_string_04_summary));
        if ("1".equals(certStatus)) {
            item3.setIconRes(R.drawable.quickstart_unlock);
            item3.setRightButtonVisible(true);
        } else {
            item3.setIconRes(R.drawable.quickstart_lock);
            item3.setRightButtonVisible(false);
            item3.setBackgroundRes(R.drawable.bg_quick_start_list_grey);
        }
        items.add(new QuickStartItemView(this, item3).setClickListener(new QuickStartItemView.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                if ("1".equals(certStatus)) {
                    // In checkCardAndOpen, fid "1002" leads to StoreGetMoneyActivity once the card
                    // check passes.
                    checkCardAndOpen("1002", "银铺收款");
                } else {
                    //没有认证的提示用户先去认证
                    ((TitleBarActivity) mContext).showDialogTip(getString(R.string.quick_start_do_certification_first));
                }
            }
        }));
        //绑定银行卡
        QuickStartItemData item5 = new QuickStartItemData();
        item5.setTitle(getString(R.string.quick_start_string_06));
        item5.setSummary(getString(R.string.quick_start_string_06_summary));
        // Grey is the default for this row and is replaced by white only in the unlocked branch
        // below.
        item5.setBackgroundRes(R.drawable.bg_quick_start_list_grey);
        // Final so the click handler below can capture it; the handler sees the count as read at
        // build time.
        final String bindingBankCardNum = ServiceLocator.getConfig().getDataProvider().getBindingBankCardNum();
        // Only the exact string "0" locks the row. Any other value, such as "2", unlocks it and
        // enables the withdraw click.
        if (bindingBankCardNum.equals("0")) {
            item5.setIconRes(R.drawable.quickstart_lock);
            item5.setBackgroundRes(R.drawable.bg_quick_start_list_grey);
            item5.setRightButtonVisible(false);

        } else {
            item5.setIconRes(R.drawable.quickstart_unlock);
            item5.setRightButtonVisible(true);
            item5.setBackgroundRes(R.drawable.bg_quick_start_list_white);
        }
        items.add(new QuickStartItemView(this, item5).setClickListener(new QuickStartItemView.ItemClickListener() {
            @Override
            public void onItemClick(View v) {
                // A locked row swallows the click with no feedback, unlike the cert-gated rows,
                // which show a tip.
                if (!bindingBankCardNum.equals("0")) {
                    openWithdraw((TitleBarActivity) mContext);
                }
            }
        }));
        // The rows were appended after setAdapter, so the adapter must be told to redraw.
        adapter.notifyDataSetChanged();
    }

    /**
     * Posts the withdraw-init request for the logged-in user. If praseResult accepts the reply, it
     * opens WalletGetMoneyActivity with the response body as an extra keyed by
     * InPacketwithDrawInitBody's simple class name, so the receiver must read it under that key.
     * It does nothing when the given activity is not a TitleBarActivity.
     */
    private void openWithdraw(final Activity activity) {
        if (activity instanceof TitleBarActivity) {

            final TitleBarActivity titleActivity = (TitleBarActivity) activity;

            // The progress dialog shown here is dismissed as the first step of the response
            // handler.
            titleActivity.showProgress(ValueUtil.getString(R.string.string_requesting));

            final OutPacketwithDrawInitEntity request = new OutPacketwithDrawInitEntity();
            request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());//交易参数

            Requestsecurity requestsecurity = new Requestsecurity();

            // Serializes the packet under its function name, together with a new Requestsecurity,
            // into the POST body.
            String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
            LogFactory.d("test", "body:" + Contant.MODULE_USER);

            titleActivity.startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString, new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {

                    // Dismissed before parsing, so the dialog closes even when praseResult rejects
                    // the reply.
                    titleActivity.dismissDialog();
                    LogFactory.d("test", "response" + response);

                    // The outgoing request's function name tells getInPacketEntity which in-packet
                    // type to build, hence the cast.
                    InPacketwithDrawInitEntity entity = (InPacketwithDrawInitEntity) titleActivity.getInPacketEntity(request.getFunctionName(), response.toString());
                    Gson gson = new Gson();
                    LogFactory.d("test", "body" + gson.toJson(entity.getResponsebody()));
                    LogFactory.d("test", "head" + gson.toJson(entity.getResponsehead()));

                    // On false, nothing further happens here; any error display is left to
                    // praseResult.
                    boolean result = titleActivity.praseResult(entity);
                    if (result) {
                        startActivity(new Intent(mContext, WalletGetMoneyActivity.class).putExtra(InPacketwithDrawInitBody.class.getSimpleName(), entity.getResponsebody()));
                    }
                }
            });
        }
    }

    /**
     * 验证是否绑定卡
     */
    private void checkCardAndOpen(final String fid, final String fname) {
        // Fetches the user's bank card list and opens the screen for fid only when at least one
        // entry has card type "01". For example, types "02","01" stop at index 1 and proceed. fid
        // "1002" opens StoreGetMoneyActivity, "1038" opens QuickCollectionActivity, and any other
        // fid opens nothing; fid and fname travel as extras.
        showProgress(ValueUtil.getString(R.string.string_requesting));
        final OutPacketuserBankCardListEntity request = new OutPacketuserBankCardListEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());//交易参数

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                // Dismissed before parsing, so the progress dialog closes whatever the outcome.
                dismissDialog();
                LogFactory.d("test", "userBankCardListResponse" + response);
                InPacketuserBankCardListEntity entity = (InPacketuserBankCardListEntity) getInPacketEntity(request.getFunctionName(), response.toString());
                // 查看绑定银行卡信息
                if (praseResult(entity)) {
                    // An empty list leaves cardBind false, which leads to the bind-card tip below.
                    List<BankCardListEntity> bankCardList = entity.getResponsebody().getBankCardList();
                    boolean cardBind = false;
                    for (int i = 0; i < bankCardList.size(); i++) {
                        // Stops at the first "01" entry, since one such card is enough.
                        if (bankCardList.get(i).getCardType().equals("01")) {
                            cardBind = true;
                            break;
                        }
                    }
                    if (cardBind) {
                        if (fid.equals("1002")) {
                            startActivity(new Intent(mContext, StoreGetMoneyActivity.class).putExtra("fid", fid).putExtra("fname", fname));
                        } else if (fid.equals("1038")) {
                            startActivity(new Intent(mContext, QuickCollectionActivity.class).putExtra("fid", fid).putExtra("fname", fname));
                        }
                    } else {
                        ((TitleBarActivity) mContext).showDialogTip(getString(R.string.quick_start_do_certification_first_card));
                    }
                }
            }
        });
    }

    private void setupListeners() {


    }

    /**
     * 查询认证状态
     */
    private void querySuperAuth() {
        ((TitleBarActivity) mContext).showProgress(null);

        // Asks for the advanced cert result and branches on its code. "0000" stores
        // superCertStatus "1" in the data provider and shows the success tip. "9999" shows a
        // confirm dialog carrying the refusal message, and "0101" shows the audit tip. Any other
        // code opens StoreRNSuperAttNewActivity directly. This activity's own superCertStatus
        // field is left unchanged.
        final OutPacketsuperAuthResultEntity request = new OutPacketsuperAuthResultEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);

        ((TitleBarActivity) mContext).startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                ((TitleBarActivity) mContext).dismissDialog();
                LogFactory.d("test", "response" + response);

                InPacketsuperAuthResultEntity entity = (InPacketsuperAuthResultEntity) ((TitleBarActivity) mContext).getInPacketEntity(request.getFunctionName(), response.toString());
                if (((TitleBarActivity) mContext).praseResult(entity)) {
                    String result = entity.getResponsebody().getResult();
                    if ("0000".equals(result)) {
                        ServiceLocator.getConfig().getDataProvider().setSuperCertStatus("1");
                        ((TitleBarActivity) mContext).showDialogTip(getString(R.string.module_store_realnamme_super_attestation_result_success_title), getString(R.string.module_store_realnamme_super_attestation_result_success_info));
                    } else if ("9999".equals(result)) {
                        // The failure info string is used as a format string, and the server's
                        // refuse message fills its format specifier through String.format.
                        ConfirmDialog dialog = new ConfirmDialog(mContext, getString(R.string.module_store_realnamme_super_attestation_result_failure_title), String.format(getString(R.string.module_store_realnamme_super_attestation_result_failure_info), entity.getResponsebody().getRefuseMsg()), getString(R.string.confirm), getString(R.string.relunch)) {
                            @Override
                            public void rightBtDo() {
                                // QuickStartActivity.this is needed here because, inside the
                                // anonymous ConfirmDialog, this refers to the dialog.
                                QuickStartActivity.this.startActivity(new Intent(QuickStartActivity.this.mContext, StoreRNSuperAttNewActivity.class));
                            }

                            // The left button takes no action of its own here.
                            @Override
                            public void leftBtDo() {
                            }
                        };
                        dialog.show();
                    } else if ("0101".equals(result)) {
                        ((TitleBarActivity) mContext).showDialogTip(getString(R.string.module_store_realnamme_super_attestation_result_audit_title), getString(R.string.module_store_realnamme_super_attestation_result_audit_info));
                    } else {
                        startActivity(new Intent(mContext, StoreRNSuperAttNewActivity.class));
                    }
                }
            }
        });
    }


}
