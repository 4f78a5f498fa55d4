/*
 * Screen that lists the user's verified credit cards and decides between sending the user to add
 * more cards or paying the certification fee. installViews reads the required card count, the
 * owned count and the fee from the VKMenberBasicBean singleton, sets the button label, starts the
 * goods query and parses the cached bank list. Each onResume clears the card rows and queries the
 * cards again; the response resets ownedCardCount, relabels the button and rebuilds the rows,
 * mapping each card to a bank by its orgNo through the cached bank list. A tap on the button
 * compares the two counts again, either opening the add-card screen or placing a fee order for the
 * shop's first good and then opening the checkout screen.
 */
package com.gallatix.bank.module.paihangbang.openqualification;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhaddgoodsdetails.Good;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoBody;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.InPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetownerinfo.OutPacketgetOwnerInfoEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.InPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhgetshopgoodsdetails.OutPacketgetShopGoodsDetailsEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.BillDetails;
import com.gallatix.bank.entity.transcode.ejyhorder.InPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhorder.OutPacketorderEntity;
import com.gallatix.bank.entity.transcode.ejyhvkmemberbasic.VKMenberBasicBean;
import com.gallatix.bank.entity.transcode.ejyhvkmembercard.InPacketVKMemberCardBody;
import com.gallatix.bank.entity.transcode.ejyhvkmembercard.InPacketVKMemberCardEntity;
import com.gallatix.bank.entity.transcode.ejyhvkmembercard.OutPacketVKMemberCardEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.entity.BankCardinfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通资格 显示信用卡列表
 */
