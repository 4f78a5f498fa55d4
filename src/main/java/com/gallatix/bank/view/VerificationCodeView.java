/*
 * Builds a vertical verification-code row from the verification_code_view layout: a label, a code
 * field, a get-code button, an optional sequence number and a divider. A click handled through
 * setBtnOnClickListener first checks the linked phone field, if there is one. It then clears the
 * code, disables the button and starts a countdown. The countdown runs on a java.util.Timer thread
 * and posts one message per second to messageHandler. The handler updates the button text and
 * enables the field until finishCountDown re-enables the button. The countdown range is static, so
 * every instance shares it.
 */
package com.gallatix.bank.view;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.EditTextUtil;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.common.VerificationCodeSequenceUtil;
import com.gallatix.bank.utils.regex.RegexUtil;
import com.gallatix.bank.utils.regex.rule.ResponseInfo;

import java.util.Timer;
import java.util.TimerTask;

public class VerificationCodeView extends LinearLayout{

	private Context context;
	private LayoutInflater inflater;
	private TextView requiredView;
	public TextView labelView;
	public EditText codeEditText;
	private Button getCodeButton;
	public TextView sequenceNumberView;
	private View dividerView;
	private EditText phoneEditText;

	 private String labelContent = ValueUtil.getString(R.string.string_VerificationCodeView_tip01);
	 private String initialBtnText = ValueUtil.getString(R.string.string_VerificationCodeView_tip02);
	 private String finishedBtnText = ValueUtil.getString(R.string.string_VerificationCodeView_tip03);
	 private String countDownFormat = ValueUtil.getString(R.string.string_VerificationCodeView_tip04);
	 private String sequenceFormat = ValueUtil.getString(R.string.string_VerificationCodeView_tip05);
	
	/**
	 * Tick message: it enables the field and shows the remaining seconds. MSG_FINISH differs from
	 * it only in the low bit, so the two never collide.
	 */
	private final int MSG_ENABLE_EDIT = 1 << 28;
	private final int MSG_FINISH = 1 << 28 | 1;
	private Timer countDownTimer;
	
	/**
	 * Static and shared by every instance. startSeconds is read once, when a countdown is
	 * scheduled. endSeconds is read on every tick, so changing it also affects a running
	 * countdown.
	 */
	private static int startSeconds = 60;
	private static int endSeconds = 1;

	/**
	 * Both flags take effect only at the next startCountDown. showSequence picks the visibility of
	 * the sequence view. generateSequence decides whether a new number is made.
	 */
	private boolean showSequence = true;
	private boolean generateSequence = true;
	private String sequenceNumber;

	public interface VerificationClickListener{

		 void onClick(View v);
	 }

	public EditText getPhoneEditText() {
		return phoneEditText;
	}

	public void setPhoneEditText(EditText phoneEditText) {
		this.phoneEditText = phoneEditText;
	}

	/**
	 * When false, clicks through the installed listeners disable the button but start no
	 * countdown. Only startCountDown(true), stopCountDown(true) or reset() then get the button
	 * back.
	 */
	private boolean startCountDownOnClick = true;
	

	public VerificationCodeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public VerificationCodeView(Context context, int from) {
		super(context);
		initView(context);
	}

	public VerificationCodeView(Context context) {
		super(context);
		initView(context);
	}

	private void initView(Context context) {
		setOrientation(LinearLayout.VERTICAL);
		this.context = context;
		this.inflater = LayoutInflater.from(this.context);

		this.inflater.inflate(R.layout.verification_code_view, this);
		this.requiredView = (TextView) findViewById(R.id.verificationCodeRequired);
		this.labelView = (TextView) findViewById(R.id.verificationCodeLabel);
		this.codeEditText = (EditText) findViewById(R.id.verificationCodeContent);
		this.codeEditText.setHintTextColor(getResources().getColor(R.color.edit_text_hit_color));
		this.getCodeButton = (Button) findViewById(R.id.btnGetVerificationCode);
		this.sequenceNumberView = (TextView) findViewById(R.id.verificationCodeSequenceNumber);
		this.dividerView = findViewById(R.id.ivDivider);

		// The code field stays disabled until the first countdown tick or finishCountDown enables
		// it.
		setEditEnabled(false);
		this.codeEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
		EditTextUtil.controlOnlyInputNumAndEnglishWithLength(codeEditText, 0, 6);
		setLabelText(labelContent);
		setBtnText(initialBtnText);
		// The label width is a third of the screen width, using integer division: 1080 gives 360.
		labelView.getLayoutParams().width = BankApp.getInstance().refreshDisplayMetrics().widthPixels / 3;
	}

