/*
 * Hosts the main screen: a title bar, a body layout that shows one tab fragment at a time, and
 * four bottom buttons. A click on the first or second button first restyles the bar through
 * onTabSelected. Then, in one fragment transaction, it hides every fragment in the app-wide
 * BankApp fragment map except the target, and either shows the target or creates, registers and
 * adds it on first use. The third and fourth buttons only run the login check and switch nothing.
 * The field currentTab is read before it is updated, which ties restyling to fragment switching,
 * and finish() exits the whole app unless disableAppExit() was called first.
 */
package com.gallatix.bank.module.mainpage;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.EnestBaseFragment;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.user.UserLoginActivity;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.widget.view.ImageWithTextView;

@SuppressLint("ResourceAsColor")
public class MainPageActivity2 extends TitleBarActivity implements View.OnClickListener {

    LinearLayout bodyLayout;
    LinearLayout bottomLayout;

    private ImageWithTextView bottomButton1;
    private ImageWithTextView bottomButton2;
    private ImageWithTextView bottomButton3;
    private ImageWithTextView bottomButton4;

    /**
     * The tab now shown: -1 until the first switch, then tabFirst or tabSecond as set by onClick
     * after its transaction commits. onTabSelected and resetCurrentTabStyle read it before that
     * update, so they still see the tab being left.
     */
    int currentTab = -1;

    /**
     * Tab numbers compared with currentTab; they match the cases of resetCurrentTabStyle, so a new
     * tab needs both a constant here and a case there.
     */
    final int tabFirst = 1;
    final int tabSecond = 2;
    final int tabThird = 3;
    final int tabFourth = 4;

