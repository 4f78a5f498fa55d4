/*
 * Drives the payment-channel amount keypad. A constructor finds the digit, point and backspace
 * views in the Activity's current layout; the three-argument form also finds the clear view. It
 * registers this object as their listener, and onClick turns each press into an edit of the amount
 * TextView, which holds the only amount state. The four-argument constructor also sets up the
 * weixin, zhifubao and yinlian icons from bizType and the transaction-type list: an icon whose
 * code is listed gets a new drawable, an unlisted one shows a toast, and when bizType is '01' or
 * null every icon opens an activation dialog. The edits cap the amount at five integer digits and
 * two decimal digits.
 */
package com.gallatix.bank.module.store.keypad;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.entity.transcode.ejyhwktransreceiptinit.TransTypeListBean;
import com.gallatix.bank.module.jihuoma.GotojihuomaActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.widget.dialog.ConfirmDialog;

import java.util.List;

public class PayChannelKeypad implements View.OnClickListener
{

	private ImageView digitButton0;
	private ImageView digitButton1;
	private ImageView digitButton2;
	private ImageView digitButton3;
	private ImageView digitButton4;
	private ImageView digitButton5;
	private ImageView digitButton6;
	private ImageView digitButton7;
	private ImageView digitButton8;
	private ImageView digitButton9;
	private ImageView pointButton;
	private ImageView clearButton;
	private ImageView backButton;
	private String bizType;
	/**
	 * The only store of the typed amount. When et_trade_amount is missing, it is null, the edits
	 * do nothing and getAmount returns null.
	 */
	private TextView  amountText;
	private Context   context;
	private ImageView weixinIcon;
	private ImageView zhifubaoIcon;
	private ImageView yinlianIcon;

