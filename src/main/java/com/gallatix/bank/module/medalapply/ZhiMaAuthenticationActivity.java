/*
 * Shows the application tip for one medal and submits the application for it. The medal number
 * comes from the launching intent and is sent with the login ID in both requests. Each request is
 * encoded by the outgoing packet's function name, and the reply is decoded with that same name.
 * The tip is fetched again on every resume. A submit whose reply passes the result check and
 * carries a non-empty message shows that message and closes the screen.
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

public class ZhiMaAuthenticationActivity extends TitleBarActivity{

	private RelativeLayout spinner;
	private EditText et001, et002, et003;
	private EditText et001Ack;
	private EditText notice;
	private TextView tips;
	private Button  submit;
	private ArrayAdapter<String> adapter;
	private String selectPhoneNumber = "";
	private String selectPhoneNumber2 = "";
	private String selectPhoneNumber3 = "";

	private int savePhoneNums = 10;
	private ImageView card_img;
	private ImageView card_img2;
	private ImageView card_img3;

	/**
	 * Medal number sent by both requests; it stays an empty string until installViews reads the
	 * intent extra.
	 */
	private String medalNO = "";


	@Override
	protected void installViews() {
		setContentView(R.layout.module_ontimes_repayment_authentication_view);
		// Takes the medal number from the SceneCode extra and casts it to String, replacing the
		// empty default.
		medalNO = (String)this.getIntent().getExtras().get("SceneCode");
	}

	@Override
	protected void registerEvents() {
		tips=(TextView)this.findViewById(R.id.tips);
		submit=(Button)this.findViewById(R.id.submit);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				requestSubmit();
            }
		});
	}

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
		mTitleBar.setTitleText("芝麻信用勋章");
	}

	@Override 
	protected void onResume() {
		super.onResume();
		// Because this runs on every resume, the tip is refreshed each time the user comes back to
		// this screen, not only on first display.
		requestInit();
	}

	/**
	 * 查询勋章申请提示
	 */
	public void requestInit(){
		// The function name of this packet picks both how the request is encoded and which
		// response entity getInPacketEntity builds from the reply.
		OutPacketapplyMedalInitEntity outPacket = new OutPacketapplyMedalInitEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		outPacket.setMedalNo(medalNO);

		Requestsecurity requestsecurity = new Requestsecurity();

		String postString = PostRequest.getPostString(
				outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + postString);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						// The dialog is dismissed before parsing, so it closes even when the
						// result check below fails.
						dismissDialog();

						LogFactory.d("test1", "response:" + response);
						InPacketapplyMedalInitEntity inPacket = (InPacketapplyMedalInitEntity) getInPacketEntity(
								outPacket.getFunctionName(), response.toString());
						// The tip text is replaced only for a passing result with a body and a
						// non-empty tip; in every other case the layout's existing text stays.
						if (praseResult(inPacket)) {
							InPacketapplyMedalInitBody body = inPacket
									.getResponsebody();
							if(body!=null){
								if(body.getTips()!=null&&!ValueUtil.isStrEmpty(body.getTips())){
									tips.setText(body.getTips());
								}
							}
						}
					}
				});
	}


	/**
	 * 提交勋章申请
	 */
	public void requestSubmit() {
		// Declared final so the response listener can read its function name when the reply
		// arrives.
		final OutPacketmedalApplyEntity outPacket = new OutPacketmedalApplyEntity();
		outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());

		outPacket.setMedalNo(medalNO);
		// An empty ParamsBean is attached, so the request carries a params object with no fields
		// filled in here.
		ParamsBean params = new ParamsBean();
		outPacket.setParams(params);

		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(
				outPacket.getFunctionName(), requestsecurity, outPacket);
		LogFactory.d("test1", "map:" + postString);
		startDoHttp(1, Contant.MODULE_USER, postString,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String response) {
						dismissDialog();

						LogFactory.d("test1", "response:" + response);
						InPacketmedalApplyEntity inPacket = (InPacketmedalApplyEntity) getInPacketEntity(
								outPacket.getFunctionName(), response.toString());
						if (praseResult(inPacket)) {
							String res = inPacket.getResponsehead().getRespMsg();
							// The screen closes only when the response head has a non-empty
							// message; a passing result with an empty message shows nothing and
							// leaves the screen open.
							if(ValueUtil.isStrNotEmpty(res)) {
								CommonUtils.showToast(res);
								ZhiMaAuthenticationActivity.this.finish();
							}
						}
					}
				});
	}

}
