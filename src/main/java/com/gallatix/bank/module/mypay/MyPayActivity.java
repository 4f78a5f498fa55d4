/*
 * Runs the quick payment management page. It shows the activation state, the limits and one on/off
 * switch per payment type (901, 902, 903), and lets the user change a switch after entering a
 * password. Each onResume locks the switches and calls loadQuickPayInfo, whose response picks the
 * inactive or active layout, fills the rows and unlocks the switches. A user flip is undone at
 * once, and after the password is entered setQuickPay sends the requested payHold. Only a "0000"
 * result moves the switch, and it does so under the lock so the listener ignores it. The static
 * instance lets other pages finish this one through closeActivity.
 */
package com.gallatix.bank.module.mypay;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhquickpaymaninit.InPacketquickPayManInitBody;
import com.gallatix.bank.entity.transcode.ejyhquickpaymaninit.InPacketquickPayManInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickpaymaninit.OutPacketquickPayManInitEntity;
import com.gallatix.bank.entity.transcode.ejyhquickpaymaninit.ShortcutMageListBean;
import com.gallatix.bank.entity.transcode.ejyhsetquickpay.InPacketsetQuickPayBody;
import com.gallatix.bank.entity.transcode.ejyhsetquickpay.InPacketsetQuickPayEntity;
import com.gallatix.bank.entity.transcode.ejyhsetquickpay.OutPacketsetQuickPayEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.List;

/**
 * 类描述：快捷支付管理页面
 *
 */
public class MyPayActivity extends TitleBarActivity {
    /**
     * 激活提示信息
     */
    private TextView activeTitle1;
    /**
     * 激活提示信息
     */
    private TextView activeTitle2;

    /**
     * 未激活提示信息
     */
    private TextView inactiveTitle2, inactiveTitle1;
    /**
     * Header and body blocks switched by showActiveLayout and showInactiveLayout. bodyLayout1
     * holds the 901 row and is never hidden here.
     */
    LinearLayout headLayout1, headLayout2;
    LinearLayout bodyLayout1, bodyLayout2, bodyLayout3;
    /**
     * Spacers between rows. The inactive layout shows gapView1 and hides gapView2.
     */
    TextView gapView2, gapView1;
    /**
     * Entries from the latest init response. Each entry's shortcutType picks the row it fills.
     */
    List<ShortcutMageListBean> shortcutList;
    /**
     * 激活码
     */
    TextView activateCodeText, totalLimitText1, totalLimitText2, totalLimitText3, balanceText1, balanceText2, balanceText3, titleText1, titleText2, titleText3;
    // 为true时忽略开关的状态变化
    boolean switchLocked = true;
    /**
     * One switch per payment type, in the order 901, 902, 903. Their checked state mirrors the
     * server's payHold, and code changes it only while switchLocked is true.
     */
    private CheckSwitchButton quickPaySwitch1, quickPaySwitch2, quickPaySwitch3;
    private Button activateButton;
    /**
     * Body of the latest accepted init response. Its activeFlag chooses the layout, and it
     * supplies the activation code.
     */
    private InPacketquickPayManInitBody quickPayInfo;
    /**
     * Set when the layout is installed and cleared in onDestroy. closeActivity reads it.
     */
    public static MyPayActivity instance;

