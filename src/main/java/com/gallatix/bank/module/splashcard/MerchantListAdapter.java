package com.gallatix.bank.module.splashcard;

import android.support.annotation.Nullable;

import com.paysdk.lib_baseadapter_help.c_2;
import com.paysdk.lib_baseadapter_help.f_2;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhfuzzysearchmerchant.InPacketfuzzySearchMerchantBody;

import java.util.List;


/**
 * Each row shows the merchant name on the left and its industry name on the right.
 */
public class MerchantListAdapter extends c_2<InPacketfuzzySearchMerchantBody.SpecificDtosBean, f_2> {
    public MerchantListAdapter(int layoutResId, @Nullable List<InPacketfuzzySearchMerchantBody.SpecificDtosBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void a(f_2 helper, InPacketfuzzySearchMerchantBody.SpecificDtosBean item) {
        helper.a(R.id.tv_left,item.getMerchantName());
        helper.a(R.id.tv_right,item.getIndustryName());
    }
}
