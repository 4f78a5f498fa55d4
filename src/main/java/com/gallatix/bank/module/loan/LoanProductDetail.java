/*
 * Shows the details of one loan product, fetched from the server by the product number passed in
 * the launching Intent. installViews inflates the layout, binds the views and sets the apply
 * button, then reads the extra and sends the request. A successful reply goes to showDetail, which
 * stores the body in a static field and hands it to ProductDetailBinder and ApplyLimitPanel. Other
 * classes can read the stored body through getProductBody.
 */
package com.gallatix.bank.module.loan;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.ApplyLimit;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.ArriveList;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.InPacketproductAppInitBody;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.InPacketproductAppInitEntity;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.LoanContent;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.MedalList;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.OutPacketproductAppInitEntity;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.RespHead;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.TFoot;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class LoanProductDetail extends TitleBarActivity {

	/**
	 * Static, so it holds the body last passed to showDetail by any instance, and it outlives this
	 * activity.
	 */
	private static InPacketproductAppInitBody productBody;
	
	private Button loanButton;
	
	private TextView titleView;
	
	private TextView productNameView;
	
	private TextView amountView;
	
	private TextView rateView;
	
	private TextView leastDayView;
	
	private TextView validDayView;
	
	private ApplyLimitPanel limitView;
	
	public static InPacketproductAppInitBody getProductBody() {
		return productBody;
	}
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("产品详情");
	};
	
	@Override
	protected void installViews() {
		// The layout must be set before initViews, because findViewById only finds views in the
		// inflated layout; readIntentExtras comes last so the views exist before any reply can
		// reach showDetail.
		this.setContentView(R.layout.loan_prodetail);
		initViews();
		readIntentExtras();
	};
	
	private void loadMockData() {
		// Builds a full body in memory and passes it to showDetail, as a server reply would be. It
		// has one content, an apply limit with three medals whose status runs "01", "02", "01"
		// (i%2 for i = 0..2), and two arrive entries.
		InPacketproductAppInitBody body = new InPacketproductAppInitBody();
		RespHead head = new RespHead();
		head.setTips1("test tip,,,, 测试的语句。。。。测试");
		body.setRespHead(head);
		//content
		LoanContent content = new LoanContent();
		content.setProductNo("123123123123");
		content.setSpecification("23123123123123");
		content.setProductName("测试detail页面产品");
		content.setAddAmount("150000");
		content.setLoanProfit("12.88");
		content.setProMinAmount("100000");
		content.setProMaxAmount("10000000");
		content.setDeadline("30天");
		content.setSurplusDate("2015-09-22");
		content.setDayInterest("10 元");
		
		//applylimit
		ApplyLimit limit = new ApplyLimit();
		limit.setBankCardCount("30");
		limit.setCardType("01");
		limit.setLevel("33");
		limit.setRegDate("2015-03-03");
		limit.setRegDateType("01");
		
		//medallist
		List<MedalList> medals = new ArrayList<MedalList>();
		for (int i = 0; i < 3; i++) {
			MedalList medal = new MedalList();
			medal.setMedalName("测试勋章" + i +"号");
			medal.setMedalNo("123123" + i);
			medal.setStatus(i%2 == 0 ? "01" : "02");
			medals.add(medal);
		}
		limit.setMedalList(medals);
		
		content.setApplyLimit(limit);
		
		body.setContent(content);
		
		//tfoot
		List<ArriveList> arriveList = new ArrayList<ArriveList>();
		ArriveList walletArrive = new ArriveList();
		walletArrive.setArriveType("01");
		walletArrive.setArriveSeq("445256301");
		walletArrive.setArriveDesc("您的钱包余额");
		arriveList.add(walletArrive);
		
		ArriveList cardArrive = new ArriveList();
		cardArrive.setArriveType("02");
		cardArrive.setArriveSeq("445256302");
		cardArrive.setArriveDesc("622662******8893");
		arriveList.add(cardArrive);
		
		
		TFoot foot = new TFoot();
		foot.setArriveList(arriveList);
		
		body.settFoot(foot);
		
		showDetail(body);
	}
	
	private void initViews() {
		this.titleView = (TextView) findViewById(R.id.loan_prodetail_title_title_tv);
		this.productNameView = (TextView) findViewById(R.id.loan_prodetail_title_product_tv);
		this.amountView = (TextView) findViewById(R.id.loan_prodetail_title_amount_tv);
		this.rateView = (TextView) findViewById(R.id.loan_prodetail_title_rate_tv);
		this.leastDayView = (TextView) findViewById(R.id.loan_prodetail_title_leastday_tv);
		this.validDayView = (TextView) findViewById(R.id.loan_prodetail_title_validay_tv);
		
		this.loanButton = (Button) findViewById(R.id.loan_prodetail_loan_btn);
		
		
		// When isLoanAvailable returns true the button says a product is already on loan and
		// cannot be applied for again, and its listener is cleared so clicks do nothing; otherwise
		// it opens LoanProductApply.
		if (LoanMainActivity.isLoanAvailable()) {
			loanButton.setText("您已有产品在借，不能重复申请");
			loanButton.setBackgroundResource(R.drawable.btn_unavail_bg);
			loanButton.setOnClickListener(null);
		}else {
			loanButton.setText("去申请");
			loanButton.setBackgroundResource(R.drawable.btn_blue_gallatix);
			loanButton.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					startActivity(new Intent(mContext, LoanProductApply.class));
				}
			});
		}
	}

	@Override
	protected void registerEvents() {
	}
	
	private void showDetail(InPacketproductAppInitBody b) {
		// Assigned before the null check, so a null body also resets what getProductBody returns.
		LoanProductDetail.productBody = b;
		
		if (b != null) {
			String tips = b.getRespHead().getTips1();
			
			//binder
			ProductDetailBinder detailView = new ProductDetailBinder(this, b);
			
			//apply limit
			limitView = new ApplyLimitPanel(this, b.getContent().getApplyLimit());
			
			
			TFoot tFoot = b.gettFoot();
		}
	}
	
	/**
     * get intent extras
     */
    private void readIntentExtras() {
        Intent intent = getIntent();
        // Only a missing Intent or missing extras give the error toast; a present but empty
        // product number returns below without a toast or a request.
        if(null == intent || null == intent.getExtras()){
            CommonUtils.showToast(getString(R.string.string_account_pay_data_error));
            return;
        }
        // The key is the simple class name, which LoanProductList also uses with putExtra when it
        // passes the chosen product number.
        String accountDTOJson = intent.getExtras().getString(LoanProductDetail.class.getSimpleName());
        if (StringUtil.isNotEmpty(accountDTOJson)) {
            requestDetail(accountDTOJson);
        }
    }
    
    
    private void requestDetail(String productId) {
    	// The progress dialog is dismissed only inside the response listener.
    	showProgress(null);

    	// Declared final so the listener can read its function name when it parses the reply.
    	final OutPacketproductAppInitEntity entity = new OutPacketproductAppInitEntity();
        entity.setLoginID(ServiceLocator.getConfig().getDataProvider()
            .getLoginID());
        entity.setProductNo(productId);
        
        Requestsecurity security = new Requestsecurity();
        // The packet is serialized with its function name and a new Requestsecurity, and is sent
        // to Contant.MODULE_USER.
        String data = PostRequest.getPostString(entity.getFunctionName(),security, entity);
        startDoHttp(
            1, Contant.MODULE_USER, data,
            new Response.Listener() {
                
                @Override
                public void onResponse(Object result) {
                    handleResponse((String) result);
                }
                
                public void handleResponse(String response) {
                    dismissDialog();
                    // The reply string is parsed into the entity type matching the request's
                    // function name. The screen is filled only when praseResult accepts it; on
                    // rejection the views stay as laid out.
                    InPacketproductAppInitEntity inPacketEntity = (InPacketproductAppInitEntity) getInPacketEntity(entity.getFunctionName(),
                        response.toString());
                    if (praseResult(inPacketEntity)) {
                    	InPacketproductAppInitBody p = inPacketEntity.getResponsebody();
                    	showDetail(p);
                    }
                }
            });
    }
	
}
