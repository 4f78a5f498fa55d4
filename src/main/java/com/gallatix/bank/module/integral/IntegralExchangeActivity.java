/*
 * Lists point-exchange offers and sends the user on when one is tapped. installViews binds an
 * adapter to convertList and requests the offer images, and a successful reply body is appended to
 * that list. Any tap requests the user info, and that reply picks the next step: status 0 opens a
 * QR-code dialog with the returned URL. Any other status opens IntegralExchangeDetailActivity with
 * the reply body as an extra. Both requests show a progress dialog that their response handler
 * closes.
 */
package com.gallatix.bank.module.integral;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetykhuserinf.InPacketgetYKHUserInfEntity;
import com.gallatix.bank.entity.transcode.ejyhgetykhuserinf.OutPacketgetYKHUserInfEntity;
import com.gallatix.bank.entity.transcode.ejyhintegralimg.InPacketintegralImgBody;
import com.gallatix.bank.entity.transcode.ejyhintegralimg.InPacketintegralImgEntity;
import com.gallatix.bank.entity.transcode.ejyhintegralimg.OutPacketintegralImgEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.view.WeixinDialog;

import java.util.ArrayList;
import java.util.List;

public class IntegralExchangeActivity extends TitleBarActivity {
    private ListView listView;
    private IntegralExchangeAdapter adapter;
    /**
     * Shared with the adapter; each successful image reply adds one body, so the list grows by one
     * entry per load.
     */
    private List<InPacketintegralImgBody> convertList;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("积分兑换");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_integral_exchange);
        listView = (ListView) findViewById(R.id.lv_integral_exchange);
        convertList = new ArrayList<>();
        // The adapter keeps a reference to convertList, so adding to the list and notifying is
        // enough to redraw.
        adapter = new IntegralExchangeAdapter(convertList, this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is ignored; every row leads to the same user-info request.
                requestUserInfo();
            }
        });
        loadConvertImages();
    }

    private void loadConvertImages() {
        showProgress(null);
        // No field is set on the out-packet before it is serialized.
        final OutPacketintegralImgEntity out = new OutPacketintegralImgEntity();

        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(out.getFunctionName(), requestsecurity, out);
        // A raw Listener delivers the response as Object, so it is cast to String before parsing.
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketintegralImgEntity inPacketEntity = (InPacketintegralImgEntity) getInPacketEntity(out.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {

                    // The whole response body becomes one list row, so a single reply produces a
                    // single offer entry.
                    convertList.add(inPacketEntity.getResponsebody());
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * The item listener is set in installViews, so nothing is registered here.
     */
    @Override
    protected void registerEvents() {

    }

    public void requestUserInfo() {
        showProgress(null);
        final OutPacketgetYKHUserInfEntity outPacketgetYKHUserInfEntity = new OutPacketgetYKHUserInfEntity();
        // Only the login ID is set on the user-info request.
        outPacketgetYKHUserInfEntity.setLoginId(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(outPacketgetYKHUserInfEntity.getFunctionName(), requestsecurity, outPacketgetYKHUserInfEntity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                InPacketgetYKHUserInfEntity inPacketgetYKHUserInfEntity = (InPacketgetYKHUserInfEntity) getInPacketEntity(outPacketgetYKHUserInfEntity.getFunctionName(), response.toString());
                if (praseResult(inPacketgetYKHUserInfEntity)) {
                    // The body must be non-null once praseResult passes. Status 0 opens the QR
                    // dialog, and any other value, e.g. 1, opens the detail screen.
                    if (inPacketgetYKHUserInfEntity.getResponsebody().getStatus() == 0) {
                        WeixinDialog weixinDialog = new WeixinDialog(IntegralExchangeActivity.this,
                                "获取更多惊喜，保存下方二维码，\n打开微信扫一扫，开启云卡惠旅程！", "该二维码十分钟内有效",
                                inPacketgetYKHUserInfEntity.getResponsebody().getYkhUrl());
                        weixinDialog.show();
                    } else {
                        // The body is passed whole as "INTEGRAL_DETAIL", which
                        // IntegralExchangeDetailActivity reads back with getSerializableExtra, so
                        // its type must stay Serializable.
                        startActivity(new Intent(IntegralExchangeActivity.this, IntegralExchangeDetailActivity.class)
                                .putExtra("INTEGRAL_DETAIL", inPacketgetYKHUserInfEntity.getResponsebody()));
                    }
                }
            }
        });
    }
}
