/*
 * Shows a share screen with a grid of entries and the user's share code, and shares the app's
 * website link when any entry is tapped. installViews builds the grid from
 * SystemImageTextEntity.getDemoDatas, shows the share code from the data provider and writes the
 * app icon to the picture directory if it is not there yet. onItemClick ignores which entry was
 * tapped. When UmengOemUtil.isAddUmeng() is true it opens the Umeng share panel with a web-link
 * card, and otherwise it falls back to the Android chooser with plain text. onActivityResult
 * passes results on to UMShareAPI, as the Umeng share SDK requires for shareListener's callbacks.
 */
package com.gallatix.bank.module.more;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.UmengOemUtil;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.storage.StoragePaths;
import com.gallatix.bank.widget.adapter.SystemImageTextAdapter;
import com.gallatix.bank.widget.entity.SystemImageTextEntity;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ShareDDFActivity extends TitleBarActivity implements AdapterView.OnItemClickListener {
    private final String shareImageName = "share.jpg";
    private GridView shareGrid;
    private SystemImageTextAdapter shareAdapter;
    private List<SystemImageTextEntity> shareItems;
    private TextView shareNumberView;
    private SimpleDraweeView logoView;
    /**
     * Toasts report each platform's outcome. onStart does nothing.
     */
    private UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onResult(SHARE_MEDIA platform) {
            LogFactory.d("plat", "platform" + platform);
            Toast.makeText(ShareDDFActivity.this, platform + " 分享成功", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            Toast.makeText(ShareDDFActivity.this, platform + " 分享失败", Toast.LENGTH_SHORT).show();
            if (t != null) {
                LogFactory.d("throw", "throw:" + t.getMessage());
            }
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {
            Toast.makeText(ShareDDFActivity.this, platform + " 分享已取消", Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onStart(SHARE_MEDIA platform) {
        }
    };

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.mTitleBar.setTitleText(R.string.module_more_share_ddf_title);
        this.mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_more_share_ddf_view);
        this.shareGrid = (GridView) findViewById(R.id.gv_share_ddf_list);
        this.shareNumberView = (TextView) findViewById(R.id.tv_module_more_share_number_value);
        this.logoView = (SimpleDraweeView) findViewById(R.id.logo);
        loadLogo(this.logoView);
        this.shareItems = SystemImageTextEntity.getDemoDatas();
        this.shareAdapter = new SystemImageTextAdapter(this, this.shareItems);
        this.shareGrid.setAdapter(this.shareAdapter);
        this.shareGrid.setOnItemClickListener(this);
        // A null share code is shown as empty text, so the view never keeps its layout default.
        String shareCode = ServiceLocator.getConfig().getDataProvider().getShareCode();
        if (shareCode != null) {
            this.shareNumberView.setText(shareCode);
        } else {
            this.shareNumberView.setText("");
        }
        // This runs on every installViews call, but saveShareImage writes only when the file does
        // not exist yet.
        saveShareImage();
    }

    private void loadLogo(ImageView imageView) {
        this.logoView.setImageURI(Uri.parse(PreferenceManager.getValueByKey("oem_logo_url_name")));
    }

    private void saveShareImage() {
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        // The app name and "share.jpg" are joined with no separator: with an app name of "Bank",
        // the file is <picDir>/Bankshare.jpg.
        File picture = new File(StoragePaths.getPicDir() + File.separator + getString(R.string.app_name) + "share.jpg");
        // An existing file is never rewritten, so a changed icon reaches this file only after the
        // old one is removed.
        if (!picture.exists()) {
            BufferedOutputStream bos = null;
            try {
                bos = new BufferedOutputStream(new FileOutputStream(picture));
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
                bos.flush();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // bos stays null if the FileOutputStream constructor threw, so close is attempted
                // only on a stream that was opened.
                if (bos != null) {
                    try {
                        bos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Nothing to register here, because the grid's item listener is already set in installViews.
     */
    @Override
    protected void registerEvents() {
    }

    private void shareAsText() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.module_more_share_ddf_title));
        intent.putExtra(Intent.EXTRA_TEXT, appConfig.getInstance().getWebsiteUrl());
        // FLAG_ACTIVITY_NEW_TASK is set on the send intent, which is then wrapped in a chooser
        // titled with module_more_share_share_title.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(Intent.createChooser(intent, getString(R.string.module_more_share_share_title)));
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // position and id are not used, so every grid entry shares the same content.
        if (UmengOemUtil.isAddUmeng()) {
            UMImage image = new UMImage(this, R.drawable.icon);
            String linkUrl = appConfig.getInstance().getWebsiteUrl();
            // TextUtils.isEmpty covers both null and "", so either case falls back to the fixed
            // download link.
            if (TextUtils.isEmpty(linkUrl)) {
                linkUrl = "http://share.example/download/d.html";
            }
            UMWeb web = new UMWeb(linkUrl);
            web.setTitle(getResources().getString(R.string.share_string));
            web.setThumb(image);
            web.setDescription(" ");
            // The panel offers only the QQ and WEIXIN targets, and each outcome is reported
            // through shareListener's toasts.
            new ShareAction(this).withMedia(web).setDisplayList(SHARE_MEDIA.QQ, SHARE_MEDIA.WEIXIN).setCallback(this.shareListener).open();
            return;
        }
        shareAsText();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is passed to UMShareAPI after the base class has handled it, so the Umeng
        // panel can finish its share flow.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
