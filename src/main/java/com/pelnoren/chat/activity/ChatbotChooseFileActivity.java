/*
 * Lets the user browse external storage from its root, pick one file and return it to the caller.
 * The files list is shared with the adapter: each listing clears and refills it in place and then
 * notifies the adapter, so the list object must never be replaced. currentDirectory tracks the
 * open folder; tapping a folder descends into it, and both the toolbar back button and the system
 * back key climb through navigateUp. Tapping a file toggles it as the single selection and updates
 * the size label and send button, and send returns the file with result code 107.
 */
package com.pelnoren.chat.activity;

import android.content.Intent;
import android.os.Environment;
import android.text.format.Formatter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.pelnoren.sdk.util.DeviceInfo2;
import com.pelnoren.chat.R;
import com.pelnoren.chat.activity.base.ChatbotBaseActivity;
import com.pelnoren.chat.adapter.FileAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 选择文件
 */
public class ChatbotChooseFileActivity extends ChatbotBaseActivity
    implements View.OnClickListener, AdapterView.OnItemClickListener {

  /**
   * Set to the external storage root in the constructor; navigateUp treats it as the top level.
   */
  private File rootDirectory;
  /**
   * Stays null when initData returns early, so back then closes the screen at once.
   */
  private File currentDirectory;
  private ListView fileListView;
  /**
   * The same instance is handed to FileAdapter; it is only cleared and refilled, never reassigned.
   */
  private List<File> files;
  private FileAdapter fileAdapter;
  private TextView sendView;
  private TextView totalView;

  public ChatbotChooseFileActivity() {
    this.rootDirectory = Environment.getExternalStorageDirectory();
    this.files = new ArrayList<>();
  }

  @Override
  protected int getLayoutId() {
    return R.layout.chatbot_activity_choose_file;
  }

  @Override
  protected void initViews() {
    setTitle(getResString("chatbot_internal_memory"));
    String backLabel = getResString("chatbot_back");
    showLeftMenu(getResDrawableId("chatbot_btn_back_selector"), backLabel, true);

    fileListView = (ListView) findViewById(R.id.chatbot_lv_files);
    sendView = (TextView) findViewById(R.id.chatbot_tv_send);
    totalView = (TextView) findViewById(R.id.chatbot_tv_total);

    sendView.setOnClickListener(this);
  }

  @Override
  protected void initData() {
    // Without permission or available storage nothing is listed and item clicks are never
    // registered.
    if (!checkStoragePermission()) {
      return;
    }
    if (!DeviceInfo2.isExternalStorageAvailable()) {
      return;
    }
    this.currentDirectory = rootDirectory;
    openDirectory(currentDirectory);
    fileListView.setOnItemClickListener(this);
  }

  private void openDirectory(File file) {
    // Non-directories are ignored, leaving the current listing as it is.
    if (file.isDirectory()) {
      File[] files = listFiles(file);
      showFiles(files);
    }
  }

  private void showFiles(File[] files) {
    this.files.clear();
    // File.listFiles returns null for an unreadable folder or an I/O error; the listing then shows
    // empty.
    if (files != null) {
      this.files.addAll(Arrays.asList(files));
    }
    // Directories sort before files, and within each group names compare in reverse,
    // case-sensitive order: for "a.txt" and "b.txt", "b.txt" comes first.
    Collections.sort(this.files, new Comparator<File>() {
      @Override
      public int compare(File first, File second) {
        if (first.isDirectory() && second.isFile()) {
          return -1;
        } else if (first.isFile() && second.isDirectory()) {
          return 1;
        } else {
          return second.getName().compareTo(first.getName());
        }
      }
    });

    // The first listing creates the adapter over this.files; later listings only notify it,
    // because it already holds the refilled list.
    if (fileAdapter == null) {
      fileAdapter = new FileAdapter(ChatbotChooseFileActivity.this, this.files);
      fileListView.setAdapter(fileAdapter);
    } else {
      fileAdapter.notifyDataSetChanged();
    }
  }

  private File[] listFiles(File file) {
    if (file.isDirectory()) {
      return file.listFiles();
    }
    return null;
  }

  @Override
  protected void onBackButtonClick(View v) {
    navigateUp();
  }

  @Override
  public void onBackPressed() {
    navigateUp();
  }

  @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    try {

      // position indexes straight into files, which matches the adapter's order because both use
      // the same list.
      File file = files.get(position);
      if (null == file) {
        return;
      }

      if (file.isDirectory()) {
        // Descending moves currentDirectory, so the next back press climbs out of this folder
        // rather than closing.
        currentDirectory = file;
        openDirectory(currentDirectory);
      } else {
        if (null == fileAdapter) {
          return;
        }

        String size;
        // Tapping the selected file again clears the selection, shows "0B" and disables send;
        // otherwise the tapped file replaces any earlier choice and its length is formatted by the
        // platform into a unit such as KB.
        if (fileAdapter.isSelected(file)) {
          fileAdapter.setSelectedFile(null);
          size = "0B";
          sendView.setEnabled(false);
        } else {
          fileAdapter.setSelectedFile(file);
          long length = file.length();
          size = Formatter.formatFileSize(this, length);
          sendView.setEnabled(true);
        }
        fileAdapter.notifyDataSetChanged();
        // The size fills the placeholder in the chatbot_files_selected format string.
        totalView.setText(String.format(getResString("chatbot_files_selected"), size));
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override public void onClick(View view) {
    if (view == sendView) {
      // Send does nothing without a selection; File is Serializable, so it can travel as an intent
      // extra, and the caller reads it under result code 107.
      File selectedFile = fileAdapter.getSelectedFile();
      if (selectedFile != null) {
        Intent intent = new Intent();
        intent.putExtra("chatbot_intent_data_selected_file", selectedFile);
        setResult(107, intent);
        finish();
      }
    }
  }

  private void navigateUp() {
    // Back climbs one directory level at a time and closes the screen at the root or when no
    // directory is open.
    if (currentDirectory != null && !rootDirectory.equals(currentDirectory)) {
      currentDirectory = currentDirectory.getParentFile();
      openDirectory(currentDirectory);
    } else {
      super.onBackPressed();
      finish();
    }
  }
}