    /**
     * 加载页面布局
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.activity_mypay);
        instance = this;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("支付管理");
    }

    /**
     * 点击事件处理
     */
    @Override
    protected void registerEvents() {
        headLayout1 = (LinearLayout) findViewById(R.id.head01);
        headLayout2 = (LinearLayout) findViewById(R.id.head02);
        bodyLayout1 = (LinearLayout) findViewById(R.id.body01);
        bodyLayout2 = (LinearLayout) findViewById(R.id.body02);
        bodyLayout3 = (LinearLayout) findViewById(R.id.body03);
        activateButton = (Button) findViewById(R.id.toActivate);

        activateCodeText = (TextView) findViewById(R.id.codeStr);

        titleText1 = (TextView) findViewById(R.id.title01);
        titleText2 = (TextView) findViewById(R.id.title02);
        titleText3 = (TextView) findViewById(R.id.title03);
        // Title and hint texts are cleared so the layout's own text does not show before
        // loadQuickPayInfo fills them.
        titleText1.setText("");
        titleText2.setText("");
        titleText3.setText("");
        inactiveTitle1 = (TextView) findViewById(R.id.tv_01);
        activeTitle1 = (TextView) findViewById(R.id.tv_01_);
        inactiveTitle2 = (TextView) findViewById(R.id.tv_02);
        activeTitle2 = (TextView) findViewById(R.id.tv_02_);
        inactiveTitle1.setText("");
        activeTitle1.setText("");
        inactiveTitle2.setText("");
        activeTitle2.setText("");
        balanceText1 = (TextView) findViewById(R.id.moneyBalance01);
        balanceText2 = (TextView) findViewById(R.id.moneyBalance02);
        balanceText3 = (TextView) findViewById(R.id.moneyBalance03);
        totalLimitText1 = (TextView) findViewById(R.id.moneyTotal01);
        totalLimitText2 = (TextView) findViewById(R.id.moneyTotal02);
        totalLimitText3 = (TextView) findViewById(R.id.moneyTotal03);

        gapView1 = (TextView) findViewById(R.id.gap01);
        gapView2 = (TextView) findViewById(R.id.gap02);

        // Starts in the inactive shape, except that gapView1 is hidden until showInactiveLayout
        // shows it. The init response then sets the real layout.
        headLayout2.setVisibility(View.GONE);

        bodyLayout2.setVisibility(View.GONE);
        bodyLayout3.setVisibility(View.GONE);
        gapView1.setVisibility(View.GONE);
        gapView2.setVisibility(View.GONE);
        //去激活
        activateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opens the activation page. This page stays underneath, and its onResume reloads
                // the state when the user comes back.
                Intent intent = new Intent();
                intent.setClass(mContext, MyPayActivateActivity.class);
                startActivity(intent);
            }
        });

        // 第一个
        quickPaySwitch1 = (CheckSwitchButton) findViewById(R.id.wiperSwitch1);
        // Does nothing while locked, so changes made by code during loading or after a successful
        // update do not open the keyboard. A user flip is undone right away, and the requested
        // payHold is "1" when the user turned the switch on and "0" when turned off.
        quickPaySwitch1
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (switchLocked) {
                            return;
                        }
                        if (isChecked) {
                            // Put back to the previous state, so the switch keeps showing the
                            // server state until setQuickPay reports success.
                            quickPaySwitch1.setChecked(false);
                            showPassKeyBorad(new PasswordCallback() {

                                @Override
                                public void okClick(String psw) {
                                    setQuickPay("901", "1", psw);
                                }
                            });
                        } else {
                            quickPaySwitch1.setChecked(true);
                            showPassKeyBorad(new PasswordCallback() {

                                @Override
                                public void okClick(String psw) {
                                    setQuickPay("901", "0", psw);
                                }
                            });
                        }
                    }
                });

        // 第二个
        quickPaySwitch2 = (CheckSwitchButton) findViewById(R.id.wiperSwitch2);
        // Same flow as the first switch, for type 902.
        quickPaySwitch2
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (switchLocked) {
                            return;
                        }
                        if (isChecked) {
                            quickPaySwitch2.setChecked(false);
                            showPassKeyBorad(new PasswordCallback() {

                                @Override
                                public void okClick(String psw) {
                                    setQuickPay("902", "1", psw);
                                }
                            });
                        } else {
                            quickPaySwitch2.setChecked(true);

                            showPassKeyBorad(new PasswordCallback() {

                                @Override
                                public void okClick(String psw) {
                                    setQuickPay("902", "0", psw);
                                }
                            });
                        }
                    }
                });

        // 第三个
        quickPaySwitch3 = (CheckSwitchButton) findViewById(R.id.wiperSwitch3);
        // Same flow as the first switch, for type 903.
        quickPaySwitch3
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (switchLocked) {
                            return;
                        }
                        if (isChecked) {
                            quickPaySwitch3.setChecked(false);

                            showPassKeyBorad(new PasswordCallback() {

                                @Override
                                public void okClick(String psw) {
                                    setQuickPay("903", "1", psw);
                                }
                            });
                        } else {
                            quickPaySwitch3.setChecked(true);

                            showPassKeyBorad(new PasswordCallback() {

                                @Override
                                public void okClick(String psw) {
                                    setQuickPay("903", "0", psw);
                                }
                            });
                        }
                    }
                });
    }
    /**
     * Finishes the page held in instance. It needs that page to exist, since instance is null
     * before installViews and after onDestroy.
     */
    public static void closeActivity(){
        instance.finish();
    }
    /**
     * 快捷支付初始化
     */
    public void loadQuickPayInfo() {
        // The progress dialog shown here is dismissed by both the success listener and the error
        // listener.
        showProgress(getResources().getString(R.string.requesting));
        final OutPacketquickPayManInitEntity request = new OutPacketquickPayManInitEntity();
        // Only the login ID is sent. Requestsecurity is built without an encryption result, unlike
        // in setQuickPay.
        request.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String body = PostRequest.getPostString(request.getFunctionName(),
                requestsecurity, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        // The reply arrives in the listeners below, so the switches stay locked from onResume
        // until it is handled.
        startDoHttp(1, Contant.MODULE_USER, body,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketquickPayManInitEntity inPacketEntity = (InPacketquickPayManInitEntity) getInPacketEntity(
                                request.getFunctionName(), response.toString());
                        // If praseResult rejects the packet or the body is empty, nothing is
                        // updated and switchLocked stays true. The switches then ignore changes
                        // until the next onResume.
                        if (praseResult(inPacketEntity)) {
                            InPacketquickPayManInitBody responsebody = inPacketEntity
                                    .getResponsebody();
                            if (!ValueUtil.isEmpty(responsebody)) {
                                quickPayInfo = responsebody;
                                // The same two server titles feed both hint pairs, and the first
                                // pair differs only by its prefix.
                                inactiveTitle1.setText("未激活：" + responsebody.getActiveTitle1());
                                inactiveTitle2.setText("" + responsebody.getActiveTitle2());
                                activeTitle1.setText("已激活：" + responsebody.getActiveTitle1());
                                activeTitle2.setText("" + responsebody.getActiveTitle2());

                                // activeFlag "2" shows the inactive layout and fills only the 901
                                // row. "1" shows the active layout with the activation code and
                                // all three rows. Any other value changes nothing and keeps the
                                // switches locked.
                                if ("2".equals(quickPayInfo.getActiveFlag())) {

                                    showInactiveLayout();

                                    shortcutList = quickPayInfo
                                            .getShortcutMageList();

                                    if (shortcutList != null
                                            && shortcutList.size() > 0) {
                                        // Entries of other types are skipped because their rows
                                        // are hidden. If two entries share type 901, the later one
                                        // overwrites the row.
                                        for (ShortcutMageListBean bean : shortcutList) {

                                            if ("901"
                                                    .equals(bean
                                                            .getShortcutType())) {
                                                balanceText1
                                                        .setText(MoneyUtil
                                                                .showMoneyWithPoint(bean
                                                                        .getRestLimit()));
                                                totalLimitText1
                                                        .setText(MoneyUtil
                                                                .showMoneyWithPoint(bean
                                                                        .getTotalLimit()));
                                                titleText1.setText(bean
                                                        .getTitle());
                                                // payHold "1" checks the switch, and any other
                                                // value, including null, unchecks it. switchLocked
                                                // is still true, so these calls do not start the
                                                // password and request flow.
                                                if ("1".equals(bean
                                                        .getPayHold())) {
                                                    quickPaySwitch1
                                                            .setChecked(true);
                                                } else {
                                                    quickPaySwitch1
                                                            .setChecked(false);
                                                }

                                            }

                                        }
                                    }

                                    // Unlocked only after the switches match the server, so from
                                    // here on changes come from the user.
                                    switchLocked = false;

                                } else if ("1".equals(quickPayInfo
                                        .getActiveFlag())) {

                                    showActiveLayout();

                                    activateCodeText.setText(quickPayInfo
                                            .getActivateCode());

                                    shortcutList = quickPayInfo
                                            .getShortcutMageList();

                                    if (shortcutList != null
                                            && shortcutList.size() > 0) {
                                        // Each entry is checked against all three types on its
                                        // own. A type with no entry keeps whatever its row and
                                        // switch already showed.
                                        for (ShortcutMageListBean bean : shortcutList) {

                                            if ("901"
                                                    .equals(bean
                                                            .getShortcutType())) {
                                                balanceText1
                                                        .setText(MoneyUtil
                                                                .showMoneyWithPoint(bean
                                                                        .getRestLimit()));
                                                totalLimitText1
                                                        .setText(MoneyUtil
                                                                .showMoneyWithPoint(bean
                                                                        .getTotalLimit()));
                                                titleText1.setText(bean
                                                        .getTitle());
                                                if ("1".equals(bean
                                                        .getPayHold())) {
                                                    quickPaySwitch1
                                                            .setChecked(true);
                                                } else {
                                                    quickPaySwitch1
                                                            .setChecked(false);
                                                }

                                            }
                                            if ("902"
                                                    .equals(bean
                                                            .getShortcutType())) {
                                                balanceText2
                                                        .setText(MoneyUtil
                                                                .showMoneyWithPoint(bean
                                                                        .getRestLimit()));
                                                totalLimitText2
                                                        .setText(MoneyUtil
                                                                .showMoneyWithPoint(bean
                                                                        .getTotalLimit()));
                                                titleText2.setText(bean
                                                        .getTitle());

                                                if ("1".equals(bean
                                                        .getPayHold())) {
                                                    quickPaySwitch2
                                                            .setChecked(true);
                                                } else {
                                                    quickPaySwitch2
                                                            .setChecked(false);
                                                }
                                            }
                                            if ("903"
                                                    .equals(bean
                                                            .getShortcutType())) {
                                                balanceText3
                                                        .setText(MoneyUtil
                                                                .showMoneyWithPoint(bean
                                                                        .getRestLimit()));
                                                totalLimitText3
                                                        .setText(MoneyUtil
                                                                .showMoneyWithPoint(bean
                                                                        .getTotalLimit()));
                                                titleText3.setText(bean
                                                        .getTitle());
                                                if ("1".equals(bean
                                                        .getPayHold())) {
                                                    quickPaySwitch3
                                                            .setChecked(true);
                                                } else {
                                                    quickPaySwitch3
                                                            .setChecked(false);
                                                }
                                            }

                                        }
                                    }

                                    switchLocked = false;

                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network error the dialog closes and the switches stay locked.
                        dismissDialog();
                        praseVolleyError(error);
                    }
                });
    }

    /**
     * 设置快捷支付状态
     */
    public void setQuickPay(final String shortcutType, final String payHold,
                            final String psw) {
        // Sends the requested payHold for one type. The switch listeners pass "901", "902" or
        // "903", with "1" for on and "0" for off.
        showProgress(getResources().getString(R.string.requesting));
        final OutPacketsetQuickPayEntity request = new OutPacketsetQuickPayEntity();
        request.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        request.setShortcutType(shortcutType);// 快捷类型
        request.setPayHold(payHold);
        // The password goes to encryptNoCard together with login ID, type and payHold joined as
        // one string. For example, login ID "abc", type "902" and payHold "0" give "abc9020". The
        // pin block goes in the password field, and the whole result goes into Requestsecurity.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(
                ServiceLocator.getConfig().getDataProvider().getLoginID()
                        + shortcutType + payHold, psw);
        request.setPassword(encryptResult.getPinBlock());
        Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
        String body = PostRequest.getPostString(request.getFunctionName(),
                requestsecurity, request);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);
        startDoHttp(1, Contant.MODULE_USER, body,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketsetQuickPayEntity inPacketEntity = (InPacketsetQuickPayEntity) getInPacketEntity(
                                request.getFunctionName(), response.toString());
                        // Only a result of exactly "0000" counts as success. Any other result, a
                        // rejected packet or a network error leaves the switch where the listener
                        // put it back.
                        if (praseResult(inPacketEntity)) {
                            InPacketsetQuickPayBody reponsebody = inPacketEntity
                                    .getResponsebody();
                            if (!ValueUtil.isEmpty(reponsebody)) {
                                String Message = reponsebody.getResult();
                                if (!ValueUtil.isStrEmpty(Message)
                                        && "0000".equals(Message)) {
                                    // Locked around the setChecked calls so the listener does not
                                    // treat them as a user flip and open the keyboard again.
                                    switchLocked = true;
                                    if ("901".equals(shortcutType)) {
                                        if ("1".equals(payHold)) {
                                            quickPaySwitch1.setChecked(true);
                                        } else {
                                            quickPaySwitch1.setChecked(false);
                                        }
                                    } else if ("902".equals(shortcutType)) {
                                        if ("1".equals(payHold)) {
                                            quickPaySwitch2.setChecked(true);
                                        } else {
                                            quickPaySwitch2.setChecked(false);
                                        }
                                    } else if ("903".equals(shortcutType)) {
                                        if ("1".equals(payHold)) {
                                            quickPaySwitch3.setChecked(true);
                                        } else {
                                            quickPaySwitch3.setChecked(false);
                                        }
                                    }

                                    // Back to unlocked, which is the state the listener needed
                                    // before this request could be sent.
                                    switchLocked = false;
                                }

                            }
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // The switch stays in its reverted position.
                        dismissDialog();
                        praseVolleyError(error);
                    }
                });

    }

    /**
     * 显示界面激活页面样式
     */
    private void showActiveLayout() {
        // Active style: swaps the headers and shows all three rows with both spacers.
        headLayout2.setVisibility(View.VISIBLE);
        headLayout1.setVisibility(View.GONE);
        bodyLayout2.setVisibility(View.VISIBLE);
        bodyLayout3.setVisibility(View.VISIBLE);
        gapView1.setVisibility(View.VISIBLE);
        gapView2.setVisibility(View.VISIBLE);
    }

    /**
     * 显示界面未激活页面样式
     */
    private void showInactiveLayout() {

        // Inactive style: hides the second and third rows and gapView2, and shows gapView1.
        // headLayout1 and bodyLayout1 are not touched.
        headLayout2.setVisibility(View.GONE);
        bodyLayout2.setVisibility(View.GONE);
        bodyLayout3.setVisibility(View.GONE);
        gapView1.setVisibility(View.VISIBLE);
        gapView2.setVisibility(View.GONE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Locked before reloading so switch changes made while loading are ignored. The reload
        // also refreshes the page after returning from activation.
        switchLocked = true;
        loadQuickPayInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared so the static field no longer refers to this destroyed page.
        instance = null;
        clearPDView();
    }
}
