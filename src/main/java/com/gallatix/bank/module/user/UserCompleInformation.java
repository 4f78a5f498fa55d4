/*
 * Screen where a logged-in user fills in a real name, an email and two security questions with
 * answers, then submits them. On setup it resolves a login ID from the launching intent or the
 * session data provider, sending the user to the login screen if neither has one; otherwise it
 * requests a question list from the server and feeds it into two drop-down choosers. The two
 * choosers are kept from offering the same question: a pick in one rebuilds the other's options
 * without it. Submission validates the fields, posts them, and on success opens gesture-lock
 * setup; the title bar can also skip straight there.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhlogin.QuestionSpecDto;
import com.gallatix.bank.entity.transcode.ejyhqueryquestion.InPacketqueryQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryquestion.OutPacketqueryQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhqueryquestion.QuestionListEntity;
import com.gallatix.bank.entity.transcode.ejyhsetemailandpro.InPacketsetEmailAndProEntity;
import com.gallatix.bank.entity.transcode.ejyhsetemailandpro.OutPacketsetEmailAndProEntity;
import com.gallatix.bank.entity.transcode.ejyhsetmemberquestion.OutPacketsetMemberQuestionEntity;
import com.gallatix.bank.entity.transcode.ejyhveryfypwdquestion.QuestionAnswerListEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoceViewNew;

import java.util.ArrayList;
import java.util.List;

public class UserCompleInformation extends TitleBarActivity implements View.OnKeyListener {
	DownChoceViewNew question1View;
	DownChoceViewNew question2View;
	private EditText realNameEdit;
	private EditText emailEdit;
	private EditText answer1Edit;
	private EditText answer2Edit;
	/**
	 * Questions from the last accepted server reply; null until then, which the choice listeners
	 * check before rebuilding options.
	 */
	List<QuestionSpecDto> questionList;
	/**
	 * Options shown in each chooser; both start holding the same PartButton objects, and each is
	 * replaced with a fresh list when the other chooser changes.
	 */
	List<PartButton> partButtons1 = new ArrayList<PartButton>();
	List<PartButton> partButtons2 = new ArrayList<PartButton>();
	/**
	 * Resolved in checkLoginAndLoadQuestions and sent as the login ID on submit.
	 */
	private String loginId = null;

	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		// Back returns home through the base class; clickable is switched off for the duration of
		// the call.
		mTitleBar.setLeftBtnRes(R.string.title_bar_right_btn_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				v.setClickable(false);
				turnToHome(UserCompleInformation.this);
                v.setClickable(true);
			}
		});
		mTitleBar.setTitleText(R.string.module_user_information_comple);
		// Skipping opens gesture-lock setup in the first-time, no-password state with the "zhuce"
		// flag, the same extras a successful submit passes apart from the login ID.
		mTitleBar.setRightBtnRes(R.string.title_bar_pass, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startActivity(new Intent(UserCompleInformation.this, UserSetLock.class)
						.putExtra("state", UserSetLock.GestureState.NOT_HAVE_PASS_FIRST)
						.putExtra("zhuce", true));
			}
		});
	}

	@Override
	protected void installViews() {
		setContentView(R.layout.module_user_comple_information_new);
		question1View  = (DownChoceViewNew) findViewById(R.id.et_module_user_information_problem1);
		question2View = (DownChoceViewNew) findViewById(R.id.et_module_user_information_problem2);
		realNameEdit = (EditText) findViewById( R.id.et_module_user_information_realname );
		// Passes 12 to EditTextUtil as the input length control for the real-name field.
		EditTextUtil.controlEditTextInputLength(	realNameEdit, 12 );
		emailEdit = (EditText) findViewById( R.id.et_module_user_information_email );
		answer1Edit = (EditText) findViewById( R.id.et_module_user_information_answer1 );
		answer2Edit = (EditText) findViewById( R.id.et_module_user_information_answer2 );
		// Runs after every view is bound, since the question reply handler writes into both
		// choosers.
		checkLoginAndLoadQuestions();
	}

	/**
	 * Login ID precedence is the "LoginId" intent extra, then the session data provider; if both
	 * are null the login screen is started with CLEAR_TOP and no questions are requested, while
	 * this screen itself is not finished.
	 */
	private void checkLoginAndLoadQuestions() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				loginId = extras.getString("LoginId");
			}
		}
		if (loginId == null) {
			loginId = ServiceLocator.getConfig().getDataProvider()
					.getLoginID();
		}

		if (loginId == null) {
			Intent intent1 = new Intent(this, UserLoginActivity.class);
			intent1.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent1);
			return;
		} else {
			loadSecurityQuestions();
		}

	}

	private void loadSecurityQuestions() {
		final OutPacketqueryQuestionEntity queryEntity = new OutPacketqueryQuestionEntity();
		queryEntity.setNum("5");
		queryEntity.setQueryType("1");
		Requestsecurity requestsecurity = new Requestsecurity();
		String postString = PostRequest.getPostString(queryEntity.getFunctionName(), requestsecurity, queryEntity);
		LogFactory.d("test", "body"+postString);
		// The progress dialog shown here is dismissed first thing in the response handler, before
		// parsing.
		showProgress(null);
		startDoHttp( 1, Contant.MODULE_USER, postString, new Response.Listener() {
			@Override
			public void onResponse(Object response) {
				handleResponse((String) response);
			}

			public void handleResponse(String returrnObjecet) {
			    dismissDialog();
				LogFactory.d("test", "response"+returrnObjecet);
				// The reply is parsed by the request entity's function name, so that name pairs
				// the request and response types.
				InPacketqueryQuestionEntity inpacketEntity = (InPacketqueryQuestionEntity) getInPacketEntity(queryEntity.getFunctionName(), returrnObjecet.toString());
				Gson gson = new Gson();
				LogFactory.d("test", "body"+gson.toJson(inpacketEntity.getResponsebody()));
				LogFactory.d("test", "head"+gson.toJson(inpacketEntity.getResponsehead()));
				// Choosers are filled only when praseResult accepts the reply; otherwise they keep
				// whatever options they had.
				if(praseResult(inpacketEntity)){
					List<QuestionListEntity> list = inpacketEntity.getResponsebody().getQuestionList();
					questionList = new ArrayList<QuestionSpecDto>();
					for(QuestionListEntity entity : list){
						QuestionSpecDto item = new QuestionSpecDto();
						// A non-numeric question ID is caught and printed, and the item is still
						// added with its name but without the parsed ID.
						try {
							item.setQuestionID(Integer.valueOf(entity.getQuestionID() ));
						} catch (NumberFormatException e) {
							e.printStackTrace();
						}
						item.setQuestionName(entity.getQuestionName());
						questionList.add(item);
					}
					if(questionList != null){
						for(int i = 0 ; i < questionList.size() ; i++ ){
							// The same PartButton instance goes into both option lists, with the
							// question ID as its third argument.
							PartButton partButton = new PartButton(questionList.get(i).getQuestionName(), null, questionList.get(i).getQuestionID());
							partButtons1.add(partButton);
							partButtons2.add(partButton);
						}
					}
					question1View.setPartBts(partButtons1);
					question2View.setPartBts(partButtons2);
					// getLastIndex is compared against question IDs, so the selection value is
					// treated as a question ID, not a list position. Example: with IDs 1 to 5,
					// choosing ID 3 here rebuilds the second chooser with 1, 2, 4 and 5.
					question1View.setBtOnclick(new DownChoceViewNew.OnChoiceListener() {

						@Override
						public void onChoice() {
							if (questionList != null) {
								List<QuestionSpecDto>  list = new ArrayList<>();
								list.addAll(questionList);
								for (int i = 0; i < questionList.size(); i++) {
									if (questionList.get(i).getQuestionID().intValue() == question1View.getLastIndex()) {
										list.remove(questionList.get(i));
										LogFactory.d(TAG, "" + questionList.get(i).getQuestionName());
									}
								}
								// A fresh list is assigned, so the list previously handed to
								// setPartBts is left unchanged.
								partButtons2 = new ArrayList<PartButton>();

								for (int i = 0; i < list.size(); i++) {
									PartButton partButton = new PartButton(list.get(i).getQuestionName(), null, list.get(i).getQuestionID());
									partButtons2.add(partButton);
								}
								question2View.setPartBts(partButtons2);
							}
						}
					});
					// Mirror of the first listener: a choice here removes that question from the
					// first chooser's options.
					question2View.setBtOnclick(new DownChoceViewNew.OnChoiceListener() {

						@Override
						public void onChoice() {
							if (questionList != null) {
								List<QuestionSpecDto>  list = new ArrayList<>();
								list.addAll(questionList);
								for (int i = 0; i < questionList.size(); i++) {
									if (questionList.get(i).getQuestionID().intValue() == question2View.getLastIndex()) {
										list.remove(questionList.get(i));
									}
								}
								partButtons1 = new ArrayList<PartButton>();

								for (int i = 0; i < list.size(); i++) {
									PartButton partButton = new PartButton(list.get(i).getQuestionName(), null, list.get(i).getQuestionID());
									partButtons1.add(partButton);
								}
								question1View.setPartBts(partButtons1);
							}
						}
					});
				}
			}
		});

	}

	private void submitInformation() {
		LogFactory.d("UserCompleInformation", "："+question1View.getLastIndex());
		// Entities are built from the current fields before any validation, so an unchosen
		// question carries ID -1 into the list until validateInput rejects it.
		final List<QuestionSpecDto>  list = buildAnswerList();
		List<QuestionAnswerListEntity> listAns = new ArrayList<QuestionAnswerListEntity>();
		if(list != null && list.size() > 0){
		for(QuestionSpecDto item : list){
			QuestionAnswerListEntity entity = new QuestionAnswerListEntity();
			entity.setAnswer(item.getAnswer());
			// Question IDs are sent as strings, so 3 becomes "3".
			entity.setQuestionID(String.valueOf(item.getQuestionID()));
			listAns.add(entity);
		}}
		final OutPacketsetEmailAndProEntity emailEntity = new OutPacketsetEmailAndProEntity();
		// Email is trimmed but the real name is sent as typed; validateInput checks the untrimmed
		// text of both.
		emailEntity.setEmail(emailEdit.getText().toString().trim());
		emailEntity.setLoginID(loginId);
		emailEntity.setRealName(realNameEdit.getText().toString());
		emailEntity.setQuestionList(listAns);
		// Nothing is posted unless every check in validateInput passes; each failure has already
		// shown its own toast.
		if (validateInput(emailEntity)) {
			Requestsecurity requestsecurity = new Requestsecurity();
            String postString = PostRequest.getPostString(emailEntity.getFunctionName(), requestsecurity, emailEntity);
			showProgress(null);
            startDoHttp( 1, Contant.MODULE_USER, postString, new Response.Listener() {
				@Override
				public void onResponse(Object response) {
					handleResponse((String) response);
				}

				public void handleResponse(String returrnObjecet) {
					dismissDialog();
					LogFactory.d("test", "response" + returrnObjecet);
					InPacketsetEmailAndProEntity inpacketEntity = (InPacketsetEmailAndProEntity) getInPacketEntity(emailEntity.getFunctionName(), returrnObjecet.toString());
					Gson gson = new Gson();
					LogFactory.d("test", "body" + gson.toJson(inpacketEntity.getResponsebody()));
					LogFactory.d("test", "head" + gson.toJson(inpacketEntity.getResponsehead()));
					if(praseResult(inpacketEntity)){
						// The real name is stored in the session data provider as soon as
						// praseResult accepts the reply, before the inner result code is checked,
						// so it is saved even when that code reports failure.
						ServiceLocator.getConfig().getDataProvider().setRealName(realNameEdit.getText().toString());
						String resultCode = inpacketEntity.getResponsebody().getResult();
						if(isPacketInnerResultSucessed(resultCode)){
							showToast(R.string.alert_comple_information_sure_sucess);
							// On inner success, gesture-lock setup receives the login ID taken
							// from UserRegisterActivity rather than the loginId field.
							startActivity(new Intent(UserCompleInformation.this,UserSetLock.class).putExtra("state",
									UserSetLock.GestureState.NOT_HAVE_PASS_FIRST).putExtra("user name intent key",UserRegisterActivity.getRegisteredLoginId()).putExtra("zhuce", true));
						}
					}
				}
			});
		}
	}

	@Override
	protected void registerEvents() {
		findViewById( R.id.bt_module_user_information_sure )
				.setOnClickListener( new View.OnClickListener() {
					@Override
					public void onClick( View v ) {
                        submitInformation();
					}
				} );
		// All four fields get this key listener, but onKey only reacts for the second answer
		// field.
		realNameEdit.setOnKeyListener( this );
		emailEdit.setOnKeyListener( this );
		answer1Edit.setOnKeyListener( this );
		answer2Edit.setOnKeyListener(this);
	}

	/**
	 * Returns false with a toast when either answer field is exactly empty; unlike validateInput
	 * it compares against "" directly instead of using StringUtil.isEmpty.
	 */
	private boolean isAnswerInputValid(
			OutPacketsetMemberQuestionEntity registEntity) {

		if ("".equals(answer1Edit.getText().toString())
				|| "".equals(answer2Edit.getText().toString())

		) {
			showToast(R.string.alert_comple_information_question_list_empty);
			return false;
		}
		return true;
	}

	/**
	 * Checks run in a fixed order and stop at the first failure: empty name, name failing the
	 * Chinese-name pattern, email failing the email pattern, either answer empty, then either
	 * chooser still at -1 with nothing picked. Only the first failure's toast appears.
	 */
	private boolean validateInput(OutPacketsetEmailAndProEntity entity) {
		
		if (StringUtil.isEmpty(realNameEdit.getText().toString())) {
			showToast(R.string.alert_comple_information_realname_empty);
			return false;
		}else if (!RegexUtil.isChineseName(realNameEdit.getText().toString())) {
			showToast(R.string.alert_comple_information_realname_no_check);
			return false;
		}else if(!RegexUtil.isEmail( emailEdit.getText().toString()) ){
			showToast(R.string.alert_comple_information_email_no_check);
			return false;
		}else if (StringUtil.isEmpty(answer1Edit.getText().toString())
				|| StringUtil.isEmpty(answer2Edit.getText().toString())) {
			showToast(R.string.alert_comple_information_question_list_empty);
			return false;
		} else if (question1View.getLastIndex()==-1|| question2View.getLastIndex()==-1) {
			CommonUtils.showToast(getString(R.string.alert_comple_information_question_no_check));
			return false;
		}

		return true;
	}

	/**
	 * Always returns exactly two entries, first chooser then second, pairing each answer with its
	 * chooser's getLastIndex as the question ID; an unchosen chooser gives -1.
	 */
	private List<QuestionSpecDto> buildAnswerList() {
		List<QuestionSpecDto> list = new ArrayList<>();
		QuestionSpecDto item1 = new QuestionSpecDto();
		item1.setAnswer(answer1Edit.getText().toString());
		item1.setQuestionID(question1View.getLastIndex());
		QuestionSpecDto item2 = new QuestionSpecDto();
		item2.setAnswer(answer2Edit.getText().toString());
		item2.setQuestionID(question2View.getLastIndex() );
		list.add(item1);
		list.add(item2);
		return list;
	}

	@Override
	public boolean onKey( View v, int keyCode, KeyEvent event ) {
		int viewId = v.getId();
		if ( viewId == R.id.et_module_user_information_answer2 ) {
			if ( isEnterKey( event ) ) {
				findViewById( R.id.bt_module_user_information_sure )
						.performClick();
				return true;
			}
		}
		return false;
	}

	/**
	 * Requiring ACTION_DOWN keeps one Enter press from firing submit twice, since onKey receives
	 * both the down and the up event.
	 */
	private boolean isEnterKey( KeyEvent event ) {
		return event.getKeyCode() == KeyEvent.KEYCODE_ENTER
				&& event.getAction() == KeyEvent.ACTION_DOWN;
	}

}
