/*
 * Loan application page: renders the product chosen in LoanProductDetail, lets the user pick an
 * amount with a seek bar and a payout account from a drop-down, then submits the application. Seek
 * bar moves turn progress into an amount between the displayed minimum and maximum, rounded up to
 * the product's increment step. The chosen ArriveList is kept as the drop-down's tag, and both the
 * button handler and submitApply check that a valid tag exists. On submit the payment password is
 * encrypted together with the request fields, and the result's MAC and random value go into the
 * security block.
 */
package com.gallatix.bank.module.loan;

import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhapplyprosub.InPacketapplyProSubEntity;
import com.gallatix.bank.entity.transcode.ejyhapplyprosub.OutPacketapplyProSubEntity;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.ArriveList;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.InPacketproductAppInitBody;
import com.gallatix.bank.entity.transcode.ejyhproductappinit.TFoot;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.utils.money.MoneyUtil;
import com.gallatix.bank.widget.entity.PartButton;
import com.gallatix.bank.widget.view.DownChoceViewNew;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/***
 * “申请借款产品”页
 * 
 *
 */
public class LoanProductApply extends TitleBarActivity {
		
	private TextView amountView;
	private SeekBar amountSeekBar;
	private TextView minAmountView, maxAmountView;
	/**
	 * Its view tag holds the selected ArriveList; it stays null until the user picks an entry.
	 */
	private DownChoceViewNew arriveChoiceView;	// 到账类型、到账账号 --- 获取指定的ArriveList对象

	private Button applyButton; // 同意并提交申请
	
	/**
	 * 初始化title bar
	 */
	@Override
	protected void initTitleBar() {
		super.initTitleBar();
		mTitleBar.setTitleText("申请借款产品");		
	}
	
	@Override
	protected void installViews() {		
		setContentView(R.layout.loan_proapply);
		// 初始化视图
		initViews();
	}
	
