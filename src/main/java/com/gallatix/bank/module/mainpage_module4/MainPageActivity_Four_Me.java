/*
 * Builds a fragment screen with three draggable icon grids (a head row, a main "me" grid and a ddf
 * grid) and an advert banner, all filled once in onCreateView from MeGridMenu lists and the
 * AdverList map. Each grid has a backing list of FunctionList entries. Drag listeners reorder that
 * list and save it through MeGridMenu; the head and me lists are saved together as one list, and
 * the ddf list is saved on its own. Icons picked on another screen come back through
 * onActivityResult and are appended to addList and meList. A point-click on a non-default me icon
 * removes it through removeIcon. requestWalletInfo posts a withdraw-init request through the host
 * TitleBarActivity and opens WalletGetMoneyActivity when the result parses as a success.
 */
package com.gallatix.bank.module.mainpage_module4;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhappinit.adverList;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitBody;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.InPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.ejyhwithdrawinit.OutPacketwithDrawInitEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.incrementservice.CommonWebViewActivity;
import com.gallatix.bank.module.mainpage.MainPageGridClickListener;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.module.wallet.WalletGetMoneyActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.draggablegirdview.DraggableGridItemView;
import com.gallatix.bank.view.draggablegirdview.DraggableGridView_three;
import com.gallatix.bank.view.draggablegirdview.OnRearrangeListener;
import com.gallatix.bank.widget.adapter.AdvantViewPaggerAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Requires mContext to be an Activity, since onCreateView and onActivityResult cast it to one.
 */
