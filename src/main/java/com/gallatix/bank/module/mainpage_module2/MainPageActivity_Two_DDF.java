/*
 * Builds a draggable icon grid of function entries and an advert pager for one main-page tab.
 * onCreateView loads menuList from MeGridMenu and adds a grid item for each enabled entry. It then
 * inserts defaults from IconList that menuList lacks, and wires the adverts stored under
 * AdverType.AdverDDF. menuList can hold entries with no grid item, so listIndex maps grid
 * positions to list positions for both drag reordering and insertion. After each change, the whole
 * of menuList is passed to MeGridMenu.saveDDFListToNative.
 */
package com.gallatix.bank.module.mainpage_module2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhappinit.adverList;
import com.gallatix.bank.module.mainpage.MainPageGridClickListener;
import com.gallatix.bank.module.webview.WebViewActivity;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.view.draggablegirdview.DraggableGridItemView;
import com.gallatix.bank.view.draggablegirdview.DraggableGridView;
import com.gallatix.bank.view.draggablegirdview.OnRearrangeListener;
import com.gallatix.bank.widget.adapter.AdvantViewPaggerAdapter;

import java.util.ArrayList;
import java.util.List;

//首页导航栏一级界面 多多返

public class MainPageActivity_Two_DDF extends EnestBaseFragment {

