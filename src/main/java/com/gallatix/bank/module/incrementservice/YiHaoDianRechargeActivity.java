/*
 * A recharge screen whose transaction type is picked by the launching Intent's "KEY" extra: a
 * matching KEY sets transType, the title and the history button. On each resume requestInit loads
 * the goods list for that type into beans. The user picks an item from a bottom popup and enters a
 * notification phone number, which defaults to the login ID or can be taken from a contact. Submit
 * validates both values, sends an encrypted order and passes the returned bill number to
 * requestCashier. KEY and transType are read by initTitleBar and by both requests, so installViews
 * has to have set them first.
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
import com.google.gson.Gson;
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

public class YiHaoDianRechargeActivity extends TitleBarActivity {
    private ImageView notice_img;
    private EditText notice;
    private LinearLayout showSelectDialog;
    PopupWindow mBottomPop;
    private Button submit;
    private TextView codename, codedetail;
    View bottomPopRelativeView;
    ListView bankList;
    /**
     * Selected goods id. It stays empty until requestInit fills it from the first item or a popup
     * click overwrites it, and check refuses to submit while it is empty.
     */
    private String goodsId;

    /**
     * Captured and trimmed at submit time, so requestSubmit sends exactly the value that check
     * validated rather than re-reading the EditText.
     */
    private String noticePhoneStr;

    @Override
    protected void installViews() {
        setContentView(R.layout.module_ddf_jd_rechange_view);
        // If KEY matches none of the four ids, transType stays "" and no title branch in
        // initTitleBar runs.
        KEY = getIntent().getExtras().getString("KEY").trim();
        // Each id is turned into a string with "" + id, so KEY must be its exact decimal text. For
        // example, an id of 7 matches "7" but not "07"; the trim above only removes surrounding
        // spaces.
        if (KEY.equals("" + IconNum.IconNum1020.getId())) {
            transType = PayType.DDF25.getCode();
        } else if (KEY.equals("" + IconNum.IconNum1021.getId())) {
            transType = PayType.DDF26.getCode();
        } else if (KEY.equals("" + IconNum.IconNum1023.getId())) {
            transType = PayType.DDF29.getCode();
        } else if (KEY.equals("" + IconNum.IconNum1024.getId())) {
            transType = PayType.DDF30.getCode();
        }
    }

    @Override
    protected void registerEvents() {
        notice_img = (ImageView) findViewById(R.id.notice_img);
        notice_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Request code 1 is the only code onActivityResult acts on.
                startActivityForResult(new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI), 1);
            }
        });
        notice = (EditText) findViewById(R.id.notice);
        // The notification number starts as the login ID and the input length is capped at 11, so
        // a user can submit without typing anything.
        notice.setText(ServiceLocator.getConfig().getDataProvider().getLoginID());
        EditTextUtil.controlEditTextInputLength(notice, 11);
        codename = (TextView) findViewById(R.id.codename);
        codedetail = (TextView) findViewById(R.id.codedetail);
        showSelectDialog = (LinearLayout) findViewById(R.id.showSelectDialog);
        // Both labels stay blank until the requestInit response or a popup pick fills them.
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
                noticePhoneStr = notice.getText().toString().trim();
                if (check(noticePhoneStr, goodsId)) {
                    requestSubmit();
                }
            }
        });
    }

    /**
     * Checks run in a fixed order and stop at the first failure, showing one toast. An empty phone
     * with no goods chosen reports only the phone, and the mobile-format test runs only after both
     * values are present.
     */
    protected boolean check(String noticePhoneStr, String goodsId) {
        if (ValueUtil.isStrEmpty(noticePhoneStr)) {
            CommonUtils.showToast("请输入通知手机号");
            return false;
        }
        if (ValueUtil.isStrEmpty(goodsId)) {
            CommonUtils.showToast("请选择充值类型");
            return false;
        }
        if (!EditTextUtil.validateMobile(noticePhoneStr)) {
            CommonUtils.showToast("请输入正确的通知手机号");
            return false;
        }
        return true;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // The right-hand "查询" button is set only inside the matching branches below.
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
        if (KEY.equals("" + IconNum.IconNum1020.getId())) {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf25_title);
            // Each branch opens the history screen with the same id it matched, so the history
            // shown belongs to this screen's transaction type.
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1020.getId() + ""));
                }
            });
        } else if (KEY.equals("" + IconNum.IconNum1021.getId())) {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf26_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1021.getId() + ""));
                }
            });
        } else if (KEY.equals("" + IconNum.IconNum1023.getId())) {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf29_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1023.getId() + ""));
                }
            });
        } else if (KEY.equals("" + IconNum.IconNum1024.getId())) {
            mTitleBar.setTitleText(R.string.module_page_ddf_grid_Ddf30_title);
            mTitleBar.setRightBtn("查询", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(mContext, IncrementBillHisteryActivity.class).putExtra("KEY", IconNum.IconNum1024.getId() + ""));
                }
            });
        }
    }


    /**
     * 隐藏底部菜单
     */
    private void hideBottomPop() {
        // Safe to call before the popup was ever created, because mBottomPop is null then.
        if (mBottomPop != null && mBottomPop.isShowing()) {
            mBottomPop.dismiss();
        }
    }

    private void showBottomPop() {
        hideKeyBoardNew(notice);
        // A new popup and adapter are built on every opening, so the list reflects beans as they
        // are now. After an init response with no goods, beans keep their earlier contents, or are
        // empty if none ever arrived.
        if (mBottomPop == null || !mBottomPop.isShowing()) {
            LinearLayout ll_popup = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.pop_phone_recharge,
                    null);
            bankList = (ListView) ll_popup.findViewById(R.id.pop_list_view);
            PhoneRechargeAdapter adapter = new PhoneRechargeAdapter(beans, YiHaoDianRechargeActivity.this);
            bankList.setAdapter(adapter);
            bankList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The position indexes beans directly, which works because the adapter was
                    // built over the same list.
                    codename.setText(beans.get(position).getGoodsName());
                    codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(position).getPrice()) + "元");
                    goodsId = beans.get(position).getGoodsId();//商品编号
                    hideBottomPop();
                }
            });
            // Being focusable and outside-touchable, with a background drawable set below, lets
            // touches outside the popup close it.
            mBottomPop = new PopupWindow(ll_popup, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            mBottomPop.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mBottomPop.setOutsideTouchable(true);
            // 控制键盘是否可以获得焦点
            bottomPopRelativeView = LayoutInflater.from(mContext).inflate(R.layout.base_activity, null);
            mBottomPop.setFocusable(true);
            // 设置默认透明
            mBottomPop.setBackgroundDrawable(new BitmapDrawable());
            // 在底部显示
            mBottomPop.showAtLocation(bottomPopRelativeView, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the contact picker, so the list reloads;
        // the first item is selected only while none has been chosen.
        requestInit();
    }

    private String KEY = "";
    private String transType = "";

    //请求初始化
    public void requestInit() {
        // The init request carries only the login ID and transType, with an empty Requestsecurity,
        // unlike the submit request.
        OutPacketappreciationInitEntity opde = new OutPacketappreciationInitEntity();
        opde.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        opde.setTransType(transType);
        Requestsecurity requestsecurity = new Requestsecurity();
        String json = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                // The response is parsed by the request's function name, and the list is used only
                // when praseResult accepts the entity.
                InPacketappreciationInitEntity entity = ((InPacketappreciationInitEntity) getInPacketEntity(opde.getFunctionName(), response.toString()));
                if (praseResult(entity)) {
                    List<GoodsList> goodsList = entity.getResponsebody().getGoodsList();
                    if (goodsList != null && goodsList.size() > 0) {
                        // The list is cleared in place before refilling, so repeated resumes
                        // replace items instead of appending duplicates.
                        beans.removeAll(beans);
                        beans.addAll(goodsList);
                        if (ValueUtil.isStrEmpty(goodsId)) {
                            codename.setText(beans.get(0).getGoodsName());
                            codedetail.setText(MoneyUtil.showMoneyWithPoint(beans.get(0).getPrice()) + "元");
                            goodsId = beans.get(0).getGoodsId();//商品编号
                        }
                    } else {
                        // A null or empty list shows a tip and leaves beans and the current
                        // selection unchanged.
                        CommonUtils.showToast(ValueUtil.getString(R.string.string_increament_tip01));
                    }

                }
            }
        });
    }


    /**
     * Shared by requestInit, which fills it, and by the popup adapter and click handler, which
     * read it by position.
     */
    List<GoodsList> beans = new ArrayList<GoodsList>();
    /**
     * Used only in onActivityResult as scratch. It first holds the contact's display name, which
     * each phone number then overwrites.
     */
    private String selectNoticePhoneStr = "";

    //请求提交
    protected void requestSubmit() {
        OutPacketappreciationSubEntity opde = new OutPacketappreciationSubEntity();

        // The text encrypted is the login ID followed directly by the notification number. For
        // example, login "A" and phone "B" give "AB". The result goes into the Requestsecurity
        // built below.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID() + noticePhoneStr, PinManager.getDefaultCheck());


        Content content = new Content();
        content.setPayer(ServiceLocator.getConfig().getDataProvider().getLoginID());
        // The notification number serves as both payee and notifier. Payee name and both amounts
        // are sent as empty strings, so in this request only the goods id identifies what is
        // bought.
        content.setPayee(noticePhoneStr);
        content.setPayeeName("");
        content.setAmount("");
        content.setPayAmount("");
        content.setTransType(transType);
        content.setNotifier(noticePhoneStr);
        opde.setContent(content);

        GoodsInfo goodsInfo = new GoodsInfo();
        goodsInfo.setGoodsId(goodsId);
        // Exactly one goods entry is sent per order, carrying the id chosen in the popup or taken
        // from the first item.
        opde.setGoodsList(new GoodsInfo[]{goodsInfo});

        Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
        String json = PostRequest.getPostString(opde.getFunctionName(), requestsecurity, opde);
        showProgress(null);
        startDoHttp(1, Contant.MODULE_USER, json, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketappreciationSubEntity entity = ((InPacketappreciationSubEntity) getInPacketEntity(opde.getFunctionName(), response.toString()));
                Gson gson = new Gson();
                // Only an accepted response continues. Its bill number is handed to requestCashier
                // on the UI thread via runOnUiThread.
                if (praseResult(entity)) {
                    final String billNo = entity.getResponsebody().getBillNo();
                    String orderNo = entity.getResponsebody().getOrderNo();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            requestCashier(billNo);
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks and other request codes leave the notification field unchanged.
        if (resultCode == RESULT_OK && requestCode == 1) {

            ContentResolver reContentResolverol = getContentResolver();
            Uri contactData = data.getData();
            Cursor cursor = managedQuery(contactData, null, null, null, null);
            cursor.moveToFirst();
            if (cursor.moveToFirst()) {

                selectNoticePhoneStr = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));
                String contactId = cursor.getString(cursor.getColumnIndex(ContactsContract.Data._ID));
                // Phone rows are looked up by the picked contact's _ID through the phone data
                // table.
                Cursor phone = reContentResolverol.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + contactId, null, null);
                // Every number of the contact is written to the field in turn, so the last one
                // wins. For example, numbers "138-0000-0000" and then "139 1111 1111" leave
                // "13911111111", because dashes and spaces are removed first.
                while (phone.moveToNext()) {
                    selectNoticePhoneStr = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    selectNoticePhoneStr = selectNoticePhoneStr.replaceAll("-", "").replaceAll(" ", "");
                    notice.setText(selectNoticePhoneStr);
                }
                phone.close();

            } else {
                // Reached when the picked contact's cursor has no first row; the user is then
                // asked to enable permission to read contacts.
                showDialogTip("请开启读取联系人权限");
            }

        }

    }
}
