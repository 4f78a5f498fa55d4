/*
 * Builds the trailing "add credit card" row for a card list; on tap it checks that the cached cert
 * status is "1" and then opens StoreAddCreditCardActivity carrying the card type given to the
 * constructor, otherwise it shows a toast asking for real-name verification.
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

public class CreditCardAddItemFactory implements ItemAdapter {

    private Context context;
    /**
     * Forwarded unchanged as the "card_type" extra of the launched activity.
     */
    private String cardType;

    public CreditCardAddItemFactory(Context context, String cardType) {
        this.context = context;
        this.cardType = cardType;
    }

    @Override
    public View getView(LayoutInflater layoutInflater, View historyView, int i) {
         // A new view is inflated with a null root on each call; historyView is not reused.
         final View view = layoutInflater.inflate(R.layout.bank_credit_adapter_last_item,
                 null);
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String certStatus = ServiceLocator.getConfig().getDataProvider().getCertStatus();
                // A null or any non-"1" status leads to the toast, since the comparison starts
                // from the literal.
                if (!"1".equals(certStatus)) {
                    CommonUtils.showToast("添加信用卡要求实名认证");
                } else {
                    context.startActivity(new Intent(context,StoreAddCreditCardActivity.class).putExtra("card_type", cardType));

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
