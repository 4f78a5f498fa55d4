/*
 * Turns the bank lists cached at login into objects the card screens can use. The static readers
 * parse a JSON string from LoginCache with Gson into an InPacketgetBankListBody and take its bank
 * list. getBankList reads the string from getBankCardList, getBankList_credit reads the credit
 * one, and getAllList merges both. getDemoDatas and getCreditCardList map those beans into
 * BankListEntity items carrying a logo, name and orgNo. Nothing is cached here, so every call
 * parses the stored string again.
 */
package com.gallatix.bank.widget.entity;

import com.google.gson.Gson;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.InPacketgetBankListBody;
import com.gallatix.bank.module.user.account.LoginCache;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BankListEntity {
    private String iconUrl;
    private String bankName;

    public String getBanCode() {
        return banCode;
    }

    /**
     * Holds the bank's orgNo when built by the conversion methods below.
     */
    private String banCode;

    public BankListEntity() {

    }

    /**
     * Initialized on every construction, so each new BankListEntity, including each one made by
     * the conversion methods, parses the cached bank list once more.
     */
    private List<BankListBean> bankList = getBankList();

    private BankListEntity(String iconUrl, String bankName, String banCode) {
        this.iconUrl = iconUrl;
        this.bankName = bankName;
        this.banCode = banCode;
    }

    public void setBanCode(String banCode) {
        this.banCode = banCode;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public static List<BankListBean> getBankList() {
        List<BankListBean> mList = new ArrayList<>();
        String mgetBankList = LoginCache.getInstance().getBankCardList();
        Gson gson = new Gson();
        // A cached string that is not JSON of this shape makes Gson throw, and one that parses to
        // no object makes the next line throw.
        InPacketgetBankListBody inPacketgetBankListBody = gson.fromJson(mgetBankList, InPacketgetBankListBody.class);
        mList = inPacketgetBankListBody.getBankList();

        return mList;
    }

    /**
     * The name of the debit bank with this orgNo, or null when the list has none.
     */
    public static String bankNameOf(String orgNo) {
        for (BankListBean bean : getBankList()) {
            // The first match wins, and a bean with a null orgNo throws here because it is the
            // receiver.
            if (bean.getOrgNo().equals(orgNo)) {
                return bean.getBankName();
            }
        }
        return null;
    }

    public static List<BankListBean> getBankList_credit() {

        String mgetBankList = LoginCache.getInstance().getBankCardCreditList();
        Gson gson = new Gson();
        InPacketgetBankListBody inPacketgetBankListBody = gson.fromJson(mgetBankList, InPacketgetBankListBody.class);
        List<BankListBean> mList = inPacketgetBankListBody.getBankList();

        return mList;
    }

    public static List<BankListBean> getAllList() {
        List<BankListBean> mList1 = new ArrayList<>();
        String mgetBankList = LoginCache.getInstance().getBankCardList();
        Gson gson = new Gson();
        InPacketgetBankListBody inPacketgetBankListBody = gson.fromJson(mgetBankList, InPacketgetBankListBody.class);
        mList1 = inPacketgetBankListBody.getBankList();

        List<BankListBean> mList2 = new ArrayList<>();
        String mgetBankList2 = LoginCache.getInstance().getBankCardCreditList();
        Gson gson2 = new Gson();
        InPacketgetBankListBody inPacketgetBankListBody2 = gson2.fromJson(mgetBankList2, InPacketgetBankListBody.class);
        mList2 = inPacketgetBankListBody2.getBankList();

        /*合并两个List*/
        List<BankListBean> resList;
        resList = new ArrayList<>();
        resList.addAll(mList1);
        resList.addAll(mList2);
        /*去除重复*/
        HashSet<BankListBean> h = new HashSet<>(resList);
        resList.clear();
        resList.addAll(h);

        return resList;
    }

    public static List<BankListEntity> getDemoDatas() {
        /*转换成适合银行卡的entity*/
        List<BankListBean> mList = getBankList();//得到的bean list
        List<BankListEntity> demoDatas = new ArrayList<>();
        for (BankListBean bankListBean : mList) {
            // The logo becomes iconUrl and the orgNo becomes banCode, in the order of the cached
            // list.
            demoDatas.add(new BankListEntity(bankListBean.getBankLogo(), bankListBean.getBankName(), bankListBean.getOrgNo()));
        }
        return demoDatas;
    }

    public static List<BankListEntity> getCreditCardList() {
        List<BankListBean> mList = getBankList_credit();//得到的bean list
        List<BankListEntity> list = new ArrayList<>();
        for (BankListBean bankListBean : mList) {
            list.add(new BankListEntity(bankListBean.getBankLogo(), bankListBean.getBankName(), bankListBean.getOrgNo()));
        }
        return list;
    }
}
