/*
 * Renders each GoodsListBean as a row with an image, name, price, a details link and a pay button,
 * and drives the purchase flow from that row. The details link either opens a web screen or a
 * goods-detail dialog, depending on the item's detail type. The pay button opens a money keyboard
 * whose callback calls payGoods, which builds an encrypted request and sends it through the host
 * activity. On a successful reply, payGoods opens the checkout screen. payGoods and its callbacks
 * cast context to TitleBarActivity, so this adapter must be created with such an activity. The
 * detail dialog is held in a static field shared by every instance.
 */
package com.gallatix.bank.widget.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhgetgoodslist.GoodsListBean;
import com.gallatix.bank.entity.transcode.ejyhshopgoods.InPacketshopGoodsEntity;
import com.gallatix.bank.entity.transcode.ejyhshopgoods.OutPacketshopGoodsEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.focuspos.FocusPos01;
import com.gallatix.bank.module.incrementservice.CommonWebViewActivity;
import com.gallatix.bank.module.paycheckout.CheckOutDispalyNewActivity;
import com.gallatix.bank.module.paycheckout.model.CheckoutItem;
import com.gallatix.bank.module.paycheckout.model.PayType;
import com.gallatix.bank.module.redpacket.BitmapProcessor;
import com.gallatix.bank.module.redpacket.ImageLoader;
import com.gallatix.bank.module.wallet.MoneyKeyboardPopup;
import com.gallatix.bank.module.wallet.TextTransformer;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.dialog.FocusDetailsDialog;
import com.gallatix.bank.widget.view.RadioCheckTextSmallView;

import java.util.ArrayList;

/**
 * 商品列表显示的适配器
 */
