/*
 * Renders a list of fee-free collection history records and opens a detail screen when a row is
 * tapped. getView binds each record to a recycled row. It matches the record's orgNo against the
 * global bank list to choose a logo, and shows the amount, type name, date, status and card
 * suffix. A tap calls requestDetail with the row's billNo. requestDetail posts a detail query
 * through the hosting activity. A successful reply is passed as JSON to
 * StoreZeroCommissionHistoryDetailActivity.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.Response;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetbanklist.BankListBean;
import com.gallatix.bank.entity.transcode.ejyhqueryzerofeegathering.ZefoFeeHistoryBody;
import com.gallatix.bank.entity.transcode.ejyhzerofeegatheringdetail.InPacketzeroFeeGatheringDetailEntity;
import com.gallatix.bank.entity.transcode.ejyhzerofeegatheringdetail.OutPacketzeroFeeGatheringDetailEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.store.StoreZeroCommissionHistoryDetailActivity;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.entity.BankListEntity;

import java.util.List;

public class GetMoneyHistoryAdapter extends BaseAdapter {
    /**
     * getCount reads this list's size directly, so it must be non-null while the adapter is
     * attached.
     */
    private List<ZefoFeeHistoryBody> items;
    private Context context;

    public GetMoneyHistoryAdapter(Context context, List<ZefoFeeHistoryBody> items) {
        this.context = context;
        this.items = items;
    }
    
    /**
     * Only swaps the backing list; the caller must still call notifyDataSetChanged for the list
     * view to redraw with the new records.
     */
    public void setItems(List<ZefoFeeHistoryBody> items) {
    	this.items = items;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        // A null convertView means a new row: inflate it once and cache its child views in a
        // ViewHolder tag. Recycled rows reuse that tag and skip the findViewById calls.
        if(convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_getmoney_histery_msg_item_new,null);
            vh = new ViewHolder();
            vh.bankIcon = (SimpleDraweeView) convertView.findViewById(R.id.iv_get_money_history_bankimage);
            vh.amount = (TextView) convertView.findViewById(R.id.tv_get_money_history_money);
            vh.cardNum = (TextView) convertView.findViewById(R.id.tv_get_money_history_cardnum);
            vh.time = (TextView) convertView.findViewById(R.id.tv_get_money_history_time);
            vh.status = (TextView) convertView.findViewById(R.id.tv_get_money_history_status);
            vh.cardNumLast = (TextView) convertView.findViewById(R.id.tv_get_money_history_cardnum_last);
            convertView.setTag(vh);
        }else {
             vh = (ViewHolder) convertView.getTag();
        }

        final ZefoFeeHistoryBody body = items.get(position);
        // A bank logo is looked up only when orgNo is non-empty; otherwise the icon is cleared
        // below.
        if (body.getOrgNo() != null && !body.getOrgNo().equals("")){
            List<BankListBean> bankList = BankListEntity.getBankList();
            BankListBean bean = new BankListBean();
            // Linear scan where the first bank whose orgNo equals the record's wins. If none
            // matches, the placeholder bean created above is kept, and the logo branch then
            // depends on that bean's defaults.
            for (BankListBean bankListBean : bankList){
                if (bankListBean.getOrgNo().equals(body.getOrgNo())){
                    bean = bankListBean;
                    break;
                }
            }
            if (bean.getBankLogo() != null && !bean.getBankLogo().equals("")){
                Uri uri = Uri.parse(bean.getBankLogo());
                vh.bankIcon.setImageURI(uri);
            }else {
                String uri = "res://" + BankApp.getInstance().getApplicationInfo().packageName + "/2131165374";
                vh.bankIcon.setImageURI(Uri.parse(uri));
            }

        } else {
            // Clearing the image matters because rows are recycled; without it a reused row would
            // keep the previous record's bank logo.
            vh.bankIcon.setImageURI((Uri) null);
        }
        vh.amount.setText(MoneyUtil.showMoneyWithPoint(body.getBillAmount()));
        vh.cardNum.setText(body.getTypeName());

        // Shows only the first ten characters of createTime; a null or shorter value throws here.
        vh.time.setText(body.getCreateTime().substring(0, 10));
        vh.status.setText(body.getFrozenStatusDesc());
        // Shows the last four characters of the card number, e.g. "6222020012345678" gives "5678".
        // The card number must have at least four characters.
        vh.cardNumLast.setText("(尾号"+body.getCardNo().substring(body.getCardNo().length()-4)+")");
        // A new listener is set on every bind so that a recycled row captures the body of its
        // current position, not the one it was first built for.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestDetail(body.getBillNo());
            }
        });
        return convertView;
    }
    /**
     * Sends the detail query for one bill and, on success, launches the detail activity. Progress
     * display, HTTP and result checking are all delegated to the hosting activity.
     */
    private void requestDetail(final String billNo){
        // The adapter must be created with a TitleBarActivity as its context, or this cast throws
        // on the first tap.
        final TitleBarActivity activity = (TitleBarActivity) context;
        activity.showProgress(null);
        final OutPacketzeroFeeGatheringDetailEntity request = new OutPacketzeroFeeGatheringDetailEntity();
        final String loginID = ServiceLocator.getConfig()
                .getDataProvider().getLoginID();
        request.setLoginID(loginID);
        request.setBillNo(billNo);

        final Requestsecurity packetSecurity = new Requestsecurity();
        String functionName = request.getFunctionName();
        // Serialises the request under its function name, together with a freshly created
        // Requestsecurity, into the body posted to the user module.
        String postString = PostRequest.getPostString(functionName, packetSecurity, request);
        activity.startDoHttp(1, Contant.MODULE_USER,
                postString, new Response.Listener() {
                    @Override
                    public void onResponse(Object response) {
                        onDetailResponse((String) response);
                    }

                    public void onDetailResponse(String response) {
                        InPacketzeroFeeGatheringDetailEntity aMacketEntity = (InPacketzeroFeeGatheringDetailEntity) activity.getInPacketEntity(request.getFunctionName(),response
                                .toString());

                        // praseResult decides whether the reply counts as a success; on false
                        // nothing more happens here.
                        if (!activity.praseResult(aMacketEntity)) {
                            return;
                        } else {
                            Gson gson = new Gson();
                            // The response body is re-serialised with Gson and handed over under
                            // the "withDrawNoBody" extra, so the receiving activity must parse
                            // that key back.
                            context.startActivity(new Intent(context, StoreZeroCommissionHistoryDetailActivity.class).putExtra("withDrawNoBody",gson.toJson(aMacketEntity.getResponsebody())));
                        }
                    }
                });
    }
    /**
     * Caches one row's child views so that getView looks them up only once per inflated row.
     */
    static class ViewHolder {
        SimpleDraweeView bankIcon;
        TextView amount, cardNum, cardNumLast, time, status;
    }
}