    /**
     * 退出App开关
     */
    private boolean exitAppOnFinish = true;

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // onTabSelected applies this same title and button setup again when returning to the first
        // tab, so the two places must be kept in step.
        mTitleBar.setTitleText(R.string.navigation_page_tile_me);
        // On the one channel matched here the left button is hidden; elsewhere it gets a label
        // and, like the right button, only runs the login check.
        if (Contant.MOBILE_CHANNEL.equals("OEM0007")) {
            mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
        } else {
            mTitleBar.setLeftBtnRes(R.string.navigation_page_tile_surethis,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            requireLogin();
                        }
                    });
        }
        mTitleBar.setRightBtnRes(R.string.navigation_page_tile_mingpian,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        requireLogin();
                    }
                });

    }

    /**
     * Must be called before finish() for the activity to close normally; nothing here sets the
     * flag back to true, so it lasts for the life of this instance.
     */
    public void disableAppExit() {
        this.exitAppOnFinish = false;
    }

    @Override
    public void finish() {
        // By default, finishing this screen calls the inherited exitApp() instead of closing just
        // this activity.
        if (exitAppOnFinish) {
            exitApp();
        } else {
            super.finish();
        }
    }

    /**
     * 初始化布局控件
     */
    @Override
    protected void installViews() {
        setContentView(R.layout.mainpage_activity);
        // The map is reset before any tab is added, because hideOtherFragments hides every
        // fragment in it. Tab fragments restored by the fragment manager are then registered
        // again, so it holds only fragments attached to this instance.
        BankApp.getInstance().resetFragmentMap();
        for (String tag : new String[] {MainFristFragment.class.getSimpleName(),
                MainDDFFragment.class.getSimpleName()}) {
            Fragment restored = getFragmentManager().findFragmentByTag(tag);
            // instanceof also rejects the null returned when nothing was restored under that tag,
            // as on a fresh start, so only fragments actually restored get registered.
            if (restored instanceof EnestBaseFragment) {
                BankApp.getInstance().addFragment(tag, (EnestBaseFragment) restored);
            }
        }
        // When the MENU_CONFIG preference is true, both stored menu lists are cleared by saving
        // null and the flag is written back as false, so the clearing runs once each time the flag
        // is set.
        if (PreferenceManager.getBoolean(Contant.MENU_CONFIG)) {
            MeGridMenu.saveDDFListToNative(null);
            MeGridMenu.saveMeListToNative(null);
            PreferenceManager.save(Contant.MENU_CONFIG, false);
        }


        bodyLayout = (LinearLayout) findViewById(R.id.mainpage_body_layout);
        bottomLayout = (LinearLayout) findViewById(R.id.mainpage_bottom_layout);

         // registerEvents attaches listeners to these four fields and onTabSelected restyles them,
         // so both depend on these lookups having run first.
         bottomButton1 = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn1);
         bottomButton2 = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn2);
         bottomButton3 = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn3);
         bottomButton4 = (ImageWithTextView) findViewById(R.id.mainpage_bottom_btn4);
        onTabSelected(1);
        mPhotoType = 1;
        if (ServiceLocator.getConfig().getDataProvider() != null
                && "1".equals(ServiceLocator.getConfig().getDataProvider()
                .getUpdVersionFlag())) {
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Created as a field, this Handler binds to the looper of the thread that builds the activity.
     * Message 1 runs the login check; message 2 closes the progress dialog and shows the GPS
     * failure toast; any other code is ignored.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    requireLogin();
                    break;
                case 2:
                    dismissDialog();
                    CommonUtils.showToast(ValueUtil
                            .getString(R.string.string_get_curr_gps_fail));
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void registerEvents() {
        bottomButton1.setOnClickListener(this);
        bottomButton2.setOnClickListener(this);
        bottomButton3.setOnClickListener(this);
        bottomButton4.setOnClickListener(this);
        // Simulates a tap on the first button so the home tab shows at start. Traced with
        // currentTab at -1: onTabSelected sets the pressed icon and text color, then onClick hides
        // the other mapped fragments, shows or adds the first-tab fragment, commits, and sets
        // currentTab to 1.
        findViewById(R.id.mainpage_bottom_btn1).performClick();
    }

    public static void doNothing() {
    }

    @Override
    public void onClick(View v) {
        // Runs before the switch below changes currentTab, so onTabSelected can still reset the
        // style of the tab being left.
        onTabSelected(v.getId());
        FragmentTransaction transaction = null;
        switch (v.getId()) {
            case R.id.mainpage_bottom_btn1:
                // 主页
                if (currentTab != tabFirst) {
                    // Reached only when another tab, or none, is shown, so tapping the current tab
                    // again starts no transaction.
                    transaction = getFragmentManager().beginTransaction();
                    hideOtherFragments(transaction,
                            MainFristFragment.class.getSimpleName());
                    showOrAddFragment(transaction,
                            MainFristFragment.class.getSimpleName());
                    transaction.commit();
                    currentTab = tabFirst;
                }
                break;
            case R.id.mainpage_bottom_btn2:
                // 电当放
                if (currentTab != tabSecond) {
                    transaction = getFragmentManager().beginTransaction();
                    hideOtherFragments(transaction,
                            MainDDFFragment.class.getSimpleName());
                    showOrAddFragment(transaction,
                            MainDDFFragment.class.getSimpleName());
                    transaction.commit();
                    currentTab = tabSecond;
                }
                break;
            default:
                break;
        }
    }

    // 一次只有一个fragment被显示，根据这一特性应用此方法
    private void hideOtherFragments(FragmentTransaction transaction,
                                    String showFragmentTag) {
        // Every mapped fragment whose key differs from the target is hidden, and the target is
        // left for showOrAddFragment. With both tab tags mapped and the second as target, only the
        // first-tab fragment is hidden.
        for (String key : BankApp.getInstance().getFragmentMap().keySet()) {
            if (!key.equals(showFragmentTag)) {
                transaction.hide(BankApp.getInstance().getFragmentMap().get(key));
            }
        }
    }

    private void showOrAddFragment(FragmentTransaction transaction,
                                   String fragmentTag) {
        // A fragment already in the map was added before, so it is only shown. Otherwise it is
        // created and added to the body layout under its tag, the same tag installViews uses to
        // find it after the activity is recreated.
        if (BankApp.getInstance().getFragmentMap().containsKey(fragmentTag)) {
            transaction.show(BankApp.getInstance().getFragmentMap().get(
                    fragmentTag));
        } else {
            transaction.add(R.id.mainpage_body_layout,
                    getOrCreateFragment(fragmentTag), fragmentTag);
        }
    }

    /**
     * Returns null for a null tag. Otherwise it creates and registers the fragment when the tag is
     * missing from the map, then returns the registered instance, so the map and the fragment
     * manager hold the same object.
     */
    private EnestBaseFragment getOrCreateFragment(String fragmentTag) {
        EnestBaseFragment fragment = null;
        if (fragmentTag != null) {
            if (!BankApp.getInstance().containsFragment(fragmentTag)) {
                BankApp.getInstance().addFragment(fragmentTag,
                        createFragment(fragmentTag));
            }

            fragment = BankApp.getInstance().getFragment(fragmentTag);
        }
        return fragment;
    }

    private EnestBaseFragment createFragment(String fragmentTag) {
        // Tags are class simple names, so renaming a fragment class changes its tag and the
        // lookups in installViews. A tag matching none of the four names gives null.
        if (fragmentTag
                .equals(MainFristFragment.class.getSimpleName())) {
            return new MainFristFragment();
        } else if (fragmentTag
                .equals(MainDDFFragment.class.getSimpleName())) {
            return new MainDDFFragment();
        } else if (fragmentTag
                .equals(MainWalletFragment.class.getSimpleName())) {
            return new MainWalletFragment();
        } else if (fragmentTag
                .equals(MainMoreFragment.class.getSimpleName())) {
            return new MainMoreFragment();
        }
        return null;
    }

    @SuppressLint("ResourceAsColor")
    private void onTabSelected(int tagId) {
        // Takes a view id. The first two buttons get their pressed icon every time, but the bar
        // and title are restyled only when a different tab was shown. The third and fourth buttons
        // only run the login check and return without touching currentTab, so onClick then reaches
        // its default case and nothing new is shown.
        switch (tagId) {
            case R.id.mainpage_bottom_btn1:
                bottomButton1.setmImage(getResources().getDrawable(R.drawable.menu_icon11));
                // Coming from another tab, the old tab is reset and the title bar gets back the
                // first tab's title and buttons. On the first selection, with currentTab at -1,
                // there is nothing to reset, so only the text color is set.
                if (currentTab != -1 && currentTab != tabFirst) {
                    resetCurrentTabStyle();
                    mTitleBar.setTitleText(R.string.navigation_page_tile_me);
                    if (Contant.MOBILE_CHANNEL.equals("OEM0007")) {
                        mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.VISIBLE);
                    } else {
                        mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
                        mTitleBar.setLeftBtnRes(R.string.navigation_page_tile_surethis, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                requireLogin();
                            }
                        });
                    }
                    mTitleBar.setRightBtnRes(R.string.navigation_page_tile_mingpian, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            requireLogin();
                        }
                    });
                    bottomButton1.setTextViewColor(R.color.page_font_press_color);
                } else if (currentTab == -1) {
                    bottomButton1.setTextViewColor(R.color.page_font_press_color);
                }

                break;
            case R.id.mainpage_bottom_btn2:
                bottomButton2.setmImage(getResources().getDrawable(R.drawable.menu_icon22));
                // With currentTab at -1, resetCurrentTabStyle falls into its default case and
                // changes nothing, so the first selection of this tab needs no separate branch.
                if (currentTab != tabSecond) {
                    resetCurrentTabStyle();
                    mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
                    mTitleBar.setTitleText(getResources().getString(
                            R.string.navigation_page_tile_ddf));
                    bottomButton2
                            .setTextViewColor(R.color.page_font_press_color);

                }
                break;
            case R.id.mainpage_bottom_btn3:

                requireLogin();
                return;
            case R.id.mainpage_bottom_btn4:
                // 更多

                requireLogin();
                return;
            default:
                break;
        }
    }

    @SuppressLint("ResourceAsColor")
    private void resetCurrentTabStyle() {
        // Restores the normal icon and text color of the tab named by currentTab, so it must run
        // before currentTab changes; -1 or any unmatched value changes nothing.
        switch (currentTab) {
            case tabFirst:

                bottomButton1.setmImage(getResources().getDrawable(R.drawable.menu_icon1));
                bottomButton1.setTextViewColor(R.color.page_font_color);
                break;
            case tabSecond:

                bottomButton2.setmImage(getResources().getDrawable(R.drawable.menu_icon2));
                bottomButton2.setTextViewColor(R.color.page_font_color);
                break;
            case tabThird:

                bottomButton3.setmImage(getResources().getDrawable(R.drawable.menu_icon3));
                bottomButton3.setTextViewColor(R.color.page_font_color);
                break;
            case tabFourth:

                bottomButton4.setmImage(getResources().getDrawable(R.drawable.menu_icon4));
                bottomButton4.setTextViewColor(R.color.page_font_color);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK results are routed; super.onActivityResult runs after the switch for
        // every result.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // The add-icon result is forwarded to the first-tab fragment, but only if that
                // fragment exists.
                case MainFristFragment.ADD_ICON_REQUEST:
                    if (BankApp.getInstance().getFragment(MainFristFragment.class.getSimpleName()) != null) {
                        BankApp.getInstance()
                                .getFragment(
                                        MainFristFragment.class
                                                .getSimpleName())
                                .onActivityResult(requestCode, resultCode, data);
                    }
                    break;
                // 处理二维码扫描结果
                case 100:
                    //处理扫描结果（在界面上显示）
                    Bundle bundle = data.getExtras();
                    String scanResult = bundle.getString("result");
                    LogFactory.d("test1", scanResult);
                    // The module provider parses the scanned text, and the LOGINID of the parsed
                    // entity is shown as a toast.
                    CommonUtils.showToast(ServiceLocator.getModuleProvider().parseEntity( scanResult ).getLOGINID());
                    break;
                default:
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Gives callers the title bar's left button view.
     */
    public TextView getLeftTitleView() {
        return mTitleBar.getLeftBtn();
    }

    /**
     * 判断登录状态，未登录则启动登录页面
     */
    public void requireLogin() {
        // A user counts as logged in only when the data provider exists and its login id is
        // non-null, and then nothing happens. Otherwise the login screen is started and the method
        // returns without waiting for it.
        if (ServiceLocator.getConfig().getDataProvider() != null
                && ServiceLocator.getConfig().getDataProvider()
                .getLoginID() != null) {

        } else {
            // 如果未登录则跳转至登录页面
            Intent intent = new Intent(mContext, UserLoginActivity.class);
            startActivity(intent);
        }
    }


}
