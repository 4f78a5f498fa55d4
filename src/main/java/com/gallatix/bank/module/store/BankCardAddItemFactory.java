/*
 * Builds the trailing "add savings card" row for a card list and, on tap, opens
 * StoreAddBankCardActivity when the cached cert status is "1"; otherwise it shows a toast asking
 * for real-name verification instead.
 */
package com.gallatix.bank.module.store;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.view.base.ItemAdapter;

public class BankCardAddItemFactory implements ItemAdapter {

    private Context context;

    public BankCardAddItemFactory(Context context) {
        this.context = context;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View historyView, int i) {

         // Inflates a new view with a null root on every call, so historyView is never reused and
         // the layout's root parameters are not applied against a parent.
         final View view = layoutInflater.inflate(R.layout.bank_card_adapter_last_item,
                 null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String certStatus = ServiceLocator.getConfig().getDataProvider().getCertStatus();
                // Comparing from the literal handles a null status, which falls into the toast
                // branch like any other value that is not "1".
                if (!"1".equals(certStatus)) {
                    CommonUtils.showToast("添加储蓄卡要求实名认证");
                } else {
                    context.startActivity(new Intent(context,StoreAddBankCardActivity.class));
                }
            }
        });
        return view;
    }

    @Override
    public int getCount() {
        return 0;
    }
}
