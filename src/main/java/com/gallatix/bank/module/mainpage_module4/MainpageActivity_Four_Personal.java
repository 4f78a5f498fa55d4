/*
 * Shows the signed-in user's personal page as a fragment. onCreateView inflates the layout, binds
 * the mobile and pass-icon views, and sends taps on the medal, level and experience rows to their
 * own activities. initViews fills the page from the data provider held by ServiceLocator: medal
 * count, level, certification icon, mobile and head portrait. It also sets a placeholder address,
 * creates a LocationRequester with the handler field, and requests experience data when a login ID
 * exists. loadExpInfo posts that query through the host TitleBarActivity and writes the reply into
 * the experience progress bar, while onResume calls initData on every resume.
 */
package com.gallatix.bank.module.mainpage_module4;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.baiduMap.AddressDetile;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.InPacketqueryExpEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryexp.OutPacketqueryExpEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.even.QueryExpActivity;
import com.gallatix.bank.module.even.QueryLevelActivity;
import com.gallatix.bank.module.jihuoma.GotojihuomaActivity;
import com.gallatix.bank.module.mainpage_module3.TextRoundCornerProgressBar;
import com.gallatix.bank.module.medalapply.MedalApplayActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.location.LocationRequester;

/**
 * Description:个人
 */
public class MainpageActivity_Four_Personal extends EnestBaseFragment {
	
	/**
	 * Layout inflated in onCreateView; initViews looks up its views here, so it can only run after
	 * onCreateView.
	 */
	View rootView;
	
	/**
	 * The host activity, set in onCreateView once onAttach has given mContext. loadExpInfo and the
	 * location handler both call through it.
	 */
	TitleBarActivity activity;

	/**
	 * Starts with a not-found placeholder; the handler replaces it when a message carrying an
	 * AddressDetile arrives.
	 */
	TextView addressText;
	ImageView headPortraitView;
	ImageView passIconBg;
	TextView mobileText;
	TextView medalCountText;
	TextView levelText;
    TextView jihemaText;
    /**
     * Bound in onCreateView to the same view id that initViews later assigns to mobileText, so
     * both fields refer to one TextView; passIconView and passIconBg likewise share one ImageView
     * id.
     */
    private TextView mobileValueText;
	/**
	 * Created in initViews for the head-portrait ImageLoader held in imageLoader further down.
	 */
	RequestQueue requestQueue;
	private ImageView passIconView;

	private LinearLayout medalLayout;
	private LinearLayout levelLayout;
	private LinearLayout expLayout;
	private LinearLayout jihemaLayout;
	private LayoutInflater layoutInflater;
	private LinearLayout contentLayout;
	/**
	 * loadExpInfo's response writes both the text and the secondary progress of this bar, so
	 * initViews must bind it before a reply arrives.
	 */
	TextRoundCornerProgressBar expProgressBar;
	
	@Override
	public void initData() {
		// Reached from onResume, so a new UserInfoPanel is built with the host activity every time
		// the fragment resumes.
		new UserInfoPanel((TitleBarActivity) mContext);

    }

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// mContext must already hold a TitleBarActivity, or this cast throws ClassCastException;
		// loadExpInfo and the handler use this reference for dialogs, resources and HTTP.
		activity = (TitleBarActivity) mContext;
		rootView = inflater.inflate(
				R.layout.sliding_menu_four, container, false);

		mobileValueText = (TextView) rootView.findViewById(R.id.page_grade_user_mobile_value_four);
		passIconView = (ImageView) rootView.findViewById(R.id.img_pass_icon_four);

