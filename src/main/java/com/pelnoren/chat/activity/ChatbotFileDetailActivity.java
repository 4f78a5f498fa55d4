/*
 * Shows one chat file attachment by name, size and icon, downloads it into a folder named after
 * its message, and then opens it. The message id, URL, name and size come from intent extras in
 * initData. The download starts at once if storage permission was granted. Every listener callback
 * goes through updateState, which moves the views between idle, progress and done. startButton's
 * selected flag marks the done state: while it is set, a click opens downloadedFile instead of
 * downloading again. downloadCancelled silences late callbacks after a cancel and is cleared by
 * the next startDownload.
 */
package com.pelnoren.chat.activity;

import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelnoren.chat.common.FileTypeChecker;
import com.pelnoren.chat.common.ImageSender;
import com.pelnoren.chat.R;
import com.pelnoren.chat.activity.base.ChatbotBaseActivity;
import com.pelnoren.download.DownloadListener2;
import com.pelnoren.download.DownloadManager;
import com.pelnoren.download.cache.CacheKeyHasher;
import com.pelnoren.sdk.util.DeviceInfo2;

import java.io.File;

public class ChatbotFileDetailActivity extends ChatbotBaseActivity implements View.OnClickListener {
  private static final String TAG = ChatbotFileDetailActivity.class.getSimpleName();

  private String messageId;
  private String url;
  private String fileName;
  /**
   * Total size from the intent, 0 when absent; it feeds the size labels only, while the progress
   * fraction comes from the download callbacks.
   */
  private Long fileSize;

  private TextView iconView;
  private TextView nameView;
  private TextView sizeView;
  private TextView progressView;
  private TextView startButton;
  private LinearLayout progressLayout;
  private ProgressBar progressBar;
  private TextView cancelButton;
  private TextView describeView;
  /**
   * Format string read once; it takes the downloaded size and then the total size.
   */
  private String downloadingText;
  /**
   * Assigned only in showDownloaded, which is also the only place startButton becomes selected, so
   * the open branch of onClick always has a file.
   */
  private File downloadedFile;
  private boolean storagePermitted;
  /**
   * Set by the cancel button and cleared at the start of every download; updateState drops
   * callbacks while it is true.
   */
  private boolean downloadCancelled;

  @Override
  protected int getLayoutId() {
    return R.layout.chatbot_activity_file_detail;
  }

  @Override
  protected void initViews() {
    setTitle(getResString("chatbot_file_preview"));
    String backLabel = getResString("chatbot_back");
    showLeftMenu(getResDrawableId("chatbot_btn_back_selector"), backLabel, true);

    iconView = (TextView) findViewById(R.id.chatbot_file_icon);
    nameView = (TextView) findViewById(R.id.chatbot_file_name);
    sizeView = (TextView) findViewById(R.id.chatbot_tv_file_size);
    progressView = (TextView) findViewById(R.id.chatbot_tv_progress);
    startButton = (TextView) findViewById(R.id.chatbot_btn_start);
    progressLayout = (LinearLayout) findViewById(R.id.chatbot_ll_progress);
    progressBar = (ProgressBar) findViewById(R.id.chatbot_pb_progress);
    cancelButton = (TextView) findViewById(R.id.chatbot_btn_cancel);
    describeView = (TextView) findViewById(R.id.chatbot_tv_decribe);
    downloadingText = getResString("chatbot_file_downloading");

    startButton.setOnClickListener(this);
    cancelButton.setOnClickListener(this);
    storagePermitted = checkStoragePermission();
    if (!storagePermitted) {
      return;
    }
  }

  @Override
  protected void initData() {
    try {
      Intent intent = getIntent();
      messageId = intent.getStringExtra("messageId");
      url = intent.getStringExtra("url");
      fileName = intent.getStringExtra("name");
      // The primitive result is boxed into the Long field; a missing extra gives 0.
      fileSize = intent.getLongExtra("size", 0);

      iconView.setBackgroundResource(ImageSender.getFileIconResId(getApplicationContext(), 13));
      nameView.setText(fileName);
      sizeView.setText(DeviceInfo2.formatFileSize(fileSize));

      // The download starts as soon as the screen opens, without waiting for the button, once
      // storage permission is granted.
      if (storagePermitted) {
        startDownload();
      }
    } catch (Exception e) {
    }
  }

