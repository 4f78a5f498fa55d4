/*
 * Shows each MccListBean as one text row and colours the row at selectedPosition as chosen.
 * setSelectedPosition moves that mark and redraws every row, and isGeneralType checks one row's
 * MCC type.
 */
package com.gallatix.bank.module.splashcard;

import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.paysdk.lib_baseadapter_help.BaseQuickAdapter;
import com.paysdk.lib_baseadapter_help.BaseViewHolder;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhquickreceiveinit.InPacketquickReceiveInitBody;

import java.util.List;


public class BusinessTypeAdapter extends BaseQuickAdapter<InPacketquickReceiveInitBody.MccListBean, BaseViewHolder> {

    /**
     * Starts at 0, so the first row is drawn highlighted before anything is chosen.
     */
    private int selectedPosition = 0;

    List<InPacketquickReceiveInitBody.MccListBean> mccList;

    public BusinessTypeAdapter(int layoutResId, @Nullable List<InPacketquickReceiveInitBody.MccListBean> data) {
        super(layoutResId, data);
        mccList = data;
    }

    @Override
    protected void convert(BaseViewHolder helper, InPacketquickReceiveInitBody.MccListBean item) {
        helper.setText(R.id.tv_bussiness_type, item.getMccName());
        int position = helper.getLayoutPosition();

        // Matched against the holder's layout position. With selectedPosition 2, only row 2 gets
        // titlebar_global and every other row gets gray666.
        if (selectedPosition == position) {
            helper.setTextColor(R.id.tv_bussiness_type, mContext.getResources().getColor(R.color.titlebar_global));

        } else {
            helper.setTextColor(R.id.tv_bussiness_type, mContext.getResources().getColor(R.color.gray666));
        }

    }

    public void setSelectedPosition(int position) {
        this.selectedPosition = position;
        // A full refresh is needed so the row that was highlighted before is redrawn grey too.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Returns false for a null or empty list. Otherwise it returns true only when that row's MCC
     * type equals "00".
     */
    public boolean isGeneralType(int position) {
        if (mccList != null && mccList.size() > 0) {
            return TextUtils.equals(mccList.get(position).getMccType(), "00");
        }
        return false;
    }
}
