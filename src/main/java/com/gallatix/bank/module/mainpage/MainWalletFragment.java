/*
 * Shows the wallet tab of the main page: the balance, an account-status error, a money hint, and
 * rows that lead to credit application, card-free payment, bank and credit cards, real-name
 * certification, withdrawal and Zhima credit authorization. All displayed values come from the
 * login data that ServiceLocator's config provides. onCreateView binds the views once, and each
 * onResume rebuilds the text and listeners through initData and updateViews. Every click goes
 * through onClick, which sends users without a login ID to the login screen. Otherwise the click
 * opens a screen, shows a certification dialog, or posts a request through the hosting
 * TitleBarActivity, which the fragment casts its context and activity to.
 */
package com.gallatix.bank.module.mainpage;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhlogin.InPacketloginBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.OutPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.ejyhzhimaauthinfoauthorize.InPacketzhimaAuthInfoAuthorizeBody;
import com.gallatix.bank.entity.transcode.ejyhzhimaauthinfoauthorize.InPacketzhimaAuthInfoAuthorizeEntity;
import com.gallatix.bank.entity.transcode.ejyhzhimaauthinfoauthorize.OutPacketzhimaAuthInfoAuthorizeEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.creditapply.CreditApply_newActivity;
import com.gallatix.bank.module.mypay.MyPayActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.module.store.StoreCreditCardActivity;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.CertificationDialogs;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;
import com.gallatix.bank.widget.view.FormLineItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * Wallet page fragment that acts as the click listener for most of its rows; real-name
 * certification uses its own RealNameAuthClickListener instead.
 */
public class MainWalletFragment extends EnestBaseFragment implements View.OnClickListener {
    /**
     * Rows bound in onCreateView. Most get their click listener in updateViews, so it is set again
     * on every resume; the Zhima row gets its listener only once, in onCreateView.
     */
    private FormLineItemView enchashmentItem;
    private FormLineItemView creditItem;
    private FormLineItemView newPayItem;
    private FormLineItemView payCardItem;
    private FormLineItemView authRealNameItem;
    private FormLineItemView creditCardItem;
    private FormLineItemView zhimaItem;

