/*
 * Lists stored credit cards and, in mode 0, a trailing entry for adding a card. That entry is an
 * ordinary BankCardinfo whose bank name equals the localized add-card label. ensureAddCardItem
 * appends it when missing, both at construction and before every notifyDataSetChanged. getView
 * recognises it by that name and returns a clickable add-card row instead of a card row. Clicking
 * that row checks the session's certification status and the ME function list to choose which
 * add-card activity to start, or shows a toast.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.constant.IconList;
import com.gallatix.bank.constant.IconNum;
import com.gallatix.bank.constant.IconType;
import com.gallatix.bank.entity.transcode.ejyhappinit.FunctionList;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.StoreBankCardNewActivity;
import com.gallatix.bank.module.store.StoreBankCardNewActivitySecond;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.entity.BankCardinfo;

import java.util.ArrayList;
import java.util.List;

public class StoreBankCardAdapter3 extends BaseAdapter {

    /**
     * Read once when the class is initialised; both the marker entry and getView compare against
     * this value.
     */
    private static final String addCardLabel = ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip01);
    private Context context;
    private ArrayList<BankCardinfo> cardList;
    /**
     * Only 0 enables the add-card entry; any other value leaves the list as given.
     */
    private int mode;

    public StoreBankCardAdapter3(Context context, ArrayList<BankCardinfo> cardinfos, int mode) {
        this.context = context;
        this.cardList = cardinfos;
        this.mode = mode;

        // A null list is replaced with an empty one, so in mode 0 the adapter then holds just the
        // add-card entry.
        if (cardList == null) {
            cardList = new ArrayList<>();
        }

        ensureAddCardItem();
    }

    /**
     * 确保存在添加银行卡的选项
     */
    private void ensureAddCardItem() {
        // Example: in mode 0 a list of two cards becomes three entries, with the add-card entry
        // last; a later call finds it by name and adds nothing, so repeated notifies keep a single
        // entry.
        if (mode == 0) {
            boolean exist = false;
            for (BankCardinfo cardinfo : cardList) {
                // Calls getBankName() on each entry, so every entry needs a non-null bank name
                // here.
                if (cardinfo.getBankName().equals(addCardLabel)) {
                    exist = true;
                    break;
                }
            }

            if (!exist) {
                BankCardinfo cardinfo = new BankCardinfo();
                cardinfo.setBankName(addCardLabel);
                // Appends to the list passed into the constructor itself, so the caller's list
                // also gains the entry.
                cardList.add(cardinfo);
                LogFactory.e("initListByType", ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip03));
            }
        }
    }

    public int getCount() {
        return cardList.size();
    }

    public Object getItem(int position) {
        return cardList.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // Any entry whose bank name equals the label renders as the add-card row, whatever its
        // other fields hold.
        if (addCardLabel.equals(cardList.get(position).getBankName())) {
            View addCardView = LayoutInflater.from(context).inflate(
                    R.layout.bank_credit_adapter_last_item, null);
            addCardView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The add flow requires a certification status of "1".
                    if ("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())) {
                        boolean hastemplateid1038 = false;
                        // The raw List cast converts the map value to a list of FunctionList
                        // without a type check.
                        List<FunctionList> adapter1038 = (List<FunctionList>) (List) IconList.getMap()
                                .get(IconType.IconME.getId());
                        // The loop does not stop at a match; any FunctionList whose fid equals the
                        // 1038 icon id sets the flag.
                        for (FunctionList functionList : adapter1038) {
                            if (functionList.getFid()
                                    .equals(IconNum.IconNum1038.getId())) {
                                hastemplateid1038 = true;
                            }
                        }
                        // The flag chooses which of the two add-card activities starts.
                        if (hastemplateid1038) {
                            context.startActivity(new Intent(context, StoreBankCardNewActivitySecond.class));
                        } else {
                            context.startActivity(new Intent(context, StoreBankCardNewActivity.class));
                        }
                    } else {
                        // Without certification status "1", no activity starts and only this toast
                        // appears.
                        CommonUtils.showToast("\u6dfb\u52a0\u4fe1\u7528\u5361\u8981\u6c42\u5b9e\u540d\u8ba4\u8bc1");
                    }
                }
            });
            return addCardView;
        }

        // convertView is ignored; each card row is a fresh inflate.
        View convertView2 = LayoutInflater.from(context).inflate(
                R.layout.bank_credit_repay_adapter_item, null);

        ViewGroup middleLayout = (ViewGroup) convertView2
                .findViewById(R.id.bank_card_adapter_item_middle_layout);

        int colorlist[] = {R.drawable.text_white_gallatix};
        ViewGroup bankCardBg = (ViewGroup) convertView2
                .findViewById(R.id.bank_card_adapter_item_bg);
        // The palette has one entry, so 0 % 1 is 0 and every card gets the same background.
        int colorPos = 0 % colorlist.length;
        bankCardBg.setBackgroundDrawable(context.getResources().getDrawable(
                colorlist[colorPos]));

        ImageView bankIcon = (ImageView) convertView2
                .findViewById(R.id.bank_card_adapter_item_image);
        TextView bankName = (TextView) convertView2
                .findViewById(R.id.bank_card_adapter_item_bank_name);
        TextView cardType = (TextView) convertView2
                .findViewById(R.id.bank_card_adapter_item_bank_card_type);
        TextView cardNumber = (TextView) convertView2
                .findViewById(R.id.bank_card_adapter_item_bank_card_number);
        TextView userName = (TextView) convertView2
                .findViewById(R.id.bank_card_adapter_item_bank_card_user_name);

        userName.setText(cardList.get(position).getCardHolder());

        cardList.get(position).getIsShortcut();

        context.getResources();

        if (cardList.get(position).getDrawable() != null
                && !cardList.get(position).getDrawable().equals("")) {

            bankIcon.setImageURI(Uri.parse(cardList.get(position).getDrawable()));
        } else {

            bankIcon.setImageURI(Uri.parse("res://"+BankApp.getInstance().getApplicationInfo().packageName+"/2131165374"));
        }

        bankName.setText(cardList.get(position).getBankName());

        // Every card row shows the same fixed card-type text.
        cardType.setText("\u4fe1\u7528\u5361");
        cardNumber.setText(cardList.get(position).getBankNumber());

        return convertView2;
    }

    /**
     * The add-card entry is restored if a caller cleared or replaced the list contents. This runs
     * before super, so observers are notified with the entry already counted.
     */
    @Override
    public void notifyDataSetChanged() {
        ensureAddCardItem();
        super.notifyDataSetChanged();
    }
}