public class OpenQualificationCreditCardShowActivity extends TitleBarActivity implements View.OnClickListener {
    private TextView serviceView, needNumberView;
    private ListView bankCardListView;
    private Button confirmButton;
    /**
     * The same list instance is given to the adapter, so the clear in onResume and the adds in
     * addBankCard change what the list view shows once notified.
     */
    private List<BankCardinfo> bankCardInfos;
    private BankCardAdapter adapter;
    /**
     * Raw cards from the last card query; only its size and items are read, to set ownedCardCount
     * and build rows.
     */
    private List<InPacketVKMemberCardBody.BankCardListBean> bankCardList;
    /**
     * Compared with ownedCardCount to choose both the button label and the click action.
     */
    private int requiredCardCount = 0;                                //需要认证信用卡的数量
    private int ownedCardCount = 0;                                   //自己认证过的信用卡的数量
    /**
     * Formatted by MoneyUtil.showMoneyWithPoint for display, and the same string is reused as
     * every amount in the fee order.
     */
    private String certificationMoney = "";                                   //认证费用
    private List<BankListBean> bankList;
    /**
     * Filled by queryShopGoods; submitCertificationOrder uses its first entry as the ordered
     * product.
     */
    private List<Good> goodsList;                                              //商品列表
    /**
     * Set only by queryOwnerInfo when that request succeeds.
     */
    private InPacketgetOwnerInfoBody ownerInfo;                               //店主信息
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("开通活动资格");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_open_qualification_credit_acitvity_show);
        //显示需要认证信用卡的张数
        String mNeedCertificationCreditCard = VKMenberBasicBean.getInstance().getCreditNum();         //需要认证信用卡张数
        needNumberView = (TextView) findViewById(R.id.tv_need_number);
        if (!TextUtils.isEmpty(mNeedCertificationCreditCard)) {
            // Empty text leaves the count at 0; non-numeric text would throw NumberFormatException
            // from Integer.valueOf.
            requiredCardCount = Integer.valueOf(mNeedCertificationCreditCard);                        //需要认证信用卡张数
            needNumberView.setText("需认证" + mNeedCertificationCreditCard + "张本人信用卡");
        }

        //自己已经认证过的信用卡的张数
        String mMemberCardNum = VKMenberBasicBean.getInstance().getMemberCardNum();                   //自己认证过的信用卡的张数
        if (!TextUtils.isEmpty(mMemberCardNum)) {
            // Only a starting value for the label; queryCreditCards overwrites it with the number
            // of cards the server returns.
            ownedCardCount = Integer.valueOf(mMemberCardNum);                                           //自己已经认证过的信用卡的张数
        }

        //认证费用
        String money = VKMenberBasicBean.getInstance().getCertificationMoney();                       //认证费用
        if (!TextUtils.isEmpty(money)) {
            certificationMoney = MoneyUtil.showMoneyWithPoint(money);
        }

        //设置服务电话
        serviceView = (TextView) findViewById(R.id.tv_service);
        String mTelServlic = appConfig.getInstance().getCustomerServiceHotline();
        if (!TextUtils.isEmpty(mTelServlic)) {
            serviceView.setText("客服电话：" + mTelServlic);
        }

        //设置认证按钮
        confirmButton = (Button) findViewById(R.id.bt_ren_zheng);
        confirmButton.setOnClickListener(this);
        // Initial label, e.g. required 3 and owned 1 shows the add label; if the required count is
        // empty it stays 0, so 0 < 0 is false and the payment label shows.
        if (ownedCardCount < requiredCardCount) {
            confirmButton.setText("认证+");                                        //信用卡数量不够
        } else {
            confirmButton.setText("支付¥" + certificationMoney + "认证费");               //信用卡数量足够
        }

        //显示信用卡列表
        bankCardListView = (ListView) findViewById(R.id.lv_bank_card);
        bankCardList = new ArrayList<>();
        bankCardInfos = new ArrayList<>();
        adapter = new BankCardAdapter(OpenQualificationCreditCardShowActivity.this, bankCardInfos);
        bankCardListView.setAdapter(adapter);
        // Goods are fetched once here; submitCertificationOrder fetches again if the list is still
        // empty when the button is tapped.
        queryShopGoods();                                                                           //获取商品列表
        loadBankList();
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before the new query so rows are not duplicated when returning from the add-card
        // screen; the view is only notified when the response arrives.
        bankCardInfos.clear();
        queryCreditCards();                                                                   //获取信用卡列表
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.bt_ren_zheng) {
            // Same comparison as refreshConfirmButton, so the action taken matches the label
            // shown.
            if (ownedCardCount >= requiredCardCount) {
                //开始进行认证--统一接口下单支付
                submitCertificationOrder();
            } else {
                // Opens the add-card screen; on return, onResume reloads the cards and recounts
                // them.
                startActivity(new Intent(this, OpenQualificationCreditCardActivity.class));
            }

        }
    }

    /**
     * 加载行号
     */
    private void loadBankList() {
        String bankListJson = LoginCache.getInstance().getBankCardList();
        // Bank list cached as JSON in LoginCache, parsed with Gson; addBankCard depends on
        // bankList being filled here to find each card's bank name and logo.
        InPacketgetBankListBody bankListBody = new Gson().fromJson(bankListJson, InPacketgetBankListBody.class);
        bankList = bankListBody.getBankList();
    }


    /**
     * 获取用户名下所有已认证信用卡
     */
    private void queryCreditCards() {
        // The progress dialog is dismissed at the start of the response handler, whether or not
        // the result parses as a success.
        showProgress(null);
        long mCode = ServiceLocator.getConfig().getDataProvider().getMemberCode();
        final OutPacketVKMemberCardEntity entity = new OutPacketVKMemberCardEntity();
        entity.setMemberCode("" + mCode);
        Requestsecurity requestsecurity = new Requestsecurity();
        String data = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, data,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        // The listener is a raw type, so the response object is cast to the JSON
                        // string that getInPacketEntity parses.
                        handleResponse((String) o);
                    }

                    public void handleResponse(String str) {
                        dismissDialog();
                        System.out.println("VKMemberCard" + str.toString());
                        InPacketVKMemberCardEntity inPacketEntity = (InPacketVKMemberCardEntity) getInPacketEntity(entity.getFunctionName(), str.toString());
                        if (praseResult(inPacketEntity)) {
                            InPacketVKMemberCardBody responsebody = inPacketEntity.getResponsebody();
                            bankCardList = responsebody.getBankCardList();
                            // The owned count comes from the number of cards returned (null list
                            // gives 0) and is then used to relabel the button.
                            ownedCardCount = bankCardList != null ? bankCardList.size() : 0;
                            refreshConfirmButton();
                            if (bankCardList != null && bankCardList.size() > 0) {
                                // Each card is appended to the list cleared in onResume, so the
                                // rows match the server's order.
                                for (InPacketVKMemberCardBody.BankCardListBean m : bankCardList) {
                                    addBankCard(m);
                                }
                            }
                            // Passes back the same list instance, then notifies so the list view
                            // redraws with the new rows.
                            adapter.updateData(bankCardInfos);
                            adapter.notifyDataSetChanged();
                        }
                    }

                }
        );
    }

    /**
     * 刷新确认按钮状态
     */
    private void refreshConfirmButton() {
        // Same rule as installViews: fewer owned than required shows the add label, otherwise the
        // payment label with the formatted fee.
        if (ownedCardCount < requiredCardCount) {
            confirmButton.setText("认证+");
        } else {
            confirmButton.setText("支付¥" + certificationMoney + "认证费");
        }
    }

    /**
     * 将银行卡信息添加到列表中
     *
     * @param bankCardListBean 用于转化的银行卡信息
     */
    private void addBankCard(InPacketVKMemberCardBody.BankCardListBean bankCardListBean) {
        // If no bank's orgNo matches, info stays this fresh empty bean, so the row gets its
        // default name and logo.
        BankListBean info = new BankListBean();
        for (BankListBean m : bankList) {
            // The first bank with an equal orgNo wins; later duplicates are ignored.
            if (m.getOrgNo().equals(bankCardListBean.getOrgNo())) {
                info = m;
                break;
            }
        }
        // Joins the matched bank's logo and name with the card's type, number and status, in that
        // argument order.
        BankCardinfo bankCardinfo = new BankCardinfo(info.getBankLogo(), info.getBankName(), bankCardListBean.getCardType(),
                bankCardListBean.getCardNo(), bankCardListBean.getStatus());
        bankCardInfos.add(bankCardinfo);
    }



    /**
     * 获取店主信息
     */
    private void queryOwnerInfo() {
        // Requests owner info for the login ID with type "1"; on success stores it and, if
        // non-null, chains into queryShopGoods.
        showProgress(null);
        final OutPacketgetOwnerInfoEntity entity = new OutPacketgetOwnerInfoEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setUserId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        entity.setType("1");
        Requestsecurity requestsecurity = new Requestsecurity();
        String data = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, data,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String str) {
                        dismissDialog();
                        System.out.println("getOwnerInfo" + str.toString());
                        InPacketgetOwnerInfoEntity inPacketEntity = (InPacketgetOwnerInfoEntity) getInPacketEntity(entity.getFunctionName(), str.toString());
                        if (praseResult(inPacketEntity)) {
                            ownerInfo = inPacketEntity.getResponsebody();
                            if(ownerInfo!=null){
                                queryShopGoods();                 //获取商品列表
                            }
                        }
                    }

                }
        );
    }

    /**
     * 获取商品列表
     */
    private void queryShopGoods() {
        // Requests the shop's goods for the login ID; on success goodsList is replaced, and a
        // failed result leaves the old list as it was.
        showProgress(null);
        final OutPacketgetShopGoodsDetailsEntity entity = new OutPacketgetShopGoodsDetailsEntity();
        entity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String data = PostRequest.getPostString(entity.getFunctionName(), requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, data,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);
                    }

                    public void handleResponse(String str) {
                        dismissDialog();
                        System.out.println("getShopGoodsDetailsResponse" + str.toString());
                        InPacketgetShopGoodsDetailsEntity inPacketEntity = (InPacketgetShopGoodsDetailsEntity) getInPacketEntity(entity.getFunctionName(), str.toString());
                        if (praseResult(inPacketEntity)) {
                            goodsList = inPacketEntity.getResponsebody().getGoodsList();
                            // A null or empty goods list shows a dialog whose button finishes this
                            // activity, since no order can be placed without a product.
                            if (goodsList == null || goodsList.size() == 0) {
                                showPayResultDialog("您的银铺未设置商品，请先去\"我的银铺\"上架商品", new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        finish();
                                    }
                                });
                            }
                        }
                    }

                }
        );
    }

    /**
     * 开始支付---认证
     */
    private void submitCertificationOrder(){
        // Without goods the order is not placed: goods are requested again and the user must tap
        // the button once more after they arrive.
        if (goodsList == null || goodsList.size() == 0) {
            queryShopGoods();                                                                       //获取商品列表
            return;
        }
        showProgress(null);
        VKMenberBasicBean.getInstance().getCertificationMoney();
        Good good = goodsList.get(0);
        final OutPacketorderEntity entity=new OutPacketorderEntity();
        System.out.println("mCertificationMoney:"+MoneyUtil.toRequest(certificationMoney).toString());
        // A MAC is computed over the request-formatted fee followed by the login ID twice,
        // matching the payer and payee set below; its MAC and random value go into the request
        // security block.
        EncryptResult encrypt = PinManager.getInstance().encryptNoCard(MoneyUtil.toRequest(certificationMoney).toString()+ServiceLocator.getConfig().getDataProvider().getLoginID()+ServiceLocator.getConfig().getDataProvider().getLoginID(), PinManager.getDefaultCheck());
        entity.setTransType(PayType.VPayAuth.getCode());             //交易类型
        // The one fee string is used as total, payable, product amount and unit price, with a
        // count of 1, so the order covers a single certification charge.
        entity.setTotalAmount(certificationMoney);                             //订单总金额
        entity.setPayAmount(certificationMoney);                               //应付总金额
        entity.setBillCurrency(PayType.MoneyRMB.getCode());
        // Payer and payee are both the logged-in user's login ID.
        entity.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());                     //付款方
        entity.setPayee(ServiceLocator.getConfig().getDataProvider().getLoginID());                     //收款方
        List<BillDetails> list=new ArrayList<>();
        BillDetails details = new BillDetails();
        details.setProductId(good.getGoodId());                          //商品编号
        details.setProductAmount(certificationMoney);                                 //商品金额
        details.setPrice(certificationMoney);                                   //单价金额
        details.setCount("1");                                 //商品数量
        list.add(details);
        entity.setBillDetails(list);
        Requestsecurity requestsecurity = new Requestsecurity();
        requestsecurity.setData(encrypt.getMac());
        requestsecurity.setRandom(encrypt.getRandom());
        final String data = PostRequest.getPostString(entity.getFunctionName(),requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, data,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object o) {
                        handleResponse((String) o);

                    }
                    public void handleResponse(String str) {
                        dismissDialog();
                        System.out.println("orderResponse" + str.toString());
                        InPacketorderEntity Entity = (InPacketorderEntity) getInPacketEntity(entity.getFunctionName(), str.toString());
                        if (praseResult(Entity)) {
                            // On success the checkout screen gets a pay-type CheckoutItem built
                            // from the returned bill and order numbers.
                            Intent intent1=new Intent(mContext, CheckOutDispalyNewActivity.class);
                            intent1.putExtra("CheckOutDispalyActivity",new CheckoutItem(PayType.CheckoutTypePay,Entity.getResponsebody().getBillNo(),Entity.getResponsebody().getOrderNo()));
                            intent1.putExtra("swipe_from_where",4);
                            startActivity(intent1);

                        }
                    }

                });
    }
}
