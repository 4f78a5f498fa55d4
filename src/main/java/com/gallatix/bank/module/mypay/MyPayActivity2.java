/*
 * Shows the quick payment page in its active style without any server calls. It uses the same
 * layout as MyPayActivity, with the headers swapped and all three rows and both spacers visible.
 * Each switch starts unchecked, and any change opens the password keyboard, whose OK handler does
 * nothing. The activation button also does nothing. onChanged, from
 * CheckSwitchButton2.OnChangedListener, logs the reported state and shows a toast for the
 * wiperSwitch1 view.
 */
package com.gallatix.bank.module.mypay;

import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;

/**
 * 类描述：快捷支付管理页面
 *
 */
public class MyPayActivity2 extends TitleBarActivity implements CheckSwitchButton2.OnChangedListener {
    /**
     * Looked up from the same activity_mypay layout as MyPayActivity. Only the views needed for
     * visibility and the switches are fetched.
     */
    LinearLayout headLayout1, headLayout2;
    LinearLayout bodyLayout1, bodyLayout2, bodyLayout3;
    TextView gapView2, gapView1;
    private CheckSwitchButton quickPaySwitch1, quickPaySwitch2, quickPaySwitch3;
    private Button activateButton;

    /**
     * 加载页面布局
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.activity_mypay);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
        mTitleBar.setTitleText("支付管理");
    }

    /**
     * 点击事件处理
     */
    @Override
    protected void registerEvents() {
        headLayout1 = (LinearLayout) findViewById(R.id.head01);
        headLayout2 = (LinearLayout) findViewById(R.id.head02);
        bodyLayout1 = (LinearLayout) findViewById(R.id.body01);
        bodyLayout2 = (LinearLayout) findViewById(R.id.body02);
        bodyLayout3 = (LinearLayout) findViewById(R.id.body03);
        activateButton = (Button) findViewById(R.id.toActivate);

        gapView1 = (TextView) findViewById(R.id.gap01);
        gapView2 = (TextView) findViewById(R.id.gap02);

        // Fixed active style, with the same visibility settings as MyPayActivity's
        // showActiveLayout.
        headLayout2.setVisibility(View.VISIBLE);
        headLayout1.setVisibility(View.GONE);
        bodyLayout2.setVisibility(View.VISIBLE);
        bodyLayout3.setVisibility(View.VISIBLE);

        gapView1.setVisibility(View.VISIBLE);
        gapView2.setVisibility(View.VISIBLE);
        //去激活
        activateButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        // 第一个
        quickPaySwitch1 = (CheckSwitchButton) findViewById(R.id.wiperSwitch1);
        // Unchecked before the listener is attached, so this preset cannot open the keyboard.
        // There is no switchLocked guard here, so every call of the listener opens it.
        quickPaySwitch1.setChecked(false);
        quickPaySwitch1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Both branches open the keyboard the same way. Nothing puts the switch back,
                // unlike in MyPayActivity.
                if (isChecked) {
                    showPassKeyBorad(new PasswordCallback() {
                        @Override
                        public void okClick(String psw) {
                        }
                    });
                } else {
                    showPassKeyBorad(new PasswordCallback() {
                        @Override
                        public void okClick(String psw) {
                        }
                    });
                }
            }
        });
        // 第二个
        quickPaySwitch2 = (CheckSwitchButton) findViewById(R.id.wiperSwitch2);
        // Same setup as the first switch.
        quickPaySwitch2.setChecked(false);
        quickPaySwitch2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showPassKeyBorad(new PasswordCallback() {
                        @Override
                        public void okClick(String psw) {
                        }
                    });
                } else {
                    showPassKeyBorad(new PasswordCallback() {
                        @Override
                        public void okClick(String psw) {
                        }
                    });
                }
            }
        });
        // 第三个
        quickPaySwitch3 = (CheckSwitchButton) findViewById(R.id.wiperSwitch3);
        // Same setup as the first switch.
        quickPaySwitch3.setChecked(false);
        quickPaySwitch3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showPassKeyBorad(new PasswordCallback() {
                        @Override
                        public void okClick(String psw) {
                        }
                    });
                } else {
                    showPassKeyBorad(new PasswordCallback() {
                        @Override
                        public void okClick(String psw) {
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onChanged(CheckSwitchButton2 checkSwitchButton, boolean checkState) {
        Log.e("log", checkState + "");
        // Compares the view id, so only the switch with id wiperSwitch1 shows the toast. Other
        // senders are only logged.
        if (checkSwitchButton.getId() == R.id.wiperSwitch1) {
            Toast.makeText(getApplicationContext(), "wiperSwitch1", Toast.LENGTH_LONG).show();
        }
    }
}
