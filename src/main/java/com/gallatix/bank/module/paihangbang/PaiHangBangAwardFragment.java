/*
 * Shows the prize list passed through its constructor as rows in lv_award, and hides the list when
 * there are no prizes. With the no-argument constructor prizes stays null, so the list is hidden.
 * onResume calls initData, which is empty here.
 */
package com.gallatix.bank.module.paihangbang;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.entity.transcode.ejyhactivitydetail.InPacketactivityDetailBody;
import com.gallatix.bank.utils.DensityUtil;
import com.gallatix.bank.widget.view.MyListView;

import java.util.List;

public class PaiHangBangAwardFragment extends EnestBaseFragment {

	private List<InPacketactivityDetailBody.PrizeListBean> prizes;

	public PaiHangBangAwardFragment() {
	}

	public PaiHangBangAwardFragment(List<InPacketactivityDetailBody.PrizeListBean> prizes) {
		this.prizes = prizes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_paihang_award, null);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Row image height is 9:16 of the screen width minus the pixel padding DensityUtil.dpToPx
		// returns for 40, e.g. a 1080 px screen with 120 px padding gives (1080 − 120) × 0.5625 =
		// 540 px.
		int padding = DensityUtil.dpToPx(mContext, 40f);
		int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
		float widthHeightRatio = 9.0f / 16.0f;
		screenWidth -= padding;
		int photoHeight = (int) (screenWidth * widthHeightRatio);
		MyListView awardView = (MyListView)view.findViewById(R.id.lv_award);
		// Null and empty prize lists both take the GONE branch, so no adapter is set for them.
		if (prizes != null && prizes.size() > 0) {
			AwardAdapter awardAdapter = new AwardAdapter(mContext, prizes, photoHeight);
			awardView.setAdapter(awardAdapter);
			awardView.setVisibility(View.VISIBLE);
		} else {
			awardView.setVisibility(View.GONE);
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
