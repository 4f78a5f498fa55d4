/*
 * Shows the user's credit level: a profile picture, a progress bar toward the next level, the
 * experience still needed, the current level and a level history list. installViews builds the
 * screen with a placeholder and an empty list, and each onResume posts a query for the logged-in
 * user whose response fills the bar, the texts and the list. The history field and the adapter
 * share one ArrayList, so rows change by editing it and notifying the adapter. The Volley queue
 * made for the picture is stopped in onDestroy.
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
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhquerylevel.InPacketqueryLevelEntity;
import com.gallatix.bank.entity.transcode.ejyhquerylevel.LevelHisList;
import com.gallatix.bank.entity.transcode.ejyhquerylevel.OutPacketqueryLevelEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.MyProgressBar;
import com.gallatix.bank.utils.image.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class QueryLevelActivity extends TitleBarActivity {
    private MyProgressBar progressBar;
    private TextView dotsText;
    private TextView levelRemarkText;
    private ImageView headImage;
    private Bitmap headBitmap;
    private ImageLoader imageLoader;
    private RequestQueue requestQueue;
    private ListView historyList;
    LevelHisAdapter levelAdapter;
    /**
     * Backing list of the adapter; only its contents are replaced, the reference stays the one set
     * in installViews.
     */
    private List<LevelHisList>levelHisList;

    @Override
    protected void installViews() {
        setContentView(R.layout.query_level_avtivity);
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
        // The same call creates the request queue that onDestroy later stops.
        loadHeadImage(headImage, headUrl);
        // The bar stays at zero until a response supplies a numeric percentage.
        progressBar.setProgress(0);
        historyList = (ListView) findViewById(R.id.list);
        levelHisList = new ArrayList<LevelHisList>();
        levelAdapter = new LevelHisAdapter(levelHisList, this);
        historyList.setAdapter(levelAdapter);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText("信用等级");
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void registerEvents() {
    }

    @Override
    protected void onDestroy() {
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The level is queried again each time the screen comes back to the front, not only when
        // it is first built.
        loadLevel();
    }

    public void loadLevel(){
        final OutPacketqueryLevelEntity outPacket = new OutPacketqueryLevelEntity();
        // The body combines the login ID with a common security header under the packet's function
        // name, which is also used to parse the reply.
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
                // The reply becomes the matching in-packet through the same function name, and
                // praseResult must accept it before any view changes.
                InPacketqueryLevelEntity inPacket = (InPacketqueryLevelEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                Gson gson=new Gson();
                if (praseResult(inPacket)) {
                    if (inPacket != null) {
                        List<LevelHisList> list = inPacket.getResponsebody().getLevelHisList();
                        // The figures are kept in fields declared after this method; each starts
                        // as an empty string.
                        level = inPacket.getResponsebody().getLevel();
                        percentage = inPacket.getResponsebody().getPercentage();
                        nextExp = inPacket.getResponsebody().getNextExp();
                        try{
                            // A percentage of "60" sets the bar to 60; an empty or non-numeric
                            // value throws NumberFormatException, which is swallowed, so the bar
                            // keeps its last value.
                            progressBar.setProgress(Integer.parseInt(percentage));
                        }catch(NumberFormatException e){

                        }
                        //富文本显示距离下一级还差多少经验
                        String nextExpStr = "<font  color='#8E9197'>距离下一级还差</font>" +
                                "<font  color='#ff9900'>" + nextExp + "</font>" +
                                "<font  color='#8E9197'>点经验</font>";
                        dotsText.setText(Html.fromHtml(nextExpStr, null, null));
                        // The current level is shown as plain text, a fixed label followed by the
                        // level value, not as rich text.
                        levelRemarkText.setText("信用等级"+level);
                        //等级记录
                        if(list!=null&&list.size()>0){
                            // Passing the list to its own removeAll clears it while keeping the
                            // object the adapter holds.
                            levelHisList.removeAll(levelHisList);
                            levelHisList.addAll(list);
                            levelAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }
        });
    }
    String level = "";
    String percentage = "";
    String nextExp = "";
    @SuppressWarnings("deprecation")
    private void loadHeadImage(ImageView headImage, String headUrl) {
        requestQueue = Volley.newRequestQueue(mContext);
        // A new queue is made on every call; the loader shares the app-wide image cache.
        imageLoader = new ImageLoader(requestQueue, BankApp.getInstance().getImageCache());
        if (headImage != null) {
            ViewGroup.LayoutParams lp = headImage.getLayoutParams();
            // Width and height are both set to a quarter of the screen width, for example 270
            // pixels on a screen 1080 pixels wide.
            lp.height = lp.width = BankApp.getInstance().refreshDisplayMetrics().widthPixels / 4;
            headImage.setLayoutParams(lp);
            if (headUrl != null) {
                ImageLoader.ImageListener listener = ImageListeners.get(headImage,
                        R.drawable.maletwo, R.drawable.maletwo, true);
                imageLoader.get(headUrl, listener);
            }
            // The conversion uses whatever drawable the view holds just after the request is
            // issued, not necessarily the downloaded picture.
            headBitmap = drawableToBitmap(headImage.getDrawable());
            // Half the bitmap width as corner radius makes a square bitmap round; a 160-pixel-wide
            // bitmap gets radius 80.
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
        // positive width and height or createBitmap fails. Opaque drawables get RGB_565, with no
        // alpha and 2 bytes per pixel; all others get ARGB_8888.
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
        // Bounds set to the full bitmap make the drawing cover it entirely.
        drawable.draw(canvas);
        return bitmap;
    }
}
