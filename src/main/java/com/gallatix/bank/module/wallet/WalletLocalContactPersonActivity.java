/*
 * Lets the user pick a phone contact and hands its number back to the calling screen. Contacts are
 * read from the device, given a section letter, sorted by it and listed. This class is the list's
 * SectionIndexer and uses the letter's character code as the section number. A side bar jumps the
 * list to a letter, and a pinned header shows the current section, pushed up as the next section
 * arrives. Tapping a row returns its phone under "phoneNumber" with result code 1000 and finishes.
 */
package com.gallatix.bank.module.wallet;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.app.zxing.activity.MipcaActivityCapture;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.utils.contact.ContactItem;
import com.gallatix.bank.utils.contact.ContactLoader;
import com.gallatix.bank.widget.adapter.ContactAdapter;
import com.gallatix.bank.widget.view.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 类描述：钱包中本地通讯录回调页面
 */
public class WalletLocalContactPersonActivity extends TitleBarActivity implements  SectionIndexer {

    /** 侧边栏控件 */
    private SideBar sideBar;
    /** 首字母标识的TextView */
    private TextView dialogText;
    /** 用于展示联系人列表的ListView */
    private ListView contactListView;
    /**
     * Orders contacts by section letter in loadContacts.
     */
    WalletLocalContactPersonActivity.ContactComparator sorter;
    /** 联系人集合 */
    private ArrayList<ContactItem> contacts;
    /** 联系人适配器 */
    private ContactAdapter contactAdapter;
    /** 标题分类条目 */
    private LinearLayout titleLayout;
    /** 标题分类条目 上的文本 **/
    private TextView catalogText;
    /** 未搜索到内容时显示的文本 */
    private TextView noFriendsText;