	/**
	 * No listener is set on iv_clear here, so in this form the clear case in onClick is never
	 * reached. The icon setup below calls methods on weixinIcon, zhifubaoIcon and yinlianIcon
	 * without checking them, so the layout must contain iv_weixin, iv_zhifubao and iv_yinlian.
	 */
	public PayChannelKeypad(Context context, String bizType, int keycolor, List<TransTypeListBean> transTypeList)
	{
		// 设置数字键
		this.context = context;
		// The cast needs an Activity, otherwise ClassCastException. Lookups search its current
		// content view, so its layout must already be set.
		Activity activity = (Activity) context;
		this.bizType = bizType;
		digitButton0 = (ImageView) activity.findViewById(R.id.iv_numb0);
		// Each key is wired only if its view was found; a missing key has no handler.
		if (digitButton0 != null)
		{
			digitButton0.setOnClickListener(this);
		}
		digitButton1 = (ImageView) activity.findViewById(R.id.iv_numb1);
		if (digitButton1 != null)
		{
			digitButton1.setOnClickListener(this);
		}
		digitButton2 = (ImageView) activity.findViewById(R.id.iv_numb2);
		if (digitButton2 != null)
		{
			digitButton2.setOnClickListener(this);
		}
		digitButton3 = (ImageView) activity.findViewById(R.id.iv_numb3);
		if (digitButton3 != null)
		{
			digitButton3.setOnClickListener(this);
		}

		digitButton4 = (ImageView) activity.findViewById(R.id.iv_numb4);
		if (digitButton4 != null)
		{
			digitButton4.setOnClickListener(this);
		}
		digitButton5 = (ImageView) activity.findViewById(R.id.iv_numb5);
		if (digitButton5 != null)
		{
			digitButton5.setOnClickListener(this);
		}
		digitButton6 = (ImageView) activity.findViewById(R.id.iv_numb6);
		if (digitButton6 != null)
		{
			digitButton6.setOnClickListener(this);
		}
		digitButton7 = (ImageView) activity.findViewById(R.id.iv_numb7);
		if (digitButton7 != null)
		{
			digitButton7.setOnClickListener(this);
		}
		digitButton8 = (ImageView) activity.findViewById(R.id.iv_numb8);
		if (digitButton8 != null)
		{
			digitButton8.setOnClickListener(this);
		}
		digitButton9 = (ImageView) activity.findViewById(R.id.iv_numb9);
		if (digitButton9 != null)
		{
			digitButton9.setOnClickListener(this);
		}
		pointButton = (ImageView) activity.findViewById(R.id.iv_point);
		if (pointButton != null)
		{
			pointButton.setOnClickListener(this);
		}


		// The amount view itself gets no listener; only the key handlers write to it.
		amountText = (TextView) activity.findViewById(R.id.et_trade_amount);
		backButton = (ImageView) activity.findViewById(R.id.iv_back);
		if (backButton != null)
		{
			backButton.setOnClickListener(this);
		}
		weixinIcon = (ImageView) activity.findViewById(R.id.iv_weixin);

		zhifubaoIcon = (ImageView) activity.findViewById(R.id.iv_zhifubao);
		yinlianIcon = (ImageView) activity.findViewById(R.id.iv_yinlian);
		// A flag becomes 1 once any list entry carries that icon's code, and a repeated code just
		// sets it again. A null bizType fails the condition below and takes the activation branch,
		// the same as '01'.
		int weixinFlag = 0;
		int zhifubaoFlag = 0;
		int yinlianFlag = 0;

		// for biz type "01" every channel icon asks the user to activate first
		if (bizType != null && !bizType.equals("01"))
		{
			// A null or empty list takes the else branch, where all three icons only show a toast.
			if (transTypeList != null && transTypeList.size() != 0) {
				for (TransTypeListBean transList : transTypeList) {
					// Codes are compared exactly, and an entry with any other code changes no
					// icon. A matched icon gets its new drawable, and this constructor sets no
					// click listener on it.
					if (transList.getTransCode().equals("10501")) {
						zhifubaoIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.zhifubao));
						zhifubaoFlag = 1;
					} else if (transList.getTransCode().equals("10601")) {
						weixinIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.numb_weixin));
						weixinFlag = 1;
					} else if (transList.getTransCode().equals("10701")) {
						yinlianIcon.setImageDrawable(context.getResources().getDrawable(R.drawable.yinhangka));
						yinlianFlag = 1;
					}
				}
				// Only icons whose code was absent from the list get the toast listener; this
				// constructor leaves a matched icon's click behaviour as it was.
				if (weixinFlag == 0)
				{
					weixinIcon.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							CommonUtils.showToast("暂未开通");
						}
					});
				}
				if (zhifubaoFlag == 0)
				{
					zhifubaoIcon.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v)
						{
							CommonUtils.showToast("暂未开通");
						}
					});
				}
				// The yinlian icon shows its own message, different from the one shared by the
				// other two icons.
				if (yinlianFlag == 0)
				{
					yinlianIcon.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							CommonUtils.showToast("暂不支持银联收款");
						}
					});
				}
			}else
			{
				zhifubaoIcon.setOnClickListener(new View.OnClickListener()
				{

					@Override
					public void onClick(View v) {
						CommonUtils.showToast("暂未开通");
					}
				});
				weixinIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.showToast("暂未开通");
					}
				});
				yinlianIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						CommonUtils.showToast("暂不支持银联收款");
					}
				});
			}
		} else
		{
			// Every icon opens the same two-button dialog. The right button starts
			// GotojihuomaActivity; the left button's handler is empty.
			weixinIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ConfirmDialog(PayChannelKeypad.this.context, "激活", "此功能激活后才能使用", "取消", "去激活") {
						@Override
						public void rightBtDo() {
							// The outer instance's context is named explicitly because, inside the
							// anonymous dialog and listener classes, 'this' means those classes.
							Context ctx = PayChannelKeypad.this.context;
							Intent intent = new Intent(ctx, GotojihuomaActivity.class);
							ctx.startActivity(intent);
						}

						@Override
						public void leftBtDo() {

						}
					}.show();
				}
			});
			zhifubaoIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ConfirmDialog(PayChannelKeypad.this.context, "激活", "此功能激活后才能使用", "取消", "去激活") {
						@Override
						public void rightBtDo() {
							Context ctx = PayChannelKeypad.this.context;
							Intent intent = new Intent(ctx, GotojihuomaActivity.class);
							ctx.startActivity(intent);
						}

						@Override
						public void leftBtDo() {

						}
					}.show();
				}
			});
			yinlianIcon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					new ConfirmDialog(PayChannelKeypad.this.context, "激活", "此功能激活后才能使用", "取消", "去激活") {
						@Override
						public void rightBtDo() {
							Context ctx = PayChannelKeypad.this.context;
							Intent intent = new Intent(ctx, GotojihuomaActivity.class);
							ctx.startActivity(intent);
						}

						@Override
						public void leftBtDo() {

						}
					}.show();
				}
			});
		}
	}

	/**
	 * Wires the same keys plus iv_clear but never touches the channel icons, so they keep whatever
	 * the layout gives them.
	 */
	public PayChannelKeypad(Context context, String bizType, int keycolor)
	{
		// 设置数字键
		this.context = context;
		Activity activity = (Activity) context;
		this.bizType = bizType;
		digitButton0 = (ImageView) activity.findViewById(R.id.iv_numb0);
		if (digitButton0 != null)
		{
			digitButton0.setOnClickListener(this);
		}
		digitButton1 = (ImageView) activity.findViewById(R.id.iv_numb1);
		if (digitButton1 != null)
		{
			digitButton1.setOnClickListener(this);
		}
		digitButton2 = (ImageView) activity.findViewById(R.id.iv_numb2);
		if (digitButton2 != null)
		{
			digitButton2.setOnClickListener(this);
		}
		digitButton3 = (ImageView) activity.findViewById(R.id.iv_numb3);
		if (digitButton3 != null)
		{
			digitButton3.setOnClickListener(this);
		}

		digitButton4 = (ImageView) activity.findViewById(R.id.iv_numb4);
		if (digitButton4 != null)
		{
			digitButton4.setOnClickListener(this);
		}
		digitButton5 = (ImageView) activity.findViewById(R.id.iv_numb5);
		if (digitButton5 != null)
		{
			digitButton5.setOnClickListener(this);
		}
		digitButton6 = (ImageView) activity.findViewById(R.id.iv_numb6);
		if (digitButton6 != null)
		{
			digitButton6.setOnClickListener(this);
		}
		digitButton7 = (ImageView) activity.findViewById(R.id.iv_numb7);
		if (digitButton7 != null)
		{
			digitButton7.setOnClickListener(this);
		}
		digitButton8 = (ImageView) activity.findViewById(R.id.iv_numb8);
		if (digitButton8 != null)
		{
			digitButton8.setOnClickListener(this);
		}
		digitButton9 = (ImageView) activity.findViewById(R.id.iv_numb9);
		if (digitButton9 != null)
		{
			digitButton9.setOnClickListener(this);
		}
		pointButton = (ImageView) activity.findViewById(R.id.iv_point);
		if (pointButton != null)
		{
			pointButton.setOnClickListener(this);
		}

		// Only this constructor registers the clear key, which lets onClick's iv_clear case run.
		clearButton = (ImageView) activity.findViewById(R.id.iv_clear);
		if (clearButton != null)
		{
			clearButton.setOnClickListener(this);
		}

		amountText = (TextView) activity.findViewById(R.id.et_trade_amount);
		backButton = (ImageView) activity.findViewById(R.id.iv_back);
		if (backButton != null)
		{
			backButton.setOnClickListener(this);
		}
		if (bizType != null)
		{
			if (bizType.equals("02"))
			{

			}
		}

	}

	@Override
	public void onClick(View view)
	{
		// Dispatches on the clicked view's id. An unlisted id falls through and changes nothing.
		switch (view.getId())
		{
			case (R.id.iv_numb0):
				// 0
				appendDigit(0);
				break;
			case (R.id.iv_numb1):
				// 1
				appendDigit(1);
				break;
			case (R.id.iv_numb2):
				// 2
				appendDigit(2);
				break;
			case (R.id.iv_numb3):
				// 3
				appendDigit(3);
				break;
			case (R.id.iv_numb4):
				// 4
				appendDigit(4);
				break;
			case (R.id.iv_numb5):
				// 5
				appendDigit(5);
				break;
			case (R.id.iv_numb6):
				// 6
				appendDigit(6);
				break;
			case (R.id.iv_numb7):
				// 7
				appendDigit(7);
				break;
			case (R.id.iv_numb8):
				// 8
				appendDigit(8);
				break;
			case (R.id.iv_numb9):
				// 9
				appendDigit(9);
				break;
			case (R.id.iv_point):
				// 小数点
				appendPoint();
				break;
			case (R.id.iv_back):
				// 退格
				backspace();
				break;
			case (R.id.iv_clear):
				//清除全部
				clear();
				break;
		}
	}

	/**
	 * 追加数字
	 */
	private void appendDigit(int digit)
	{
		// Traced: '' + 3 gives '3', '3.' + 5 gives '3.5', '3.5' + 0 gives '3.50', and '3.50' + 1
		// is ignored; '9999' + 9 gives '99999', and '99999' + 1 is ignored.
		if (amountText != null)
		{
			String text = amountText.getText().toString();
			if (StringUtil.isNotEmpty(text))
			{
				if (text.contains("."))
				{
					String beforeA = text.substring(0, text.indexOf("."));
					// afterA holds the characters after the first point; its length sets whether
					// another decimal fits.
					String afterA = text.substring(text.indexOf(".") + 1, text.length());
					// at most two digits after the decimal point
					if (StringUtil.isNotEmpty(afterA) && afterA.length() < 2)
					{
						amountText.setText(text + digit);
					}
					else if ("".equals(afterA))
					{

						// A trailing point, such as '0.', accepts its first decimal here.
						amountText.setText(text + digit);
					}
				}
				else
				{
					// integer part is limited to five digits; parsing drops leading zeros
					if (text.length() < 5)
					{
						// Parsing strips a leading zero, so '0' + 8 shows '8' and '0' + 0 stays
						// '0'. With at most five digits, the int cannot overflow.
						int count = Integer.parseInt(text + digit);

						amountText.setText(count + "");
					}
				}
			}
			else
			{
				// Empty text starts with the pressed digit, 0 included.
				amountText.setText(digit + "");
			}
		}
	}

	private void appendPoint()
	{
		if (amountText != null)
		{
			// A second point is refused because text that already has one matches neither branch.
			// A first press on empty text yields '0.'.
			String text = amountText.getText().toString();
			if (StringUtil.isNotEmpty(text) && !text.contains("."))
			{

				amountText.setText(text + ".");
			}
			else if ("".equals(text))
			{
				amountText.setText("0.");
			}
		}
	}

	private void clear()
	{
		if (amountText != null)
		{
			amountText.setText("");
		}
	}

	private void backspace()
	{
		if (amountText != null)
		{
			// Removes one trailing character, whether digit or point: '0.5' becomes '0.' and then
			// '0'. Empty text is unchanged.
			String text = amountText.getText().toString();
			if (StringUtil.isNotEmpty(text))
			{
				amountText.setText(text.substring(0, text.length() - 1));
			}
		}
	}

	public String getAmount()
	{
		// Raw text, possibly empty or ending in a point such as '7.', so callers must handle both
		// before converting it to a number.
		if (amountText != null)
		{
			return amountText.getText().toString();
		}

		return null;
	}
}
