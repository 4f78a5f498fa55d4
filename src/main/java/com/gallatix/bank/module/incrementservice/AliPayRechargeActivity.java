/*
 * Runs a top-up screen where the user enters a payee account twice, enters a notification mobile
 * number and picks a goods item, then submits a charge and passes the returned bill number to
 * requestCashier. On each resume, requestInit loads the goods for the DDF27 transaction type into
 * the shared beans list. The bottom popup shows that list, and tapping a row sets goodsId and the
 * two labels. The submit button runs check and only then requestSubmit, which sends goodsId along
 * with an encryption of the login ID joined to the account. A contact picker, started with request
 * code 1, fills the notification number in onActivityResult.
 */
package com.gallatix.bank.module.incrementservice;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

//支付宝账号充值（DDF27）
public class AliPayRechargeActivity extends TitleBarActivity {
    /**
     * Inflated again each time the popup is built and used only as the anchor view passed to
     * showAtLocation.
     */
    View bottomPopRelativeView;
    PopupWindow mBottomPop;
    ListView bankList;
    private EditText qqnumber;        //支付宝账号
    /**
     * Filled from the trimmed field text on each submit tap; requestSubmit later reads qqnumberStr
     * and noticeStr from these fields, not from the views.
     */
    private String qqnumberStr;
    private EditText qqnumberACK;    //确认支付宝账号
    private String qqnumberACKStr;
    private EditText notice;        //通知手机号
    private String noticeStr;
    private Button submit;            //确认
    private ImageView notice_img;            //选择通知手机号
    private TextView codename;        //充值商品名称
    private TextView codedetail;    //充值价格
    private LinearLayout showSelectDialog;        //弹出dialog选择充值金额
    private String KEY = "";
    /**
     * Sent both in the init request and in the submit content, so the goods listed and the goods
     * charged belong to the same transaction type.
     */
    private String transType = PayType.DDF27.getCode();
    /**
     * Holds the contact's display name at first and is then overwritten by each phone number read
     * for that contact.
     */
    private String selectNoticePhoneStr = "";

    /**
     * Stays empty until the goods list arrives or a row is tapped; check rejects submission while
     * it is empty.
     */
    private String goodsId;  // 选中的那一个对象的ID
    /**
     * One list instance is shared by requestInit, which refills it, and by the adapter built in
     * showBottomPop, so a popup built later shows the latest goods.
     */
    List<GoodsList> beans = new ArrayList<>();

    @Override
    protected void installViews() {
        setContentView(R.layout.module_ddf_alipay_view);
    }

