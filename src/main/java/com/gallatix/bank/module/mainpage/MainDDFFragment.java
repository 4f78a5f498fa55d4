/*
 * Shows the DDF function areas as a list. When the view is created, loadAreas copies every area
 * that IconList stores under the DDF all-area type and keeps only the functions that pass
 * filterEnabledFunctions. The resulting list goes to a FunctionAreaAdapter along with a scaled
 * item width and the screen width. onResume calls initData, which does nothing here.
 */
package com.gallatix.bank.module.mainpage;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.entity.transcode.ejyhappinit.appFunctionArea;
import com.gallatix.bank.module.mainpage.adapter.FunctionAreaAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * DDF 功能区列表界面
 */
public class MainDDFFragment extends EnestBaseFragment {

    private FunctionAreaAdapter ddfAdapter;
    private ListView listView;
    private List<appFunctionArea> areaList;
    private int screenWidth;
    private int screenHeight;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ddf_new, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the adapter is built because it creates areaList, which the adapter
        // receives.
        loadAreas();
        // The field named screenWidth gets the result of calculateItemWidth(), and screenHeight
        // gets the result of getScreenWidth(); the adapter below reads both.
        screenWidth = calculateItemWidth();
        screenHeight = getScreenWidth();
        listView = (ListView) view.findViewById(R.id.lv_ddf);
        // The item width is 35% of the calculated width, truncated by the int cast, so 300 becomes
        // 105.
        ddfAdapter = new FunctionAreaAdapter(getActivity(), this, areaList, (int) (screenWidth * 0.35), screenHeight);
        listView.setAdapter(ddfAdapter);
    }

    /**
     * Builds new area objects instead of editing the ones from IconList, so the stored areas keep
     * their full function lists. A missing or empty entry leaves areaList empty.
     */
    private void loadAreas() {
        areaList = new ArrayList<appFunctionArea>();
        List<appFunctionArea> tmpList = IconList.getAreaMap().get(IconType.IconDDF_AllArea.getId());
        List<FunctionList> funList;
        if (tmpList != null && tmpList.size() > 0) {
            for (appFunctionArea each : tmpList) {
                funList = filterEnabledFunctions(each.getFunctionList());
                appFunctionArea area = new appFunctionArea();
                area.setFunctionList(funList);
                area.setPage(each.getPage());
                area.setSection(each.getSection());
                area.setSectionName(each.getSectionName());
                areaList.add(area);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initData();
    }

    /**
     * 过滤出启用开关打开的
     */
    private List<FunctionList> filterEnabledFunctions(List<FunctionList> original) {
        List<FunctionList> filterFunctionList = new ArrayList<FunctionList>();
        FunctionList each;
        if (original != null && original.size() > 0) {
            for (int i = 0; i < original.size(); i++) {
                each = original.get(i);
                // A function passes when its enabled flag is 1 and its open mode is null, is
                // anything other than "1", or has an fid that IconNum.isInitFunction accepts. For
                // example, enabled 1 with mode "0" is kept. Enabled 1 with mode "1" is kept only
                // for an init-function fid. Enabled 0 is always dropped.
                if (each.getIsEnabled() == 1 && (
                                each.getOpenMode() == null ||
                                        !each.getOpenMode().equals("1") ||
                                        IconNum.isInitFunction(each.getFid())
                )) {
                    filterFunctionList.add(original.get(i));
                }
            }
        }
        // Returns an empty list, not null, when the input is null or empty.
        return filterFunctionList;
    }

    @Override
    public void initData() {
    }

}