		medalLayout = (LinearLayout) rootView.findViewById(R.id.ll_item_xunzhang_four);
		levelLayout = (LinearLayout) rootView.findViewById(R.id.ll_item_level_four);
		expLayout = (LinearLayout) rootView.findViewById(R.id.ll_item_exp_four);
        jihemaLayout = (LinearLayout) rootView.findViewById(R.id.ll_item_jihema_four);
        // Each row opens its own screen with a fresh Intent; the activation-code row gets its
        // listener in initViews instead.
        medalLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                startActivity(new Intent(mContext, MedalApplayActivity.class));
            }
        });

        levelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, QueryLevelActivity.class));

            }
        });
        expLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, QueryExpActivity.class));
            }
        });
		return rootView;
	}

	/**
	 * Needs rootView from onCreateView and mContext set, since every lookup and the Volley queue
	 * depend on them.
	 */
	private void initViews() {

		headPortraitView = (ImageView) rootView
				.findViewById(R.id.image_head_portrait_four);

		headPortraitView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

			}
		});
		passIconBg = (ImageView) rootView
				.findViewById(R.id.img_pass_icon_four);
		medalCountText = (TextView) rootView
				.findViewById(R.id.item_body_xunzhang_count_four);
		levelText = (TextView) rootView.findViewById(R.id.item_body_level_num_four);
        jihemaText= (TextView) rootView.findViewById(R.id.item_body_level_jihema_four);
		expProgressBar = (TextRoundCornerProgressBar) rootView.findViewById(R.id.textprogress_exp_four);

        // Medal count, level and pass icon are set only when a data provider exists and has a
        // login ID; otherwise the layout's defaults stay.
        if (ServiceLocator.getConfig().getDataProvider()!=null && ServiceLocator.getConfig().getDataProvider().getLoginID()!=null){
            medalCountText.setText(ServiceLocator.getConfig().getDataProvider().getUserHaveMedal()+"枚");
            levelText.setText("Lv"+ServiceLocator.getConfig().getDataProvider().getUserLevel());
            // Both the certification status and the super-certification status must equal "1" for
            // the passed drawable; any other combination shows the not-passed one.
            if("1".equals(ServiceLocator.getConfig().getDataProvider().getCertStatus())&&ServiceLocator.getConfig().getDataProvider().getSuperCertStatus().equals("1")){
                passIconBg.setBackgroundResource(R.drawable.pass_four);
            }else{
                passIconBg.setBackgroundResource(R.drawable.passnot_four);
            }
        }

		mobileText = (TextView) rootView.findViewById(R.id.page_grade_user_mobile_value_four);

        // Unlike the block above, the mobile number needs only a data provider, not a login ID.
        if (ServiceLocator.getConfig().getDataProvider()!=null) {
            mobileText.setText(ServiceLocator.getConfig().getDataProvider().getMobile());
        }
		
		// The ImageLoader pairs this queue with the app-wide image cache from BankApp.
		requestQueue = Volley.newRequestQueue(mContext);
		imageLoader = new ImageLoader(
				requestQueue, BankApp.getInstance().getImageCache());
		// 设置大小
		if (headPortraitView != null) {
			ViewGroup.LayoutParams lp = headPortraitView.getLayoutParams();
			// Head portrait is forced square at a quarter of the current screen width, e.g. 1080
			// px wide gives 270 x 270.
			int imgWidth = BankApp.getInstance().refreshDisplayMetrics().widthPixels / 4;
			lp.height = lp.width = imgWidth;
			headPortraitView.setLayoutParams(lp);
			String userHeadUrl = ServiceLocator.getConfig().getDataProvider().getUserHeadUrl();
			if (userHeadUrl != null) {
				// maletwo is passed for both drawable arguments of ImageListeners.get; no request
				// is made when the head URL is null.
				ImageLoader.ImageListener  listener = ImageListeners.get(headPortraitView, R.drawable.maletwo, R.drawable.maletwo, true);
				imageLoader.get(userHeadUrl, listener);
			}
		}

		
		addressText = (TextView) rootView.findViewById(R.id.module_page_wallet_store_addr_messege);

		// Placeholder reads "<no-address label> : <not-found text>"; an appConfig font color must
		// be a string Color.parseColor accepts, or it throws IllegalArgumentException.
		if (addressText != null) {
			addressText.setText(getResources().getString(R.string.main_me_not_address) + " : " + getResources().getString(R.string.main_me_not_find_address));
			if (appConfig.getInstance().getFontColor()!=null) {
				addressText.setTextColor(Color.parseColor(appConfig.getInstance().getFontColor()));
			}
		}

		// The handler below treats what 1 as an AddressDetile result and what 2 as a location
		// failure.
		LocationRequester locationRequester = new LocationRequester(
				mContext, handler);

        // Experience is queried only for a logged-in user, since loadExpInfo sends the login ID.
        if (ServiceLocator.getConfig() != null
                && ServiceLocator.getConfig().getDataProvider() != null
                && ServiceLocator.getConfig().getDataProvider().getLoginID() != null) {
            loadExpInfo();
        }

        // Activation status is set to "未激活" here regardless of user data; tapping the row opens
        // GotojihuomaActivity.
        jihemaText.setText("未激活");
        Log.i("PersonalPage", "----settext-------");
        jihemaLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, GotojihuomaActivity.class));
            }
        });

	}
    /**
     * Precondition: the data provider must be non-null, as its login ID is read without a check; a
     * progress dialog stays up until the reply is handled.
     */
    public void loadExpInfo(){
        final OutPacketqueryExpEntity outPacket = new OutPacketqueryExpEntity();
        outPacket.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
        Requestsecurity security = new Requestsecurity();
        // The request body is built from the packet's function name, a new Requestsecurity and the
        // packet itself.
        String requeString = PostRequest.getPostString(outPacket.getFunctionName(), security, outPacket);
        activity.showProgress(null);
        activity.startDoHttp(1, Contant.MODULE_USER, requeString, new Response.Listener<String>() {
            @Override
            public void onResponse(String requestString) {

                handleResponse(requestString);
            }

            // The dialog is dismissed before parsing, so it closes even when no usable entity
            // comes back.
            public void handleResponse(String response) {
                activity.dismissDialog();
                LogFactory.d("test", "response" + response);
                // The same function name used for the request selects how getInPacketEntity reads
                // the raw reply; praseResult then decides success.
                InPacketqueryExpEntity inPacketEntity = (InPacketqueryExpEntity) activity.getInPacketEntity(outPacket.getFunctionName(), response.toString());
                Gson gson = new Gson();
                boolean isSucess = activity.praseResult(inPacketEntity);
                if (isSucess && inPacketEntity != null) {
                    // Text is exp, a space, then the percentage with a percent sign, e.g. exp
                    // "120" and percentage "40" give "120 40%"; an exp of exactly "0" shows just
                    // "0%".
                    String expBarText = inPacketEntity.getResponsebody().getExp() + " " + inPacketEntity.getResponsebody().getPercentage() + "%";
                    if (inPacketEntity.getResponsebody().getExp().equals("0")) {
                        expBarText = "0%";
                    }
                    expProgressBar.setProgressText(expBarText);
                    // The percentage string is parsed as a float, e.g. "40" gives 40.0; a
                    // non-numeric value throws NumberFormatException here.
                    expProgressBar.setSecondaryProgress(Float.parseFloat(inPacketEntity.getResponsebody().getPercentage()));
                }
            }

        });
    }

	ImageLoader imageLoader; 

	/**
	 * Built with the no-argument constructor, so it binds to the looper of the thread constructing
	 * the fragment and handles messages there.
	 */
	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {

			switch (msg.what) {

			case 1:
				// Only an AddressDetile with a non-null address changes the text, to "<address
				// label> : <address>"; other payloads are ignored.
				if (msg.obj != null && msg.obj instanceof AddressDetile) {
					if (((AddressDetile) msg.obj).getAddress() != null) {
						if (addressText != null) {
							addressText.setText(activity.getResources()
									.getString(R.string.main_me_not_address)
									+ " : " + ((AddressDetile) msg.obj).getAddress());
						}
					}
				}
				break;

			case 2:

				// A location failure closes any open dialog and shows a toast; the address
				// placeholder stays.
				activity.dismissDialog();
				CommonUtils.showToast(ValueUtil
						.getString(R.string.string_no_get_current_location));

				break;

			default:
				break;
			}

		};

	};

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume, including the first one after creation.
		initData();
	}

}
