/*
 * Lists partner statistics entries and opens a detail screen for the tapped one. installViews
 * starts the cooperator request and then installs an adapter on an empty list. When the reply
 * arrives, the callback replaces both the list and the adapter with ones built from the server's
 * statistics list. Tapping a row reads that entry from the current adapter and passes its
 * description and number to ProfitDetailActivity. A static field holds the most recently installed
 * screen.
 */
package com.gallatix.bank.module.profit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhcooperatorinit.CooperatorBody;
import com.gallatix.bank.entity.transcode.ejyhcooperatorinit.InPacketCooperatorBody;
import com.gallatix.bank.entity.transcode.ejyhcooperatorinit.InPacketCooperatorEntity;
import com.gallatix.bank.entity.transcode.ejyhcooperatorinit.OutPacketcooperatorInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.adapter.CooperatorBodyAdapter;

import java.util.ArrayList;
import java.util.List;

public class ProfitActivity extends TitleBarActivity {
    CooperatorBodyAdapter adapter;
    ListView listView;
    //数据源
    private List<CooperatorBody> cooperators;
    /**
     * Assigned in installViews to the screen installed most recently. Cleared when that screen is
     * destroyed.
     */
    public static ProfitActivity instance;

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_profit_view);
        instance = this;
        listView = (ListView) findViewById(R.id.lv_wallet_profit);
        cooperators = new ArrayList<CooperatorBody>();
        // The request is asynchronous, so the adapter set on the following lines is in place
        // before the response callback replaces it.
        loadCooperatorList();
        adapter = new CooperatorBodyAdapter(this, cooperators);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                onCooperatorClick(parent, view, position, id);
            }
        });
    }

    //点击合作伙伴条目进入明细
    protected void onCooperatorClick(AdapterView<?> parent, View view,
                                     int position, long id) {
        // Reads from adapter rather than cooperators, so the position matches whichever adapter is
        // currently attached.
        CooperatorBody cooperator = (CooperatorBody) adapter.getItem(position);
        Intent myIntent = new Intent();
        Bundle myBundle = new Bundle();
        // The bundle key statisDate carries the entry's description value and statisNo carries its
        // number; ProfitDetailActivity receives both as strings.
        myBundle.putString("statisDate", cooperator.getStatisDesc());
        myBundle.putString("statisNo", cooperator.getStatisNo());
        myIntent.setClass(this, ProfitDetailActivity.class);
        myIntent.putExtras(myBundle);
        startActivity(myIntent);
    }

    //标题栏
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("合作伙伴");
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older screen, destroyed after a newer one was installed,
        // from clearing the newer screen's reference.
        if (instance == this) {
            instance = null;
        }
    }

    private void loadCooperatorList() {
        // 获取报文实体类
        OutPacketcooperatorInitEntity entity = new OutPacketcooperatorInitEntity();
        // 填充字段
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
                .getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String data = PostRequest.getPostString(entity.getFunctionName(),
                requestsecurity, entity);
        LogFactory.d("test1", "map:" + data);
        // 开始网络请求
        startDoHttp(1, Contant.MODULE_USER, data, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                // 获取报文返回数据
                InPacketCooperatorEntity inPacketEntity = (InPacketCooperatorEntity) getInPacketEntity(
                        entity.getFunctionName(), response.toString());
                // 解析报文是否成功
                if (praseResult(inPacketEntity)) {
                    InPacketCooperatorBody retBody = inPacketEntity
                            .getResponsebody();
                    cooperators = retBody.getStatisList();
                    // A new adapter is built and attached because the old one was constructed on
                    // the previous list object, which the assignment above no longer refers to.
                    adapter = new CooperatorBodyAdapter(ProfitActivity.this, cooperators);
                    listView.setAdapter(adapter);

                }
            }
        });
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    public void refresh(Object... params) {

    }
}
