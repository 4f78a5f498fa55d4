/*
 * Shows the member's current limits in a list and lets the member ask for a higher limit from a
 * footer button. installViews builds the list with its button footer, attaches the inner
 * LimitAdapter over the shared mList, and calls initData. initData posts a limit query and, on an
 * accepted reply, refills mList, refreshes the adapter and sets the button's enabled state. A tap
 * on the button calls go2zhima, which posts an authorization check. If authorization is needed,
 * the member is sent to a web view; otherwise applyAddAmount posts the increase request. Every
 * request is an outbound packet carrying the member code, serialized by PostRequest with a
 * Requestsecurity, and its reply is parsed back under the same function name.
 */
package com.gallatix.bank.module.creditapply;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapplyaddamount.InPacketapplyAddAmountEntity;
import com.gallatix.bank.entity.transcode.ejyhapplyaddamount.OutPacketapplyAddAmountEntity;
import com.gallatix.bank.entity.transcode.ejyhgetlimitamountnew.InPacketgetLimitAmountNewBody;
import com.gallatix.bank.entity.transcode.ejyhgetlimitamountnew.InPacketgetLimitAmountNewEntity;
import com.gallatix.bank.entity.transcode.ejyhgetlimitamountnew.OutPacketgetLimitAmountNewEntity;
import com.gallatix.bank.entity.transcode.ejyhzhimaauthinfoauthorize.InPacketzhimaAuthInfoAuthorizeBody;
import com.gallatix.bank.entity.transcode.ejyhzhimaauthinfoauthorize.InPacketzhimaAuthInfoAuthorizeEntity;
import com.gallatix.bank.entity.transcode.ejyhzhimaauthinfoauthorize.OutPacketzhimaAuthInfoAuthorizeEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.LogFactory;

import java.util.ArrayList;
import java.util.List;

public class CreditApply_newActivity extends TitleBarActivity {

