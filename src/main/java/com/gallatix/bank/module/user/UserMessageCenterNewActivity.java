/*
 * Builds a two-page message center in a view pager. Each onResume calls loadNotices, which posts a
 * notice-list request for the mobile channel; its listener fills the system page's list and sets
 * the personal page to show only its tip. The first flag, kept across responses, decides whether
 * the pages are handed to the pager or the existing system page is refreshed. noticeList also
 * persists between responses and is read by the adapter and by the item click handler, which opens
 * UserMessageCenterDetil with the clicked notice's id.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.InPacketgetNoticeListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.InPacketgetNoticeListOrdersBody;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.NoticeIntroduction;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.OutPacketgetNoticeListOrdersEntity;
import com.gallatix.bank.entity.transcode.ejyhgetpersonalnoticelist.PersonalNoticeList;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.viewpagerindicator.ViewPagerIndicatorView_Blue;
import com.gallatix.bank.widget.adapter.SysMessageAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户消息中心界面
 */

public class UserMessageCenterNewActivity extends TitleBarActivity {

    private ListView systemListView;
    private ListView personalListView;
    private LinearLayout systemTipLayout;
    private LinearLayout personalTipLayout;
    private List<NoticeIntroduction> noticeList;
    private List<PersonalNoticeList> personalNoticeList;
    /**
     * True until the first response is handled; it controls both inflating the system page and
     * calling setupLayout.
     */
    boolean first = true;
    private SysMessageAdapter badapter;
    private View systemView;
    private ViewPagerIndicatorView_Blue viewpager_indicator_view_user;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_user_message_center_title);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_message_center_new);
        viewpager_indicator_view_user = (ViewPagerIndicatorView_Blue) findViewById(R.id.viewpager_indicator_view_user);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading in onResume reloads the list each time the screen returns to the front, for
        // example after coming back from a detail page.
        loadNotices();
    }

    @Override
    protected void registerEvents() {

    }

    private void loadNotices() {
        showProgress(null);
        final OutPacketgetNoticeListOrdersEntity entity = new OutPacketgetNoticeListOrdersEntity();
        // The request is scoped by the channel code rather than by a notice id.
        entity.setOemCode(Contant.MOBILE_CHANNEL);
        Requestsecurity requestsecurity = new Requestsecurity();
        String postString = PostRequest.getPostString(entity.getFunctionName(),
                requestsecurity, entity);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                parseNotices((String) response);
            }

            public void parseNotices(String response) {
                dismissDialog();
                //解析返回的Json
                InPacketgetNoticeListEntity inPacketEntity = (InPacketgetNoticeListEntity) getInPacketEntity(entity
                        .getFunctionName(), response);
                // 为viewpager加载两个view，第一个系统消息的listview初始化数据
                Map<String, View> map = new LinkedHashMap<String, View>();
                LayoutInflater inflater = LayoutInflater.from(UserMessageCenterNewActivity.this);
                // The system page is inflated only once; later responses reuse systemView, so its
                // list view and tip layout are the same objects each time.
                if (first) {
                    systemView = inflater.inflate(R.layout.module_user_message_center_new_sys, null);
                }
                View view = systemView;

                // If the reply fails or has no body, noticeList keeps whatever an earlier response
                // set, so the page can still show the previous list.
                if (praseResult(inPacketEntity)) {
                    InPacketgetNoticeListOrdersBody body = inPacketEntity.getResponsebody();
                    if (body != null) {
                        systemListView = (ListView) view.findViewById(R.id.lv_sys);
                        systemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                                  @Override
                                                                  public void onItemClick(AdapterView<?> parent,
                                                                                          View view, int position, long id) {
                                                                      Intent intent = new Intent(UserMessageCenterNewActivity.this,
                                                                              UserMessageCenterDetil.class);
                                                                      // position indexes noticeList as it is at click
                                                                      // time, which is the list the current adapter was
                                                                      // built from.
                                                                      NoticeIntroduction noticeIntroduction = noticeList.get(position);
                                                                      String messageId = noticeIntroduction.getNoticeId();
                                                                      intent.putExtra(UserMessageCenterDetil.EXTRA_USER_MESSAGE_ENTITY,
                                                                              messageId);
                                                                      startActivity(intent);
                                                                      badapter.notifyDataSetChanged();
                                                                  }

                                                              }

                        );
                        // The click listener is set before the list is replaced, but it reads the
                        // field only when a row is clicked, so the order does not affect clicks.
                        noticeList = body.getNoticeList();
                    }
                }
                // 系统消息为空的判断
                systemTipLayout = (LinearLayout) view.findViewById(R.id.usermessage_tip_layout_sys);
                // The tip shows for a null or empty list; for example a body with zero notices
                // shows the tip above an empty list.
                if (noticeList == null || noticeList.size() == 0) {
                    systemTipLayout.setVisibility(View.VISIBLE);
                } else {
                    systemTipLayout.setVisibility(View.GONE);
                }

                // Until a response brings a list, the page shows an empty one.
                if (noticeList == null) {
                    noticeList = new ArrayList<NoticeIntroduction>();
                }
                // A new adapter is created on every response, so badapter always refers to the one
                // attached to lv_sys by the next lines.
                badapter = new SysMessageAdapter(noticeList, UserMessageCenterNewActivity.this);
                systemListView = (ListView) view.findViewById(R.id.lv_sys);
                systemListView.setAdapter(badapter);
                map.put("系统消息", view);
                // 第二个view：我的消息，只显示提示布局
                View view2 = inflater.inflate(R.layout.module_user_message_center_new_personal, null);
                personalTipLayout = (LinearLayout) view2.findViewById(R.id.usermessage_tip_layout_per);
                personalTipLayout.setVisibility(View.VISIBLE);
                map.put("我的消息", view2);

                // 将数据加入viewpager
                if (first) {
                    // Only the first response's pages reach the pager. Later responses reuse the
                    // system page, give its list a new adapter, then call notifyDataSetChanged; the
                    // personal page they inflate is not shown.
                    viewpager_indicator_view_user.setupLayout(map);
                    // Clearing the flag sends every later response into the refresh branch.
                    first = false;
                } else {
                    // 通知adapter刷新数据
                    badapter.notifyDataSetChanged();
                }
            }
        });
    }


}
