/*
 * Lets the user pick phone contacts to receive a red-packet SMS share. loadContacts reads the
 * device contacts provider and keeps only those whose phone passes EditTextUtil.validateMobile.
 * The search button filters what is shown, item clicks toggle selection, and confirmClick passes
 * the selected phones, the count, the bonus password and the remark to
 * RedPacketSmsSendResultActivity. displayedContacts backs the adapter, allContacts is the
 * unfiltered source for searches, and selectableContacts holds the selection state that every
 * count reads. allContacts and selectableContacts hold the same Contact objects, while the first
 * displayedContacts entries are separate copies kept in step by phone number.
 */
package com.gallatix.bank.module.redpacket;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.entity.transcode.ejyhgetcontactinfo.MobileListBean;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.ValueUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 红包短信分享
 */
public class SmsShareRedPacketActivity extends TitleBarActivity {

    /**
     * Backs the list adapter; searches empty and refill this same list object rather than
     * replacing it.
     */
    private List<Contact> displayedContacts = new ArrayList<Contact>();
    private List<Contact> allContacts = new ArrayList<Contact>();
    /**
     * Selection state read by confirmClick and by every count method; filled with the same objects
     * as allContacts.
     */
    private List<Contact> selectableContacts = new ArrayList<>();
    private String bonusPassword = "";
    private String remarkText = "";
    private EditText keywordsEdit;// 搜索关键字
    private String keyword;// 搜索关键字
    private Button findButton;// 搜索按钮
    private Button sendButton;// 发送按钮
    private ListView listView;
    private TextView friendsNumText;
    private SelectFriendAdapter adapter;

    // 确认选择好友
    public void confirmClick(final View v) {

        // 获取选择了哪些手机号
        String phones = "";
        // PHONES is built from selectableContacts, joined as "a;b;"
        // with a trailing ";". num and mSelectListPhone come from selectableContacts too.
        List<Contact> mlist = selectableContacts;
        // mlist is never null here, since selectableContacts is set at declaration and never
        // reassigned.
        if (mlist != null) {
            for (int i = 0; i < mlist.size(); i++) {
                if (mlist.get(i).getSelected()) {
                    phones = phones + mlist.get(i).getPhone() + ";";
                }
            }
        }

        // The adapter argument is not read; the selection comes from selectableContacts.
        ArrayList<MobileListBean> mSelectListPhone = (ArrayList<MobileListBean>) getSelectedMobiles(adapter);
        // num is the selected count as a string, e.g. "2" when two contacts are selected. PHONES
        // and mSelectListPhone list the same phones in the same order.
        startActivity(new Intent(mContext,
                RedPacketSmsSendResultActivity.class).putExtra("PHONES",
                phones).putExtra("bonusPwd", bonusPassword).putExtra(
                "remark", remarkText).putExtra(
                "num", getSelectedCount(adapter)).putParcelableArrayListExtra("mSelectListPhone", mSelectListPhone));
    }

