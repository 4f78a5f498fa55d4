/*
 * A form for entering a credit card: number, holder name, bank, bill day, repayment day and
 * reminder hour. Each setup method fills a list of labels and builds a single-column
 * OptionsPickerView. The picker's select callback uses the first index to read the label back from
 * that list and writes it into one form row. Picker fields do not match the rows they serve by
 * name: remindPicker fills the bill-day row and billDatePicker fills the reminder row, and onClick
 * opens them to match. All tappable rows and the submit button go through onClick.
 */
package com.gallatix.bank.module.store;

import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ToggleButton;

import com.bigkoo.pickerview.OptionsPickerView;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.widget.view.FormLineItemView;

import java.util.ArrayList;
import java.util.List;

/**
 * 信用卡添加界面
 */

public class StoreCreditCardAddActivity extends TitleBarActivity implements View.OnClickListener {
    private EditText cardNoEdit, nameEdit;//卡号、姓名
    private FormLineItemView bankChoose, refundDate, billDate, remindTime;//选择银行、账单日、还款日、提醒时间
    private ToggleButton remindSwitch;//提醒开关
    private Button submit;//保存

    /**
     * Each picker is built once in installViews and shown again on each tap of its row.
     */
    private OptionsPickerView bankPicker, billDatePicker, refundDatePicker, remindPicker;
    /**
     * Each list backs one picker; the index a picker reports is read back out of the list that was
     * given to it.
     */
    private List<String> bankNames, billDays, refundDayNames, billDayNames, remindTimes;//银行列表、账单日、还款日、提醒时间段

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility( View.VISIBLE, View.VISIBLE, View.GONE );
        mTitleBar.setTitleText( R.string.module_page_wallet_credit_card_add );
    }

    @Override
    protected void installViews() {
        setContentView( R.layout.module_store_credit_card_add );
        cardNoEdit = (EditText) findViewById( R.id.card_no );
        bankChoose = (FormLineItemView) findViewById( R.id.bank_choose );
        nameEdit = (EditText) findViewById( R.id.name );
        billDate = (FormLineItemView) findViewById( R.id.bill_date );
        refundDate = (FormLineItemView) findViewById( R.id.refund_date );
        remindSwitch = (ToggleButton) findViewById( R.id.switch_remind );
        remindTime = (FormLineItemView) findViewById( R.id.remind_time );
        submit = (Button) findViewById( R.id.submit );
        // Rows are wired here, not in registerEvents, so they must be set before the pickers that
        // onClick opens are built.
        bankChoose.setOnClickListener( this );
        billDate.setOnClickListener( this );
        refundDate.setOnClickListener( this );
        remindTime.setOnClickListener( this );
        submit.setOnClickListener( this );
        //提醒开关
        remindSwitch.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        } );
        //银行选择
        setupBankPicker();
        //账单日
        setupBillDatePicker();
        //还款日
        setupRefundDatePicker();
        //提醒时间
        setupRemindTimePicker();
    }

    /**
     * 配置提醒时间
     */
    private void setupRemindTimePicker() {
        billDayNames = new ArrayList<>();
        remindTimes = new ArrayList<>();
        for (int i = 0; i < 28; i++) {
            billDayNames.add( "每月" + (i + 1) + "号" );
        }
        // Hours 0 to 23 are padded to two digits, so 7 gives "07点" and 15 gives "15点".
        for (int i = 0; i < 24; i++) {
            if (i < 10)
                remindTimes.add( "0" + i + "点" );
            else
                remindTimes.add( i + "点" );
        }
        // billDatePicker is the picker that writes into the remind-time field. It lists
        // remindTimes, so the remind choice is one of the 24 hours.
        billDatePicker = new OptionsPickerView.Builder( this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                remindTime.setTitleAndValue( "",
                        remindTimes.get( options1 ));
            }
        } ).setTitleText( "还款日" ).build();
        // A single list gives one column, so options1 is the only index the callback uses.
        billDatePicker.setPicker( remindTimes );
    }

    /**
     * 配置还款日数据
     */
    private void setupRefundDatePicker() {
        refundDayNames = new ArrayList<>();
        // Runs from 1 to 30, making 30 labels; picker index 0 is "账单日后1天" and index 29 is
        // "账单日后30天".
        for (int i = 1; i < 31; i++) {
            refundDayNames.add( "账单日后" + i + "天" );
        }
        refundDatePicker = new OptionsPickerView.Builder( this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                refundDate.setTitleAndValue( "",
                        refundDayNames.get( options1 ));
            }
        } ).setTitleText( "还款日" ).build();
        refundDatePicker.setPicker( refundDayNames );

    }

    /**
     * 配置账单日，每月->账单日
     */
    private void setupBillDatePicker() {
        billDays = new ArrayList<>();
        // Covers days 1 to 28, days that every month has; picker index 0 gives "每月1号".
        for (int i = 0; i < 28; i++) {
            billDays.add( "每月" + (i + 1) + "号" );
        }
        // This picker writes into the bill-day row, not the reminder row.
        remindPicker = new OptionsPickerView.Builder( this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                billDate.setTitleAndValue( "",
                        billDays.get( options1 ));
            }
        } ).setTitleText( "账单日" ).build();
        remindPicker.setPicker( billDays );

    }

    /**
     * 配置银行选择
     */
    private void setupBankPicker() {
        // The bank list is fixed to these three names in this order.
        bankNames = new ArrayList<>();
        bankNames.add( "工商银行" );
        bankNames.add( "建设银行" );
        bankNames.add( "招商银行" );

        bankPicker = new OptionsPickerView.Builder( this, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                bankChoose.setTitleAndValue( "",
                        bankNames.get( options1 ));
            }
        } ).setTitleText( "银行选择" ).build();
        bankPicker.setPicker( bankNames );
    }

    /**
     * 隐藏输入法并显示对应的选择器
     */
    @Override
    public void onClick(View v) {
        // Each case hides the soft keyboard by calling hideInput with bankChoose, then opens the
        // picker for the tapped row.
        switch (v.getId()) {
            case R.id.bank_choose:
                //银行选择
                hideInput( bankChoose );
                bankPicker.show();
                break;
            case R.id.bill_date:
                //账单日
                hideInput( bankChoose );
                // The bill-day row opens remindPicker, the picker built over billDays.
                remindPicker.show();
                break;
            case R.id.refund_date:
                //还款日
                hideInput( bankChoose );
                refundDatePicker.show();
                break;
            case R.id.remind_time:
                //提醒时间选择
                hideInput( bankChoose );
                // The reminder row opens billDatePicker, the picker built over the 24 hour labels.
                billDatePicker.show();
                break;
        }
    }

    /**
     * Left empty because every listener on this screen is set in installViews.
     */
    @Override
    protected void registerEvents() {

    }
}
