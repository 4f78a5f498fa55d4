/*
 * Lets the user pick a recharge goods item and a phone number to notify, then places the order and
 * hands the returned bill number to the cashier. installViews maps the "KEY" extra to transType.
 * initTitleBar uses the same KEY to set the title and a query button that opens the bill history.
 * Each onResume calls requestInit, which reloads the goods for transType into beans; the bottom
 * popup lists beans and a tap sets goodsId. Submit validates the phone and goodsId, then
 * requestSubmit posts an encrypted order and calls requestCashier with the bill number. A picked
 * contact's number fills the phone field.
 */
package com.gallatix.bank.module.incrementservice;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.GoodsList;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.InPacketappreciationInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationinit.OutPacketappreciationInitEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.Content;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.GoodsInfo;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.InPacketappreciationSubEntity;
import com.gallatix.bank.entity.transcode.ejyhappreciationsub.OutPacketappreciationSubEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.phonerecharge.PhoneRechargeAdapter;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;

import java.util.ArrayList;
import java.util.List;

public class JDorSuNingRechargeActivity extends TitleBarActivity {
    private Button submit;
    /**
     * Menu id taken from the "KEY" extra and compared as text against the IconNum ids; it stays
     * empty until installViews runs, and then no branch below matches.
     */
    private String KEY = "";
    private LinearLayout showSelectDialog;
    // 通知手机号
    private String noticePhoneStr;
    private EditText notice;
    private TextView codename;
    private TextView codedetail;
    ListView bankList;
    View bottomPopRelativeView;
    /**
     * Shared by requestInit, which refills it in place, and the popup adapter, which wraps this
     * same list; replacing the reference instead of refilling it would leave the adapter showing
     * stale items.
     */
    List<GoodsList> beans = new ArrayList<GoodsList>();
    /**
     * Null until a goods item is chosen, either by a popup tap or by the default from requestInit;
     * check refuses to submit while it is empty.
     */
    private String goodsId;
    /**
     * Stays empty when KEY matches none of the four ids, and is then sent as an empty type in both
     * requests.
     */
    private String transType = "";
    /**
     * Holds the contact's display name first, then is overwritten by each of that contact's phone
     * numbers.
     */
    private String selectNoticePhoneStr = "";
    /**
     * 通讯录按钮
     */
    private ImageView notice_img;
    /**
     * 弹出pop
     */
    PopupWindow mBottomPop;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        // The four branches differ only in the title resource and the id passed on, so the history
        // screen opens for the same service as this one.
        if (KEY.equals(IconNum.IconNum1020.getId() + "")) {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf25_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1020.getId() + ""));
                }
            });
        } else if (KEY.equals(IconNum.IconNum1021.getId() + "")) {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf26_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1021.getId() + ""));
                }
            });
        } else if (KEY.equals(IconNum.IconNum1023.getId() + "")) {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf29_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1023.getId() + ""));
                }
            });
        } else if (KEY.equals(IconNum.IconNum1024.getId() + "")) {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf30_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1024.getId() + ""));
                }
            });
        }

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_ddf_jd_rechange_view);
        Bundle mExtras = getIntent().getExtras();
        KEY = mExtras.getString("KEY").trim();
        if (KEY.equals(IconNum.IconNum1020.getId() + "")) {
            // Each IconNum id maps to one PayType code, which requestInit and requestSubmit send
            // as the transaction type.
            transType = PayType.DDF25.getCode();
        } else if (KEY.equals(IconNum.IconNum1021.getId() + "")) {
            transType = PayType.DDF26.getCode();
        } else if (KEY.equals(IconNum.IconNum1023.getId() + "")) {
            transType = PayType.DDF29.getCode();
        } else if (KEY.equals(IconNum.IconNum1024.getId() + "")) {
            transType = PayType.DDF30.getCode();
        }

    }

    @SuppressWarnings("deprecation")
    @Override
    protected void registerEvents() {
        notice_img = (ImageView) findViewById(R.id.notice_img);
        notice_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the value onActivityResult checks for a picked contact.
                startActivityForResult(new Intent(
                                Intent.ACTION_PICK,
                                ContactsContract.Contacts.CONTENT_URI),
                        1);
            }
        });
        // 获取输入框对象
        notice = (EditText) findViewById(R.id.notice);
        // Prefills the login ID as the default number to notify.
        notice.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // 输入框只能输入11位
        EditTextUtil.controlEditTextInputLength(notice, 11);

        codename = (TextView) findViewById(R.id.codename);
        codedetail = (TextView) findViewById(R.id.codedetail);

        showSelectDialog = (LinearLayout) findViewById(R.id.showSelectDialog);
        // Blank until the first requestInit reply picks a default item.
        codename.setText("");
        codedetail.setText("");
        showSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomPop();
            }
        });
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read at click time so both typed edits and contact picks are used.
                noticePhoneStr = notice.getText().toString().trim();
                if (check(noticePhoneStr, goodsId)) {
                    requestSubmit();
                }
            }
        });

    }

    /**
     * Runs on every return to the foreground, including after the contact picker and the cashier.
     * A non-empty reply selects the first goods item only while none has been chosen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        requestInit();
    }

    /**
     * Checks run in this order and only the first failure is shown: an empty phone, then a missing
     * goodsId, then the phone format. For example, with an empty phone and no goods chosen, only
     * "请输入通知手机号" appears.
     */
    protected boolean check(final String notice, final String goodsId) {
        if (ValueUtil.isStrEmpty(notice)) {
            CommonUtils.showToast("请输入通知手机号");
            return false;
        } else if (ValueUtil.isStrEmpty(goodsId)) {
            CommonUtils.showToast("请选择充值类型");
            return false;
        } else if (!EditTextUtil.validateMobile(notice)) {
            CommonUtils.showToast("请输入正确的通知手机号");
            return false;
        }
        return true;
    }

    // 关闭pop
    private void hideBottomPop() {
        if (null != mBottomPop && mBottomPop.isShowing()) {
            mBottomPop.dismiss();
        }
    }

    // 弹出pop
    private void showBottomPop() {
        // Hides the keyboard so it does not cover the popup.
        hideKeyBoardNew(notice);
        // Builds a new popup only when none is showing, so repeated taps do not stack popups.
        if (null == mBottomPop || !mBottomPop.isShowing()) {
            LinearLayout mPopRootView = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_phone_recharge, null);
            bankList = (ListView) mPopRootView.findViewById(R.id.pop_list_view);
            PhoneRechargeAdapter adapter = new PhoneRechargeAdapter(beans, this);
            bankList.setAdapter(adapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // A tap copies the item's name, its price formatted with "元", and its id, then
                    // closes the popup.
                    codename.setText(beans.get(position).getGoodsName());
                    codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(position).getPrice())
                            + "元");
                    goodsId = beans.get(position).getGoodsId();
                    hideBottomPop();
                }
            });
            // 设置mBottomPop
            mBottomPop = new PopupWindow(mPopRootView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mBottomPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mBottomPop.setOutsideTouchable(true);
            bottomPopRelativeView = LayoutInflater.from(mContext).inflate(R.layout.base_activity,
                    null);
            // 设置mBottomPop可获得焦点
            mBottomPop.setFocusable(true);
            // 设置空白背景
            mBottomPop.setBackgroundDrawable(new BitmapDrawable());
            mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * Posts the login ID and transType; the progress dialog shown here is closed in the listener.
     */
    public void requestInit() {
        // 封包部分
        final OutPacketappreciationInitEntity initEntity = new OutPacketappreciationInitEntity();
        initEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        initEntity.setTransType(transType);
        Requestsecurity security = new Requestsecurity();
        String mPostString = PostRequest.getPostString(initEntity.getFunctionName(), security,
                initEntity);
        showProgress(null);
        // 发起请求
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketappreciationInitEntity ret = (InPacketappreciationInitEntity) getInPacketEntity(
                        initEntity.getFunctionName(), response.toString());
                // When praseResult fails, beans and the current selection are left unchanged.
                if (praseResult(ret)) {
                    List<GoodsList> enty = ret.getResponsebody().getGoodsList();
                    // A null or empty goods list keeps the previous beans and selection and only
                    // shows a tip.
                    if (enty != null && enty.size() > 0) {
                        // Empties the list in place so the adapter's reference stays valid.
                        beans.removeAll(beans);
                        beans.addAll(enty);
                        // Picks the first item only while nothing is chosen, so a user's choice
                        // survives the reload on every resume.
                        if (ValueUtil.isStrEmpty(goodsId)) {
                            codename.setText(beans.get(0).getGoodsName());
                            codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(0).getPrice())
                                    + "元");
                            goodsId = beans.get(0).getGoodsId();
                        }
                    } else {
                        CommonUtils.showToast(ValueUtil
                                .getString(R.string.string_increament_tip01));
                    }
                }

            }
        };
        startDoHttp(Method.POST, Contant.MODULE_USER, mPostString, listener);
    }

    protected void requestSubmit() {
        // 封包部分
        final OutPacketappreciationSubEntity subEntity = new OutPacketappreciationSubEntity();
        // The login ID and the phone are joined with no separator; for login "A" and phone "B" the
        // encrypted plaintext is "AB". The result travels in the request's security part.
        String plain = ServiceLocator.getConfig().getDataProvider().getLoginID() + noticePhoneStr;
        EncryptResult result = PinManager.getInstance().encryptNoCard(plain, PinManager.getDefaultCheck());
        Content content = new Content();
        content.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        content.setPayee(noticePhoneStr);
        // The payee name and both amounts are sent empty; the item is identified only by goodsId
        // in the goods list.
        content.setPayeeName("");
        content.setAmount("");
        content.setPayAmount("");
        content.setTransType(transType);
        content.setNotifier(noticePhoneStr);
        subEntity.setContent(content);
        // A one-element array, so each order carries a single goods item.
        GoodsInfo[] goodsList = new GoodsInfo[1];
        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setGoodsId(goodsId);
        goodsList[0] = goodsInfo;
        subEntity.setGoodsList(goodsList);
        Requestsecurity security = new Requestsecurity(result);
        String mPostString = PostRequest.getPostString(subEntity.getFunctionName(), security,
                subEntity);
        showProgress(null);
        Response.Listener<String> listener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketappreciationSubEntity ret = (InPacketappreciationSubEntity) getInPacketEntity(
                        subEntity.getFunctionName(), response.toString());
                // On success, only billNo is passed on; requestCashier runs on the UI thread.
                if (praseResult(ret)) {
                    final String billNo = ret.getResponsebody().getBillNo();
                    final String orderNo = ret.getResponsebody().getOrderNo();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestCashier(billNo);
                        }
                    });
                }
            }
        };
        startDoHttp(Method.POST, Contant.MODULE_USER, mPostString, listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled or failed picks change nothing.
        if (Activity.RESULT_OK == resultCode) {
            ContentResolver reContentResolverol = getContentResolver();
            if (requestCode == 1) {
                // 获得联系人的URI
                Uri contactData = intent.getData();
                // 查询联系人的数据
                Cursor cursor = managedQuery(contactData, null, null, null,
                        null);
                cursor.moveToFirst();
                // An empty contact cursor leads to the tip asking the user to grant contacts
                // permission.
                if (cursor.moveToFirst()) {
                    // 获得联系人的名字
                    selectNoticePhoneStr = cursor
                            .getString(cursor
                                    .getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                    // 联系人ID
                    String contactId = cursor.getString(cursor
                            .getColumnIndex(ContactsContract.Contacts._ID));
                    // 获得DATA表中的电话号码，条件为联系人ID
                    Cursor phone = reContentResolverol.query(
                            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                            ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                            new String[]{contactId}, null);
                    // Each number overwrites the field, so the contact's last number wins. Dashes
                    // and spaces are stripped, so "123-456 789" becomes "123456789".
                    while (phone.moveToNext()) {
                        selectNoticePhoneStr = phone
                                .getString(phone
                                        .getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                        selectNoticePhoneStr = selectNoticePhoneStr.replaceAll("-", "").replaceAll(" ", "");
                        notice.setText(selectNoticePhoneStr);
                    }
                    phone.close();
                } else {
                    showDialogTip("请开启读取联系人权限");
                }
            }
        }
    }


}