	/**
	 * Runs whatever listener is on the button, including the phone checks of
	 * setBtnOnClickListener, as if the user had tapped it.
	 */
	public void triggerGetCode() {
		if (this.getCodeButton != null) {
			this.getCodeButton.performClick();
		}
	}

	public void setRequiredVisibility(int visibility) {
		if (this.requiredView == null) {
			return;
		}
		this.requiredView.setVisibility(visibility);
	}

	private void scheduleCountDown() {
		
		// Cancels a previous countdown, so two timers never post ticks for the same view at once.
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// The task cancels this local timer, not the countDownTimer field, so an old task cannot
		// stop a newer countdown that replaced it.
		final Timer timer = new Timer();
		countDownTimer = timer;

		// The first tick fires at once, then one fires every 1000 ms. With 60 and 1, ticks send
		// 60, 59 and so on down to 1. The next tick sees tmp 0 < 1, sends MSG_FINISH and cancels:
		// 61 messages over about 60 seconds. If endSeconds exceeds startSeconds, the first tick
		// finishes at once.
		timer.schedule(new TimerTask() {
			int tmp = startSeconds;

			@Override
			public void run() {
				// This runs on the timer thread, so all view changes go through messageHandler.
				Message msg = messageHandler.obtainMessage();
				msg.what = MSG_ENABLE_EDIT;
				if (tmp < endSeconds) {
					msg.what = MSG_FINISH;
					timer.cancel();
				}
				msg.arg1 = tmp;
				tmp--;
				messageHandler.sendMessage(msg);
			}

		}, 0, 1000);
	}

	/**
	 * No phone check, and the code field is not cleared. It only disables the button, starts the
	 * countdown and forwards the click.
	 */
	@Deprecated
	public void setBtnGetVerificationCodeOnClickListener(final VerificationClickListener btnListener) {
		if (btnListener == null) {
			return;
		}
		this.getCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				setBtnEnabled(false);
				startCountDown(false);
				btnListener.onClick(v);
			}
		});
	}
	 /**
	 * @Description: 发送验证码页面所有验证都验证完了 最后点击了发送验证码之后，开启定时器 按钮置为不可点击状态
	 * @param btnListener
	 */
	public void setBtnOnClickListener(final VerificationClickListener btnListener) {
		// A null listener is ignored, and the button keeps its previous listener.
		if (btnListener == null) {
			return;
		}

		this.getCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Checked only when a phone field was linked with setPhoneEditText. An empty
				// number shows a fixed toast, and any non-empty message from RegexUtil.validate is
				// toasted. Either way the button stays enabled and no countdown starts.
				if (getPhoneEditText() != null) {

					String phone = getPhoneEditText().getText().toString();
					String info = RegexUtil.validate(new ResponseInfo(0, phone));
					if (ValueUtil.isStrEmpty(phone)) {
						CommonUtils.showToast(ValueUtil.getString(R.string.string_VerificationCodeView_tip06));
						return;
					}
					if (ValueUtil.isStrNotEmpty(info)) {
						CommonUtils.showToast(info);
						return;
					}

				}

				// The old code is cleared and the button disabled before the countdown starts. The
				// caller's listener runs last, when the view is already counting.
				codeEditText.setText("");
				setBtnEnabled(false);
				startCountDown(false);
				btnListener.onClick(v);
			}
		});

	}