    // 遍历出所有手机号码
    private void loadContacts() {
        Cursor cursor = null;
        try {
            // Reads only the contact ids first, then queries each contact's data rows one by one.
            Uri uri = Uri.parse("content://com.android.contacts/contacts");
            ContentResolver contactsHelper = this.getContentResolver();
            cursor = contactsHelper.query(uri,
                    new String[]{android.provider.BaseColumns._ID},
                    null, null, null);
            List<String> candidates = new ArrayList<String>();
            Contact contact;
            Contact contactList;
            // Two Contact objects are built per provider contact, so the displayed list starts
            // with its own copies, separate from the entry shared by allContacts and
            // selectableContacts.
            while (cursor.moveToNext()) {
                contact = new Contact();
                contactList = new Contact();
                uri = Uri.parse("content://com.android.contacts/contacts/"
                        + cursor.getInt(0) + "/data");
                Cursor cursor2 = contactsHelper.query(uri, new String[]{
                        StructuredName.MIMETYPE,
                        Phone.NUMBER, Phone.TYPE},
                        null, null, null);
                Map<String, String> contactMap = new HashMap<String, String>();
                while (cursor2.moveToNext()) {
                    // data1 holds the name for StructuredName rows and the number for Phone rows.
                    // When there are several phone rows, the last one read wins.
                    String data = cursor2.getString(cursor2
                            .getColumnIndex("data1"));
                    String mime = cursor2.getString(cursor2
                            .getColumnIndex("mimetype"));
                    if (StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
                        contact.setName(data);
                        contactList.setName(data);
                    } else if (Phone.CONTENT_ITEM_TYPE.equals(mime)) {
                        contact.setPhone(data);
                        contactList.setPhone(data);
                    }
                }
                cursor2.close();
                // Selection starts as false, which the count loops rely on when they unbox
                // getSelected.
                contact.setSelected(false);
                contactList.setSelected(false);

                // Contacts whose phone fails validateMobile are dropped from all three lists.
                if (EditTextUtil.validateMobile(contact.getPhone())) {
                    this.displayedContacts.add(contact);
                    this.allContacts.add(contactList);
                    selectableContacts.add(contactList);
                }
            }
            adapter = new SelectFriendAdapter(mContext,
                    displayedContacts);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            // On any failure the toast is shown, and the adapter still gets whatever contacts were
            // collected before the error, possibly none.
            CommonUtils.showToast("获取通讯录失败");
            adapter = new SelectFriendAdapter(mContext,
                    displayedContacts);
            listView.setAdapter(adapter);
        } finally {
            // The outer cursor is closed whether or not loading failed.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private final class ContactItemClickListener implements
            AdapterView.OnItemClickListener {
        // 切换当前项的选中状态，并同步切换 selectableContacts 中同一手机号的选中状态
        // 每选择一个好友，刷新已选数量text

        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {

            // Toggles the tapped displayed contact, then mirrors the new state onto the first
            // selectableContacts entry with the same phone. If two contacts share a number, only
            // the first one's state changes. After a search, the displayed entries are the shared
            // objects themselves, so the mirror step rewrites the same value.
            if (displayedContacts.get(position).getSelected()) {// 如果曾经被选中过
                displayedContacts.get(position).setSelected(false);
                for (int i = 0; i < selectableContacts.size(); i++) {
                    if (displayedContacts.get(position).getPhone().equals(selectableContacts.get(i).getPhone())) {
                        selectableContacts.get(i).setSelected(false);
                        break;
                    }
                }
            } else {// 如果没有被选中
                displayedContacts.get(position).setSelected(true);
                for (int i = 0; i < selectableContacts.size(); i++) {
                    if (displayedContacts.get(position).getPhone().equals(selectableContacts.get(i).getPhone())) {
                        selectableContacts.get(i).setSelected(true);
                        break;
                    }
                }
            }
            // The refresh redraws the checkmarks. friendsNumText is assigned only in
            // registerEvents, so the count update depends on that having run.
            adapter.notifyDataSetChanged();
            friendsNumText.setText(getSelectedCountText(adapter));
        }

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.sms_share_redpocket);
        try {
            // If the intent has no extras, the exception is swallowed and bonusPassword and
            // remarkText keep their "" defaults; a missing key yields null instead.
            bonusPassword = getIntent().getExtras().getString("bonusPwd");
            remarkText = getIntent().getExtras().getString("remark");
        } catch (Exception e) {
        }
        // listView must be found before loadContacts runs, because loadContacts sets its adapter.
        listView = (ListView) findViewById(R.id.listview);
        loadContacts();// 加载通迅录
        listView.setOnItemClickListener(new ContactItemClickListener());

    }

    @Override
    protected void registerEvents() {
        findButton = (Button) findViewById(R.id.find);
        sendButton = (Button) findViewById(R.id.sendMsg);
        keywordsEdit = (EditText) findViewById(R.id.keywords);
        friendsNumText = (TextView) findViewById(R.id.friendsNum);
        // 绑定搜索动作的点击监听
        findButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The keyword is trimmed, so a blank entry counts as empty and resets the view to
                // the full list.
                keyword = keywordsEdit.getText().toString().trim();
                if (ValueUtil.isStrEmpty(keyword)) {// 点击重置
                    // 重置当前显示的displayedContacts
                    if (allContacts != null) {
                        // 清空之前的界面显示
                        if (displayedContacts != null && displayedContacts.size() > 0) {
                            // removeAll on itself empties displayedContacts in place, keeping the
                            // list object the adapter references.
                            displayedContacts.removeAll(displayedContacts);
                        }
                        //显示所有可选择的联系人
                        for (int i = 0; i < allContacts.size(); i++) {
                            // After a reset, displayedContacts holds the allContacts objects
                            // themselves, which are also in selectableContacts, so later toggles
                            // act on the shared selection state directly.
                            displayedContacts.add(allContacts.get(i));
                        }
                        //同步已选中联系人的选中状态
                        for (int i = 0; i < displayedContacts.size(); i++) {
                            // This sync only sets selected to true for matching phones; it never
                            // clears a flag.
                            for (int j = 0; j < selectableContacts.size(); j++) {
                                if (selectableContacts.get(j).getSelected()) {
                                    if (selectableContacts.get(j).getPhone().equals(displayedContacts.get(i).getPhone())) {
                                        //在当次displayedContacts里面存在的，也将selected设置为true
                                        displayedContacts.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                        // 为listView添加显示好友列表
                        adapter = new SelectFriendAdapter(mContext,
                                displayedContacts);
                        // A new adapter is created on each search instead of notifying the old
                        // one.
                        listView.setAdapter(adapter);
                        // 刷新已选好友数量
                        friendsNumText.setText(getSelectedCountText(adapter));
                    }
                } else {
                    // 根据关键字重置当前显示的displayedContacts
                    // 清空之前的界面显示
                    if (displayedContacts != null && displayedContacts.size() > 0) {
                        displayedContacts.removeAll(displayedContacts);
                    }
                    // 显示筛选后可选择的联系人
                    if (allContacts != null) {
                        // Matching is a case-sensitive substring test on the name or the phone.
                        // Entries with a null name or phone are never shown while a keyword is
                        // set. For example, keyword 138 keeps every contact whose number contains
                        // 138.
                        for (int i = 0; i < allContacts.size(); i++) {
                            if (allContacts.get(i) != null
                                    && allContacts.get(i).getName() != null
                                    && allContacts.get(i).getPhone() != null) {
                                if (allContacts.get(i).getName()
                                        .contains(keyword)
                                        || allContacts.get(i).getPhone()
                                        .contains(keyword)) {
                                    displayedContacts.add(allContacts.get(i));
                                }
                            }
                        }
                        //同步已选中联系人的选中状态
                        for (int i = 0; i < displayedContacts.size(); i++) {
                            for (int j = 0; j < selectableContacts.size(); j++) {
                                if (selectableContacts.get(j).getSelected()) {
                                    if (selectableContacts.get(j).getPhone().equals(displayedContacts.get(i).getPhone())) {
                                        //在当次displayedContacts里面存在的，也将selected设置为true
                                        displayedContacts.get(i).setSelected(true);
                                    }
                                }
                            }
                        }
                        // 为listView添加显示好友列表
                        adapter = new SelectFriendAdapter(mContext,
                                displayedContacts);
                        listView.setAdapter(adapter);
                        // 刷新已选好友数量
                        friendsNumText.setText(getSelectedCountText(adapter));
                    }
                }
            }
        });
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("选择朋友");
    }

    /**
     * 统计被选中的好友数量
     */
    public String getSelectedCountText(SelectFriendAdapter adapter) {

        // Counts the selected entries in selectableContacts; the adapter argument is unused. With
        // 3 selected, this returns 共选择了3位好友.
        int total = 0;

        List<Contact> list = selectableContacts;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelected()) {
                total++;
            }
        }
        return "共选择了" + total + "位好友";
    }

