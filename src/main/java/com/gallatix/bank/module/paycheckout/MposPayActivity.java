/*
 * Adapts the new swipe page for older callers: it reads its extras under different keys, takes the
 * bill from the cashier's stored body, and chooses the reader in a dialog. It also keeps the last
 * card number in a static field. After payment it opens the message receipt page instead of the
 * parent's receipt page.
 */
package com.gallatix.bank.module.paycheckout;

import android.app.AlertDialog;
import android.content.Intent;

import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.entity.transcode.ejyhcashier.InPacketcashierBody;
import com.gallatix.bank.entity.transcode.ejyhmpospayment.InPacketmposPaymentBody;
import com.gallatix.bank.module.paihangbang.openqualification.OpenQualificationCreditCardShowActivity;
import com.gallatix.bank.module.pay.PayElcTicketPageByMessage;
import com.gallatix.bank.module.paycheckout.model.CheckoutOption;
import com.gallatix.bank.utils.mpos.factory.MposFactory;
import com.gallatix.bank.utils.mpos.factory.MposType;

import java.util.List;

/**
 * 旧版刷卡页面（收银台 CheckOutDispalyActivity 及取卡号的页面打开）。参数和卡号都以本类简名为 key，
 * 刷卡器在对话框里选，支付成功后转到短信发送电子小票。
 */
public class MposPayActivity extends MposPayNewActivity {

    /** 最近一次读到的卡号 */
    private static String bankCardNumber;

    /**
     * Read with a default of -1 and passed unchanged to the receipt page.
     */
    private int qualificationFlag;
    private int orderSureFlag;

    /**
     * The value lives in a static field, so it survives after this activity finishes and is
     * overwritten by the next card read.
     */
    public static String getBankCardNumber() {
        return bankCardNumber;
    }

    @Override
    protected void readExtras() {
        Intent intent = getIntent();
        // The payment option is looked up under this class's simple name, not under "pay_type".
        payType = (CheckoutOption) intent.getSerializableExtra(MposPayActivity.class.getSimpleName());
        payScene = intent.getStringExtra(Contant.PAY_SCENE);
        transType = intent.getStringExtra("trans_type");
        // The key here is "feeType", where the parent reads "fee_type".
        feeType = intent.getStringExtra("feeType");
        qualificationFlag = intent.getIntExtra(OpenQualificationCreditCardShowActivity.class.getSimpleName(), -1);
        orderSureFlag = intent.getIntExtra("ordersure_pay", -1);
        // 账单由收银台留下
        InPacketcashierBody cashierBody = CheckOutDispalyActivity.getCashierBody();
        // Bill number and amount are taken from the cashier body only in payment mode; otherwise
        // they stay unset.
        if (isPay() && cashierBody != null) {
            billNumber = cashierBody.getBillNo();
            amountMoney = cashierBody.payAmount;
        }
    }

    /**
     * 对话框选择刷卡器，选中后由 MposDeviceTypeListener 回调 Build_Select_Dial
     */
    @Override
    protected void chooseDevice() {
        // Dialog entries follow the factory's order, so the listener can map the chosen index back
        // into the same types list.
        List<MposType> types = MposFactory.getSupportedTypes();
        String[] names = new String[types.size()];
        for (int i = 0; i < types.size(); i++) {
            names[i] = types.get(i).getDescription();
        }
        new AlertDialog.Builder(this)
                .setItems(names, new MposDeviceTypeListener(this, types))
                .show();
    }

    /**
     * 按选中的刷卡器编号（1 到 17）连接设备
     */
    void Build_Select_Dial(int model) {
        // connectDevice ignores numbers that PosModelRegistry does not know.
        connectDevice(model);
    }

    @Override
    protected void onCardRead() {
        // The card number is stored before super runs, because super may finish the activity
        // straight away when it is not paying.
        bankCardNumber = cardNumber;
        super.onCardRead();
    }

    @Override
    protected String cardNumberKey() {
        // The card number is returned under this class's simple name.
        return MposPayActivity.class.getSimpleName();
    }

    @Override
    protected void onPaid(InPacketmposPaymentBody ticket, String signDate) {
        // The receipt page receives the bill number plus the two flags read in readExtras.
        startActivity(new Intent(mContext, PayElcTicketPageByMessage.class)
                .putExtra(PayElcTicketPageByMessage.class.getSimpleName(), billNumber)
                .putExtra(OpenQualificationCreditCardShowActivity.class.getSimpleName(), qualificationFlag)
                .putExtra("ordersure_pay", orderSureFlag));
        finish();
    }
}