    /**
     * Entries in display order; the same objects are set as grid item tags, and listIndex matches
     * them by reference.
     */
    List<FunctionList> menuList;
    private View rootView;
    DraggableGridView gridView;
    /**
     * Side in pixels of each square grid item, taken from calculateItemWidth before any icon is
     * added.
     */
    int itemSize;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across calls, so a repeated onCreateView reuses it rather than
        // inflating again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_ddf_two, container, false);
        }
        gridView = (DraggableGridView) rootView.findViewById(R.id.page_ddf_gridview);
        gridView.setOnRearrangeListener(rearrangeListener);
        gridView.setOnItemClickListener(new MainPageGridClickListener(mContext, this));
        gridView.setIsSurrpotDelete(false);
        menuList = MeGridMenu.getDDFMenuList();
        itemSize = calculateItemWidth();
        // Clears items left from an earlier pass over the reused view so no entry is shown twice.
        gridView.removeAllViews();
        addEnabledIcons();
        // Runs after addEnabledIcons because default icons are placed relative to the items
        // already in the grid.
        addDefaultIcons();
        initAdverts(rootView);
        // A reused view may still sit in its old container, and Android does not let a view that
        // has a parent be added again, so it is detached first.
        ViewGroup p = (ViewGroup) rootView.getParent();
        if (p != null) {
            p.removeView(rootView);
        }
        return rootView;
    }

    //advert
    AdvantViewPaggerAdapter advertAdapter;

    /**
     * Image URLs and click-through URLs are gathered in two parallel lists so that one pager
     * position indexes both. With no adverts under AdverDDF, no adapter is created.
     */
    private void initAdverts(View v) {
        List<String> advertUrls = new ArrayList<String>();
        List<String> urls = new ArrayList<String>();
        @SuppressWarnings("unchecked")
        List<adverList> list = (AdverList.getMap().get
                (AdverType.AdverDDF.getId()));
        if (list != null && list.size() > 0) {
            for (adverList model : list) {
                advertUrls.add(model.getImageUrl());
                urls.add(model.getContentUrl());
            }
        }
        // Copied to a final local so the anonymous click listener can capture it.
        final List<String> contentUrls = urls;
        FrameLayout layout = (FrameLayout) v.findViewById(R.id.page_ddf_advantview);
        if (advertUrls != null && advertUrls.size() > 0) {
            advertAdapter = new AdvantViewPaggerAdapter(getActivity(), advertUrls, layout);
            advertAdapter.setOnItemClickListener(new AdvantViewPaggerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View v, int position) {
                    // A click on an entry with an empty content URL does nothing; any other opens
                    // WebViewActivity with the URL under an extra keyed by that class's simple
                    // name.
                    if (StringUtil.isNotEmpty(contentUrls.get(position))) {
                        getActivity().startActivity(new Intent(getActivity(), WebViewActivity.class)
                                .putExtra(WebViewActivity.class.getSimpleName(), contentUrls.get(position)));
                    }
                }
            });
        }
    }


    /**
     * Only entries with isEnabled 1 get a grid item, and an entry with open mode "1" also needs
     * IconNum.isInitFunction to accept its fid. Skipped entries stay in menuList, which is why
     * grid and list positions can differ.
     */
    void addEnabledIcons() {
        if (menuList != null && menuList.size() > 0) {
            for (FunctionList menu : menuList) {
                if (menu.getIsEnabled() == 1) {
                    if (menu.getOpenMode().equals("1") && !IconNum.isInitFunction(menu.getFid()))
                        continue;
                    addIcon(menu, false);
                }
            }

        }
    }

    /**
     * Runs only when the IconDDF default list is longer than menuList. A default is picked when no
     * menuList entry shares its fid, under the same open-mode "1" gate as addEnabledIcons. Picked
     * entries are marked default and inserted with duplicate checking.
     */
    private void addDefaultIcons() {
        int size = (IconList.getMap().get(IconType.IconDDF.getId())).size();
        int count = menuList.size();

        if (size > count) {
            List<FunctionList> defList = IconList
                    .getMap().get(IconType.IconDDF.getId());
            List<FunctionList> differList = new ArrayList<FunctionList>();
            for (FunctionList m1 : defList) {
                boolean absent = true;
                for (FunctionList m2 : menuList) {
                    if (m1.getFid().equals(m2.getFid())) {
                        absent = false;
                        break;
                    }
                }
                if (absent) {
                    if (m1.getOpenMode().equals("1")) {
                        if (IconNum.isInitFunction(m1.getFid())) {
                            differList.add(m1);
                        }
                    } else {
                        differList.add(m1);
                    }
                }
            }
            for (FunctionList listModel : differList) {
                listModel.setDefault(true);
                addIcon(listModel, true);
            }
        }
    }

    /**
     * 添加图标
     *
     * @param menu
     * @param b    是否检查重复
     */
    private void addIcon(FunctionList menu, boolean b) {
        // With b false the entry is appended and is expected to be in menuList already; with b
        // true it is skipped when menuList already contains it.
        if (!b || (b && !menuList.contains(menu))) {
            DraggableGridItemView dragItemFooter = new DraggableGridItemView(mContext);
            ViewGroup.LayoutParams footerLayoutParams = new ViewGroup.LayoutParams(itemSize, itemSize);
            dragItemFooter.setItemLayoutParams(footerLayoutParams, 0.5f);
            dragItemFooter.setEntity(menu);
            dragItemFooter.setTag(menu);

            // Icons added with b true go two places before the end of the grid, and before the
            // same shown entry in menuList, so the last two icons stay last.
            if (b) {
                int gridIndex = Math.max(0, gridView.getChildCount() - 2);
                // The list index is found before the view is added, so the new, still untagged
                // item is not counted. With five grid items, gridIndex is 3 and the new item lands
                // ahead of the last two.
                menuList.add(listIndex(gridIndex), menu);
                gridView.addView(dragItemFooter, gridIndex);
            } else
                gridView.addView(dragItemFooter);

            MeGridMenu.saveDDFListToNative(menuList);
        }
    }

    /**
     * Does nothing unless the item's tag is an entry of menuList; otherwise the list, the grid and
     * the saved list are updated together.
     */
    private void removeIcon(final DraggableGridItemView gridItem) {
        if (menuList.contains(gridItem.getTag())) {
            menuList.remove(gridItem.getTag());
            gridView.removeView(gridItem);
            MeGridMenu.saveDDFListToNative(menuList);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    @Override
    public void initData() {
    }

    class IconHolder {
        private View itemView;
    }

    /**
     * Both grid positions are turned into list positions before the list changes. Example with A,
     * B and C all shown: a move from 0 to 2 gives from 0 and to 2, removing A leaves B, C, and
     * inserting at 2 gives B, C, A.
     */
    OnRearrangeListener rearrangeListener = new OnRearrangeListener() {
        @Override
        public void onRearrange(int oldIndex, int newIndex) {
            int from = listIndex(oldIndex);
            int to = listIndex(newIndex);
            FunctionList old = menuList.remove(from);
            menuList.add(to, old);
            MeGridMenu.saveDDFListToNative(menuList);
        }
    };

    /**
     * Walks menuList in order and counts entries whose object is the tag of some grid item,
     * returning the list index of the shown entry numbered gridIndex. Example: menuList A, B, C, D
     * with B not shown; gridIndex 1 skips B and returns 2. When fewer entries are shown than
     * gridIndex needs, gridIndex itself is returned.
     */
    private int listIndex(int gridIndex) {
        int shown = -1;
        for (int i = 0; i < menuList.size(); i++) {
            for (int c = 0; c < gridView.getChildCount(); c++) {
                if (gridView.getChildAt(c).getTag() == menuList.get(i)) {
                    if (++shown == gridIndex) return i;
                    break;
                }
            }
        }
        return gridIndex;
    }

}
