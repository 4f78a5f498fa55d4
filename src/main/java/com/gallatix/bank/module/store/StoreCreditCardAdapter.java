/*
 * Binds one credit card row in a multi-type store list and drives two actions from it: starting
 * card authentication and switching the card's preferred-credit-card flag. The constructor fixes
 * the context, card entity, bank info and auth type. getView reads the entity's isShortcut and
 * useType codes to choose labels, colours and click handlers. Tapping the auth label checks the
 * card type against the user's certification status, then opens a self-card or other-card
 * authentication screen. Tapping the radio image posts a set-use request through the hosting
 * TitleBarActivity; its reply updates the entity and notifies the OnDataChangedListener so the
 * list can rebind.
 */
package com.gallatix.bank.module.store;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.net.Uri;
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
 * 信用卡
 */
public class StoreCreditCardAdapter implements ItemAdapter {
    /**
     * Caches the row's child views so a recycled row is rebound without repeating the findViewById
     * lookups; it travels with the row view as its tag.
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
    }

    private Context context;
    /**
     * The card this row shows; getView reads it on every bind, and setCardUseType writes its
     * useType back once the server replies.
     */
    private BankCardListEntity cardEntity;
    /**
     * Supplies the logo URL and bank name, both read on every bind, so it has to be non-null.
     */
    private BankListBean bankInfo;

    public BankCardListEntity getCardEntity() {
        return cardEntity;
    }

    /**
     * Returns this so the call can be chained straight onto the constructor.
     */
    public StoreCreditCardAdapter setListener(OnDataChangedListener listener) {
        this.listener = listener;
        return this;
    }

    private OnDataChangedListener listener = null;
    /**
     * Not used for display; it is forwarded unchanged as the authType extra to both authentication
     * screens.
     */
    private String authType;

    public StoreCreditCardAdapter(Context context, BankCardListEntity cardEntity, String authType, BankListBean bankInfo) {
        this.cardEntity = cardEntity;
        this.context = context;
        this.authType = authType;
        this.bankInfo = bankInfo;
    }

    /**
     * Implemented by the list owner so it can rebind rows after a set-use reply has been handled.
     */
    public interface OnDataChangedListener {
        void onDataChanged();
    }

    @Override
    public int getCount() {
        // Returns the ordinal of CREDIT_MIAOSHUA in MultiTypeArrayAdapter.ViewType, a fixed value
        // that does not depend on the card data.
        return MultiTypeArrayAdapter.ViewType.CREDIT_MIAOSHUA.ordinal();
    }