  private void startDownload() {
    // Cleared first so the new download's callbacks are applied; resetViews shows the idle layout
    // until the first progress arrives.
    downloadCancelled = false;
    resetViews();

    // The file goes to a folder of its message under the app's download folder.
    File directory = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), messageId);
    // The folder may already exist from an earlier download of the same message; the mkdirs result
    // is not checked.
    directory.mkdirs();
    DownloadManager.getInstance()
        .download(directory.getPath(), url, fileName, new DownloadListener2() {

          @Override
          public void onComplete(File file) {
            updateState(2, file, 0, 0);
          }

          @Override public void onError(Exception e) {
            Log.d(TAG, "下载失败" + e.getMessage());
            updateState(-1, null, 0, 0);
          }

          @Override public void onProgress(long receivedBytes, long totalBytes) {
            // The fraction is received bytes over total bytes as a float, for example 512 of 2048
            // gives 0.25, passed through CacheKeyHasher.round before showProgress scales it.
            updateState(1, null, CacheKeyHasher.round(((float) receivedBytes) / totalBytes), receivedBytes);
          }

          // Segment progress is ignored; only whole-file progress moves the bar.
          @Override
          public void onSegmentProgress(long current, long total) {
          }
        });
  }

  /**
   * Download callbacks may arrive off the main thread, so every view change goes through
   * runOnUiThread. Status -1 means failed, 0 idle, 1 in progress and 2 done. Both -1 and 0 show
   * the download button again. Callbacks of a download the user cancelled change nothing.
   */
  private void updateState(final int status, final File file, final float progress, final long downloadedBytes) {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (downloadCancelled) {
          return;
        }
        switch (status) {
          case -1:
            resetViews();
            break;
          case 0:
            resetViews();
            break;
          case 1:
            showProgress(progress, downloadedBytes);
            break;
          case 2:
            showDownloaded(file);
            break;
        }
      }
    });
  }

  private void showProgress(float progress, long downloadedBytes) {
    startButton.setVisibility(View.GONE);
    describeView.setVisibility(View.GONE);
    sizeView.setVisibility(View.GONE);
    progressView.setVisibility(View.VISIBLE);
    progressLayout.setVisibility(View.VISIBLE);
    String downloadedSize = Formatter.formatFileSize(this, downloadedBytes);
    String totalSize = Formatter.formatFileSize(this, fileSize);
    progressView.setText(String.format(downloadingText, downloadedSize, totalSize));
    // The fraction is scaled and truncated to an int, so 0.25 sets the bar to 25.
    progressBar.setProgress((int) (progress * 100));
  }

  private void resetViews() {
    // Clearing the selected flag makes the next button click start a download instead of opening a
    // file.
    startButton.setSelected(false);
    startButton.setText(getResText("chatbot_file_download"));
    sizeView.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.GONE);
    startButton.setVisibility(View.VISIBLE);
    describeView.setVisibility(View.GONE);
    progressLayout.setVisibility(View.GONE);
  }

  private void showDownloaded(File file) {
    this.downloadedFile = file;
    sizeView.setVisibility(View.VISIBLE);
    progressView.setVisibility(View.GONE);
    startButton.setText(getResText("chatbot_file_open"));
    startButton.setVisibility(View.VISIBLE);
    describeView.setVisibility(View.VISIBLE);
    progressLayout.setVisibility(View.GONE);
    // Selecting the button last switches its click to opening downloadedFile.
    startButton.setSelected(true);
  }

  @Override
  public void onClick(View view) {
    if (view == cancelButton) {
      // Cancel stops the download and resets the views; callbacks still on their way are ignored.
      downloadCancelled = true;
      // The download is identified by its URL, the same value passed to download.
      DownloadManager.getInstance().cancel(url);
      resetViews();
    }

    if (view == startButton) {
      // Selected means a finished download is on record.
      if (startButton.isSelected()) {
        // If the file has been removed since, the screen returns to idle so the next tap downloads
        // again; delete on a missing file only returns false.
        if (!downloadedFile.exists()) {
          resetViews();
          downloadedFile.delete();
        } else {
          // Opening is left to FileTypeChecker.openFile with the application context.
          FileTypeChecker.openFile(getApplicationContext(), downloadedFile);
        }
      } else {
        startDownload();
      }
    }
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }
}
