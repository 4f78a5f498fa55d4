/*
 * Shows one member's shared prize post for an activity. installViews reads memberCode and
 * activityNo from the launching Intent and binds an image list adapter to the urls list. Every
 * onResume posts a request built from those two values. When the reply passes praseResult,
 * showAward refills urls from up to three image fields and fills the rank, name, region, comment
 * and prize views. urls is state shared between showAward and the adapter, so it is changed in
 * place and then the adapter is notified.
 */
package com.gallatix.bank.module.paihangbang;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhactivitycommenmember.InPacketactivityCommenMemberBody;
import com.gallatix.bank.entity.transcode.ejyhactivitycommenmember.InPacketactivityCommenMemberEntity;
import com.gallatix.bank.entity.transcode.ejyhactivitycommenmember.OutPacketactivityCommenMemberEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.widget.view.MyListView;

import java.util.ArrayList;
import java.util.List;

public class AwardCommentShowActivity extends TitleBarActivity {

    private List<String> urls;
    private TextView tvPaihangNumber;
    private TextView tvPhoneName;
    private TextView tvShowPlace;
    private TextView tvShowComment;
    private TextView tvAwardShow;
    private MyListView lvShowImage;
    private CommentImageAdapter adapter;
    private String activityNo;
    private String memberCode;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("查看晒单");
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_paihangbang_award_show_acitvity);
        memberCode = getIntent().getStringExtra("memberCode");
        activityNo = getIntent().getStringExtra("activityNo");
        // Image rows are sized to 9:16 of the full screen width, e.g. a 1080 px wide screen gives
        // (int)(1080 × 0.5625) = 607 px.
        float photoP = 9.0f / 16.0f;
        int widthPixels = getResources().getDisplayMetrics().widthPixels;
        int photoHeight = (int) (widthPixels * photoP);
        urls  = new ArrayList<>();
        tvPaihangNumber = (TextView) findViewById(R.id.tv_paihang_number);
        // The rank and prize labels start with transparent backgrounds, and showAward swaps in the
        // drawn shapes once data arrives.
        tvPaihangNumber.setBackgroundResource(R.color.transparent);
        tvPhoneName = (TextView) findViewById(R.id.tv_phone_name);
        tvShowPlace = (TextView) findViewById(R.id.tv_show_place);
        tvShowComment = (TextView) findViewById(R.id.tv_show_comment);
        tvAwardShow = (TextView)findViewById(R.id.tv_award_show);
        tvAwardShow.setBackgroundResource(R.color.transparent);
        lvShowImage = (MyListView)findViewById(R.id.lv_show_image);
        adapter = new CommentImageAdapter(this, urls, photoHeight);
        lvShowImage.setAdapter(adapter);
    }

    @Override
    protected void registerEvents() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading from onResume rather than installViews means the post is fetched again each time
        // the screen comes back to the foreground.
        loadAwardComment();
    }

    private void loadAwardComment() {
        showProgress(null);
        // Kept final because the listener below reads its function name again to decode the reply.
        final OutPacketactivityCommenMemberEntity request = new OutPacketactivityCommenMemberEntity();
        request.setMemberCode(memberCode);
        request.setActivityNo(activityNo);
        Requestsecurity requestsecurity = new Requestsecurity();

        String body = PostRequest.getPostString(request.getFunctionName(), requestsecurity, request);

        System.out.println("body:" + Contant.MODULE_USER);


        startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {

            @Override
            public void onResponse(Object response) {
                handleResponse((String) response);
            }

            public void handleResponse(String response) {
                dismissDialog();
                System.out.println("response" + response);
                LogFactory.d("test", "response" + response);
                // The reply is decoded with the same function name the request was built with,
                // then cast to the matching in-packet type.
                InPacketactivityCommenMemberEntity inPacketEntity = (InPacketactivityCommenMemberEntity) getInPacketEntity(
                        request.getFunctionName(), response.toString());
                // Views are updated only when praseResult accepts the decoded packet; otherwise
                // the screen keeps what it showed before.
                if (praseResult(inPacketEntity)) {
                    InPacketactivityCommenMemberBody body = inPacketEntity.getResponsebody();
                    showAward(body);
                }
            }
        });
    }

    private void showAward(InPacketactivityCommenMemberBody body) {
        String img1 = body.getImg1();
        String img2 = body.getImg2();
        String img3 = body.getImg3();
        // The list is cleared and refilled in place, not replaced, so the instance given to the
        // adapter in installViews is the one that changes. Images keep img1, img2, img3 order and
        // empty ones are skipped, e.g. only img2 set gives a one-row list.
        urls.clear();
        if (!TextUtils.isEmpty(img1)) {
            urls.add(img1);
        }
        if (!TextUtils.isEmpty(img2)) {
            urls.add(img2);
        }
        if (!TextUtils.isEmpty(img3)) {
            urls.add(img3);
        }
        adapter.notifyDataSetChanged();

        String ranking = body.getRanking();
        if (!TextUtils.isEmpty(ranking)) {
            // A non-numeric ranking makes Integer.valueOf throw NumberFormatException here. Ranks
            // above 999 are capped for display, e.g. "1500" shows "999+" while "42" is shown as
            // is.
            Integer rank = Integer.valueOf(ranking);
            if (rank > 999) {
                tvPaihangNumber.setText("999+");
            }else {
                tvPaihangNumber.setText(ranking);
            }
        }
        // This background is applied even when ranking is empty, and in that case the label keeps
        // its earlier text.
        tvPaihangNumber.setBackgroundResource(R.drawable.shape_round);

        tvPhoneName.setText(body.getLoginId() + "(" + body.getUserName() + ")");
        // Province and city are joined with no separator, and if both are empty the region falls
        // back to the fixed unknown-area text.
        StringBuilder address = new StringBuilder();
        String province = body.getProvince();
        if (!TextUtils.isEmpty(province)) {
            address.append(province);
        }
        String city = body.getCity();
        if (!TextUtils.isEmpty(city)) {
            address.append(city);
        }
        if (!TextUtils.isEmpty(address.toString())) {
            tvShowPlace.setText(address.toString());
        }else {
            tvShowPlace.setText("未知区域");
        }

        String commenDesc = body.getCommenDesc();
        // Comment and prize are written only when non-empty, so on a reload an empty field leaves
        // the earlier text in place.
        if (!TextUtils.isEmpty(commenDesc)) {
            tvShowComment.setText(commenDesc);
        }

        String prizeName = body.getPrizeName();
        if (!TextUtils.isEmpty(prizeName)) {
            tvAwardShow.setText("晒单奖品：" + prizeName);
            tvAwardShow.setBackgroundResource(R.drawable.shape_paihangbang_award_show);
        }

    }
}
