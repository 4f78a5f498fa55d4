/*
 * Collects user feedback and sends it to the server. The user picks a suggestion type from a
 * bottom popup built from Contant.SUGGESTION_LIST and types up to 200 characters of text. On the
 * send button, checkInput checks both fields, then submitSuggestion posts a feedback packet and
 * shows a result dialog that closes the screen on success. The popup and its button list are
 * shared fields: the list is built once in installViews, and a new popup is created on each tap of
 * the type row.
 */
package com.gallatix.bank.module.more;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.appConfig;
import com.gallatix.bank.entity.transcode.ejyhfeedback.InPacketfeedBackEntity;
import com.gallatix.bank.entity.transcode.ejyhfeedback.OutPacketfeedBackEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoicePopup;

import java.util.ArrayList;
import java.util.List;

public class SuggestionActivity extends TitleBarActivity implements View.OnClickListener{
	

    
    private Button sendButton;
    private EditText contentEdit;
    private TextView serviceTelText;
    /**
     * Tapping this layout opens the type popup; its click listener is set in installViews, not
     * registerEvents.
     */
    FrameLayout suggestionLayout;
    /**
     * Shows the chosen type; checkInput treats an empty value or the placeholder string as "no
     * type chosen".
     */
    TextView suggestionType;
	DownChoicePopup popupWindow;
	/**
	 * Built once by loadSuggestionButtons and reused by every popup created in onClick.
	 */
	List<PartButton> partButtons;
	
	
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText(R.string.module_more_suggestion_title);
		mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
	}
	
	@Override
	protected void installViews() {
		setContentView(R.layout.module_more_suggestion_view);
		sendButton = (Button) findViewById(R.id.send_suggestion);
		contentEdit = (EditText) findViewById(R.id.edt_suggert_context);
		// Caps the feedback text at 200 characters.
		EditTextUtil.controlEditTextInputLength(contentEdit, 200);
		serviceTelText = (TextView) findViewById(R.id.suggest_service_tel);
		serviceTelText.setText(appConfig.getInstance().getCustomerServiceHotline());
		suggestionLayout = (FrameLayout) findViewById(R.id.fl_more_suggestion);
		suggestionLayout.setOnClickListener(this);
		suggestionType = (TextView) findViewById(R.id.tv_more_suggestion);
		loadSuggestionButtons();

	}
	
	/**
	 * Adds one button per entry of SUGGESTION_LIST. Each listener captures its index, closes the
	 * popup if one exists, and copies that entry's label into suggestionType.
	 */
	private void loadSuggestionButtons() {
		partButtons = new ArrayList<PartButton>();
		for (int i = 0; i < Contant.SUGGESTION_LIST.length; i++) {
			final int index = i;
			partButtons.add(new PartButton(Contant.SUGGESTION_LIST[i],
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (popupWindow != null) {
								popupWindow.dismiss();
							}
							suggestionType.setText(Contant.SUGGESTION_LIST[index]);
						}
					}));
		}
	}
	
	@Override
	protected void registerEvents() {
		sendButton.setOnClickListener(this);
		
	}
	
	/**
	 * Builds the packet from the text and the selected type. Both ideaType and ideaDesc get the
	 * type label. The login ID comes from the ServiceLocator config, and the packet is posted with
	 * a fresh Requestsecurity.
	 */
	private void submitSuggestion(){
		showProgress(null);
		final OutPacketfeedBackEntity feedback=new OutPacketfeedBackEntity();
		feedback.setContent(contentEdit.getText().toString());
		feedback.setIdeaType(suggestionType.getText().toString());
		feedback.setIdeaDesc(suggestionType.getText().toString());
		feedback.setLoginID(ServiceLocator.getConfig().getDataProvider().getLoginID());
		Requestsecurity requestsecurity=new Requestsecurity();
		String requestString=PostRequest.getPostString(feedback.getFunctionName(), requestsecurity, feedback);
		startDoHttp(1,Contant.MODULE_USER, requestString, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				// Hides the progress shown at the start of submitSuggestion before parsing the
				// reply.
				dismissDialog();
				InPacketfeedBackEntity backEntity=(InPacketfeedBackEntity)getInPacketEntity(feedback.getFunctionName(),response.toString());
				// Only a result accepted by praseResult shows the success dialog; its button
				// dismisses the dialog and finishes the activity.
				if(praseResult(backEntity)){
					showPayResultDialog(getResources().getString(R.string.module_more_suggestion_send_result), new View.OnClickListener() {
						@Override
						public void onClick(View v){
							dismissTipDialog();
							finish();
						}
					});
				}
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_suggestion:
			if (checkInput()) {
				submitSuggestion();
			}
			break;
		case R.id.fl_more_suggestion:
			// Creates a new popup on each tap and stores it in popupWindow, so the button
			// listeners dismiss the one currently shown.
			popupWindow = new DownChoicePopup(SuggestionActivity.this,
					partButtons, null, null, false);
			popupWindow.setAnimationStyle(R.anim.popup_up_in);
			popupWindow.showAtLocation(SuggestionActivity.this.getWindow()
					.getDecorView(), Gravity.LEFT | Gravity.BOTTOM, 0,
					popupWindow.getWidth());
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Checks in order and stops at the first failure, showing a tip: empty text first, then an
	 * empty type, then a type still equal to the placeholder resource string.
	 */
	private boolean checkInput() {
		if (StringUtil.isEmpty(contentEdit.getText().toString())) {
			showDialogTip(getString(R.string.module_more_suggestion_err_null));
			return  false;
		}
		if (TextUtils.isEmpty(suggestionType.getText().toString())) {
			showDialogTip(getString(R.string.module_more_suggestion_err_null_type));
			return  false;
		}
		if (suggestionType.getText().toString()
				.equals(getResources().getString(R.string.module_more_suggestion_type))) {
			showDialogTip(getString(R.string.module_more_suggestion_err_null_type));
			return  false;
		}
		return  true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses any tip or result dialog still open when the activity is destroyed.
		dismissTipDialog();
	}
}
