/*
 * Shows a rule text in tv_gui_ze, taken from the list passed to its constructor. Only the first
 * entry is displayed and later entries are ignored. The view is hidden when the list is null or
 * empty, or when its first entry is empty.
 */
package com.gallatix.bank.module.paihangbang;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;

import java.util.ArrayList;
import java.util.List;

public class PaiHangBangGuiZeFragment extends EnestBaseFragment {

    /**
     * Starts as an empty list for the no-argument constructor; the other constructor can set it to
     * null, which onViewCreated checks for.
     */
    private List<String> rules = new ArrayList<>();
    private String ruleTitle;
    private TextView ruleView;

    public PaiHangBangGuiZeFragment() {
    }

    public PaiHangBangGuiZeFragment(List<String> desc) {
        this.rules = desc;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_paihang_guize, null);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ruleView = (TextView)view.findViewById(R.id.tv_gui_ze);
        // In both the empty-first-entry and no-entries cases the text is cleared as well as the
        // view hidden, so no earlier rule text stays behind.
        if (rules != null && rules.size() > 0) {
            String title = rules.get(0);
            if (!TextUtils.isEmpty(title)) {
                ruleView.setText(title);
                ruleView.setVisibility(View.VISIBLE);
            } else {
                ruleView.setText("");
                ruleView.setVisibility(View.GONE);
            }

        } else {
            ruleView.setText("");
            ruleView.setVisibility(View.GONE);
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
}