/***
 * 点击验证码时setOnClickListener监听调用此方法 开始倒计时
 *
 * @param btnListener
 */
	public void setBtnOnClickListener(final View.OnClickListener btnListener) {
		// Same flow as the VerificationClickListener overload, for a plain View.OnClickListener.
		if (btnListener == null) {
			return;
		}

		this.getCodeButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				if (getPhoneEditText() != null) {

					String phone = getPhoneEditText().getText().toString();
					String info = RegexUtil.validate(new ResponseInfo(0, phone));
					if (ValueUtil.isStrEmpty(phone)) {
						CommonUtils.showToast(ValueUtil.getString(R.string.string_VerificationCodeView_tip06));
						return;
					}
					if (ValueUtil.isStrNotEmpty(info)) {
						CommonUtils.showToast(info);
						return;
					}

				}

				codeEditText.setText("");
				setBtnEnabled(false);
				startCountDown(false);
				btnListener.onClick(v);
			}
		});

	}
	/***
	 * 验证码页面所有验证全部验证完 最后点击了发送验证码 可以强制开始倒计时
	 * @param byClick
	 */
	public void startCountDown(boolean byClick) {
		// Click listeners pass false, and those calls are dropped when startCountDownOnClick is
		// off. Passing true always refreshes the sequence number and then restarts the timer.
		if (!startCountDownOnClick && !byClick) {
			return;
		}
		updateSequenceView();
		scheduleCountDown();
	}

	public void stopCountDown(boolean byClick) {
		// Only explicit calls with true act: they cancel the timer and show the finished state at
		// once.
		if (!byClick) {
			return;
		}
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		finishCountDown();
	}

	public void setOnclickStartCountDownFlag(boolean startFlag) {
		this.startCountDownOnClick = startFlag;
	}

	/**
	 * The no-argument Handler constructor binds it to the looper of the thread that constructs the
	 * view.
	 */
	Handler messageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == MSG_ENABLE_EDIT) {
				setEditEnabled(true);
				setBtnText(String.format(countDownFormat, msg.arg1));
			} else if (msg.what == MSG_FINISH) {
				finishCountDown();
			}
		}
	};

	@Deprecated
	public void setVerificationCodeLabel(CharSequence labelTxt) {
		this.labelView.setText(labelTxt);
	}
	
	public void setLabelText(CharSequence text) {
		this.labelView.setText(StringUtil.convertCnColon(text));
	}

	/**
	 * Never returns null; an empty field gives an empty string.
	 */
	public String getVerificationCodeContent() {
		String verifiCode = codeEditText.getText().toString() ;
        if(TextUtils.isEmpty(verifiCode)){
        	verifiCode = "";
        }
		return verifiCode;
	}

	@Deprecated
	public void setBtnGetVerificationCodeText(CharSequence btnTxt) {
		this.getCodeButton.setText(btnTxt);
	}
	
	public void setBtnText(CharSequence text) {
		this.getCodeButton.setText(text);
	}
	
	public static void setStartSeconds(int starts){
		startSeconds = starts;
	}
	public static void setEndSeconds(int end){
		endSeconds = end;
	}
	
	public static void setSecondRange(int starts, int end){
		startSeconds = starts;
		endSeconds = end;
	}
	
	/**
	 * Returns to the start state: field disabled and cleared, button enabled with initialBtnText.
	 * The sequence number is kept.
	 */
	public void reset(){
		if(countDownTimer != null){
			countDownTimer.cancel();	
		}
		setEditEnabled(false);
		setBtnEnabled(true);
		setBtnText(initialBtnText);
		codeEditText.setText("");
	}
	
	public void setEditEnabled(boolean enabled){
		codeEditText.setEnabled(enabled);
	}
	
	public void setEditHint(CharSequence text){
		codeEditText.setHint(text);
	}
	
	public void setEditText(CharSequence text){
		codeEditText.setText(text);
	}
	
	
	public void setBtnEnabled(boolean enabled){
		getCodeButton.setEnabled(enabled);
	}
	
	public void hideDivider() {
		this.dividerView.setVisibility(View.GONE);
	}
	
	/**
	 * Shared by stopCountDown and MSG_FINISH. The entered code stays, and both field and button
	 * are enabled so a new code can be requested.
	 */
	public void finishCountDown(){
		if(countDownTimer != null){
			countDownTimer.cancel();	
		}
		setBtnEnabled(true);
		setEditEnabled(true);
		setBtnText(finishedBtnText);
	}

	public void setLabelWidth(int width) {
		this.labelView.getLayoutParams().width = width;
	}

	public String getSequenceNumber() {
		return this.sequenceNumber;
	}

	private void updateSequenceView() {
		if ((showSequence)) {
			this.sequenceNumberView.setVisibility(View.VISIBLE);
		}else{
			this.sequenceNumberView.setVisibility(View.GONE);
		}
		refreshSequenceNumber();
	}

	/**
	 * When generation is off, sequenceNumber keeps its last value, which is null until one is
	 * made. sequenceFormat receives the number first and labelContent second.
	 */
	private void refreshSequenceNumber() {
		if (generateSequence) {
			VerificationCodeSequenceUtil.generateCode();
			this.sequenceNumber = VerificationCodeSequenceUtil.getCode();
			this.sequenceNumberView.setText(String.format(this.sequenceFormat, this.sequenceNumber,this.labelContent));
		}
	}

	public void setShowSequenceNumber(boolean show) {
		showSequence = show;
	}

	public void setGenerateSequenceNumber(boolean generate) {
		generateSequence = generate;
	}

	/**
	 * Only changes the text that reset() uses; the button's current text stays.
	 */
	public void setmBtnContent1(String mBtnContent1) {
		this.initialBtnText = mBtnContent1;
	}

	public void setmBtnContent2(String mBtnContent2) {
		this.finishedBtnText = mBtnContent2;
	}

	public String getmLabelContent() {
		return this.labelContent;
	}

	/**
	 * Only changes the text passed into the sequence format; the label view keeps its text until
	 * setLabelText.
	 */
	public void setmLabelContent(String mLabelContent) {
		this.labelContent = mLabelContent;
	}
}