	/**
	 * 初始化控件
	 */
	private void initViews(){
		// Read from LoanProductDetail's static state, so this page expects that page to have
		// loaded the product first.
		final InPacketproductAppInitBody productBody = LoanProductDetail.getProductBody();
		// 产品摘要信息
		new LoanProductItem(this, productBody.getContent());
		// 额度信息
		new ApplyLimitPanel(this, productBody.getContent().getApplyLimit());		
		// 借款金额信息 -- 去掉金额末两位
		this.minAmountView = (TextView) findViewById(R.id.loan_apply_minmoney);
		// Drops the last two characters of the raw amount, e.g. "500000" is shown as "5000"; the
		// seek bar math later parses these texts back.
		minAmountView.setText(productBody.getContent().getProMinAmount().substring(0, productBody.getContent().getProMinAmount().length() - 2));
		this.maxAmountView = (TextView) findViewById(R.id.loan_apply_maxmoney);
		maxAmountView.setText(productBody.getContent().getProMaxAmount().substring(0, productBody.getContent().getProMaxAmount().length() - 2));
		this.amountView = (TextView) findViewById(R.id.loan_apply_amount);
		amountSeekBar = (SeekBar) findViewById(R.id.loan_apply_progresss);		
		// The bar starts at 0, so the amount shown first is the product minimum.
		amountSeekBar.setProgress(0);
		amountView.setText(MoneyUtil.showMoneyWithPoint(productBody.getContent().getProMinAmount()));
		amountSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {}	
			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {}

            @Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The bounds come from the trimmed view texts, not from the raw product fields.
				String seekMin = minAmountView.getText().toString();
				String seekMax = maxAmountView.getText().toString();
				Double min = Double.valueOf(seekMin);
				Double max = Double.valueOf(seekMax);
                Double amount = (max - min);
                BigDecimal progressBig = new BigDecimal(String.valueOf(progress));
                // The base amount from MoneyUtil for this progress, shifted up by the minimum; the
                // branches below then snap it to a step or to an end.
                BigDecimal money = MoneyUtil.toGetAftTaxMoney(new BigDecimal(amount), progressBig).add(new BigDecimal(min)).setScale(2);
                // Progress 0 and 100 are pinned exactly to the minimum and maximum, with no step
                // rounding.
                if(progress == 0){
                    money = new BigDecimal(min);
                    String minString = money.setScale(2).toString();
                    amountView.setText(minString);
                    return;
                } else if (progress == 100){
                    money = new BigDecimal(max);
                    String maxMoney = money.setScale(2).toString();
                    amountView.setText(maxMoney);
                    return;
                } else {
					// 取不小于当前金额的第一个递增档位
					try {
						// The step is addAmount divided by 100, matching the two characters
						// trimmed from the bounds; e.g. "10000" gives a step of 100.
						float mulValue = Float.valueOf(productBody.getContent().getAddAmount()) / 100f;
						//商取整数
						int position = (int) (Float.valueOf(amount.toString()) / mulValue + 2f);   // 传入的金额已经除以100
						for(int i = 0; i < position; i++){
                        	BigDecimal moneyBig = new BigDecimal(min + i * mulValue).setScale(2, RoundingMode.DOWN);
                            // Picks the first step at or above the computed amount, e.g. 1234.56
                            // becomes 1300 (steps 1000, 1100, 1200, 1300).
                            if (moneyBig.compareTo(money) >= 0) {
								money = moneyBig;
								break;
							}											
						}
					} catch (NumberFormatException e) {
						// If addAmount is not a number, the amount stays unrounded but is still
						// clamped below.
						e.printStackTrace();
					}
					// The clamps keep the result within [min, max], even if a step went past the
					// maximum.
					if (money.compareTo(new BigDecimal(min)) < 0) {
						money = new BigDecimal(min);
					}
					if (money.compareTo(new BigDecimal(max)) > 0) {
						money = new BigDecimal(max);
					}
				}
				String minMoney = money.toString();
				// Whole-number results such as "1300" are padded to "1300.00" to match the
				// two-decimal format of the ends.
				if (minMoney != null && !minMoney.contains(".")) {
					minMoney += ".00";
				}
				amountView.setText(minMoney);
			}
		});		
		// 到账账号 -- 获取到账账号List	
		arriveChoiceView = (DownChoceViewNew) findViewById(R.id.loan_proapply_downchoce);
		arriveChoiceView.setTextColor(getResources().getColor(com.pelnoren.chat.R.color.black));
		arriveChoiceView.initDropDown();
		arriveChoiceView.setTextBg(R.drawable.common_btn_gray_bg);		
		new HelpNoteText(this, productBody.getRespHead().getTips1());
		// 添加选项
		TFoot mTFoot = productBody.gettFoot();
		// The drop-down gets options only when the footer has a non-empty arrive list; otherwise
		// no option can be picked and submission is refused.
		if (null != mTFoot && null != mTFoot.getArriveList()) {
			List<ArriveList> arriveList = mTFoot.getArriveList();
			if (arriveList.size() > 0) {
				List<PartButton> arriveBtnList = new ArrayList<PartButton>();
				for ( int i = 0; i < arriveList.size(); i++) {
					final ArriveList arrive = arriveList.get(i);
					arriveBtnList.add(new PartButton(arrive.getArriveDesc(), new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// Selecting an option stores its ArriveList as the tag that
							// checkArriveSelected and submitApply read.
							arriveChoiceView.setTag(arrive);
							arriveChoiceView.setTextValue(arrive.getArriveDesc());
							arriveChoiceView.dismissDropDown();
						}
					}));
				}
				arriveChoiceView.setPartBts(arriveBtnList);
			}
		}
		
		/*
		 * 同意并提交申请
		 */
		applyButton = (Button) findViewById(R.id.loan_proapply_btn);
	}

    @Override
	protected void registerEvents() {
		applyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                // Checks the selection before opening the password keyboard, so the password is
                // never asked for without a payout account.
                if (checkArriveSelected()) {
                    showPassKeyBorad(new PasswordCallback() {
                        @Override
                        public void okClick(String psw) {
                            // The password is taken from pdView's edit text and passed to
                            // submitApply.
                            submitApply(pdView.getEditText().getText().toString());
                        }
                    });
                }
			}
		});
	}
	
	/**
	 * 提交申请
	 * @param password 支付密码
	 */
	private void submitApply(String password){
		// 到账类型、到账账号
		if (checkArriveSelected()) {
			// The amount is converted from the displayed text with MoneyUtil.toRequest.
			String loginID = ServiceLocator.getConfig().getDataProvider().getLoginID();
			String productNo = LoanProductDetail.getProductBody().getContent().getProductNo();
			String amount = MoneyUtil.toRequest(amountView.getText().toString()).toString();
			// The cast is valid because checkArriveSelected has just confirmed the tag is an
			// ArriveList.
			String arriveType = ((ArriveList)arriveChoiceView.getTag()).getArriveType();
			String arriveAcct = ((ArriveList)arriveChoiceView.getTag()).getArriveSeq();

			// 加密口令
			EncryptResult mResult = PinManager.getInstance().encryptNoCard(loginID + productNo + amount + arriveType
					+ arriveAcct, password);
			// The encryption covers the concatenation of login ID, product number, amount, arrive
			// type and account; a null result sends nothing and shows a data-error toast.
			if (mResult != null) {// 加密成功
				// 配置请求包体
				showProgress(null);
				OutPacketapplyProSubEntity entity = new OutPacketapplyProSubEntity();
				entity.setAcctPwd(mResult.getPinBlock());
				entity.setApplyAmount(amount);
				entity.setArriveAcct(arriveAcct);
				entity.setArriveType(arriveType);
				entity.setLoginID(loginID);
				entity.setProductNo(productNo);

				Requestsecurity security = new Requestsecurity();
				// The MAC and random value from the same encryption result go into the security
				// block, while the PIN block goes into the body.
				security.setData(mResult.getMac());
				security.setRandom(mResult.getRandom());

				String postString = PostRequest.getPostString(entity.getFunctionName(), security,
						entity);
				startDoHttp(1,
						Contant.MODULE_USER,postString,
						new Response.Listener() {
							
							@Override
							public void onResponse(Object response) {
								handleResponse((String)response);
							}
							
							public void handleResponse(String response) {
								dismissDialog();
									InPacketapplyProSubEntity inEntity = (InPacketapplyProSubEntity) getInPacketEntity(
											entity.getFunctionName(), response.toString());
									// On success, a dialog shows the server's message and its
									// button returns to the home page; on failure nothing more
									// happens here.
									if (praseResult(inEntity)) {
										// 返回成功消息
										showPayResultDialog(inEntity.getResponsehead().getRespMsg(), new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                turnToHome(mContext);
                                            }
                                        });
									} 
								}
							});

			}else {
				CommonUtils.showToast(getString(R.string.string_data_error_please_reoperate));
			}
		}
	}

    /**
     * 检查是否选择了到账账号
     */
    private boolean checkArriveSelected() {
        // A null tag or one of another type counts as no selection and shows a toast asking the
        // user to choose a payout method.
        Object tag = arriveChoiceView.getTag();
        if (tag == null || !(tag instanceof ArriveList)) {
            CommonUtils.showToast("请先选择一个收款方式");
            return false;
        }
        return true;
    }
}