    @Override
    protected void registerEvents() {
        notice_img = (ImageView) findViewById(R.id.notice_img);
        notice_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        ContactsContract.Contacts.CONTENT_URI);
                // Request code 1 must match the test in onActivityResult, or the picked contact is
                // ignored.
                startActivityForResult(intent, 1);
            }
        });

        qqnumber = (EditText) findViewById(R.id.qqnumber);
        qqnumberACK = (EditText) findViewById(R.id.qqnumberACK);
        notice = (EditText) findViewById(R.id.notice);
        codename = (TextView) findViewById(R.id.codename);
        codedetail = (TextView) findViewById(R.id.codedetail);
        submit = (Button) findViewById(R.id.submit);
        showSelectDialog = (LinearLayout) findViewById(R.id.showSelectDialog);
        showSelectDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBottomPop();
            }
        });

        codename.setText("");
        codedetail.setText("");
        // Defaults the notification number to the login ID; check later requires it to pass
        // validateMobile, so the default is submitted unedited only if it is a valid mobile
        // number.
        notice.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());

        // Caps all three input fields at 11 characters each.
        EditTextUtil.controlEditTextInputLength(qqnumber, 11);
        EditTextUtil.controlEditTextInputLength(qqnumberACK, 11);
        EditTextUtil.controlEditTextInputLength(notice, 11);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqnumberStr = qqnumber.getText().toString().trim();
                qqnumberACKStr = qqnumberACK.getText().toString().trim();
                noticeStr = notice.getText().toString().trim();
                //校验
                if (check(qqnumberStr, qqnumberACKStr, noticeStr, goodsId)) {
                    // check receives goodsId as its last argument, so the request is sent only
                    // once a goods item has been defaulted or chosen.
                    requestSubmit();//充值
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf27_title);
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        mTitleBar.setRightBtn("查询", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The "" + concatenation turns the numeric id into the string value of the KEY
                // extra for the history screen.
                startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", "" + IconNum.IconNum1022.getId()));
            }
        });
    }

    /**
     * 校验输入的支付宝账号、通知手机号和充值类型
     */
    protected boolean check(String qqnumberStr, String qqnumberACK, String notice, String codename) {
        // The checks run in a fixed order and stop at the first failure with a single toast. For
        // example, "abc" typed in both account fields passes the equality test but fails the
        // mobile-or-email test.
        if (ValueUtil.isStrEmpty(qqnumberStr)) {
            CommonUtils.showToast("请输入支付宝账号");
            return false;
        }
        if (ValueUtil.isStrEmpty(qqnumberACK)) {
            CommonUtils.showToast("请输入确认支付宝账号");
            return false;
        }
        // The comparison uses trimmed text and is case-sensitive, so an email confirmed with
        // different capitalisation is rejected.
        if (!qqnumberStr.equals(qqnumberACK)) {
            CommonUtils.showToast("请核对支付宝账号和确认支付宝账号");
            return false;
        }
        if (!EditTextUtil.validateMobile(qqnumberStr) && !EditTextUtil.validateEmail(qqnumberStr)) {
            CommonUtils.showToast("请输入正确的支付宝账号(您注册手机号)");
            return false;
        }

        if (ValueUtil.isStrEmpty(notice)) {
            CommonUtils.showToast("请输入通知手机号");
            return false;
        }
        if (ValueUtil.isStrEmpty(codename)) {
            CommonUtils.showToast("请选择充值类型");
            return false;
        }
        if (!EditTextUtil.validateMobile(notice)) {
            CommonUtils.showToast("请输入正确的通知手机号");
            return false;
        }
        return true;
    }

    /**
     * Does nothing when the popup was never built or is already closed, so it is harmless to call
     * from a row click.
     */
    private void hideBottomPop() {
        if (mBottomPop != null && mBottomPop.isShowing()) {
            mBottomPop.dismiss();
        }
    }

    private void showBottomPop() {
        // Hides the keyboard for all three fields so it does not cover the popup anchored at the
        // bottom.
        hideKeyBoardNew(qqnumber);
        hideKeyBoardNew(qqnumberACK);
        hideKeyBoardNew(notice);
        // A new popup and adapter are built each time none is showing, so the rows reflect beans
        // as it is at that moment.
        if (mBottomPop == null || !mBottomPop.isShowing()) {
            LinearLayout view = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_phone_recharge, null);
            bankList = (ListView) view.findViewById(R.id.pop_list_view);
            PhoneRechargeAdapter adapter = new PhoneRechargeAdapter(beans, this);
            bankList.setAdapter(adapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes beans directly; the label, the price and goodsId all
                    // come from the same element.
                    codename.setText(beans.get(position).getGoodsName());
                    // The price is formatted by MoneyUtil.showMoneyWithPoint, and the yuan sign is
                    // appended.
                    codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(position).getPrice()) + "元");
                    //获取GoodID
                    goodsId = beans.get(position).getGoodsId();
                    hideBottomPop();
                }
            });

            // The popup spans the full width and wraps the height of its list.
            mBottomPop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mBottomPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Android lets an outside touch dismiss a popup only when a background drawable is
            // set, hence the empty BitmapDrawable below.
            mBottomPop.setOutsideTouchable(true);
            bottomPopRelativeView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
            mBottomPop.setFocusable(true);
            mBottomPop.setBackgroundDrawable(new BitmapDrawable());
            mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The goods list is fetched on every resume, including the return from the contact picker;
        // the first item is taken only while none has been chosen.
        requestInit();//充值类型
    }

    public void requestInit() {
        final OutPacketappreciationInitEntity opde = new OutPacketappreciationInitEntity();
        opde.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        opde.setTransType(transType);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        // The progress dialog opened here is dismissed first thing in the response callback.
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketappreciationInitEntity inPacketEntity = (InPacketappreciationInitEntity) getInPacketEntity(opde.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                    List<GoodsList> goodsList = inPacketEntity.getResponsebody().getGoodsList();
                    // A null or empty list leaves beans and the current selection unchanged and
                    // shows a tip instead.
                    if (goodsList != null && goodsList.size() > 0) {
                        //每次进入清除数据
                        beans.removeAll(beans);
                        beans.addAll(goodsList); //将数据全部添加
                        // A choice the user already made survives the refresh; only an empty
                        // goodsId is replaced by the first item.
                        if (ValueUtil.isStrEmpty(goodsId)) {
                            codename.setText(beans.get(0).getGoodsName());
                            codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(0).getPrice()) + "元");
                            //获取GoodID
                            goodsId = beans.get(0).getGoodsId();
                        }
                    } else {
                        CommonUtils.showToast(ValueUtil.getString(R.string.string_increament_tip01));
                    }
                }
            }
        });
    }

    //提交充值
    protected void requestSubmit() {
        final OutPacketappreciationSubEntity opde = new OutPacketappreciationSubEntity();
        // The encrypted input is the login ID followed directly by the account; for login "L1" and
        // account "A1", it is "L1A1".
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID() + qqnumberStr, PinManager.getDefaultCheck());
        Content content = new Content();
        content.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        content.setPayee(qqnumberStr);
        // Payee name, amount and pay amount are sent empty; the goods item is identified only by
        // the GoodsInfo carrying goodsId.
        content.setPayeeName("");
        content.setAmount("");
        content.setPayAmount("");
        content.setTransType(transType);
        content.setNotifier(noticeStr);
        opde.setContent(content);
        GoodsInfo info = new GoodsInfo();
        info.setGoodsId(goodsId);
        // Exactly one goods item is submitted per request.
        opde.setGoodsList(new GoodsInfo[]{info});
        // Unlike requestInit, which uses the no-argument Requestsecurity, this request carries the
        // encryption result.
        Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
        String postString = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                final InPacketappreciationSubEntity inPacketEntity = (InPacketappreciationSubEntity) getInPacketEntity(opde.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {  //只进入此界面拿到BillNo
                    final String billNo = inPacketEntity.getResponsebody().getBillNo();
                    String orderNo = inPacketEntity.getResponsebody().getOrderNo();
                    // Posts the cashier step to the main thread.
                    runOnUiThread(new Runnable() {            //跳转到收银台
                        @Override
                        public void run() {
                            requestCashier(billNo); //收银台
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or any other request code, falls through with no change to the
        // notification field.
        if (resultCode == RESULT_OK && requestCode == 1) {
            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            @SuppressWarnings("deprecation")
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            // An empty cursor leads to the permission tip in the else branch.
            if (cursor.moveToFirst()) {
                // If the contact has no phone rows, selectNoticePhoneStr keeps the display name
                // and the notice field is not changed.
                selectNoticePhoneStr = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                // Selects the phone rows whose contact id equals the picked contact's _ID.
                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                // Each number overwrites the field, so a contact with two numbers leaves the
                // second one shown.
                while (phone.moveToNext()) {
                    selectNoticePhoneStr = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Removes dashes and spaces, so "123-456 7890" becomes "1234567890" before
                    // validateMobile sees it.
                    selectNoticePhoneStr = selectNoticePhoneStr.replaceAll("-", "");
                    selectNoticePhoneStr = selectNoticePhoneStr.replaceAll(" ", "");
                    notice.setText(selectNoticePhoneStr);
                }
                // The phone cursor is closed here, after the loop.
                phone.close();
            } else {
                showDialogTip("请开启读取联系人权限");
            }
        }
    }
}
