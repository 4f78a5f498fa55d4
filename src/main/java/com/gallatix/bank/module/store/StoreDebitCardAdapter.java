/*
 * Binds one debit card row in the same multi-type store list, showing the card and letting the
 * user mark it as the preferred cash-withdrawal card. getView fills labels from the card entity
 * and bank info and leaves the auth label with nothing but a toast. It then uses cardStatus
 * together with the row's position to decide whether a 更换 action appears. Tapping the radio image
 * sends a set-use request through the hosting TitleBarActivity; the reply updates the entity's
 * useType and notifies the OnDataChangedListener. Unlike the credit row, switching has no
 * authentication check, and the preferred code is "01".
 */
package com.gallatix.bank.module.store;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.facebook.drawee.view.SimpleDraweeView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetbankcardlist.BankCardListEntity;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhsetbankcarduse.InPacketsetBankCardUseEntity;
import com.gallatix.bank.entity.transcode.ejyhsetbankcarduse.OutPacketsetBankCardUseEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.view.base.ItemAdapter;
import com.gallatix.bank.widget.adapter.MultiTypeArrayAdapter;

/**
 * 借记卡
 */
public class StoreDebitCardAdapter implements ItemAdapter {
    /**
     * Same cached views as the credit row, plus stateView, which carries the card-status action.
     */
    static class ViewHolder {
        public SimpleDraweeView cardImage;
        public TextView bankNameView;
        public TextView cardTypeView;
        public TextView cardNumberView;
        public TextView cardHolderView;
        public TextView authView;
        public ImageView radioImage;
        public TextView radioText;
        public TextView stateView;
    }

    private Context context;
    private BankCardListEntity cardEntity;
    private BankListBean bankInfo;
    /**
     * The card's index as given by the list owner; only position 0 can offer the 更换 action.
     */
    private int position;

    public BankCardListEntity getCardEntity() {
        return cardEntity;
    }