public class GoodsListAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<GoodsListBean> goodsList;
    
    /**列表中信息对应的选择按钮*/
    private ArrayList<RadioCheckTextSmallView> radioViews;
    
    private int selectedIndex;

    private static final String tipText =  ValueUtil.getString(R.string.string_StoreBankCardAdapter_tip01);

	private ImageLoader imageLoader;

    /**
     * 构造方法
     * @param context 上下文信息
     * @param list 列表数据信息
     */
    public GoodsListAdapter(Context context, ArrayList<GoodsListBean> list) {
        this.context = context;
        this.goodsList = list;
        // A null list is replaced with an empty one, so getCount returns 0 instead of failing.
        if (this.goodsList == null)
            this.goodsList = new ArrayList<GoodsListBean>();
        this.radioViews = new ArrayList<RadioCheckTextSmallView>();
        imageLoader = new ImageLoader();
    }

    @Override
    public int getCount() {
    	
        return goodsList.size();
    }

    @Override
    public Object getItem(int position) {
        return goodsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
    	// A fresh row is inflated for every position and convertView is ignored, so the click and
    	// long-click listeners set below always belong to this position only.
    	final View itemView = LayoutInflater.from(context).inflate(R.layout.focuspos_adapter_item, null);
    	
    	
    	RelativeLayout head=(RelativeLayout) itemView.findViewById(R.id.head);
    	
        ViewGroup middleLayout = (ViewGroup)itemView.findViewById(R.id.bank_card_adapter_item_middle_layout);


        // The array has a single entry, so every row gets the same white background.
        int[] bgDrawableIds = new int[]{R.drawable.text_white_gallatix};
        int bgDrawableId = bgDrawableIds[0];
        ViewGroup bgView = ((ViewGroup)itemView.findViewById(R.id.bank_card_adapter_item_bg));
        bgView.setBackgroundDrawable(context.getResources().getDrawable(bgDrawableId));
        ImageView imageView = (ImageView)itemView.findViewById(R.id.bank_card_adapter_item_image);
        TextView bankName = (TextView) itemView.findViewById(R.id.bank_card_adapter_item_bank_name);
        TextView cardType = (TextView) itemView.findViewById(R.id.bank_card_adapter_item_bank_card_type);
        TextView cardOTAN = (TextView) itemView.findViewById(R.id.bank_card_adapter_item_bank_card_number);
        TextView certificateId = (TextView) itemView.findViewById(R.id.bank_card_adapter_item_bank_card_user_name);
        TextView details = (TextView) itemView.findViewById(R.id.details);//点击查看详情
       
        
        // Image choice works as follows. An empty URL shows head_no_url. Otherwise, a bitmap
        // returned directly by loadImage is shown at once, and a null return or an exception shows
        // head_no_url_ until the callback delivers a bitmap.
        String url = goodsList.get(position).getGoodsImgUrl();
		
    	if(ValueUtil.isStrEmpty(url))
    	{
    		imageView.setImageResource(R.drawable.head_no_url);
    	}
    	else
    	{
    		try {
				Bitmap bmp = imageLoader.loadImage(imageView, url, new ImageLoader.ImageLoadCallback() {
	    			
		            @Override
		            public void onImageLoaded(ImageView imageView, Bitmap bitmap) {
                        try {

                        	// The loaded bitmap is passed through BitmapProcessor. A null result
                        	// or any exception falls back to the head_no_url_ placeholder.
                        	Bitmap temp = BitmapProcessor.process(context, bitmap);
		                    if(temp != null)
		                    {
		                    	imageView.setImageBitmap(temp);
		                    }
		                    else 
		                    	imageView.setImageResource(R.drawable.head_no_url_);
                        } catch (Exception e) {
                            imageView.setImageResource(R.drawable.head_no_url_);
                        }
		            }
		        });
	    		if(bmp != null)
	    		{
	    			imageView.setImageBitmap(bmp);
	    		}
	    		else 
	    			imageView.setImageResource(R.drawable.head_no_url_);
			} catch (Exception e) {
				imageView.setImageResource(R.drawable.head_no_url_);
			}
    		
    	}
    	
    	// 查看详情
    	View.OnClickListener listener =new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Detail type "01" treats goodsDetail as a URL for the web screen. Every other
				// type treats goodsDetail as text for the dialog.
				if(goodsList.get(position).getDetailType().equals("01")){
					String details=goodsList.get(position).getGoodsDetail();
					String goodsName=goodsList.get(position).getGoodsName();
					if(ValueUtil.isStrEmpty(details)){
						CommonUtils.showToast("链接为空");
					}
					// The web screen opens only when details and goodsName are non-empty. The progress
					// indicator is shown only if context is a TitleBarActivity.
					else if(!ValueUtil.isStrEmpty(goodsName)){
						if (context instanceof TitleBarActivity) {
							((TitleBarActivity)context).showProgress(null);
						}
						context.startActivity(new Intent(context, CommonWebViewActivity.class)
						.putExtra("url", details).putExtra("title", goodsName));
					}
					
				}else{
					// For non-"01" items, an empty detail shows a toast. Otherwise, the image URL,
					// name, price and detail go to showConfirmDialog with no button listener.
					String details=goodsList.get(position).getGoodsDetail();
					if(ValueUtil.isStrEmpty(details)){
						CommonUtils.showToast("内容为空");
					}else{
						String goodsName=goodsList.get(position).getGoodsName();
						String goodsPrice=goodsList.get(position).getGoodsPrice();
						String goodsImgUrl=goodsList.get(position).getGoodsImgUrl();
						showConfirmDialog(goodsImgUrl, goodsName, goodsPrice,details, null);
					}
				}
				
			}
		};
    	
    	details.setOnClickListener(listener);
    	// Each of these long-click listeners returns false, so the long press is not consumed and
    	// falls through to normal handling.
    	imageView.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
    	bankName.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
    	cardType.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
    	cardOTAN.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
    	certificateId.setOnLongClickListener(new View.OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
        
       
        String price = goodsList.get(position).getGoodsPrice();
        // A null or empty price shows as "价格：0.00元". Any other value is formatted by
        // MoneyUtil.showMoneyWithPoint before the prefix and unit are added.
        price = "价格：" + (ValueUtil.isStrEmpty(price) ? "0.00" :MoneyUtil.showMoneyWithPoint(price) ) + "元";
        certificateId.setText(price);

        String name = goodsList.get(position).getGoodsName();
        name = ValueUtil.isStrEmpty(name) ? "" : name;
       
        bankName.setText(name);
        
        
        // 付款：输入金额后发起支付
        cardType.setText("付款");
        cardType.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The keyboard opens prefilled with the formatted list price. It is anchored on
				// the static FocusPos01.rootLayout, which must refer to a live view when the
				// button is tapped.
				String amount = MoneyUtil.showMoneyWithPoint(goodsList.get(position).getGoodsPrice());
		        MoneyKeyboardPopup moneyPopup = new MoneyKeyboardPopup();
		        moneyPopup.show(context, FocusPos01.rootLayout, amount, new TextTransformer() {
					
					@Override
					public String convert(String amount) {
						String goodId = goodsList.get(position).getGoodsId();
						String goodPrice = goodsList.get(position).getGoodsPrice();
						
						// The payment uses the amount entered on the keyboard, converted by
						// MoneyUtil.toRequest, not the list price. If the user edits the amount,
						// the edited value is what gets sent.
						payGoods(goodId,MoneyUtil.toRequest(amount).toString());
						
						return null;
					}
				}, true);
				
			}
		});
        return itemView;
    }

    /**
     * 初始化RadioView
     */
    @Override
    public void notifyDataSetChanged() {
        // After the base notification, radioViews is replaced by a new empty list. A list obtained
        // earlier from getRadioViews is then no longer the one this adapter holds.
        super.notifyDataSetChanged();
        this.radioViews = new ArrayList<RadioCheckTextSmallView>();
    }

    
    /**
     * 列表信息对应的选择按钮
     * @return 选择按钮列表
     */
    public ArrayList<RadioCheckTextSmallView> getRadioViews() {
        return radioViews;
    }

    /**
     * This field is static, so all adapter instances share it, and it keeps the last dialog
     * referenced after an adapter is gone.
     */
    protected static  FocusDetailsDialog confirmDialog;

	
	/**
     * 显示商品详情对话框，已显示的先关闭
     */
    public void showConfirmDialog(String imgurl, String name,String price,String details,DialogInterface.OnClickListener listener) {

        // Any dialog still showing is dismissed before a new one is built, so only one detail
        // dialog is open through this field at a time.
        if(confirmDialog != null && confirmDialog.isShowing())
        	confirmDialog.dismiss();

        confirmDialog = new FocusDetailsDialog(imageLoader, context,imgurl, name, price,details,listener);
        // The dialog cannot be closed with the back key or by touching outside it, so only the
        // dialog's own controls can close it.
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();

    }
    
    //支付交易
    private void payGoods(String id,String totalPrice) {
    	((TitleBarActivity) context).showProgress(context.getResources().getString(R.string.requesting));
    	final OutPacketshopGoodsEntity packet = new OutPacketshopGoodsEntity();

        // The encrypted value covers the login ID, goods ID and price joined with no separator.
        // For example, "u1", "g9" and "100" give "u1g9100". The same three values are also set in
        // plain fields below, in that order.
        EncryptResult encryptResult = PinManager.getInstance().encryptNoCard(ServiceLocator.getConfig().getDataProvider().getLoginID()+id+totalPrice, PinManager.getDefaultCheck());

        
        packet.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
    	packet.setGoodsId(id);
    	packet.setTotalPrice(totalPrice);

    	Requestsecurity requestsecurity = new Requestsecurity(encryptResult);
    	// The request body is built from the packet's function name, the security block and the
    	// packet fields. The same function name is used later to parse the reply.
    	final String json = PostRequest.getPostString(packet.getFunctionName(), requestsecurity, packet);
        LogFactory.d("test", "body:" + Contant.MODULE_USER);

    	((TitleBarActivity) context).startDoHttp(1, Contant.MODULE_USER, json, new com.android.volley.Response.Listener() {
					
					@Override
					public void onResponse(Object response) {
						handleResponse((String) response);
					}

    	    // Dismisses the progress shown at the start of payGoods and parses the reply by
    	    // function name. When praseResult accepts it, the checkout screen opens with a
    	    // pay-type CheckoutItem that uses billNo for both of its string arguments.
    	    public void handleResponse(String response) {
    	    	((TitleBarActivity) context).dismissDialog();
    	    	LogFactory.d("test", "response" + response);
	        	
	        	InPacketshopGoodsEntity temp = (InPacketshopGoodsEntity) ((TitleBarActivity) context).getInPacketEntity(packet.getFunctionName(), response.toString());
	        	
	        	if(((TitleBarActivity) context).praseResult(temp))
	        	{
	        		String billNo = temp.getResponsebody().getBillNo();
					String orderNo = temp.getResponsebody().getOrderNo();
					context.startActivity(new Intent(context, CheckOutDispalyNewActivity.class)
							.putExtra("CheckOutDispalyActivity", new CheckoutItem(PayType.CheckoutTypePay, billNo, billNo)));

                }
			}
		}, 
		new com.android.volley.Response.ErrorListener() {
			
			// On a network error, the progress is dismissed and the activity reports the Volley
			// error.
			@Override
			public void onErrorResponse(VolleyError error) {
				((TitleBarActivity) context).dismissDialog();
				((TitleBarActivity) context).praseVolleyError(error);
			}
		});
    }
}