    /**
     * Starts at -1 so that the first onScroll call always sets the header text.
     */
    private int lastPosition = -1;
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setTitleText(R.string.module_page_me_grid_MyPay);
        mTitleBar.setRightBtnRes(R.string.navigation_page_tile_saoyisao,  new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the scan screen expecting a result under request code 100.
                startActivityForResult(new Intent(mContext, MipcaActivityCapture.class), 100);
            }
        });
    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_wallet_contactperson_view);
        titleLayout = (LinearLayout) findViewById(R.id.title_layout);
        catalogText = (TextView) findViewById(R.id.title_layout_catalog);
        noFriendsText = (TextView) findViewById(R.id.title_layout_no_friends);

        sorter = new WalletLocalContactPersonActivity.ContactComparator();
        sideBar = (SideBar) findViewById(R.id.sidrbar);
        dialogText = (TextView) findViewById(R.id.dialog);
        sideBar.setTextView(dialogText);
        contactListView = (ListView) findViewById(R.id.country_lvcountry);
        loadContacts();
    }

    @Override
    protected void registerEvents() {
        /**
         * 设置字母导航触摸监听   根据输入的字母   定位集合中首字母与之匹配的联系人
         */
        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {
                // 该字母首次出现的位置
                int position = contactAdapter.getPositionForSection(s.charAt(0));
                // -1 means no contact starts with that letter, so the list is left where it is.
                if (position != -1) {
                    contactListView.setSelection(position);
                }
            }
        });

        contactListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped row's phone is returned; setResult and finish run in that order, so
                // the caller receives it.
                String phone = ((ContactItem)contactAdapter.getItem(position)).getPhone();
                Intent data = new Intent();
                data.putExtra("phoneNumber", phone);
                setResult(1000, data);
                ((Activity)mContext).finish();
            }
        });
        /**
         * 设置联系人滑动监听
         */
        if (contacts != null && contacts.size() > 0) {
            // contacts is filled by loadContacts in installViews; if it is empty here, no scroll
            // listener is set and the pinned header never changes.
            contactListView.setOnScrollListener(new AbsListView.OnScrollListener() {

                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {

                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // Sections of the first visible row and the next row; past the list's end the
                    // next one is 0, which matches no row.
                    int section = getSectionForPosition(firstVisibleItem);
                    int nexSection = getSectionForPosition(firstVisibleItem + 1);
                    int nextSecPosition = getPositionForSection(+nexSection);
                    // The header is reset and relabeled only when the first visible row changes,
                    // not on every pixel of scroll.
                    if (firstVisibleItem != lastPosition) {
                        MarginLayoutParams params = (MarginLayoutParams) titleLayout
                                .getLayoutParams();
                        params.topMargin = 0;
                        titleLayout.setLayoutParams(params);
                        catalogText.setText(contacts
                                .get(getPositionForSection(section)).getSectionLetter());
                    }
                    // The next row opens a new section, so its header is close and pushes the
                    // pinned one up.
                    if (nextSecPosition == firstVisibleItem + 1) {
                        View childView = view.getChildAt(0);
                        if (childView != null) {
                            int titleHeight = titleLayout.getHeight();
                            int bottom = childView.getBottom();
                            MarginLayoutParams params = (MarginLayoutParams) titleLayout
                                    .getLayoutParams();
                            if (bottom < titleHeight) {
                                // Example: a 40px header and a first row ending at 25px give a
                                // topMargin of -15, sliding the header partly out of view.
                                float pushedDistance = bottom - titleHeight;
                                params.topMargin = (int) pushedDistance;
                                titleLayout.setLayoutParams(params);
                            } else {
                                if (params.topMargin != 0) {
                                    params.topMargin = 0;
                                    titleLayout.setLayoutParams(params);
                                }
                            }
                        }
                    }

                    lastPosition = firstVisibleItem;
                }
            });
        }

    }

    /**
     * 从联系人信息类里获取手机里所有联系人信息
     */
    private void loadContacts() {
        // Null items and items without a name are dropped before sorting.
        contacts = assignSectionLetters(ContactLoader.readAllContacts(mContext));
        Collections.sort(contacts, sorter);
        contactAdapter = new ContactAdapter(this, contacts);
        contactListView.setAdapter(contactAdapter);
    }

    /**
     * 指定联系人数据集合中联系人所属字母
     */
    private ArrayList<ContactItem> assignSectionLetters(List<ContactItem> data) {
        ArrayList<ContactItem> items = new ArrayList<ContactItem>();
        for (ContactItem item : data) {
            if ((item == null) || (item.getName() == null)) {
                continue;
            } else {
                // 所有联系人均取同一个固定字母作为分组字母
                String sectionFlag = "a".substring(0, 1).toUpperCase();
                if (sectionFlag.matches("[A-Z]")) {
                    item.setSectionLetter(sectionFlag.toUpperCase());
                } else {
                    item.setSectionLetter("#");
                }
                items.add(item);
            }
        }
        return items;
    }

    @Override
    public int getSectionForPosition(int positionIndex) {
        // Returns the section letter's character code, for example 65 for "A", or 0 for a position
        // past the end.
        if (positionIndex < contacts.size()) {
            return contacts.get(positionIndex).getSectionLetter().charAt(0);
        } else {
            return 0;
        }
    }

    @Override
    public int getPositionForSection(int sectionIndex) {
        // Linear scan for the first row in the section, comparing the upper-cased letter's code
        // with sectionIndex. With every contact in "A", 65 maps to 0 and any other code gives -1.
        for (int i = 0; i < contacts.size(); i++) {
            char firstChar = contacts.get(i).getSectionLetter().toUpperCase().charAt(0);
            if (firstChar == sectionIndex) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * 按所属字母对联系人排序
     *
     */
    class ContactComparator implements Comparator {

        /**
         * Raw Comparator, so a non-ContactItem element would fail with a ClassCastException.
         */
        @Override
        public int compare(Object o1, Object o2) {
            return compareContacts((ContactItem) o1, (ContactItem) o2);
        }

        public int compareContacts(ContactItem contact1, ContactItem contact2) {
            // "@" sorts before everything and "#" after everything; other letters compare as
            // strings. Equal letters return 0, and Collections.sort is stable, so contacts in the
            // same section keep the loader's order.
            if (contact1.getSectionLetter().equals("@")
                    || contact2.getSectionLetter().equals("#")) {
                return -1;
            } else if (contact1.getSectionLetter().equals("#")
                    || contact2.getSectionLetter().equals("@")) {
                return 1;
            } else {
                return contact1.getSectionLetter().compareTo(contact2.getSectionLetter());
            }
        }
    }

}
