/*
 * Shows a list of violation-payment orders from whichever of three status lists is non-null,
 * checking the in-progress list first, then the unsuccessful list, then the successful list, so
 * only one list is displayed even when several are passed in. Each row shows plate number, update
 * time, an amount and an item count. Tapping a row sends an order-info request for that row's bill
 * number through the hosting activity. When the reply parses as a success, the returned order body
 * is passed as a Serializable extra to the order details screen. The adapter's context must be a
 * TitleBarActivity, because the request path casts it to one.
 */
package com.gallatix.bank.module.weizhang;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetorderinf.InPacketgetOrderInfBody;
import com.gallatix.bank.entity.transcode.ejyhgetorderinf.InPacketgetOrderInfEntity;
import com.gallatix.bank.entity.transcode.ejyhgetorderinf.OutPacketgetOrderInfEntity;
import com.gallatix.bank.entity.transcode.ejyhgetorderlist.InPacketgetOrderListBody;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.utils.common.LogFactory;

import java.util.List;

/*
 * 订单列表
 */
public class OrderListAdapter extends BaseAdapter {

    /**
     * Only the first non-null list feeds the rows, in the order process, unsuccessful, successful;
     * the constructor takes the lists in a different order from this precedence.
     */
    private List<InPacketgetOrderListBody.ProcessListBean> processList = null;
    private List<InPacketgetOrderListBody.UnSuccessListBean> unSuccessList = null;
    private List<InPacketgetOrderListBody.SuccessListBean> successList = null;
    /**
     * Must be a TitleBarActivity for requestOrderInfo; it is also used to inflate rows and to
     * start the details activity.
     */
    private Context context;

    public OrderListAdapter(Context context,
                            List<InPacketgetOrderListBody.ProcessListBean> processList,
                            List<InPacketgetOrderListBody.SuccessListBean> successList,
                            List<InPacketgetOrderListBody.UnSuccessListBean> unSuccessList) {
        this.context = context;
        this.processList = processList;
        this.successList = successList;
        this.unSuccessList = unSuccessList;
    }

    @Override
    public int getCount() {
        // Uses the same precedence as getItem and getView, so the count and the rows come from one
        // list; with all three lists null the list is empty.
        if (null != processList) {
            return processList.size();
        } else if (null != unSuccessList) {
            return unSuccessList.size();
        } else if (null != successList) {
            return successList.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        if (null != processList) {
            return processList.get(position);
        } else if (null != unSuccessList) {
            return unSuccessList.get(position);
        } else if (null != successList) {
            return successList.get(position);
        }
        // Reached only when every list is null, where getCount is 0, so a list view does not
        // normally ask for an item here.
        return "";
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Holds the row's child views so a recycled row skips the findViewById lookups; it travels on
     * the row as its tag.
     */
    private class ViewHolder {
        private TextView carName; // 车牌号

        private TextView time; // 时间

        private TextView money; // 总金额

        private TextView weizhang; // 违章条数

        private LinearLayout contentLayout;

        private LinearLayout imageLayout;

        private ImageView arrow; // 箭头
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {

            // Inflated with no parent, so layout attributes on the layout's root element are not
            // applied.
            convertView = LayoutInflater.from(context).inflate(
                    R.layout.weizhang_car_order_list_adapter, null);

            viewHolder = new ViewHolder();
            viewHolder.contentLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_content);
            viewHolder.carName = (TextView) convertView
                    .findViewById(R.id.tv_car_name);
            viewHolder.money = (TextView) convertView
                    .findViewById(R.id.tv_car_money);
            viewHolder.time = (TextView) convertView
                    .findViewById(R.id.tv_car_time);
            viewHolder.weizhang = (TextView) convertView
                    .findViewById(R.id.tv_car_weizhang);

            viewHolder.imageLayout = (LinearLayout) convertView
                    .findViewById(R.id.ll_image);
            viewHolder.arrow = (ImageView) convertView
                    .findViewById(R.id.iv_arrow);
            // The recycle branch reads this tag back; without it getTag returns null and the next
            // reuse of the row fails.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String time = "";
        int totalNum = 0;
        int totalAmt = 0;
        String plateNum = "";
        long billNo = 0;
        // Same precedence as getCount, so the position always indexes the list that was counted.
        if (null != processList) {
            InPacketgetOrderListBody.ProcessListBean o = processList.get(position);
            // totalNum carries getTotalAmount, shown after the ¥ sign, and totalAmt carries
            // getItemCount, shown as the violation count.
            totalNum = o.getTotalAmount();
            totalAmt = o.getItemCount();
            billNo = o.getBillNo();
            plateNum = o.getPlateNumber();
            time = o.getUpdateTime();
        } else if (null != unSuccessList) {
            InPacketgetOrderListBody.UnSuccessListBean o = unSuccessList.get(position);
            totalNum = o.getTotalAmount();
            totalAmt = o.getItemCount();
            billNo = o.getBillNo();
            plateNum = o.getPlateNumber();
            time = o.getUpdateTime();
        } else if (null != successList) {
            InPacketgetOrderListBody.SuccessListBean o = successList.get(position);
            totalNum = o.getTotalAmount();
            totalAmt = o.getItemCount();
            billNo = o.getBillNo();
            plateNum = o.getPlateNumber();
            time = o.getUpdateTime();
        }

        viewHolder.carName.setText(plateNum);
        // For example, a total amount of 150 and an item count of 3 render as ¥150 and 共3个违章.
        viewHolder.money.setText("¥" + totalNum);
        viewHolder.time.setText(time);
        viewHolder.weizhang.setText("共" + totalAmt + "个违章");

        // Copied into a final local so the anonymous listener can capture it; the listener is
        // replaced on each bind, so a recycled row requests the bill it currently shows.
        final long bNo = billNo;
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                requestOrderInfo(bNo);
            }
        });