    @Override
    public View getView(LayoutInflater inflater, View view, int index) {

        // 如果为空，则表示第一次显示该Item,需要创建一个Item,并通过ViewHolder缓存该Item元素
        // 否则，则绘制过了，直接从Tag里面获取ViewHolder即可
        // 得到Item里面的元素，并设置相关内容
        ViewHolder holder;
        View convertView = view;
        if (convertView == null) {
            // Inflated with a null parent, so the row root's layout params are not resolved
            // against the list at this point.
            convertView = inflater.inflate(R.layout.bank_credit_adapter_item,
                    null);
            holder = new ViewHolder();
            // 图片
            holder.cardImage = (SimpleDraweeView) convertView
                    .findViewById(R.id.simple_bank_card_adapter_item_image);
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

            // 为Item的每个元素设置Tag,前提是我们已经将Item里面的元素都缓存到ViewHolder里面
            convertView.setTag(holder);
        } else {
            // Relies on recycled views coming from this same layout; a view tagged by another row
            // type would fail the cast.
            holder = (ViewHolder) convertView.getTag();
        }

        // 持卡人
        holder.cardHolderView.setText(cardEntity.getCardHolder());

        // 认证或已认证
        String isShortcut = cardEntity.getIsShortcut();
        Resources resources = context.getResources();
        // isShortcut drives the auth label: "00" shows 去认证 on a yellow background, "01" shows 审核中
        // and "02" shows 已认证, both on a transparent background. Any other value leaves the label
        // text, background and colour exactly as the recycled view last had them.
        if ("00".equals(isShortcut)) {
            holder.authView.setText("去认证");
            holder.authView.setBackgroundResource(R.color.bt_yellow_press_new);
            ColorStateList colorStateList = resources
                    .getColorStateList(R.color.credit_card_color00);
            if (colorStateList != null) {
                holder.authView.setTextColor(colorStateList);
            }
        } else if ("01".equals(isShortcut)) {
            holder.authView.setText("审核中");
            holder.authView.setBackgroundResource(R.color.transparent);
            ColorStateList colorStateList = resources
                    .getColorStateList(R.color.credit_card_color01);
            if (colorStateList != null) {
                holder.authView.setTextColor(colorStateList);
            }
        } else if ("02".equals(isShortcut)) {
            holder.authView.setText("已认证");
            holder.authView.setBackgroundResource(R.color.transparent);
            ColorStateList colorStateList = resources
                    .getColorStateList(R.color.credit_card_color02);
            if (colorStateList != null) {
                holder.authView.setTextColor(colorStateList);
            }
        }

        // A fresh listener is set on every bind so the click acts on this adapter's cardEntity,
        // not on whichever card the recycled view showed before.
        holder.authView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only cards still in state "00" react to the tap; a tap in any other state does
                // nothing.
                if ("00".equals(cardEntity.getIsShortcut())) {
                    // Type "02" needs super certification status "1" and type "05" needs
                    // certification status "1"; other types skip both checks. For example, a type
                    // "02" card while super status is "0" only shows a toast and never opens a
                    // screen.
                    if (cardEntity.getType().equals("02")) {
                        if (!ServiceLocator.getConfig().getDataProvider()
                                .getSuperCertStatus().equals("1")) {
                            CommonUtils.showToast("认证信用卡要求超级认证");
                            return;
                        }
                    } else if (cardEntity.getType().equals("05")) {
                        if (!"1".equals(ServiceLocator.getConfig().getDataProvider()
                                .getCertStatus())) {
                            CommonUtils.showToast("认证信用卡要求实名认证");
                            return;
                        }
                    }

                    // This cast requires the row to be hosted by a TitleBarActivity.
                    TitleBarActivity activity = (TitleBarActivity) context;
                    // Own cards (isSelfCard "1") go to the self-auth screen. Another person's card
                    // is accepted only when either static userBankCardListBody, the one in
                    // StoreBankCardNewActivitySecond or the one in StoreBankCardNoWuKaActivity, is
                    // non-null and has openShortcutFlag "1". Both screens receive the same six
                    // extras.
                    if ("1".equals(cardEntity.getIsSelfCard())) {
                        activity.startActivity(new Intent(context,
                                StoreCreditCardAuthSelfActivity.class)
                                .putExtra("orgNo", cardEntity.getOrgNo())
                                .putExtra("cardSeq", cardEntity.getCardSeq())
                                .putExtra("cardNumber", cardEntity.getCardNo())
                                .putExtra("cardName", cardEntity.getCardHolder())
                                .putExtra("cardType", cardEntity.getType())
                                .putExtra("authType", authType));
                    } else if ((StoreBankCardNewActivitySecond.userBankCardListBody != null && StoreBankCardNewActivitySecond.userBankCardListBody
                            .getOpenShortcutFlag().equals("1"))
                            || (StoreBankCardNoWuKaActivity.userBankCardListBody != null && StoreBankCardNoWuKaActivity.userBankCardListBody
                            .getOpenShortcutFlag().equals("1"))) {
                        activity.startActivity(new Intent(context,
                                StoreCreditCardAuthOtherActivity.class)
                                .putExtra("orgNo", cardEntity.getOrgNo())
                                .putExtra("cardSeq", cardEntity.getCardSeq())
                                .putExtra("cardNumber", cardEntity.getCardNo())
                                .putExtra("cardName", cardEntity.getCardHolder())
                                .putExtra("cardType", cardEntity.getType())
                                .putExtra("authType", authType));
                    } else {
                        CommonUtils.showToast("暂不支持认证他人卡");
                    }
                }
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
        holder.cardTypeView.setText("信用卡");
        // 银行卡账号
        holder.cardNumberView.setText(cardEntity.getCardNo());

        // 默认选择
        if (cardEntity.getUseType().equals("02")) {
            holder.radioImage.setBackgroundResource(R.drawable.gou);
            holder.radioText.setText("首选信用卡");
            ColorStateList colorStateList1 = resources
                    .getColorStateList(R.color.credit_card_color02);
            if (colorStateList1 != null) {
                holder.radioText.setTextColor(colorStateList1);
            }
        } else {
            holder.radioImage.setBackgroundResource(R.drawable.nogou);
            holder.radioText.setText("设置首选信用卡");
            ColorStateList colorStateList1 = resources
                    .getColorStateList(R.color.credit_card_color00);
            if (colorStateList1 != null) {
                holder.radioText.setTextColor(colorStateList1);
            }
        }

        holder.radioImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching is allowed only for authenticated cards (isShortcut "02"). useType
                // "00" is sent as "02", and any other value, "02" included, is sent as "00", so a
                // preferred card is cleared and an unset one becomes preferred.
                if ("02".equals(cardEntity.getIsShortcut())) {
                    setCardUseType(cardEntity.getUseType().equals("00") ? "02"
                            : "00");
                } else {
                    CommonUtils.showToast("该银行卡未完成认证");
                }
            }
        });
        return convertView;
    }

    /**
     * 设置首选信用卡
     *
     * @param useType 使用类型
     */
    private void setCardUseType(final String useType) {
        // The progress dialog shown below is dismissed in both the response callback and the error
        // callback.
        TitleBarActivity activity = (TitleBarActivity) context;
        if (activity != null) {
            activity.showProgress(null);
            // Captured before sending so a rejected reply can restore it; the entity is left
            // untouched until a reply arrives.
            final String oldUseType = cardEntity.getUseType();

            final OutPacketsetBankCardUseEntity request = new OutPacketsetBankCardUseEntity();
            request.setLoginID(ServiceLocator
                    .getConfig().getDataProvider().getLoginID());
            request.setCardSeq(cardEntity.getCardSeq());
            request.setUseType(useType);
            final Requestsecurity securityRequest = new Requestsecurity();
            // The request's function name labels the outgoing post and is used again in
            // handleResponse to choose how the reply is parsed into an entity.
            final String postString = PostRequest.getPostString(
                    request.getFunctionName(), securityRequest, request);
            // The call is asynchronous, so the row keeps showing the old state until the listener
            // triggers a rebind.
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
                            // result the card keeps the use type it had before the request. The listener
                            // is called in both cases, so it must already be set.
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
                            // On a transport error the entity keeps its old value and the listener
                            // is not called, so no rebind takes place.
                            activity.dismissDialog();
                            activity.praseVolleyError(error);
                        }
                    });
        }
    }
}
