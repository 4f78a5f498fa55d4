/*
 * Shows the user's experience points: a profile picture, a progress bar toward the next level, the
 * points still needed, the current total and a history list. installViews builds the screen with a
 * placeholder and an empty list; every onResume posts a query for the logged-in user, and the
 * response fills the bar, the two rich-text lines and the list. The list field and the adapter
 * share one ArrayList, so rows change by editing that list and notifying the adapter. The Volley
 * queue made for the picture is stopped in onDestroy.
 */
package com.gallatix.bank.module.even;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.ExpHisList;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.InPacketqueryExpEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.OutPacketqueryExpEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.MyProgressBar;
import com.gallatix.bank.utils.image.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryExpActivity extends TitleBarActivity {
	private MyProgressBar progressBar;
	private TextView dotsText;
    private TextView levelRemarkText;
    private ImageView headImage;
    private Bitmap headBitmap;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private ListView historyList;
    ExpHisAdapter expAdapter;
    /**
     * Backing list of the adapter; only its contents are replaced, the reference stays the one set
     * in installViews.
     */
    private List<ExpHisList>expHisList;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("积分");
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void registerEvents() {
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.query_exp_avtivity);
        progressBar = (MyProgressBar) findViewById(R.id.progressBar1);
        dotsText = (TextView) findViewById(R.id.dots);
        levelRemarkText = (TextView) findViewById(R.id.level_remark);
        headImage = (ImageView) findViewById(R.id.myHeadPic);
        //富文本显示距离下一级还差*点经验
        dotsText.setText(Html.fromHtml("<font  color='#8E9197'>距离下一级还差</font>" +
                "<font  color='#ff9900'>" + "*" + "</font>" +
                "<font  color='#8E9197'>点经验</font>", null, null));
        //显示头像
        String headUrl = ServiceLocator.getConfig().getDataProvider().getUserHeadUrl();
        // loadHeadImage also creates the request queue that onDestroy stops.
        loadHeadImage(headImage, headUrl);
        progressBar.setProgress(0);
        historyList = (ListView) findViewById(R.id.list);
        expHisList = new ArrayList<ExpHisList>();
        expAdapter = new ExpHisAdapter(expHisList, this);
        historyList.setAdapter(expAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Querying here rather than in installViews refreshes the figures each time the screen
        // returns to the front.
        loadExpHistory();
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }
    /**
     * 查询积分并显示信息
     */
    public void loadExpHistory(){
        // The request body combines the login ID with a common security header under the packet's
        // function name, which is used again to parse the reply.
        final OutPacketqueryExpEntity outPacket = new OutPacketqueryExpEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        //公共报文
        Requestsecurity requestpublicinfo = new Requestsecurity();
        //公共报文+交易请求报文
        String jsonParams = PostRequest.getPostString(outPacket.getFunctionName(), requestpublicinfo,
                outPacket);
        showProgress(null);
        //发起网络请求
        startDoHttp(Request.Method.POST, Contant.MODULE_USER, jsonParams, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test", "response" + response);
                // The same function name turns the reply back into the matching in-packet;
                // praseResult decides whether it counts as success before anything is shown.
                InPacketqueryExpEntity inPacket = (InPacketqueryExpEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(inPacket)) {
                    if (inPacket != null) {
                        List<ExpHisList> list = inPacket.getResponsebody().getExpHisList();
                        // The figures go into fields declared below the method, which start as
                        // empty strings.
                        exp = inPacket.getResponsebody().getExp();
                        percentage = inPacket.getResponsebody().getPercentage();
                        nextExp = inPacket.getResponsebody().getNextExp();
                        try{
                            // A percentage of "45" moves the bar to 45; an empty or non-numeric
                            // value throws NumberFormatException, which is swallowed, leaving the
                            // bar where it was.
                            progressBar.setProgress(Integer.parseInt(percentage));
                        }catch(NumberFormatException e){

                        }
                        //富文本显示距离下一级还差多少经验
                        String nextExpStr = "<font  color='#8E9197'>距离下一级还差</font>" +
                                "<font  color='#ff9900'>" + nextExp + "</font>" +
                                "<font  color='#8E9197'>点经验</font>";
                        dotsText.setText(Html.fromHtml(nextExpStr, null, null));
                        //富文本显示当前经验值
                        String expStr = "<font  color='#8E9197'>当前经验值</font>" +
                        "<font  color='#ff0000'>" + exp + "</font>";
                        levelRemarkText.setText(Html.fromHtml(expStr, null, null));
                        //经验记录
                        if(list!=null&&list.size()>0){
                            // removeAll with the list itself empties it while keeping the object
                            // the adapter holds.
                            expHisList.removeAll(expHisList);
                            expHisList.addAll(list);
                            expAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
    String exp = "";
    String percentage = "";
    String nextExp = "";
    @SuppressWarnings("deprecation")
    private void loadHeadImage(ImageView headImage, String headUrl) {
        // A new queue is made on each call; the ImageLoader shares the app-wide image cache.
        requestQueue = Volley.newRequestQueue(mContext);
        imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
        if (headImage != null) {
            ViewGroup.LayoutParams lp = headImage.getLayoutParams();
            // The picture is made square at a quarter of the screen width, for example 270 by 270
            // pixels on a screen 1080 pixels wide.
            lp.height = lp.width = BankApp.getInstance().refreshDisplayMetrics().widthPixels / 4;
            headImage.setLayoutParams(lp);
            if (headUrl != null) {
                ImageLoader.ImageListener listener = ImageListeners.get(headImage,
                        R.drawable.maletwo, R.drawable.maletwo, true);
                imageLoader.get(headUrl, listener);
            }
            // Rounding works on whatever drawable the view holds right after the request is
            // issued, not necessarily the downloaded picture.
            headBitmap = drawableToBitmap(headImage.getDrawable());
            // A radius of half the bitmap width turns a square bitmap into a circle; a
            // 200-pixel-wide bitmap gets radius 100.
            headBitmap = BitmapUtil.toRoundCorner(headBitmap,
                    headBitmap.getWidth() / 2);
            headImage.setImageBitmap(headBitmap);
        }
    }
    /**
     * drawable to bitmap
     *
     * @param drawable
     *            图片
     * @return bitmap对象
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        // The bitmap takes the drawable's intrinsic size, so the drawable must be non-null with
        // positive width and height, or createBitmap fails. Only fully opaque drawables get
        // RGB_565, which has no alpha and uses 2 bytes per pixel instead of 4.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        /* 取drawable的色彩格式 */
        Bitmap.Config config = drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888
                : Bitmap.Config.RGB_565;
        /* 建立对应bitmap */
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        /* 建立对应bitmap的画布 */
        drawable.setBounds(0, 0, width, height);
        // With bounds set to the full bitmap, drawing through the canvas fills the whole bitmap.
        drawable.draw(canvas);
        return bitmap;
    }
}
