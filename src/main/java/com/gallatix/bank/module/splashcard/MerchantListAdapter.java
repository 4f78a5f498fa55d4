/*
 * Binds each merchant search result to a two-column row, with the merchant name on the left and
 * its industry name on the right. It keeps no selection state, so clicks are handled through the
 * item listener set by the owner.
 */
package com.gallatix.bank.module.splashcard;

import android.support.annotation.Nullable;

import com.paysdk.lib_baseadapter_help.BaseQuickAdapter;
import com.paysdk.lib_baseadapter_help.BaseViewHolder;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhfuzzysearchmerchant.InPacketfuzzySearchMerchantBody;

import java.util.List;


public class MerchantListAdapter extends BaseQuickAdapter<InPacketfuzzySearchMerchantBody.SpecificDtosBean, BaseViewHolder> {
    public MerchantListAdapter(int layoutResId, @Nullable List<InPacketfuzzySearchMerchantBody.SpecificDtosBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, InPacketfuzzySearchMerchantBody.SpecificDtosBean item) {
        helper.setText(R.id.tv_left,item.getMerchantName());
        helper.setText(R.id.tv_right,item.getIndustryName());
    }
}
