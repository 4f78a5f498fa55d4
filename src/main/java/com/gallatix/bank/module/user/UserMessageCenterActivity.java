/*
 * Lists system notices for the current member and records which ones were opened. Each onResume
 * reloads the list from the server into noticeList, refreshes the adapter and shows or hides an
 * empty-state tip. Tapping a notice newer than the stored TIME preference writes a UserNotice
 * through UserRepository. The detail screen is then opened with that notice's ID.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.database.UserRepository;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.InPacketgetNoticeListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.InPacketgetNoticeListOrdersBody;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.NoticeIntroduction;
import com.gallatix.bank.entity.transcode.ejyhgetnoticelist.OutPacketgetNoticeListOrdersEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.notice.UserNotice;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.SpUtils;
import com.gallatix.bank.widget.adapter.SysMessageAdapter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UserMessageCenterActivity extends TitleBarActivity {
    private ListView noticeListView;
    private LinearLayout emptyTipLayout;
    private SysMessageAdapter noticeAdapter;
    /**
     * Passed to SysMessageAdapter when the adapter is built, and afterwards only changed in place
     * with clear and addAll before notifyDataSetChanged.
     */
    private List<NoticeIntroduction> noticeList = new ArrayList<NoticeIntroduction>( );

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText( R.string.module_user_message_center_title );
    }

    @Override
    protected void installViews() {
        setContentView( R.layout.module_user_message_center_new_sys );
        findViewById(R.id.ll_top).setVisibility(View.GONE);
        emptyTipLayout = (LinearLayout) findViewById( R.id.usermessage_tip_layout_sys );
        noticeListView = (ListView) findViewById( R.id.lv_sys );
        noticeAdapter = new SysMessageAdapter(noticeList,this);
        noticeListView.setAdapter( noticeAdapter );
        noticeListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick( AdapterView< ? > parent, View view, int position, long id ) {
                // Both values are epoch milliseconds. Only a notice later than the stored TIME is
                // written to the repository, with read set to false; older notices open the detail
                // screen without being recorded.
                long clickTime = SpUtils.getLong(UserMessageCenterActivity.this,"TIME")  ;
                // A time that fails to parse becomes 0, so such a notice is recorded only if the
                // stored TIME is negative.
                long noticeEntity = parseNoticeTime(noticeList.get(position).getTime());
                if (noticeEntity > clickTime){
                    UserNotice userNotice = new UserNotice() ;
                    userNotice.setTime(noticeEntity);
                    userNotice.setNoticeId(noticeList.get(position).getNoticeId());
                    userNotice.setRead(false);
                    // Adding "" to an empty string turns the login ID into a String.
                    userNotice.setLoginId( ""+ ServiceLocator.getConfig().getDataProvider().getLoginID() );
                    Log.d("MainPageActivity", "onItemClick: " + userNotice);
                    UserRepository.updateUser(userNotice);
                }
                Intent intent = new Intent(UserMessageCenterActivity.this,UserMessageCenterDetil.class) ;
                // Only the notice ID is passed to the detail screen.
                intent.putExtra(UserMessageCenterDetil.EXTRA_USER_MESSAGE_ENTITY , noticeList.get(position).getNoticeId()) ;
                startActivity(intent) ;
            }
        } );
    }

    /**
     * Parses "yyyy-MM-dd HH:mm" in the device's default time zone into epoch milliseconds; a
     * ParseException is printed and gives 0. A new formatter is built on each call because
     * SimpleDateFormat is not thread-safe.
     */
    public static long parseNoticeTime(String time){
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            Date date = simpleDateFormat.parse(time);
            return date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0 ;

    }


    @Override
    protected void registerEvents() {

    }

    @Override
    protected void onResume() {
        // Reloading on every resume also refreshes the list after returning from the detail
        // screen.
        super.onResume();
        loadNoticeList() ;
    }

    /**
     * Requests the notice list for the mobile channel code and the current member code, and shows
     * progress until the response arrives.
     */
    private void loadNoticeList() {
        showProgress( null );
        final OutPacketgetNoticeListOrdersEntity request = new OutPacketgetNoticeListOrdersEntity() ;
        request.setOemCode( Contant.MOBILE_CHANNEL );
        request.setMemberCode( "" + ServiceLocator.getConfig().getDataProvider().getMemberCode());
        Requestsecurity securitysecurity = new Requestsecurity() ;
        String bodyString = PostRequest.getPostString( request.getFunctionName(), securitysecurity,
                request ) ;
        startDoHttp( 1, Contant.MODULE_USER, bodyString, new Response.Listener() {
            @Override
            public void onResponse( Object res ) {
                String response = (String) res ;
                parseResponse( response );
            }

            public void parseResponse( String response ) {
                dismissDialog();
                LogFactory.d( "test", "getNoticeListResponse=" + response.toString() );
                InPacketgetNoticeListEntity inPacketEntity = (InPacketgetNoticeListEntity) getInPacketEntity( request.getFunctionName(), response );
                // When praseResult rejects the response, the list and the empty tip stay as they
                // were.
                if ( praseResult( inPacketEntity ) ) {
                    InPacketgetNoticeListOrdersBody resbody = inPacketEntity.getResponsebody();
                    if ( resbody != null ) {
                        List< NoticeIntroduction > noticeListTemp = resbody.getNoticeList();
                        noticeList.clear();
                        noticeList.addAll( noticeListTemp );
                        noticeAdapter.notifyDataSetChanged();
                        if ( noticeList == null || noticeList.size() == 0 ) {
                            emptyTipLayout.setVisibility( View.VISIBLE );
                        } else {
                            emptyTipLayout.setVisibility( View.GONE );
                        }
                    } else {
                        // A response without a body shows the empty tip but leaves the previous
                        // items in noticeList.
                        emptyTipLayout.setVisibility( View.VISIBLE );
                    }
                }
            }
        } );
    }
}