public class MainPageActivity_Four_Me extends EnestBaseFragment {
    /**
     * Request code that onActivityResult matches before it reads a picked icon from the result
     * intent.
     */
    public static final int REQUEST_CODE_ADD_ICON = 0xa4b;
    /**
     * Extras key under which the returned intent carries the picked FunctionList as a
     * Serializable.
     */
    public static final String ADD_ICON_INTENT_KEY = "add icon intent key";
    DraggableGridView_three headGridView;
    DraggableGridView_three meGridView;
    DraggableGridView_three ddfGridView;
    /**
     * Backing lists: headList and meList are split from one saved menu list, and addList holds the
     * icons the user added, which removeIcon may delete.
     */
    List<FunctionList> headList;
    List<FunctionList> meList;
    List<FunctionList> addList;
    /**
     * 代付代收的集合
     */
    List<FunctionList> ddfList;
    LinearLayout headLayout;
    LinearLayout meLayout;
    LinearLayout ddfLayout;
    /**
     * Side length in pixels of each me and ddf grid cell; it also sets how many columns fit across
     * the screen.
     */
    int iconWidth;
    /**
     * Side length of each head cell, for a grid of three columns.
     */
    int headIconSize;
    /**
     * 广告适配器
     */
    AdvantViewPaggerAdapter advertAdapter;
    View rootView;
    public int densityDpi;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }


    /**
     * 初始化 数据
     */
    @Override
    public void initData() {


    }

    @Override
    public void onResume() {
        super.onResume();
        // initData's exceptions are swallowed here, so a failure while refreshing cannot crash the
        // fragment on resume.
        try {
            initData();
        } catch (Exception ex) {
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_me_four, container, false);

        iconWidth = calculateItemWidth();

        //头部图标
        headIconSize = calculateColumnItemWidth(3);
        // Screen metrics are read to get densityDpi and, further down, widthPixels for the column
        // count.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
        headGridView = (DraggableGridView_three) rootView.findViewById(R.id.page_me_gridview_three_head);
        headGridView.setOnRearrangeListener(headRearrangeListener);
        headGridView.setOnItemClickListener(new MainPageGridClickListener(mContext, this));
        // The head grid gets three slots, matching the three menu entries taken for headList.
        headGridView.setCount(3);
        // headList is a copy of the first three menu entries and meList of the rest, so neither
        // goes stale when the other changes; fullMeList joins them for saving. The list needs at
        // least three entries or subList throws.
        List<FunctionList> meMenu = MeGridMenu.getMeMenuList();
        headList = new ArrayList<>(meMenu.subList(0, 3));
        ViewGroup.LayoutParams layoutParams = headGridView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // A head cell's height for the grid's height keeps the head to a single row.
        layoutParams.height = headIconSize;
        headGridView.setLayoutParams(layoutParams);
        addHeadIcons();

        //更多菜单
        meGridView = (DraggableGridView_three) rootView.findViewById(R.id.page_me_gridview_three);
        meGridView.setOnRearrangeListener(meRearrangeListener);
        meGridView.setOnItemClickListener(new MainPageGridClickListener(mContext, this));
        // A null saved add list becomes an empty list, so the later contains, add and remove calls
        // on addList need no null checks.
        addList = MeGridMenu.getAddMenuList();
        if (addList == null)
            addList = new ArrayList<>();
        meList = new ArrayList<>(meMenu.subList(3, meMenu.size()));
        ((Activity) mContext).getWindowManager().getDefaultDisplay().getMetrics(dm);
        densityDpi = dm.densityDpi;
        // Columns per row is the screen width divided by the cell width, e.g. 1080 / 270 = 4;
        // iconWidth must be nonzero and no wider than the screen, or this division or the modulo
        // below throws ArithmeticException.
        int meMenuListSize = dm.widthPixels / iconWidth;
        ViewGroup.LayoutParams parms = meGridView.getLayoutParams();
        parms.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Row count is the ceiling of entries over columns: with 6 entries and 4 columns, 6 % 4 =
        // 2, so 6 / 4 + 1 = 2 rows and a height of 2 * iconWidth.
        parms.height = iconWidth * (meList.size() % meMenuListSize == 0 ? meList.size() /
                meMenuListSize : meList.size() / meMenuListSize + 1);
        meGridView.setLayoutParams(parms);
        // 用空项补齐为4的倍数
        mePaddedList = new ArrayList<FunctionList>();
        // The padded list copies meList, so blank fillers reach the grid but never enter meList or
        // the saved menu.
        for (FunctionList fList : meList) {
            mePaddedList.add(fList);
        }
        // Blanks are appended until the count is a multiple of four: 6 entries leave 6 % 4 = 2, so
        // 4 - 2 = 2 blanks make 8, while 8 entries get none.
        if (meList.size() % 4 != 0 && meList.size() % 4 != 0) {
            for (int i = 0; i < 4 - meList.size() % 4; i++) {
                mePaddedList.add(new FunctionList());
            }
        }
        addMeIcons();

        //代收付
        ddfGridView = (DraggableGridView_three) rootView.findViewById(R.id.page_ddf_gridview_three);
        ddfGridView.setOnRearrangeListener(ddfRearrangeListener);
        ddfGridView.setOnItemClickListener(new MainPageGridClickListener(mContext, this));
        ddfGridView.setIsSurrpotDelete(false);
        // The ddf grid uses the same column count and row arithmetic as the me grid.
        ddfList = MeGridMenu.getDDFMenuList();
        ViewGroup.LayoutParams ddfparms = ddfGridView.getLayoutParams();
        ddfparms.width = ViewGroup.LayoutParams.MATCH_PARENT;
        int ddfCount = ddfList.size() % meMenuListSize == 0 ? ddfList.size() / meMenuListSize :
                ddfList.size() / meMenuListSize + 1;
        ddfparms.height = iconWidth * ddfCount;
        ddfGridView.setLayoutParams(ddfparms);

        // 用空项补齐为4的倍数
        ddfPaddedList = new ArrayList<>();
        for (FunctionList fList : ddfList) {
            ddfPaddedList.add(fList);
        }

        // Same multiple-of-four padding as the me grid, e.g. 5 entries gain 3 blanks.
        if (ddfList.size() % 4 != 0 && ddfList.size() % 4 != 0) {
            for (int i = 0; i < 4 - ddfList.size() % 4; i++) {
                ddfPaddedList.add(new FunctionList());
            }
        }

        addDdfIcons();


        // The banner is set up last and reads only the advert map, not any of the grid lists.
        setupAdvertBanner(rootView);

        return rootView;
    }

    OnRearrangeListener headRearrangeListener = new OnRearrangeListener() {

        @Override
        public void onRearrange(int oldIndex, int newIndex) {
            // Grid indices are mapped to list positions, skipping entries the grid does not show,
            // so removing and then inserting keeps the list order the same as the grid after a
            // drag. The new order is then saved.
            FunctionList oldPage = headList.remove(toListIndex(headList, headGridView, oldIndex));
            headList.add(toListIndex(headList, headGridView, newIndex), oldPage);
            MeGridMenu.saveMeListToNative(fullMeList());
        }
    };

    OnRearrangeListener meRearrangeListener = new OnRearrangeListener() {

        @Override
        public void onRearrange(int oldIndex, int newIndex) {
            FunctionList oldPage = meList.remove(toListIndex(meList, meGridView, oldIndex));
            meList.add(toListIndex(meList, meGridView, newIndex), oldPage);
            // The me grid's order is saved as part of fullMeList, so the head entries stay in
            // front of the me entries in the stored list.
            MeGridMenu.saveMeListToNative(fullMeList());
        }
    };
    /**
     * Views in the me and ddf grids come from these padded copies, so the grids can hold more
     * children than meList or ddfList.
     */
    List<FunctionList> mePaddedList;
    List<FunctionList> ddfPaddedList;

    /**
     * The head entries followed by the me entries, in order.
     */
    private List<FunctionList> fullMeList() {
        // A new list is returned, so callers can change it without touching headList or meList.
        List<FunctionList> all = new ArrayList<>(headList);
        all.addAll(meList);
        return all;
    }
    OnRearrangeListener ddfRearrangeListener = new OnRearrangeListener() {

        @Override
        public void onRearrange(int oldIndex, int newIndex) {
            FunctionList oldPage = ddfList.remove(toListIndex(ddfList, ddfGridView, oldIndex));
            ddfList.add(toListIndex(ddfList, ddfGridView, newIndex), oldPage);
            // The ddf order is stored separately from the head and me menu.
            MeGridMenu.saveDDFListToNative(ddfList);
        }
    };

    /**
     * 判断用户是否已经登录，如未登录则打开登录界面
     *
     * @return true用户已登录，false用户未登录
     */
    public boolean isLoggedIn() {
        // Both the data provider and its login ID must be non-null to count as logged in.
        if (ServiceLocator.getConfig().getDataProvider() != null && ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
            return true;
        } else {
            startActivity(new Intent(mContext, UserLoginActivity.class));
            return false;
        }
    }


    /**
     * Does nothing unless the activity is a TitleBarActivity, because progress display, the HTTP
     * call and result parsing all go through that class.
     */
    private void requestWalletInfo(final Activity activity) {
        if (activity instanceof TitleBarActivity) {
            final TitleBarActivity requestActivity = (TitleBarActivity) activity;
            requestActivity.showProgress(ValueUtil.getString(R.string.string_requesting));
            // getDataProvider() must be non-null here, which is the same condition isLoggedIn
            // checks.
            final OutPacketwithDrawInitEntity
                    outPacketWithDrawInitEntity = new OutPacketwithDrawInitEntity();
            outPacketWithDrawInitEntity.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
            Requestsecurity security = new Requestsecurity();
            String body = PostRequest.getPostString(outPacketWithDrawInitEntity.getFunctionName(), security, outPacketWithDrawInitEntity);
            LogFactory.d("test", "body:" + Contant.MODULE_USER);
            // The request goes to Contant.MODULE_USER with request id 1, and the body is built by
            // PostRequest from the function name, a new Requestsecurity and the outgoing entity.
            requestActivity.startDoHttp(1, Contant.MODULE_USER, body, new Response.Listener() {

                @Override
                public void onResponse(Object response) {
                    handleResponse((String) response);
                }

                public void handleResponse(String response) {
                    requestActivity.dismissDialog();
                    LogFactory.d("test", "response" + response);
                    // The response is parsed by function name through the activity, so the entity
                    // type follows the outgoing request's getFunctionName().
                    InPacketwithDrawInitEntity inPacketEntity = (InPacketwithDrawInitEntity)
                            requestActivity.getInPacketEntity(outPacketWithDrawInitEntity.getFunctionName(), response.toString());
                    Gson gson = new Gson();
                    LogFactory.d("test", "body" + gson.toJson(inPacketEntity.getResponsebody()));
                    LogFactory.d("test", "head" + gson.toJson(inPacketEntity.getResponsehead()));
                    // The wallet screen opens only when praseResult accepts the response; it
                    // receives the response body under InPacketwithDrawInitBody's simple class
                    // name.
                    if (requestActivity.praseResult(inPacketEntity)) {
                        MainPageActivity_Four_Me.this.startActivity(new Intent(mContext, WalletGetMoneyActivity.class)
                                .putExtra(InPacketwithDrawInitBody.class.getSimpleName(), inPacketEntity.getResponsebody()));
                    }
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK result for REQUEST_CODE_ADD_ICON is handled; all other results go
        // straight to the superclass call.
        Activity activity = ((Activity) mContext);
        if (resultCode == activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_ADD_ICON) {
                if (data != null && data.getExtras() != null) {
                    Serializable extra = data.getExtras().getSerializable(ADD_ICON_INTENT_KEY);
                    // The instanceof test also rejects null, so any other extra type is ignored.
                    if (extra != null && extra instanceof FunctionList) {
                        FunctionList f = (FunctionList) extra;
                        // Marking the icon non-default lets its point-click remove it later
                        // instead of showing the cannot-delete toast.
                        f.setDefault(false);
                        // Duplicates are found by fid against meList only, so an icon already on
                        // screen is neither added nor saved again.
                        if (!isInMeList(f)) {
                            addList.add(f);
                            MeGridMenu.saveAddListToNative(addList);
                            // addList is saved before the icon is shown; addMeIcon then also
                            // inserts the icon into meList.
                            addMeIcon(f, true);
                        }
                    }
                }
            }
        }
        // The superclass call runs for every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 设置广告轮播
     */
    private void setupAdvertBanner(View rootView) {
        // Image URLs and content URLs are filled in step, so index i of one list pairs with index
        // i of the other.
        List<String> contentUrls = new ArrayList<>();
        List<String> advantImageUrl = new ArrayList<>();
        //----------------------广告数据设置

        List<adverList> advert = (List) AdverList.getMap().get(AdverType
                .AdverDDF.getId());
        if (advert != null && advert.size() > 0) {
            for (adverList advertItem : advert) {
                advantImageUrl.add(advertItem.getImageUrl());
                contentUrls.add(advertItem.getContentUrl());
            }
        }
        FrameLayout advertBanner = (FrameLayout) rootView.findViewById(R.id
                .page_ddf_advantview_three);
        // With no adverts no adapter is made and advertAdapter stays null.
        if (advantImageUrl != null && advantImageUrl.size() > 0) {
            advertAdapter = new AdvantViewPaggerAdapter(getActivity(),
                    advantImageUrl, advertBanner);
            advertAdapter.setOnItemClickListener(new AdvantViewPaggerAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, int position) {
                    // The clicked position indexes the paired content URL, and the web view opens
                    // only when that URL is non-empty.
                    if (StringUtil.isNotEmpty(contentUrls.get(position))) {
                        mContext.startActivity(new Intent(mContext, CommonWebViewActivity.class)
                                .putExtra("url", contentUrls.get(position)));
                    }
                }
            });
        }
    }

    /**
     * 我的集合是否有某个GirdItem
     */
    private boolean isInMeList(FunctionList fun) {
        // fid is compared with equals, so every meList entry must have a non-null fid.
        boolean isHas = false;
        for (FunctionList f : meList) {
            if (f.getFid().equals(fun.getFid())) {
                isHas = true;
                break;
            }
        }
        return isHas;
    }

    /**
     * 添加所有需要显示的me选项菜单
     */
    private void addMeIcons() {
        if (mePaddedList != null && mePaddedList.size() > 0) {
            for (FunctionList f : mePaddedList) {
                // Shown when enabled is 1 and the entry is not an open-mode "1" function;
                // open-mode "1" entries appear only when IconNum.isInitFunction accepts their fid.
                // getOpenMode() must be non-null.
                if (f.getIsEnabled() == 1 && !(f.getOpenMode().equals("1") && !IconNum.isInitFunction(f.getFid()))) {
                    addMeIcon(f, false);
                }
            }
        }
    }

    void addDdfIcons() {
        if (ddfPaddedList != null && ddfPaddedList.size() > 0) {
            for (FunctionList f : ddfPaddedList) {
                // Same visibility rule as addMeIcons, applied to the padded ddf list.
                if (f.getIsEnabled() == 1 && !(f.getOpenMode().equals("1") && !IconNum.isInitFunction(f.getFid()))) {
                    addDdfIcon(f, false);
                }
            }
        }
    }

    void addHeadIcons() {
        if (headList != null && headList.size() > 0) {
            for (FunctionList f : headList) {
                // Same visibility rule, applied to headList directly because the head row has no
                // padding.
                if (f.getIsEnabled() == 1 && !(f.getOpenMode().equals("1") && !IconNum.isInitFunction(f.getFid()))) {
                    addHeadIcon(f, false);
                }
            }
        }
    }

    /**
     * 按DefaultIndex排序
     */
    private class DefaultIndexComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            // Both arguments are cast to FunctionList, so any other type throws
            // ClassCastException.
            return compareByDefaultIndex((FunctionList) o1, (FunctionList) o2);
        }

        /**
         * 根据DefaultIndex排序，取值失败时视为相等
         */
        public int compareByDefaultIndex(FunctionList f1, FunctionList f2) {
            // Ascending by default index: 2 against 5 gives -1, 5 against 2 gives 1, and equal
            // indices give 0.
            int returnValue = 0;
            int index1 = -1;
            int index2 = -1;
            try {
                index1 = f1.getDefaultIndex();
                index2 = f2.getDefaultIndex();
            } catch (Exception e) {
                return returnValue;
            }
            if (index1 > index2) {
                returnValue = 1;
            } else if (index1 == index2) {
                returnValue = 0;
            } else {
                returnValue = -1;
            }
            return returnValue;
        }
    }

    private void addDefaultMeIcons() {
        // The IconME catalog list must exist in IconList's map, or size() throws
        // NullPointerException.
        int allMeListSize = ((List) IconList.getMap().get(IconType.IconME.getId())).size();
        int addListSize = addList.size();
        int currentMeListSize = meList.size();
        List<FunctionList> lastAddLists = new ArrayList<>();
        // The catalog is scanned only when it holds more entries than meList's non-added part,
        // e.g. catalog 10, meList 9, addList 2 gives 9 - 2 = 7 < 10.
        if (allMeListSize > (currentMeListSize - addListSize)) {
            for (FunctionList f : (List<FunctionList>) (List) IconList.getMap().get(IconType.IconME.getId())) {
                boolean isLessThanMeList = true;
                for (FunctionList fMeItem : meList) {
                    if (f.getFid().equals(fMeItem.getFid())) {
                        isLessThanMeList = false;
                        break;
                    }
                }
                // A catalog entry is kept when no meList entry shares its fid and it passes the
                // same open-mode rule as addMeIcons.
                if (isLessThanMeList && (!f.getOpenMode().equals("1") || IconNum.isInitFunction(f.getFid()))) {
                    lastAddLists.add(f);
                }
            }
        }
        // The missing entries are collected first and appended afterwards, because addMeIcon
        // inserts into meList, which the inner loop above iterates.
        for (FunctionList f : lastAddLists) {
            f.setDefault(true);
            addMeIcon(f, true);
        }
    }

    private void addDefaultDdfIcons() {
        // Same scan as addDefaultMeIcons against ddfList, with no addList offset because ddf icons
        // have no user-added part.
        int allMeListSize = ((List) IconList.getMap().get(IconType.IconDDF.getId())).size();
        int currentMeListSize = ddfList.size();
        List<FunctionList> lastAddLists = new ArrayList<>();
        if (allMeListSize > (currentMeListSize)) {
            for (FunctionList f : (List<FunctionList>) (List) IconList.getMap().get(IconType.IconDDF.getId())) {
                boolean isLessThanMeList = true;
                for (FunctionList fMeItem : ddfList) {
                    if (f.getFid().equals(fMeItem.getFid())) {
                        isLessThanMeList = false;
                        break;
                    }
                }
                if (isLessThanMeList && (!f.getOpenMode().equals("1") || IconNum.isInitFunction(f.getFid()))) {
                    lastAddLists.add(f);
                }
            }
        }
        for (FunctionList f : lastAddLists) {
            f.setDefault(true);
            addDdfIcon(f, true);
        }
    }

    private void addDefaultHeadIcons() {
        // Same scan and append as addDefaultDdfIcons, but the fid checks and insertions use
        // headList.
        int allMeListSize = ((List) IconList.getMap().get(IconType.IconDDF.getId())).size();
        int currentMeListSize = headList.size();
        List<FunctionList> lastAddLists = new ArrayList<>();
        if (allMeListSize > (currentMeListSize)) {
            for (FunctionList f : (List<FunctionList>) (List) IconList.getMap().get(IconType.IconDDF.getId())) {
                boolean isLessThanMeList = true;
                for (FunctionList fMeItem : headList) {
                    if (f.getFid().equals(fMeItem.getFid())) {
                        isLessThanMeList = false;
                        break;
                    }
                }
                if (isLessThanMeList && (!f.getOpenMode().equals("1") || IconNum.isInitFunction(f.getFid()))) {
                    lastAddLists.add(f);
                }
            }
        }
        for (FunctionList f : lastAddLists) {
            f.setDefault(true);
            addHeadIcon(f, true);
        }
    }

    /**
     * isTail is false for the initial fill, whose entries are already in meList, and true for new
     * icons, which must also be inserted into meList.
     */
    private void addMeIcon(final FunctionList function, boolean isTail) {
        final DraggableGridItemView itemView = new DraggableGridItemView(this.mContext);
        // Cells are iconWidth squares, so the row arithmetic in onCreateView matches the cell
        // size.
        itemView.setItemLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconWidth), 0.5f);
        itemView.setEntity(function);
        itemView.setTag(function);
        // The tag holds the FunctionList so removeIcon can find the entry to delete from the list.
        itemView.setOnPointClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Default icons cannot be deleted; the toast names the icon instead.
                if (!function.isDefault()) {
                    removeIcon(itemView);
                } else {
                    CommonUtils.showToast(function.getDisplayName() + getResources().getString(R.string.navigation_page_icon_delete_failed));
                }
            }
        });

        // A new icon goes two slots before the end of both meList and the grid, so each needs at
        // least two entries or the insert throws IndexOutOfBoundsException.
        if (isTail) {
            meList.add(meList.size() - 2, function);
            meGridView.addView(itemView, meGridView.getChildCount() - 2);
        } else {
            meGridView.addView(itemView);
        }
        meGridView.invalidate();
    }

    private void addDdfIcon(final FunctionList function, boolean isTail) {
        // A tail add is skipped when ddfList already contains the entry by equals; the initial
        // fill does no such check.
        if (isTail) {
            if (ddfList.contains(function))
                return;
        }
        final DraggableGridItemView itemView = new DraggableGridItemView(mContext);
        itemView.setItemLayoutParams(new ViewGroup.LayoutParams(iconWidth, iconWidth), 0.5f);
        itemView.setEntity(function);
        itemView.setTag(function);

        // Ddf items get no point-click listener, so unlike me items they cannot be removed from
        // this grid.
        if (isTail) {
            ddfList.add(ddfList.size() - 2, function);
            ddfGridView.addView(itemView, ddfGridView.getChildCount() - 2);
        } else {
            ddfGridView.addView(itemView);
        }
    }

    private void addHeadIcon(final FunctionList function, boolean isTail) {
        if (isTail) {
            if (headList.contains(function))
                return;
        }
        final DraggableGridItemView itemView = new DraggableGridItemView(mContext);
        // Head cells use headIconSize, not iconWidth, so they fill a three-column row.
        itemView.setItemLayoutParams(new ViewGroup.LayoutParams(headIconSize, headIconSize), 0.5f);
        itemView.setEntity(function);
        itemView.setTag(function);

        if (isTail) {
            // Same two-before-the-end insertion as addMeIcon, so headList and the head grid each
            // need at least two entries.
            headList.add(headList.size() - 2, function);
            headGridView.addView(itemView, headGridView.getChildCount() - 2);
        } else {
            headGridView.addView(itemView);
        }
    }


    /**
     * 删除指定的菜单，如果是添加到我的菜单中的，连同保存的一起删除
     */
    private void removeIcon(DraggableGridItemView itemView) {
        // The lookup uses the tag set in addMeIcon, and remove(Object) deletes the first equal
        // entry; the full head-plus-me list is saved again afterwards.
        if (meList.contains(itemView.getTag())) {
            meList.remove(itemView.getTag());
            meGridView.removeView(itemView);
            MeGridMenu.saveMeListToNative(fullMeList());
        }
        // If the icon was one the user added, it is also removed from the saved add list, so it
        // does not come back on the next load.
        if (addList.contains(itemView.getTag())) {
            addList.remove(itemView.getTag());
            MeGridMenu.saveAddListToNative(addList);
        }
    }
}
