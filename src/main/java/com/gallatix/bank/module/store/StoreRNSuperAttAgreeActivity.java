/*
 * Shows an agreement text with a read-confirmation check view and lets the user continue to
 * StoreRNSuperAttActivity only while the box is checked. Before any layout is set, installViews
 * reads the stored super certification status. Any non-empty status opens PayResultActivity with a
 * problem, success or fail page for "3", "1" or "2", and then closes this screen. The agreement is
 * therefore usable only when no status is stored.
 */
package com.gallatix.bank.module.store;

import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.pay.PayResultActivity;
import com.gallatix.bank.module.pay.result.PayResultInfo;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.widget.view.RadioCheckView;

/***
 * 超级认证协议页面
 */
public class StoreRNSuperAttAgreeActivity extends TitleBarActivity {
    private TextView dealContentText;
    /**
     * The title bar handler reads this at click time; it stays null until installViews runs, which
     * the handler guards against.
     */
    private RadioCheckView dealCheckView;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar
                .setTitleText(R.string.module_store_realnamme_super_attestation_title);

        mTitleBar
                .setRightBtnRes(R.string.module_store_realnamme_super_attestation_deal_right_title,
                        new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dealCheckView != null
                                        && dealCheckView.getNowChecked()) {
                                    startActivity(new Intent(mContext,
                                            StoreRNSuperAttActivity.class));
                                } else {
                                    CommonUtils
                                            .showToast(getResources()
                                                    .getString(
                                                            R.string.module_store_realnamme_super_attestation_alert4));
                                }
                            }
                        });
    }

    @Override
    protected void installViews() {
        // Runs first so that a user who already has a status is redirected. installViews still
        // continues and inflates the layout even after finish has been called.
        showCertStatusResult();
        setContentView(R.layout.module_store_realname_super_att_agree_view);
        dealContentText = (TextView) findViewById(R.id.tv_deal_content);
        dealCheckView = (RadioCheckView) findViewById(R.id.rcv_module_deal_have_read);
        // The agreement text is read from the asset deal/deal.txt and rendered as HTML.
        dealContentText.setText(Html.fromHtml(StoragePaths.readAssetText(
                mContext, "deal/deal.txt")));
        // Starts checked, so the user can continue without touching the box. Unchecking it makes
        // the right button show a toast instead.
        dealCheckView.setChecked(true);
    }

    /**
     * No listeners are needed here, because the only action is the title bar button wired in
     * initTitleBar.
     */
    @Override
    protected void registerEvents() {
    }

    /**
     * 显示认证状态结果
     */
    private void showCertStatusResult() {
        String superCertStatus = ServiceLocator.getConfig().getDataProvider().getSuperCertStatus();
        if (StringUtil.isEmpty(superCertStatus)) {
            return;
        }
        // Status codes map to result pages: "3" to problem, "1" to success, "2" to fail. An
        // unrecognised non-empty value opens nothing but still reaches finish below.
        if (superCertStatus.equals("3")) {
            startActivity(new Intent(mContext, PayResultActivity.class)
                    .putExtra(PayResultInfo.class.getSimpleName(),
                            PayResultInfo.createProblem(ValueUtil
                                    .getString(R.string.string_store_RN_super_att_agree_tip01), "", "")));
        } else if (superCertStatus.equals("1")) {
            startActivity(new Intent(mContext, PayResultActivity.class)
                    .putExtra(PayResultInfo.class.getSimpleName(),
                            PayResultInfo.createSuccess(ValueUtil
                                    .getString(R.string.string_store_RN_super_att_agree_tip02), "", "")));
        } else if (superCertStatus.equals("2")) {
            startActivity(new Intent(mContext, PayResultActivity.class)
                    .putExtra(PayResultInfo.class.getSimpleName(),
                            PayResultInfo.createFail(ValueUtil
                                    .getString(R.string.string_store_RN_super_att_agree_tip03), "", "")));
        }
        finish();
    }
}