        return convertView;
    }

    /**
     * Runs on a row tap: shows a progress dialog, posts an order-info request keyed by the bill
     * number, and on a successful parse opens the details screen. The dialog is dismissed as soon
     * as a response reaches the listener, before the result is checked.
     */
    private void requestOrderInfo(Long bNo) {
        final TitleBarActivity activity = (TitleBarActivity) context;
        activity.showProgress(null);
        final OutPacketgetOrderInfEntity entity = new OutPacketgetOrderInfEntity();

        // The bill number is sent as its decimal string, so 4512 becomes "4512".
        entity.setBillNo("" + bNo);
        LogFactory.d("test", "billNo:" + bNo);

        Requestsecurity requestsecurity = new Requestsecurity();

        // The entity's function name goes into the post body and is reused below to parse the
        // reply into an InPacketgetOrderInfEntity.
        String body = PostRequest.getPostString(entity.getFunctionName(),
                requestsecurity, entity);

        activity.startDoHttp(1, Contant.MODULE_USER, body,
                new Response.Listener() {
                    @Override
                    public void onResponse(Object object) {
                        // The response object is cast to String, so the request must deliver a
                        // String reply.
                        handleResponse((String) object);
                    }

                    public void handleResponse(String response) {
                        activity.dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketgetOrderInfEntity inPacketEntity = (InPacketgetOrderInfEntity) activity
                                .getInPacketEntity(
                                        entity.getFunctionName(),
                                        response.toString());
                        // When praseResult returns false, nothing more happens here beyond the
                        // dialog already dismissed.
                        if (activity.praseResult(inPacketEntity)) {
                            InPacketgetOrderInfBody responsebody = inPacketEntity.getResponsebody();
                            LogFactory.d("test", "获取订单信息成功");
                            Intent intent = new Intent(context, WeiZhangOrderListDetailsActivity.class);
                            Bundle bundle = new Bundle();
                            // The body is stored under the key orderprogress, and the details
                            // activity has to read that same key.
                            bundle.putSerializable("orderprogress", responsebody);
                            intent.putExtras(bundle);
                            context.startActivity(intent);
                        }
                    }
                });
    }
}