    private ListView mLvCreditApply;
    private Button mBtApply;
    /**
     * Backing data for LimitAdapter. It is created in installViews and is cleared and refilled
     * only by initData's accepted replies.
     */
    private List<InPacketgetLimitAmountNewBody.LimitAmountListBean> mList;
    private LimitAdapter mLimitAdapter;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("额度");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.credit_apply_activity_new);
        // mList must exist before the adapter is attached and before initData's reply arrives,
        // because both read it.
        mList = new ArrayList<>();
        mLvCreditApply = (ListView) findViewById(R.id.lv_credit_apply);
        View view = LayoutInflater.from(this).inflate(R.layout.footer_limit, null);
        mBtApply = (Button) view.findViewById(R.id.apply_for_money);
        // The footer holds the apply button, so the button scrolls with the list. It is added as
        // non-selectable with no data, and before setAdapter, as older ListView versions require
        // for footers.
        mLvCreditApply.addFooterView(view, null, false);
        mLimitAdapter = new LimitAdapter();
        mLvCreditApply.setAdapter(mLimitAdapter);
        // The limit query is sent only from here. onResume and registerEvents do not repeat it, so
        // the list and button state refresh only when installViews runs again.
        initData();
        mBtApply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                go2zhima();
            }
        });
    }

    /**
     * Posts the limit-increase request for the current member and is called only from go2zhima
     * when no further authorization is required. An accepted reply shows the success tip and
     * disables the apply button. The button stays disabled until initData runs again and sets it
     * from the returned button status.
     */
    private void applyAddAmount() {
        final OutPacketapplyAddAmountEntity outEntity = new OutPacketapplyAddAmountEntity();
        // Appending an empty string turns the member code into its String form, whatever type
        // getMemberCode returns.
        outEntity.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");

        Requestsecurity requestsecurity = new Requestsecurity();
        String url = PostRequest.getPostString(outEntity.getFunctionName(), requestsecurity, outEntity);
        // The progress dialog opened here is paired with dismissDialog at the start of the reply
        // callback.
        showProgress(null);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogFactory.d("test", "applyAddAmount:" + response);
                dismissDialog();
                InPacketapplyAddAmountEntity inEntity = (InPacketapplyAddAmountEntity) getInPacketEntity(outEntity.getFunctionName(), response);
                // praseResult decides whether the reply counts as accepted. When it returns false,
                // this callback does nothing more.
                if (praseResult(inEntity)) {
                    showDialogTip(getString(R.string.apply_success));
                    mBtApply.setEnabled(false);
                }
            }
        });
    }

    /*跳转到征信*/
    private void go2zhima() {
        // Unlike initData and applyAddAmount, this check opens no progress dialog.
        final OutPacketzhimaAuthInfoAuthorizeEntity outPacket = new OutPacketzhimaAuthInfoAuthorizeEntity();
        outPacket.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity, outPacket);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                LogFactory.d("test", "response:" + response);
                InPacketzhimaAuthInfoAuthorizeEntity inPacket = (InPacketzhimaAuthInfoAuthorizeEntity) getInPacketEntity(outPacket.getFunctionName(), response);
                if (praseResult(inPacket)) {
                    InPacketzhimaAuthInfoAuthorizeBody responsebody = inPacket.getResponsebody();
                    // Only an isAuth of exactly "0" leads to the web view. Any other value,
                    // including null (TextUtils.equals returns false for it), goes straight to
                    // applyAddAmount.
                    if (TextUtils.equals(responsebody.getIsAuth(), "0")) { //需要认证,
                        // When isFastDoubleClick reports true, the web view is not opened and the
                        // reply is dropped.
                        if(isFastDoubleClick()){
                            return;
                        }
                        // The returned authorization URL is passed under an extra key equal to
                        // WebViewActivity's simple class name.
                        startActivity(new Intent(CreditApply_newActivity.this,WebViewActivity.class)
                                .putExtra(WebViewActivity.class.getSimpleName(), responsebody.getZmAuthURL()));
                    } else {
                        applyAddAmount(); //申请增额
                    }
                }
            }
        });
    }

    @Override
    protected void onResume() {
        // Adds nothing beyond the superclass, so returning to this screen does not reload the
        // limits or the button state.
        super.onResume();

    }

    @Override
    protected void registerEvents() {

    }

    /*请求额度*/
    private void initData() {
        final OutPacketgetLimitAmountNewEntity outEntity = new OutPacketgetLimitAmountNewEntity();
        outEntity.setMemberCode(ServiceLocator.getConfig().getDataProvider().getMemberCode() + "");

        Requestsecurity requestsecurity = new Requestsecurity();
        String url = PostRequest.getPostString(outEntity.getFunctionName(), requestsecurity, outEntity);
        showProgress(null);
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "getLimitAmountResponse" + response);
                InPacketgetLimitAmountNewEntity inEntity = (InPacketgetLimitAmountNewEntity) getInPacketEntity(outEntity.getFunctionName(), response);
                if (praseResult(inEntity)) {
                    InPacketgetLimitAmountNewBody inBody = inEntity.getResponsebody();
                    List<InPacketgetLimitAmountNewBody.LimitAmountListBean> limitAmountList = inBody.getLimitAmountList();
                    mList.clear();
                    // mList is cleared and refilled in place rather than replaced, because
                    // LimitAdapter reads this same list object.
                    mList.addAll(limitAmountList);
                    mLimitAdapter.notifyDataSetChanged();
                    // Button status "00" enables the apply button, and any other value, including
                    // null, disables it. For example, "01" leaves the button disabled.
                    if (TextUtils.equals(inBody.getButtonStatus(), "00")) {
                        mBtApply.setEnabled(true);
                    } else {
                        mBtApply.setEnabled(false);
                    }
                }
            }
        });
    }

    /**
     * Renders each entry of mList as a row showing the limit name with its per-transaction, daily
     * and monthly amounts. It keeps no list of its own and reads the activity's mList on every
     * call.
     */
    class LimitAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            // Rows are recycled. A row is inflated and its four text views cached in a ViewHolder
            // tag only when convertView is null; otherwise the holder is read back from the tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(CreditApply_newActivity.this).inflate(R.layout.item_edu, null);
                viewHolder.receiveName = (TextView) convertView.findViewById(R.id.receiveName);
                viewHolder.singlePay = (TextView) convertView.findViewById(R.id.single_pay);
                viewHolder.singleDay = (TextView) convertView.findViewById(R.id.single_day);
                viewHolder.singleMonth = (TextView) convertView.findViewById(R.id.single_month);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            viewHolder.receiveName.setText(mList.get(position).getLimitName());
            // These amounts are shown as the raw strings from the reply, without MoneyUtil
            // formatting.
            viewHolder.singlePay.setText(mList.get(position).getOnceLimitAmount());
            viewHolder.singleDay.setText(mList.get(position).getDayLimitAmount());
            viewHolder.singleMonth.setText(mList.get(position).getMonthLimitAmount());
            return convertView;
        }

        class ViewHolder {
            TextView receiveName;
            TextView singlePay;
            TextView singleDay;
            TextView singleMonth;
        }
    }
}
