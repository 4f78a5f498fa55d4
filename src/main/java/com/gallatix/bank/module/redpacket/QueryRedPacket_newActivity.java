/*
 * Shows the user's received and sent red packets as two pages in a ViewPagerIndicatorView. Both
 * lists arrive as serializable intent extras and back their own adapters. Only the sent page
 * reacts to taps, opening the detail screen for the tapped packet's bonusId.
 */
package com.gallatix.bank.module.redpacket;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhquerybonus.BonusReceiveListBean;
import com.gallatix.bank.entity.transcode.ejyhquerybonus.BonusSendListBean;
import com.gallatix.bank.global.viewpagerindicator.ViewPagerIndicatorView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QueryRedPacket_newActivity extends TitleBarActivity implements View.OnClickListener {

    private List<BonusReceiveListBean> receiveList = new ArrayList<>();
    private List<BonusSendListBean> sendList = new ArrayList<>();

    private RedPacketReceiveAdapter receiveAdapter;
    private RedPacketSendAdapter sendAdapter;
    private ViewPagerIndicatorView indicatorView;
    private ListView lvGet;
    private ListView lvSend;

    @Override
    protected void installViews() {
        setContentView(R.layout.activity_sample);
        // The empty lists set at declaration are replaced by whatever the intent carries under
        // these keys.
        receiveList = (List<BonusReceiveListBean>) this.getIntent().getSerializableExtra("beans01");
        sendList = (List<BonusSendListBean>) this.getIntent().getSerializableExtra("beans02");
        indicatorView = (ViewPagerIndicatorView) findViewById(R.id.viewpager_indicator_view);
        Map<String, View> map = new HashMap<String, View>();
        View vreceive = LayoutInflater.from(this).inflate(R.layout.activity_sample_pager_0, null);
        View vsend = LayoutInflater.from(this).inflate(R.layout.activity_sample_pager_1, null);

        lvGet = (ListView) vreceive.findViewById(R.id.lv_get);
        lvSend = (ListView) vsend.findViewById(R.id.lv_send);
        receiveAdapter = new RedPacketReceiveAdapter(receiveList, mContext);
        lvGet.setAdapter(receiveAdapter);
        lvGet.setHeaderDividersEnabled(true);
        lvGet.setFooterDividersEnabled(true);

        sendAdapter = new RedPacketSendAdapter(sendList, mContext);
        lvSend.setAdapter(sendAdapter);
        lvSend.setHeaderDividersEnabled(true);
        lvSend.setFooterDividersEnabled(true);
        lvSend.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes sendList directly, which holds because no header views are
                // added to this list.
                startActivity(new Intent(mContext, RedPacketDetails_newActivity.class).putExtra("bonusId", sendList.get(i).getBonusId()));
            }
        });
        // Each page view is keyed by its display label, and setupLayout receives the whole map at
        // once.
        map.put("我收到的", vreceive);
        map.put("我发出的", vsend);
        indicatorView.setupLayout(map);

    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("我的红包");
        mTitleBar.getmActionBar().setBackgroundColor(
                getResources().getColor(R.color.lightred));
    }

    @Override
    public void onClick(View v) {

    }
}
