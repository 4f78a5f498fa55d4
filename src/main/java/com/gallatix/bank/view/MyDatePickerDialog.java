/*
 * A DatePickerDialog that also holds a begin date and an end date as strings and checks them
 * against each other and against today. Callers pass the range, the date being edited (pickerMode)
 * and allowEqual to setDateRange, optionally choose a DateLimitType, then call getErrorMessage. It
 * returns the resource string of the first failed check, or null. The checks compare dates as
 * strings, so they rely on every date, including today's from DateUtils.formatDate, sharing a
 * format whose text order matches date order.
 */
package com.gallatix.bank.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.utils.common.DateUtils;
import com.gallatix.bank.utils.common.ValueUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class MyDatePickerDialog extends DatePickerDialog {

	//传入的参数
	private String beginDate;//起始时间
	private String endDate;//结束时间
	private int pickerMode;//修改模式：0为修改起始日期，1为修改结束日期
	private boolean allowEqual;//为true时校验日期不能晚于今天，为false时校验日期不能早于今天
	private String tempDate;//暂存修改前的日期
	private DateLimitType limitType = DateLimitType.NORMAL_TYPE;//日期限制类型
	/**
	 * Captured when the field is initialised, so a dialog kept open past midnight still compares
	 * against the day it was built.
	 */
	private String todayDate = DateUtils.formatDate(System.currentTimeMillis());

	public MyDatePickerDialog(Context context, OnDateSetListener dateSetListener,
			int year, int monthOfYear, int dayOfMonth) {
		super(context, dateSetListener, year, monthOfYear, dayOfMonth);
	}

	/**
	 * Must be called before getErrorMessage, because the checks call compareTo on these dates and
	 * fail while they are null.
	 */
	public void setDateRange(String begin, String end, int mode, boolean allow){
		beginDate = begin;
		endDate = end;
		pickerMode = mode;
		allowEqual = allow;
	}

	@Override
	public void onDateChanged(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		super.onDateChanged(view, year, monthOfYear, dayOfMonth);
	}

	public void setLimitType(DateLimitType limitType) {
		this.limitType = limitType;
	}

	public enum DateLimitType {
		NORMAL_TYPE,//按修改模式校验起始日期或结束日期
		/**
		 * getErrorMessage validates this type the same way as NORMAL_TYPE.
		 */
		TEMP_DATE_SET_TYPE,
		ONLY_BEGIN_DATE_LIMIT_TYPE,//只校验起始日期
		ONLY_END_DATE_LIMIT_TYPE,//只校验结束日期
	}

	/**
	 * Public static fields, so changing these message ids affects every dialog; errorMsgRes is the
	 * message for a begin date later than the end date.
	 */
	public static int errorMsgRes = R.string.date_dialog_msg3;
	public static int[] strictAfterMsgs = {R.string.date_dialog_msg11, R.string.date_dialog_msg12}; //下标0用于起始日期，1用于结束日期
	public static int[] strictBeforeMsgs = {R.string.date_dialog_msg21, R.string.date_dialog_msg22}; //下标0用于起始日期，1用于结束日期

	/**
	 * 检查起始日期和结束日期左端点大小关系
	 * @param beginDate    起始日期
	 * @param endDate    结束日期
	 * @return 错误验证通过返回null，否则返回相应的错误信息
	 */
	public static String beginAfterEndError(String beginDate, String endDate) {
		// Equal dates pass; only a begin date that sorts strictly after the end date is an error.
		if (beginDate.compareTo(endDate) > 0)
			return ValueUtil.getString(errorMsgRes);
		else
			return null;
	}

	/**
	 * 起始日期/日期区间不满一年的验证，返回一个错误消息
	 * @param beginDate    起始日期
	 * @param endDate    结束日期
	 * @return
	 */
	public static String rangeTooShortError(String beginDate, String endDate) {
		SimpleDateFormat dfs = new SimpleDateFormat("yyyyMMdd");
		// Both dates are parsed as UTC midnights, so their millisecond difference divided by
		// 86,400,000 is a whole day count that daylight saving cannot shift.
		dfs.setTimeZone(TimeZone.getTimeZone("UTC"));
		Calendar beginCal = Calendar.getInstance();
		try {
			beginCal.setTime(dfs.parse(beginDate));
			long beginTime = beginCal.getTimeInMillis();
			Calendar endCal = Calendar.getInstance();
			endCal.setTime(dfs.parse(endDate));
			String between_days = String.valueOf((endCal.getTimeInMillis() - beginTime)/(1000*3600*24));
			// A span of 364 days or fewer returns the tip01 message; 365 or more passes.
			if (Integer.parseInt(between_days) < 365)
				return ValueUtil.getString(R.string.string_MyDatePickerDialog_tip01);
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
			// An unparseable date prints the stack trace and returns null, so it counts as
			// passing.
			return null;
		}
	}

	/**
	 * 起始日期与今天比较的验证
	 * @param allowEqual
	 * @param beginDate
	 * @param todayDate
	 * @return
	 */
	public static String strictAfterError(boolean allowEqual, String beginDate, String todayDate) {
		// Today itself passes either way; index 0 picks the begin-date message from whichever
		// array applies.
		if (allowEqual) {
			if (beginDate.compareTo(todayDate) > 0)
				return ValueUtil.getString(strictAfterMsgs[0]);
		} else {
			if (beginDate.compareTo(todayDate) < 0)
				return ValueUtil.getString(strictBeforeMsgs[0]);
		}
		return null;
	}

	/**
	 * Same rule as strictAfterError, applied to the end date and using index 1 of each message
	 * array.
	 */
	public static String strictBeforeError(boolean allowEqual, String endDate, String todayDate) {
		if (allowEqual) {
			if (endDate.compareTo(todayDate) > 0)
				return ValueUtil.getString(strictAfterMsgs[1]);
		} else {
			if (endDate.compareTo(todayDate) < 0)
				return ValueUtil.getString(strictBeforeMsgs[1]);
		}
		return null;
	}

	/**
	 * DatePicker的公共处理方法，准备好数据后再调用
	 */
	public String getErrorMessage() {
		String error = null;
		// Every branch checks begin against end first; the ONLY_ types then test one fixed date
		// against today, while NORMAL_TYPE and TEMP_DATE_SET_TYPE choose that date by pickerMode.
		switch (limitType) {
			case NORMAL_TYPE:
				error = computeErrorMessage();
				break;
			case ONLY_BEGIN_DATE_LIMIT_TYPE:
				if ((error = beginAfterEndError(beginDate, endDate)) != null)
					break;
				error = strictAfterError(allowEqual, beginDate, todayDate);
				break;
			case ONLY_END_DATE_LIMIT_TYPE:
				if ((error = beginAfterEndError(beginDate, endDate)) != null)
					break;
				error = strictBeforeError(allowEqual, endDate, todayDate);
				break;
			case TEMP_DATE_SET_TYPE:
				error = computeErrorMessage();
				break;
		}

		return error;

	}

	private String computeErrorMessage() {
		String error = beginAfterEndError(beginDate, endDate);
		if (error != null)
			return error;
		// With a pickerMode other than 0 or 1, only the begin/end order is checked.
		if (pickerMode == 0)
			error = strictAfterError(allowEqual, beginDate, todayDate);
		else if (pickerMode == 1)
			error = strictBeforeError(allowEqual, endDate, todayDate);
		return error;
	}

	/**
	 * 设置选中的日期，并记录修改前的日期
	 * @param year
	 * @param month
	 * @param day
	 * @return 与原日期相同返回true
	 */
	private boolean setSelectedDate(int year, int month, int day) {
		// tempDate is saved before the edited date is replaced, so restoreDate can undo the
		// change; any other mode leaves both dates as they were and returns false.
		switch (pickerMode) {
			case 0:
				tempDate = beginDate;
				beginDate = DateUtils.formatDate(year, month, day);
				return tempDate.equalsIgnoreCase(beginDate);
			case 1:
				tempDate = endDate;
				endDate = DateUtils.formatDate(year, month, day);
				return tempDate.equalsIgnoreCase(endDate);
		}
		return false;
	}

	/**
	 * Puts tempDate back into the edited field and moves the picker to it, so setSelectedDate must
	 * have run first with the same mode.
	 */
	private void restoreDate() {
		switch (pickerMode) {
			case 0:
				beginDate = tempDate;
				updateDate(DateUtils.getYear(beginDate), DateUtils.getMonth(beginDate), DateUtils.getDay(beginDate));
				break;
			case 1:
				endDate = tempDate;
				updateDate(DateUtils.getYear(endDate), DateUtils.getMonth(endDate), DateUtils.getDay(endDate));
				break;
		}
	}
}