    /**
     * Returns this so the call can be chained onto the constructor.
     */
    public StoreDebitCardAdapter setListener(OnDataChangedListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Called after each handled set-use reply; stays null until setListener runs.
     */
    private OnDataChangedListener listener = null;

    public StoreDebitCardAdapter(Context context, BankCardListEntity cardEntity, BankListBean bankInfo, int position) {
        this.context = context;
        this.cardEntity = cardEntity;
        this.bankInfo = bankInfo;
        this.position = position;
    }


    public interface OnDataChangedListener {
        void onDataChanged();
    }

    @Override
    public int getCount() {
        // Returns the ordinal of CREDIT_BANK in MultiTypeArrayAdapter.ViewType, independent of the
        // card data.
        return MultiTypeArrayAdapter.ViewType.CREDIT_BANK.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, final View view, int index) {

        // 如果为空，则表示第一次显示该Item,需要创建一个Item,并通过ViewHolder缓存该Item元素
        // 否则，则绘制过了，直接从Tag里面获取ViewHolder即可
        // 得到Item里面的元素，并设置相关内容
        ViewHolder holder;
        View convertView = view;
        if (convertView == null) {
            // A different layout from the credit row's; it adds the status view and uses its own
            // image id.
            convertView = inflater.inflate(R.layout.bank_card_new_adapter_item,
                    null);
            holder = new ViewHolder();
            // 图片
            holder.cardImage = (SimpleDraweeView) convertView
                    .findViewById(R.id.simple_new_bank_card_adapter_item_image);
            // 银行名字
            holder.bankNameView = (TextView) convertView
                    .findViewById(R.id.bank_card_adapter_item_bank_name);
            // 银行卡类型
            holder.cardTypeView = (TextView) convertView
                    .findViewById(R.id.bank_card_adapter_item_bank_card_type);
            // 银行卡账号
            holder.cardNumberView = (TextView) convertView
                    .findViewById(R.id.bank_card_adapter_item_bank_card_number);
            // 银行卡所属人名字
            holder.cardHolderView = (TextView) convertView
                    .findViewById(R.id.bank_card_adapter_item_bank_card_user_name);
            // 认证按钮
            holder.authView = (TextView) convertView.findViewById(R.id.auth);
            // 默认选择按钮
            holder.radioImage = (ImageView) convertView
                    .findViewById(R.id.sys_radio_image);
            // 默认选择按钮上的文本
            holder.radioText = (TextView) convertView
                    .findViewById(R.id.sys_radio_text);
            // 卡状态按钮
            holder.stateView = (TextView) convertView
                    .findViewById(R.id.bank_card_adapter_item_bank_state);

            // 为Item的每个元素设置Tag,前提是我们已经将Item里面的元素都缓存到ViewHolder里面
            convertView.setTag(holder);
        } else {
            // Assumes recycled views were built from this layout and carry this holder as their
            // tag.
            holder = (ViewHolder) convertView.getTag();
        }

        // 持卡人
        String cardHolder = cardEntity.getCardHolder();
        holder.cardHolderView.setText(cardHolder);

        // 储蓄卡暂不支持认证
        holder.authView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showToast("暂不支持储蓄卡认证");
            }
        });

        // 图片
        if (bankInfo.getBankLogo() != null
                && !bankInfo.getBankLogo().equals("")) {
            Uri uri = Uri.parse(bankInfo.getBankLogo());
            holder.cardImage.setImageURI(uri);
        } else {
            holder.cardImage.setImageURI(Uri.parse("res://" + BankApp.getInstance().getApplicationInfo().packageName
                    + "/2131165374"));
        }
        // 银行名
        holder.bankNameView.setText(bankInfo.getBankName());
        // 银行卡类型
        holder.cardTypeView.setText("储蓄卡");
        // 银行卡账号
        holder.cardNumberView.setText(cardEntity.getCardNo());

        // 默认选择
        final Resources resources = context.getResources();
        // useType "01" marks the preferred withdrawal card; any other value, including the credit
        // preference "02", shows as unchecked.
        if (cardEntity.getUseType().equals("01")) {
            holder.radioImage.setBackgroundResource(R.drawable.gou);
            holder.radioText.setText("首选取现卡");
            ColorStateList colorStateList1 = resources
                    .getColorStateList(R.color.credit_card_color02);
            if (colorStateList1 != null) {
                holder.radioText.setTextColor(colorStateList1);
            }
        } else {
            holder.radioImage.setBackgroundResource(R.drawable.nogou);
            holder.radioText.setText("设置首选取现卡");
            ColorStateList colorStateList1 = resources
                    .getColorStateList(R.color.credit_card_color00);
            if (colorStateList1 != null) {
                holder.radioText.setTextColor(colorStateList1);
            }
        }
        // 储蓄卡单独处理
        String cardStatus = cardEntity.getCardStatus();
        // Only status "00" on the first row enables 更换. Status "01" shows 审核中 and is disabled, and
        // a null, empty or other status gives an empty, disabled label. For example, status "00"
        // at position 2 also gives an empty, disabled label.
        if (!TextUtils.isEmpty(cardStatus)) {
            if (cardStatus.equals("00")) {
                if (position == 0) {
                    holder.stateView.setText("更换");
                    holder.stateView.setEnabled(true);

                    // The change listener is attached only in this branch; the other branches
                    // disable the view so it does not respond to taps.
                    holder.stateView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Changing the card needs certification status "1"; the add-card
                            // screen is then opened with the extra addcardischange set to 1.
                            if (!"1".equals(ServiceLocator.getConfig().getDataProvider()
                                    .getCertStatus())) {
                                CommonUtils.showToast("添加储蓄卡要求实名认证");
                            } else {
                                Intent addBankCardIntent = new Intent(context,
                                        StoreAddBankCardActivity.class);
                                addBankCardIntent.putExtra("addcardischange", 1);
                                context.startActivity(addBankCardIntent);
                            }
                        }
                    });

                } else {
                    holder.stateView.setEnabled(false);
                    holder.stateView.setText("");
                }
            } else if (cardStatus.equals("01")) {
                holder.stateView.setEnabled(false);
                holder.stateView.setText("审核中");
            } else {
                holder.stateView.setEnabled(false);
                holder.stateView.setText("");
            }
        } else {
            holder.stateView.setEnabled(false);
            holder.stateView.setText("");
        }

        holder.radioImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No authentication state is checked here. useType "00" is sent as "01" and any
                // other value as "00", so a preferred card is cleared and an unset one becomes
                // preferred.
                setCardUseType(cardEntity.getUseType().equals("00") ? "01"
                        : "00");
            }
        });
        return convertView;
    }

    /**
     * 设置首选取现卡
     *
     * @param useType 使用类型
     */
    private void setCardUseType(final String useType) {
        // The progress dialog is dismissed in both the response and the error callbacks.
        TitleBarActivity activity = (TitleBarActivity) context;
        if (activity != null) {
            activity.showProgress(null);

            // Saved before the request so a rejected reply can put it back; the entity is not
            // changed until the reply arrives.
            final String oldUseType = cardEntity.getUseType();
            final OutPacketsetBankCardUseEntity request = new OutPacketsetBankCardUseEntity();
            request.setLoginID(ServiceLocator
                    .getConfig().getDataProvider().getLoginID());
            request.setCardSeq(cardEntity.getCardSeq());
            request.setUseType(useType);
            final Requestsecurity securityRequest = new Requestsecurity();
            // The function name labels the post and is reused in handleResponse to parse the reply
            // into an entity.
            final String postString = PostRequest.getPostString(
                    request.getFunctionName(), securityRequest, request);
            // The request runs asynchronously, so the row keeps its old radio state until the
            // listener rebinds it.
            activity.startDoHttp(1, Contant.MODULE_USER, postString,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            handleResponse(response);
                        }

                        public void handleResponse(String response) {
                            activity.dismissDialog();
                            LogFactory.d("test", "response" + response);
                            InPacketsetBankCardUseEntity inPacketEntity = (InPacketsetBankCardUseEntity) activity
                                    .getInPacketEntity(
                                            request.getFunctionName(),
                                            response.toString());
                            // On success the requested type is stored in the entity. On a rejected
                            // result the card keeps the type it had before the request. The listener
                            // is called in both cases so the list can rebind.
                            if (activity.praseResult(inPacketEntity)) {
                                activity.showToast(ValueUtil
                                        .getString(R.string.string_StoreBankCardAdapter_tip04));
                                cardEntity.setUseType(useType);
                            } else {
                                cardEntity.setUseType(oldUseType);
                            }
                            listener.onDataChanged();
                        }

                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // A transport error leaves the entity unchanged and skips the
                            // listener, so the row is not rebound.
                            activity.dismissDialog();
                            activity.praseVolleyError(error);
                        }
                    });
        }
    }
}