    /**
     * 统计被选中的好友数量
     */
    public String getSelectedCount(SelectFriendAdapter adapter) {

        // Same count as getSelectedCountText, but as a bare number string, e.g. "3".
        int total = 0;

        List<Contact> list = selectableContacts;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelected()) {
                total++;
            }
        }
        return "" + total;
    }

    /**
     * 获取被选中的好友信息
     */
    public List<MobileListBean> getSelectedMobiles(SelectFriendAdapter adapter) {

        // Builds one MobileListBean per selected contact, in selectableContacts order, carrying
        // only the phone.
        List<MobileListBean> mSelectList = new ArrayList<MobileListBean>();

        List<Contact> list = selectableContacts;

        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getSelected()) {
                MobileListBean contacts = new MobileListBean();
                contacts.setMobile(list.get(i).getPhone());
                mSelectList.add(contacts);
            }
        }
        return mSelectList;
    }

    /**
     * 统计被选中的好友总数
     */
    public String getSelectedTotal(SelectFriendAdapter adapter) {
        // Gives the same result as getSelectedCount.
        int total = 0;
        List<Contact> list = selectableContacts;

        for (int i = 0; i < list.size(); i++) {// 遍历当前的所有好友记录
            if (list.get(i).getSelected()) {// 如果被选中
                total++;
            }
        }
        return "" + total;
    }

    /**
     * Does nothing when called.
     */
    public void contentClick(View v) {
    }
}
