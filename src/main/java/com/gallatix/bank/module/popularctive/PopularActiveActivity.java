/*
 * Shows a list of popular activities fetched from the server. installViews attaches an adapter
 * built on the items list and then calls loadActiveInfo, which posts a request carrying the member
 * code. The response callback refills that same list in place with one PopularActiveItem per
 * activity that has an image. It then toggles the empty placeholder and notifies the adapter.
 * Because the adapter holds the items list itself, the list must be cleared and refilled rather
 * than replaced.
 */
package com.gallatix.bank.module.popularctive;

import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfo.ActiveList;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfohistory.InPacketgetActiveInfoHistoryBody;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfohistory.InPacketgetActiveInfoHistoryEntity;
import com.gallatix.bank.entity.transcode.ejyhgetactiveinfohistory.OutPacketgetActiveInfoHistoryEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;

import java.util.ArrayList;
import java.util.List;

public class PopularActiveActivity extends TitleBarActivity {
    private ListView listView;
    private LinearLayout emptyView;
    private LayoutInflater inflater;
    private MultiTypeArrayAdapter adapter;
    /**
     * Row models backing the adapter. The list is created once in installViews and mutated in
     * place by the response handler, so the adapter keeps seeing the same object.
     */
    private List<ItemAdapter> items;
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("热门活动");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_popular_active_view);
        listView = (ListView) findViewById(R.id.lv_module_popular_active);
        emptyView = (LinearLayout)findViewById(R.id.lv_module_popular_active_empty);
        findViewById(R.id.root);
        inflater = getLayoutInflater();
        // The list and adapter must exist before loadActiveInfo runs, because the response
        // callback clears and appends to items and calls notifyDataSetChanged on adapter.
        items = new ArrayList<ItemAdapter>();
        adapter = new MultiTypeArrayAdapter(this, inflater, items);
        listView.setAdapter(adapter);
        loadActiveInfo();
    }
    private void loadActiveInfo() {
        //获取报文实体类
        OutPacketgetActiveInfoHistoryEntity entity = new OutPacketgetActiveInfoHistoryEntity();
        //填充字段
        entity.setMemberCode(ServiceLocator.getConfig().getDataProvider()
                .getMemberCode());
        // The request string is built from the entity's function name, a new security object and
        // the entity; the same function name is used again below to decode the reply.
        Requestsecurity requestsecurity = new Requestsecurity();
        String data = PostRequest.getPostString(
                entity.getFunctionName(), requestsecurity, entity);
        //开始网络请求
        startDoHttp(1, Contant.MODULE_USER, data,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        //获取报文返回数据
                        InPacketgetActiveInfoHistoryEntity inPacketEntity = (InPacketgetActiveInfoHistoryEntity) getInPacketEntity(
                                entity.getFunctionName(), response.toString());
                        //解析报文是否成功
                        if (praseResult(inPacketEntity)) {
                            InPacketgetActiveInfoHistoryBody retBody = inPacketEntity.getResponsebody();
                            // Clearing first means a repeated response replaces the rows instead
                            // of appending duplicates.
                            items.clear();
                            PopularActiveItem popularActiveItem = null;
                            for(ActiveList activeItem: retBody.getActivityList()) {
                                // Activities with an empty image are dropped: a reply of three
                                // activities where one has no image yields two rows and hides the
                                // empty view.
                                if(!StringUtil.isEmpty(activeItem.getActiveImage())) {
                                    popularActiveItem = new PopularActiveItem(PopularActiveActivity.this, activeItem);
                                    items.add(popularActiveItem);
                                    Log.i("devuser","-----");
                                }
                            }
                            Log.i("devuser","----popularActiveItem---"+items.size());
                            // The placeholder is shown only when no activity passed the image
                            // filter, which includes a reply with no activities at all.
                            if(items.size() <= 0) {
                                emptyView.setVisibility(View.VISIBLE);
                            } else {
                                emptyView.setVisibility(View.GONE);
                            }
                            adapter.notifyDataSetChanged();

                        }

                    }
                }
        );
    }

    @Override
    protected void registerEvents() {

    }
}