    private TextView walletHeaderView;
    private TextView walletSubtitleView;
    /**
     * Balance, error, hint and title labels, found in onCreateView and filled from the data
     * provider.
     */
    private TextView moneyView;
    private TextView moneyTitleView;
    private TextView errorView;
    private TextView moneyHintView;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    /**
     * 初始化主页钱包界面
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment returns the view and the fragment manager
        // attaches it to the container.
        View layout = inflater.inflate(R.layout.fragment_wallet, container, false);
        moneyView = (TextView) layout.findViewById(R.id.tv_wallet_money);
        errorView = (TextView) layout.findViewById(R.id.tv_wallet_error);
        moneyHintView = (TextView) layout.findViewById(R.id.tv_wallet_money_hint);
        moneyTitleView = (TextView) layout.findViewById(R.id.tv_wallet_money_title);
        // Sets the balance once for the first draw; updateViews writes it again on every resume.
        moneyView.setText(ServiceLocator.getConfig().getDataProvider().getAcctTotalAmount());
        enchashmentItem = (FormLineItemView) layout.findViewById(R.id.module_page_wallet_enchashment);
        creditItem = (FormLineItemView) layout.findViewById(R.id.module_page_wallet_credit);
        newPayItem = (FormLineItemView) layout.findViewById(R.id.module_page_wallet_newpay);
        payCardItem = (FormLineItemView) layout.findViewById(R.id.module_page_wallet_paycard);
        creditCardItem=(FormLineItemView) layout.findViewById(R.id.module_page_wallet_credit_card);
        authRealNameItem = (FormLineItemView) layout.findViewById(R.id.module_page_wallet_auth_real_name);
        zhimaItem = (FormLineItemView) layout.findViewById(R.id.module_page_wallet_zhima);
        zhimaItem.setOnClickListener(this);
        List<FormLineItemView> amountItems = new ArrayList<FormLineItemView>();
        amountItems.add(enchashmentItem);
        List<FormLineItemView> quotaItems = new ArrayList<FormLineItemView>();
        quotaItems.add(creditItem);
        quotaItems.add(payCardItem);
        quotaItems.add(authRealNameItem);
        ((TitleBarActivity) mContext).megerFragmentMenuLine(quotaItems);
        return layout;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the display from the data provider each time the fragment returns to the
        // foreground, not just when its view is created.
        initData();
    }

    @Override
    public void initData() {
        // Refreshing is only updateViews; the base class calls this hook by the name initData.
        updateViews();
    }

    /**
     * Applies the current login data to the views: account status, balance, money badge,
     * certification text and the row click listeners.
     */
    private void updateViews() {
        InPacketloginBody info = ServiceLocator.getConfig().getDataProvider();
        String status = info.getAcctStatus();
        // Only a non-empty status other than "1" shows the error, using getAcctStatusDesc as the
        // text. For example, a status of "2" shows its description, while "1", null or "" hide the
        // view.
        if (!TextUtils.isEmpty(status)) {
            if (status.equals("1")) {
                errorView.setVisibility(View.GONE);
            } else {
                String message = info.getAcctStatusDesc();
                errorView.setText(message);
                errorView.setVisibility(View.VISIBLE);
            }
        } else {
            errorView.setVisibility(View.GONE);
        }

        // Fetches the balance from the provider again instead of reading it from info. It is the
        // same provider call as the one above.
        String money = ServiceLocator.getConfig().getDataProvider().getAcctTotalAmount();
        moneyView.setText(money);

        String hasMoneyBadge = info.getHasMoneyBadge();
        String moneyBadge = info.getMoneyBadge();
        // The badge text appears only when hasMoneyBadge is exactly "1". Otherwise the hint is set
        // to "", so a badge from an earlier resume does not stay on screen.
        if (!TextUtils.isEmpty(hasMoneyBadge) && hasMoneyBadge.equals("1")) {
            moneyHintView.setText(moneyBadge);
        } else {
            moneyHintView.setText("");
        }

        enchashmentItem.setOnClickListener(this);
        creditItem.setOnClickListener(this);

        newPayItem.setTitleAndValue("", "设置无卡");
        newPayItem.setOnClickListener(this);

        if (Contant.paySwitch) {
            payCardItem.setOnClickListener(this);
        } else {
            payCardItem.setOnClickListener(this);
        }


        // The under-review text is the default, so a null, empty or unlisted status such as "5"
        // shows it. Status "0" or "3" shows the not-certified text, and "1" shows the certified
        // text.
        String statusViewText = getString(R.string.comment_attestation_stat_ing_new);
        String certStatus = info.getCertStatus();
        if (!TextUtils.isEmpty(certStatus)) {
            if (certStatus.equals("0") || certStatus.equals("3")) {
                statusViewText = getString(R.string.comment_attestation_stat_false_new);
            } else if (certStatus.equals("1")) {
                statusViewText = getString(R.string.comment_attestation_stat_true_new);
            } else if (certStatus.equals("2")) {
                statusViewText = getString(R.string.comment_attestation_stat_ing_new);
            }
        }
        authRealNameItem.setTitleAndValue("", statusViewText);
        // A new listener is created on each resume with the current context and row, replacing the
        // one from the last resume.
        authRealNameItem.setOnClickListener(new RealNameAuthClickListener(mContext,authRealNameItem));

        creditCardItem.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Login gate for every row. A missing provider or a null login ID opens the login screen
        // and then calls Contant.mainPageActivityDestory(). Because of this check, the branches
        // below can call getDataProvider() and its getters without a null check.
        if (ServiceLocator.getConfig().getDataProvider() == null || ServiceLocator.getConfig().getDataProvider().getLoginID() == null) {
            startActivity(new Intent(mContext, UserLoginActivity.class));
            Contant.mainPageActivityDestory();
        } else {
            switch (v.getId()) {
                case R.id.module_page_wallet_credit:
                    // The same certification gate is used for credit, newpay and paycard. "0" or
                    // "3" asks for certification, and "2" or an empty status (shown as under review
                    // by updateViews) reports the pending review. Any other status, including "1",
                    // opens the target screen.
                    if ("0".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()) || "3".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        CertificationDialogs.showCertificationDialog(mContext, true);
                    } else if (TextUtils.isEmpty(ServiceLocator.getConfig().getDataProvider().getCertStatus()) || ServiceLocator.getConfig().getDataProvider().getCertStatus().equals("2")) {
                        // Both button callbacks are empty, so this dialog only tells the user that
                        // the review is pending and starts nothing.
                        new ConfirmDialog(mContext, "提示", "实名认证审核中", "取消") {

                            @Override
                            public void leftBtDo() {
                            }

                            @Override
                            public void rightBtDo() {

                            }
                        }.show();
                    } else {
                        startActivity(new Intent(mContext, CreditApply_newActivity.class));
                    }
                    break;
                case R.id.module_page_wallet_newpay:
                    if ("0".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()) || "3".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        CertificationDialogs.showCertificationDialog(mContext, true);
                    } else if (TextUtils.isEmpty(ServiceLocator.getConfig().getDataProvider().getCertStatus()) || ServiceLocator.getConfig().getDataProvider().getCertStatus().equals("2")) {
                        // Same pending-review dialog as the credit row, but with a different title
                        // string.
                        new ConfirmDialog(mContext, "认证", "实名认证审核中", "取消") {
                            @Override
                            public void leftBtDo() {
                            }

                            @Override
                            public void rightBtDo() {
                            }
                        }.show();
                    } else {
                        startActivity(new Intent(mContext, MyPayActivity.class));
                    }
                    break;
                case R.id.module_page_wallet_paycard:
                    if ("0".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus()) || "3".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        CertificationDialogs.showCertificationDialog(mContext, true);
                    } else if (TextUtils.isEmpty(ServiceLocator.getConfig().getDataProvider().getCertStatus()) || ServiceLocator.getConfig().getDataProvider().getCertStatus().equals("2")) {
                        new ConfirmDialog(mContext, "提示", "实名认证审核中", "取消") {
                            @Override
                            public void leftBtDo() {
                            }

                            @Override
                            public void rightBtDo() {

                            }
                        }.show();
                    } else {
                        startActivity(new Intent(mContext, StoreBankCardNewActivitySecond.class));
                    }
                    break;
                case R.id.module_page_wallet_enchashment:
                    // Passes the hosting activity; startWithdraw does nothing if that activity is
                    // not a TitleBarActivity.
                    startWithdraw(getActivity());
                    break;
                case R.id.module_page_wallet_zhima:
                    requestZhimaAuth();
                    break;
                case R.id.module_page_wallet_credit_card:
                    // The credit-card row has no certification gate and opens its screen directly.
                    startActivity(new Intent(mContext,StoreCreditCardActivity.class));
                    break;
                default:
                    break;
            }
        }

    }

    /**
     * Asks the server whether Zhima credit is authorized for the current member. It either opens
     * the returned authorization page or reports that authorization is already done. The progress
     * dialog is shown before the request and dismissed first thing in the response callback.
     */
    private void requestZhimaAuth() {
        final OutPacketzhimaAuthInfoAuthorizeEntity authEntity = new OutPacketzhimaAuthInfoAuthorizeEntity();
        // The string concatenation turns the member code into text whatever its declared type.
        authEntity.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");
        Requestsecurity requestsecurity = new Requestsecurity();
        // The request body is built from the entity's function name. The same name is used again
        // below to parse the response into the matching in-packet type.
        String postString = PostRequest.getPostString(authEntity.getFunctionName(), requestsecurity,
                authEntity);
        ((TitleBarActivity) getActivity()).showProgress(null);
        ((TitleBarActivity) getActivity()).startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                String responseString = (String) response;
                ((TitleBarActivity) getActivity()).dismissDialog();
                LogFactory.d("test", "response:" + responseString);
                InPacketzhimaAuthInfoAuthorizeEntity inPacketEntity = (InPacketzhimaAuthInfoAuthorizeEntity) ((TitleBarActivity) getActivity()).getInPacketEntity(authEntity.getFunctionName(), responseString);
                // The response body is read only when praseResult accepts the parsed entity.
                // Otherwise nothing more happens here.
                if (((TitleBarActivity) getActivity()).praseResult(inPacketEntity)) {
                    InPacketzhimaAuthInfoAuthorizeBody responsebody = inPacketEntity.getResponsebody();
                    // An isAuth of "0" opens the web view with getZmAuthURL as an extra keyed by
                    // the WebViewActivity simple name. Any other value shows the success tip
                    // instead.
                    if (TextUtils.equals(responsebody.getIsAuth(), "0")) {
                        // Skips opening the page when isFastDoubleClick reports a rapid repeat, so
                        // one tap does not open two web views.
                        if (((TitleBarActivity) getActivity()).isFastDoubleClick()) {
                            return;
                        }
                        startActivity(new Intent(getActivity(), WebViewActivity.class).putExtra(WebViewActivity.class.getSimpleName(), responsebody.getZmAuthURL()));
                    } else {
                        ((TitleBarActivity) getActivity()).showDialogTip("芝麻信用授权成功");
                    }
                }
            }
        });
    }

    /**
     * 提现
     */
    private void startWithdraw(final Activity activity) {
        // Without a TitleBarActivity there is no progress dialog or HTTP helper, so the method
        // returns silently.
        if (activity instanceof TitleBarActivity) {
            final TitleBarActivity titleActivity = (TitleBarActivity) activity;
            titleActivity.showProgress(ValueUtil.getString(R.string.string_requesting));
            final OutPacketwithDrawInitEntity withDrawEntity = new OutPacketwithDrawInitEntity();
            // Unlike the Zhima request, which sends the member code, this request is keyed by the
            // login ID; onClick has already checked that the ID is non-null.
            withDrawEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            Requestsecurity requestsecurity = new Requestsecurity();
            final String postString = PostRequest.getPostString(withDrawEntity.getFunctionName(), requestsecurity,
                    withDrawEntity);
            LogFactory.d("test", "body:" + Contant.MODULE_USER);
            titleActivity.startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
                @SuppressWarnings("unchecked")
                @Override
                public void onResponse(Object response) {
                    String response2 = (String) response;
                    titleActivity.dismissDialog();
                    LogFactory.d("test", "withDrawInitResponse" + response2);
                    // Parses the raw response into the withdraw-init in-packet that matches the
                    // request's function name; calling toString() on a String returns the same
                    // text.
                    InPacketwithDrawInitEntity inPacketEntity = (InPacketwithDrawInitEntity) titleActivity.getInPacketEntity(
                            withDrawEntity.getFunctionName(), response2.toString());
                    if (titleActivity.praseResult(inPacketEntity)) {
                        // The response body goes to WalletGetMoneyActivity as an extra keyed by
                        // the InPacketwithDrawInitBody simple name. The withdrawal screen must
                        // read it back under that same key.
                        startActivity(new Intent(mContext, WalletGetMoneyActivity.class)
                                .putExtra(InPacketwithDrawInitBody.class.getSimpleName(),
                                        inPacketEntity.getResponsebody()));
                    }
                }
            });
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
