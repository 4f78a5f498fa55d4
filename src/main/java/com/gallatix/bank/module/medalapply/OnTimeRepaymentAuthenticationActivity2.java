/*
 * Shows a medal application screen for the scene code passed in the launching intent. It fetches a
 * tips text whenever the screen resumes and submits the application when the submit button is
 * tapped. Each request fills an outgoing packet with the login ID and medal number, builds a post
 * string through PostRequest and sends it with startDoHttp. The listeners dismiss the dialog,
 * parse the reply by the packet's function name and go on only if praseResult accepts it. Because
 * the init listener writes to tips, registerEvents must have bound that view before a reply comes
 * back.
 */
package com.gallatix.bank.module.medalapply;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitBody;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.InPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhapplymedalinit.OutPacketapplyMedalInitEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.InPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.OutPacketmedalApplyEntity;
import com.gallatix.bank.entity.transcode.ejyhmedalapply.ParamsBean;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;

public class OnTimeRepaymentAuthenticationActivity2 extends TitleBarActivity {

	private EditText et001;
	private EditText et002;
	private EditText et003;
	private EditText et001Ack;
	private EditText notice;
	private ArrayAdapter<String> adapter;
	private RelativeLayout spinner;
	private ImageView card_img,card_img2,card_img3;
	private Button submit;
	private TextView tips;
	private String selectPhoneNumber = "", selectPhoneNumber2="", selectPhoneNumber3="";
	private int savePhoneNums = 10;
	/**
	 * The scene code read from the intent, sent as the medal number by both the init request and
	 * the submit request.
	 */
	private String medalNO = "";

	@Override
	protected void installViews() {
		setContentView(R.layout.module_ontimes_repayment_authentication_view);
		// getExtras() returns null for an intent without extras, so the caller must supply a
		// String under SceneCode.
		medalNO = (String) getIntent().getExtras().get("SceneCode");
		
	}

	@Override
	protected void registerEvents() {
		
		tips = (TextView) findViewById(R.id.tips);
		submit = (Button) findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				requestSubmit();
			}
		});
		
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("按时还款勋章");
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Because the init request runs on every resume, the tips are reloaded whenever the user
		// comes back to this screen.
		requestInit();
	}
	
	
    public void requestInit() {
    	final OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
    	outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
    	outPacket.setMedalNo(medalNO);
    	Requestsecurity requestsecurity = new Requestsecurity();
    	String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity,
                outPacket);
        LogFactory.d("test1", "map:" + postString);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                // The reply is parsed by the function name of the outgoing packet, so the request
                // type and the cast type have to agree.
                InPacketapplyMedalInitEntity inPacketEntity = (InPacketapplyMedalInitEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                	InPacketapplyMedalInitBody responsebody = inPacketEntity.getResponsebody();
                	// The tips are overwritten only by a present body with non-empty text;
                	// otherwise the current text stays.
                	if(responsebody != null && responsebody.getTips() != null && !ValueUtil.isStrEmpty(responsebody.getTips())){
                		tips.setText(responsebody.getTips());
                	}
                }
            }
        });
    }
    
    public void requestSubmit() {
    	final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
    	outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
    	outPacket.setMedalNo(medalNO);
    	// The application carries an empty ParamsBean, since the screen gathers no input fields.
    	outPacket.setParams(new ParamsBean());
    	Requestsecurity requestsecurity = new Requestsecurity();
    	String postString = PostRequest.getPostString(outPacket.getFunctionName(), requestsecurity,
                outPacket);
        LogFactory.d("test1", "map:" + postString);
        startDoHttp(1, Contant.MODULE_USER, postString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissDialog();
                LogFactory.d("test1", "response:" + response);
                InPacketmedalApplyEntity inPacketEntity = (InPacketmedalApplyEntity) getInPacketEntity(outPacket.getFunctionName(), response.toString());
                if (praseResult(inPacketEntity)) {
                	// Reads the message from the response head; the body is not used for a submit
                	// reply.
                	String respMsg = inPacketEntity.getResponsehead().getRespMsg();
                	// The confirmation toast and closing the screen both depend on the message
                	// being non-empty; an empty message keeps the user here.
                	if(ValueUtil.isStrNotEmpty(respMsg)){
                		CommonUtils.showToast(respMsg);
	                    finish();
                	}
                }
            }
        });
    }
}
