/*
 * Runs a gesture-pattern screen on a 3x3 grid in one of five modes: first setup (draw, then redraw
 * to confirm, then save), login, unlock, or verifying the old pattern before drawing a new one.
 * The static mState picks the title-bar layout (initTitleBar), the body layout
 * (updateViewsByState) and the handler that onPatternComplete calls. Handlers may change mState,
 * and the view is refreshed after every completed pattern. Patterns become digit strings from 0 to
 * 8, are encrypted with LoginCache and are compared only after decryption. A shared attempt
 * counter locks the grid when it runs out, and a matched login pattern reaches the server through
 * unlockHandler and doSpecialLogin.
 */
package com.gallatix.bank.module.user;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.ImageLoader;
import com.gallatix.bank.http.ImageListeners;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.gallatix.app.oem1001.R;
import com.gallatix.bank.base.TitleBarActivity;
import com.gallatix.bank.constant.AdverList;
import com.gallatix.bank.constant.AdverType;
import com.gallatix.bank.constant.Contant;
import com.gallatix.bank.constant.me.MeGridMenu;
import com.gallatix.bank.entity.transcode.ejyhcfmprotocol.InPacketcfmProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhcfmprotocol.OutPacketcfmProtocolEntity;
import com.gallatix.bank.entity.transcode.ejyhloginbyspecialloginway.InPacketloginBySpecialLoginWayEntity;
import com.gallatix.bank.entity.transcode.ejyhloginbyspecialloginway.OutPacketloginBySpecialLoginWayEntity;
import com.gallatix.bank.entity.transcode.ejyhresetspecialloginway.InPacketresetSpecialLoginWayEntity;
import com.gallatix.bank.entity.transcode.ejyhresetspecialloginway.OutPacketresetSpecialLoginWayEntity;
import com.gallatix.bank.entity.transcode.request.PostRequest;
import com.gallatix.bank.entity.transcode.request.Requestsecurity;
import com.gallatix.bank.global.BankApp;
import com.gallatix.bank.global.session.ServiceLocator;
import com.gallatix.bank.module.convert.StringConverter;
import com.gallatix.bank.module.lockpattern.widget.LockPatternView;
import com.gallatix.bank.module.lockpattern.widget.LockPatternView_v14;
import com.gallatix.bank.module.user.account.LoginCache;
import com.gallatix.bank.module.user.account.LoginHandler;
import com.gallatix.bank.utils.common.CommonUtils;
import com.gallatix.bank.utils.common.LogFactory;
import com.gallatix.bank.utils.common.PreferenceManager;
import com.gallatix.bank.utils.common.StringUtil;
import com.gallatix.bank.utils.common.ValueUtil;
import com.gallatix.bank.utils.crypto.EncryptResult;
import com.gallatix.bank.utils.crypto.PinManager;
import com.gallatix.bank.widget.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class UserSetLock extends TitleBarActivity
        implements View.OnClickListener, LockPatternView.LockPatternListener {
    private static final String TAG = "UserSetLock";
    /**
     * Used as the type in both the reset and the login request, appended to the member code as the
     * first input to PIN encryption, and saved as the login type after setup.
     */
    private static final String FLAG_ON = "1";
    private static final String FLAG_OFF = "0";
    /**
     * onActivityResult continues the login and sends the protocol confirmation only for this
     * request code together with RESULT_OK.
     */
    private final static int REQUEST_CODE_PROTOCOL = 1001;
    /**
     * The only message value unlockHandler acts on; any other message is passed straight to the
     * base Handler.
     */
    private final static int MSG_CHECK = 1;
    /**
     * Has the same value as the literal key that initStateFromIntent reads, so callers can use
     * this constant to choose the starting mode.
     */
    public static final String EXTRA_STATE = "state";
    public static final String EXTRA_USER_NAME = "user name intent key";
    /**
     * Static, so it is shared by every instance of this activity; the most recent call to
     * initStateFromIntent decides the mode for all of them.
     */
    private static GestureState mState;
    /**
     * Set to true on each onResume and cleared once the masked user name is written. As a result,
     * later refreshes after a pattern is drawn leave the title and any error message alone.
     */
    private static Boolean showHeader;
    private CircleImageView headPortrait;
    private TextView messageText;
    private TextView forgetPasswordView, loginByOtherView;
    Handler unlockHandler;
    /**
     * Copy of the last pattern that matched during login, kept for doSpecialLogin, which runs
     * later from unlockHandler.
     */
    private List<LockPatternView.Cell> loginPattern;


    /**
     * Preview dots for the 3x3 grid; dotN stands for the cell whose digit is row*3+column, as
     * built by encodePattern.
     */
    private ImageView dot0;
    private ImageView dot1;
    private ImageView dot2;
    private ImageView dot3;
    private ImageView dot4;
    private ImageView dot5;
    private ImageView dot6;
    private ImageView dot7;
    private ImageView dot8;
    /**
     * Becomes true once a previewed first pattern has at least minPatternLength cells; after that,
     * showPatternError stops resetting the preview dots.
     */
    boolean passwordReady;

    // requestQueue的创建
    RequestQueue requestQueue;
    // 用来从网络上下载并缓存图片
    ImageLoader imageLoader;

    public enum GestureState {
        NOT_HAVE_PASS_FIRST,
        NOT_HAVE_PASS_SECOND,
        UPDATE_GESTRUE,
        HAVE_PASS_LOGIN,
        HAVE_PASS_LOCK,
    }

    /**
     * Starts at 5 and goes down only for wrong-password errors; checkAttemptsExceeded locks once
     * it reaches 1, so the fifth wrong pattern in a row locks the screen.
     */
    private int remainingAttempts = 5;
    /**
     * Encrypted stored pattern from LoginCache for userName; patternMatches reloads it when it is
     * empty.
     */
    private String savedPassword;
    private LockPatternView_v14 lockPatternView;
    private ViewGroup setContainer;
    private ViewGroup loginContainer;
    private TextView titleText;
    private final int minPatternLength = 4;
    /**
     * Encrypted digit string of the first drawing during setup. showPatternDots also rewrites it
     * when a drawing starts, and recordFirstPattern sets it again when the drawing completes.
     */
    private String firstPattern = "";
    private StringConverter stringEncoder;
    /**
     * Created without an explicit Looper, so it posts to the thread that builds the activity. The
     * Timer callbacks send to it so that clearPattern runs there rather than on the Timer's
     * background thread.
     */
    private Handler clearHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            lockPatternView.clearPattern();
        }
    };
    private String userName;
    /**
     * Kept as a field so onActivityResult can finish the login after the protocol screen returns.
     */
    private LoginHandler loginAdDialog;

    /**
     * Builds unlockHandler, which starts the special-login request when it gets MSG_CHECK;
     * loginWithPattern hands it to requestGetSecurity.
     */
    public UserSetLock() {
        unlockHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null && msg.what == MSG_CHECK) {
                    doSpecialLogin();
                }
                super.handleMessage(msg);
            }
        };
        passwordReady = false;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        // Resolves userName, savedPassword and mState first, because both this switch and the
        // later updateViewsByState depend on them.
        initStateFromIntent();
        switch (mState) {
            case NOT_HAVE_PASS_FIRST:
                // Only when the launching intent carries true under this key does first-time setup
                // show a right button that goes straight to the home page.
                if (getIntent().getBooleanExtra("zhuce", false)) {
                    mTitleBar.setRightBtnRes(R.string.module_gestrue_set_password_right, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            turnToHome(mContext);
                        }
                    });
                    mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.VISIBLE);
                } else {
                    mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
                }
                mTitleBar.setTitleText(R.string.module_gestrue_set_password);
                break;
            case HAVE_PASS_LOGIN:
                mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
                mTitleBar.setIconVisibility(View.GONE, View.GONE);
                mTitleBar.setTitleText(R.string.module_gestrue_plesase_unlock);
                break;
            case HAVE_PASS_LOCK:
                mTitleBar.setBtnVisibility(View.GONE, View.VISIBLE, View.GONE);
                mTitleBar.setIconVisibility(View.GONE, View.GONE);
                mTitleBar.setTitleText(R.string.module_gestrue_plesase_unlock);
                break;
            case UPDATE_GESTRUE:
                mTitleBar.setBtnVisibility(View.VISIBLE, View.VISIBLE, View.GONE);
                mTitleBar.setTitleText(R.string.module_gestrue_update_password);
                break;
            default:
                break;
        }

    }

    @Override
    protected void installViews() {
        setContentView(R.layout.module_user_gestrue_lock);
        lockPatternView = (LockPatternView_v14) findViewById(R.id.user_lock);
        headPortrait = (CircleImageView) findViewById(R.id.image_head_portrait);
        ViewGroup.LayoutParams layoutParams = headPortrait.getLayoutParams();
        layoutParams.height = layoutParams.width = getWindowWidthSize() / 4;
        loginContainer = (ViewGroup) findViewById(R.id.module_user_gestrue_fonter);
        setContainer = (ViewGroup) findViewById(R.id.module_user_gester_small);
        titleText = (TextView) findViewById(R.id.module_user_gestrue_title);
        messageText = (TextView) findViewById(R.id.module_user_gestrue_messege);
        forgetPasswordView = (TextView) findViewById(R.id.module_user_gester_forget_password);
        loginByOtherView = (TextView) findViewById(R.id.module_user_gester_login_byother);
        requestQueue = Volley.newRequestQueue(mContext);
        imageLoader = new ImageLoader(requestQueue,
                BankApp.getInstance().getImageCache());
        dot0 = (ImageView) findViewById(R.id.img_0);
        dot1 = (ImageView) findViewById(R.id.img_1);
        dot2 = (ImageView) findViewById(R.id.img_2);
        dot3 = (ImageView) findViewById(R.id.img_3);
        dot4 = (ImageView) findViewById(R.id.img_4);
        dot5 = (ImageView) findViewById(R.id.img_5);
        dot6 = (ImageView) findViewById(R.id.img_6);
        dot7 = (ImageView) findViewById(R.id.img_7);
        dot8 = (ImageView) findViewById(R.id.img_8);
    }


    @Override
    protected void onDestroy() {
        // Stops the queue created in installViews, so requests still pending do not deliver
        // responses to a destroyed activity.
        if (requestQueue != null) {
            requestQueue.stop();
        }
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-arms the one-time header setup so that the masked user name is written again every
        // time the screen comes back.
        showHeader = true;
        stringEncoder = new StringConverter() {
            @Override
            public String convert(String xml) {
                return xml;
            }
        };
        updateViewsByState();   // 更新UI
    }

    @Override
    protected void registerEvents() {
        lockPatternView.setOnPatternListener(this);
        forgetPasswordView.setOnClickListener(this);
        loginByOtherView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.module_user_gester_forget_password:
                goToLoginPage();
                finish();
                break;
            case R.id.module_user_gester_login_byother:
                ServiceLocator.getConfig().logout();
                Intent intent = new Intent(this,
                        UserLoginActivity.class);
                intent.putExtra("login page not show lockpage", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                break;
        }
    }

    /**
     * 设置手势密码页面状态
     */
    private void initStateFromIntent() {
        Bundle extras = null;
        Intent intent = getIntent();
        if (intent != null) {
            extras = intent.getExtras();
            if (extras != null) {
                userName = extras.getString(EXTRA_USER_NAME);
            }
        }
        if (userName == null || "".equals(userName)) {
            userName = LoginCache.getInstance().getLastLoginUsername();
        }

        if (userName != null && !"".equals(userName)) {
            savedPassword = LoginCache.getInstance().getLockValue(userName);
        } else {
            // With no name available, the placeholder becomes userName and nothing is loaded into
            // savedPassword here.
            userName = "???";
        }

        if (StringUtil.isEmpty(savedPassword)) {  // 是否已经保存过密码
            mState = GestureState.NOT_HAVE_PASS_FIRST;
        } else {
            mState = GestureState.HAVE_PASS_LOGIN;
        }
        if (null != extras) {
            mState = (GestureState) extras.getSerializable("state");
        }
    }

    // 处理头像问题
    public void loadUserHead() {
        headPortrait.setVisibility(View.VISIBLE);
        String imageUrl = ServiceLocator.getConfig().getDataProvider().getUserHeadUrl();

        if (imageUrl == null || "".equals(imageUrl)) {
            imageUrl = LoginCache.getInstance().getLastLoginHead(userName);
        }

        if (imageUrl != null) {
            ImageLoader.ImageListener listener = ImageListeners.get(
                    headPortrait, R.drawable.maletwo, R.drawable.maletwo, true);
            imageLoader.get(imageUrl, listener);
        }
    }

    // 更新UI页面,图片头像问题
    private void updateViewsByState() {
        // The setup-style modes hide the head and login links and show the preview dots with a
        // mode-specific title. The login and unlock modes do the reverse and load the head image.
        switch (mState) {
            case NOT_HAVE_PASS_FIRST:   // 第一次展示手势密码界面
                headPortrait.setVisibility(View.GONE);
                loginContainer.setVisibility(View.GONE);
                setContainer.setVisibility(View.VISIBLE);
                titleText.setText(R.string.module_gester_input_password_once);
                break;
            case HAVE_PASS_LOGIN:   // 登录
                loadUserHead();
                loginContainer.setVisibility(View.VISIBLE);
                setContainer.setVisibility(View.GONE);
                if (showHeader) { // 设置标题文字
                    titleText.setText(
                            LoginCache.getInstance().maskMiddle(userName));
                    messageText.setText("");
                    showHeader = false;
                }
                break;
            case HAVE_PASS_LOCK:   // 解锁
                loadUserHead();
                loginContainer.setVisibility(View.VISIBLE);
                setContainer.setVisibility(View.GONE);
                if (showHeader) {   // 设置标题文字
                    titleText.setText(
                            LoginCache.getInstance().maskMiddle(userName));
                    messageText.setText("");
                    showHeader = false;
                }
                // In unlock mode the other-login link is relabelled as a relogin link; onClick
                // still handles it the same way.
                loginByOtherView.setText(
                        getResources().getString(R.string.module_gestrue_relogin));
                break;
            case UPDATE_GESTRUE:
                headPortrait.setVisibility(View.GONE);
                loginContainer.setVisibility(View.GONE);
                setContainer.setVisibility(View.VISIBLE);
                titleText.setText(R.string.module_gester_update_gester_password);
                break;
            case NOT_HAVE_PASS_SECOND:
                headPortrait.setVisibility(View.GONE);
                loginContainer.setVisibility(View.GONE);
                setContainer.setVisibility(View.VISIBLE);
                titleText.setText(R.string.module_gester_input_again);
                break;
            default:
                break;
        }
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternReset() {
    }

    /**
     * 绘制过程中显示已选中的小图案
     */
    @Override
    public void onPatternStart(List<LockPatternView.Cell> pattern) {
        if (mState == GestureState.NOT_HAVE_PASS_FIRST) {
            markAllDotsOn();
            showPatternDots(pattern);
        }
    }

    /**
     * 手势密码处理器
     */
    @Override
    public void onPatternComplete(List<LockPatternView.Cell> pattern) {
        // Clears any earlier error before dispatching. Every mode except the update mode rejects
        // short patterns first, and updateViewsByState then applies any mode change the handler
        // made.
        messageText.setText("");
        switch (mState) {
            case NOT_HAVE_PASS_FIRST:
                if (isLongEnough(pattern)) {
                    recordFirstPattern(pattern);
                }
                break;
            case NOT_HAVE_PASS_SECOND:
                if (isLongEnough(pattern)) {
                    confirmPassword(pattern);
                }
                break;
            case HAVE_PASS_LOGIN:
                if (isLongEnough(pattern)) {
                    loginWithPattern(pattern);
                }
                break;
            case HAVE_PASS_LOCK:
                if (isLongEnough(pattern)) {
                    unlockWithPattern(pattern);
                }
                break;
            case UPDATE_GESTRUE:
                handleUpdatePattern(pattern);
                break;
            default:
                break;
        }
        updateViewsByState();
    }

    /**
     * A short pattern goes through showPatternError with a non-password message, so the attempt
     * counter stays the same. It can still lock the screen if the counter is already at 1.
     */
    private boolean isLongEnough(List<LockPatternView.Cell> pattern) {
        if (pattern.size() < minPatternLength) {
            showPatternError(R.string.module_gester_set_alert);
            return false;
        }

        return true;
    }

    /**
     * Puts all nine preview dots back to their unselected drawable.
     */
    private void markAllDotsOn() {
        dot0.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gestrue_password_small_yes));
        dot1.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gestrue_password_small_yes));
        dot2.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gestrue_password_small_yes));
        dot3.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gestrue_password_small_yes));
        dot4.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gestrue_password_small_yes));
        dot5.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gestrue_password_small_yes));
        dot6.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gestrue_password_small_yes));
        dot7.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gestrue_password_small_yes));
        dot8.setBackgroundDrawable(getResources().getDrawable(
                R.drawable.gestrue_password_small_yes));
    }

    /**
     * A match with the stored pattern switches to first setup with a fresh counter, so the next
     * drawing becomes the new pattern. A mismatch uses up an attempt.
     */
    private void handleUpdatePattern(List<LockPatternView.Cell> pattern) {
        if (patternMatches(pattern)) {
            mState = GestureState.NOT_HAVE_PASS_FIRST;
            remainingAttempts = 5;
            CommonUtils.showToast(getResources().getString(R.string.module_gester_update_gester_sucessed));
            updateViewsByState();
        } else {
            showPatternError(R.string.module_gester_password_error);
            markAllDotsOn();
        }

    }

    private void confirmPassword(List<LockPatternView.Cell> pattern) {
        // Both drawings are compared in decrypted form. A mismatch sends the user back to the
        // first drawing with a fresh counter instead of using up an attempt.
        String password = encodePattern(pattern).trim();
        LogFactory.d(TAG, "setGesterPasswordAgain1");
        LogFactory.d(TAG, "setGesterPasswordAgain1");
        LogFactory.d(TAG, "setGesterPasswordAgain2");

        if (LoginCache.getInstance().decryptString(firstPattern)
                .equals(LoginCache.getInstance().decryptString(password))) {
            savePassword(password);
        } else {
            messageText.setText(R.string.module_gester_input_again_error);
            clearPatternDelayed();
            remainingAttempts = 5;
            mState = GestureState.NOT_HAVE_PASS_FIRST;
        }
        setTitle(password);
    }

    private void savePassword(final String password) {
        // Encrypts the decrypted first drawing as a PIN block keyed on the member code plus
        // FLAG_ON, and sends it in a reset request with the PIN result's MAC and random value.
        // Only after the server accepts does it store the pattern locally, set the login type,
        // update savedPassword and open the main page with CLEAR_TOP.
        showProgress(null);
        EncryptResult pinEntity = PinManager.getInstance().encryptNoCard(
                ServiceLocator.getConfig()
                        .getDataProvider().getMemberCode() + FLAG_ON,
                LoginCache.getInstance().decryptString(firstPattern));

        final OutPacketresetSpecialLoginWayEntity outPacket = new OutPacketresetSpecialLoginWayEntity();
        outPacket.setMemberCode(ServiceLocator.getConfig()
                .getDataProvider().getMemberCode());
        outPacket.setType(FLAG_ON);
        outPacket.setFingerPwd(pinEntity.getPinBlock());

        Requestsecurity requestsecurity = new Requestsecurity();
        requestsecurity.setData(pinEntity.getMac());
        requestsecurity.setRandom(pinEntity.getRandom());
        String req = PostRequest.getPostString(outPacket.getFunctionName(),
                requestsecurity, outPacket);
        LogFactory.d("test1", "body:" + Contant.MODULE_USER);
        startDoHttp(
                1,
                Contant.MODULE_USER, req,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test1", "response" + response);
                        InPacketresetSpecialLoginWayEntity inPacketEntity = (InPacketresetSpecialLoginWayEntity) getInPacketEntity(
                                outPacket.getFunctionName(), response.toString());
                        Gson gson = new Gson();
                        LogFactory.d("test1",
                                "body" + gson.toJson(inPacketEntity.getResponsebody()));
                        LogFactory.d("test1",
                                "head" + gson.toJson(inPacketEntity.getResponsehead()));

                        if (praseResult(inPacketEntity)) {
                            // 保存当前登录手势密码
                            LoginCache.getInstance().saveLockValue(userName, password);
                            LoginCache.getInstance().saveLoginType(LoginCache.getInstance().getLastLoginUsername(), FLAG_ON);
                            showToast(ValueUtil.getString(R.string.string_user_set_lock_tip01));
                            savedPassword = password;
                            Intent intent = new Intent(UserSetLock.this, Contant
                                    .getMainPageActivity());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                        }
                    }
                });
    }

    private void recordFirstPattern(List<LockPatternView.Cell> pattern) {
        // Moves setup to the confirm step and schedules the grid to clear so the user can draw the
        // pattern again.
        firstPattern = encodePattern(pattern).trim();
        clearPatternDelayed();
        remainingAttempts = 5;
        mState = GestureState.NOT_HAVE_PASS_SECOND;
    }

    private void showPatternDots(List<LockPatternView.Cell> pattern) {
        // Encodes and then decrypts to recover the plain digit string. For example, cells (0,0),
        // (0,1), (0,2) and (1,1) give "0124", which marks dots 0, 1, 2 and 4, and its length of 4
        // sets passwordReady.
        firstPattern = encodePattern(pattern).trim();
        String password = LoginCache.getInstance().decryptString(firstPattern);
        if (password.length() >= minPatternLength) {
            passwordReady = true;
        }
        if (password != null && password != "") {
            for (int i = 0; i < password.length(); i++) {
                if (password.charAt(i) == '0') {
                    dot0.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.gestrue_password_small_no));
                } else if (password.charAt(i) == '1') {
                    dot1.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.gestrue_password_small_no));
                } else if (password.charAt(i) == '2') {
                    dot2.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.gestrue_password_small_no));
                } else if (password.charAt(i) == '3') {
                    dot3.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.gestrue_password_small_no));
                } else if (password.charAt(i) == '4') {
                    dot4.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.gestrue_password_small_no));
                } else if (password.charAt(i) == '5') {
                    dot5.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.gestrue_password_small_no));
                } else if (password.charAt(i) == '6') {
                    dot6.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.gestrue_password_small_no));
                } else if (password.charAt(i) == '7') {
                    dot7.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.gestrue_password_small_no));
                } else if (password.charAt(i) == '8') {
                    dot8.setBackgroundDrawable(getResources().getDrawable(
                            R.drawable.gestrue_password_small_no));
                }
            }
        }

    }

    private void loginWithPattern(List<LockPatternView.Cell> pattern) {
        // On a match it keeps a separate copy of the cells and asks for the security data with
        // unlockHandler; the actual login happens later in doSpecialLogin.
        if (patternMatches(pattern)) {
            LogFactory.e("loginPassProcess", "pattern:" + pattern.size());
            if (pattern.size() >= minPatternLength) {
                loginPattern = new ArrayList<LockPatternView.Cell>();
                for (LockPatternView.Cell mPattern1 : pattern) {
                    loginPattern.add(mPattern1);
                }
            }
            LogFactory.e("loginPassProcess", "mPattern:" + loginPattern.size());
            requestGetSecurity(unlockHandler, null);
        } else {
            showPatternError(R.string.module_gester_password_error);
        }
    }

    private void doSpecialLogin() {
        // Encrypts the stored login pattern's digits with the last login member code plus FLAG_ON.
        // It sends userName as both login ID and mobile, and adds location fields only when an
        // address is available.
        dismissDialog();
        showProgress(ValueUtil.getString(R.string.string_user_set_lock_tip02));
        EncryptResult pinEntity = PinManager.getInstance().encryptNoCard(
                LoginCache.getInstance().getLastLoginMemberCode() + FLAG_ON,
                LoginCache.getInstance()
                        .decryptString(encodePattern(loginPattern)));

        final OutPacketloginBySpecialLoginWayEntity outPacket = new OutPacketloginBySpecialLoginWayEntity();
        outPacket.setMemberCode(LoginCache.getInstance()
                .getLastLoginMemberCode());
        outPacket.setType(FLAG_ON);
        outPacket.setLoginID(userName);
        outPacket.setMobile(userName);
        outPacket.setFingerPwd(pinEntity.getPinBlock());
        outPacket.setCreateChannel("APP");
        if (BankApp.getInstance().getAddressDetail() != null) {
            outPacket.setCoord(BankApp.getInstance().getAddressDetail().getLongitude() + ":" + BankApp.getInstance().getAddressDetail().getLatitude());
            outPacket.setCity(BankApp.getInstance().getAddressDetail().getCity());
            outPacket.setZone(BankApp.getInstance().getAddressDetail().getDistrict());
            outPacket.setProvince(BankApp.getInstance().getAddressDetail().getProvince());
            outPacket.setLocateSource(BankApp.getInstance().getAddressDetail().getSDKName());
            outPacket.setAddress(BankApp.getInstance().getAddressDetail().getAddress());
        }
        // Passes the user name on to the login-check screen through a static field before the
        // request is sent.
        UserLoginCheckActivity.presetUsername = userName;

        Requestsecurity requestsecurity = new Requestsecurity();
        requestsecurity.setData(pinEntity.getMac());
        requestsecurity.setRandom(pinEntity.getRandom());
        String req = PostRequest.getPostString(outPacket.getFunctionName(),
                requestsecurity, outPacket);
        startDoHttp(
                1,
                Contant.MODULE_USER, req,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        dismissDialog();
                        LogFactory.d("test", "response" + response);
                        InPacketloginBySpecialLoginWayEntity inPacketEntity = (InPacketloginBySpecialLoginWayEntity) getInPacketEntity(
                                outPacket.getFunctionName(), response.toString());
                        Gson gson = new Gson();
                        LogFactory.d("test",
                                "body" + gson.toJson(inPacketEntity.getResponsebody()));
                        LogFactory.d("test",
                                "head" + gson.toJson(inPacketEntity.getResponsehead()));

                        // On success it stores the login adverts, wraps the response body in a
                        // LoginHandler and completes the login, which also finishes this screen.
                        if (praseResult(inPacketEntity)) {
                            AdverList.setList(AdverType.AdverLogin.getId(),
                                    inPacketEntity.getResponsebody().getAdverList());
                            loginAdDialog = new LoginHandler(mContext,
                                    inPacketEntity.getResponsebody());
                            receiveAdvertisement(loginAdDialog);
                        }

                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // The login is completed first and the protocol confirmation is sent afterwards; any other
        // result only reaches the base class.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_PROTOCOL) {
            receiveAdvertisement(loginAdDialog);
            // 确认了入网协议后, 发送协议确认请求
            sendProtocolConfirm();
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    // 协议确认请求发送
    public void sendProtocolConfirm() {
        // Sends the protocol number saved in preferences with the current login ID and an empty
        // security block. It gives feedback only on failure, by showing a network error toast.
        final OutPacketcfmProtocolEntity outPacket = new OutPacketcfmProtocolEntity();
        outPacket.setpNo(
                PreferenceManager.getValueByKey("protocol_no"));
        outPacket.setLoginID(ServiceLocator.getConfig()
                .getDataProvider().getLoginID());
        Requestsecurity requestsecurity = new Requestsecurity();
        String req = PostRequest.getPostString(
                outPacket.getFunctionName(), requestsecurity, outPacket);
        startDoHttp(
                1,
                Contant.MODULE_USER, req,
                new Response.Listener() {

                    @Override
                    public void onResponse(Object response) {
                        handleResponse((String) response);
                    }

                    public void handleResponse(String response) {
                        InPacketcfmProtocolEntity inPacketEntity = (InPacketcfmProtocolEntity) getInPacketEntity(
                                outPacket.getFunctionName(), response.toString());
                        if (!praseResult(inPacketEntity)) {
                            CommonUtils.showToast(getString(R.string.network_error_alert_content_1));
                        }
                    }
                });

    }

    // 处理登录结果并保存登录账号
    private void receiveAdvertisement(LoginHandler loginAdDialog) {
        // Calls the login handler's success step, then records userName as LOGIN_ID. When a
        // different user was stored before, it first clears both saved menu lists and sets the
        // menu-config flag. It finishes this screen in every case.
        loginAdDialog.onLoginSuccess();
        Object[] replaceObj = {"LOGIN_ID", userName};
        if (PreferenceManager.getValueByKey("LOGIN_ID") == null ||
                "".equals(PreferenceManager.getValueByKey("LOGIN_ID"))) {
            PreferenceManager.save(replaceObj);
        } else if (userName
                .equals(PreferenceManager.getValueByKey("LOGIN_ID"))) {
            PreferenceManager.save(replaceObj);
        } else {
            MeGridMenu.saveDDFListToNative(null);
            MeGridMenu.saveMeListToNative(null);
            Object[] replaceObj1 = {Contant.MENU_CONFIG, true};
            PreferenceManager.save(replaceObj1);
            PreferenceManager.save(replaceObj);
        }
        finish();

    }

    /**
     * On a match, lock mode only shows a toast and closes, with no server request; a mismatch uses
     * up an attempt.
     */
    private void unlockWithPattern(List<LockPatternView.Cell> pattern) {
        if (patternMatches(pattern)) {
            showToast(R.string.alert_unlock_sucessed);
            finish();
        } else {
            showPatternError(R.string.module_gester_password_error);
            markAllDotsOn();
        }
    }

    /**
     * Does nothing once attempts are exhausted. Otherwise it shows the grid in the wrong state for
     * 2 seconds. For a wrong password it decrements first and puts the new count into the message,
     * so a counter of 3 shows 2.
     */
    private void showPatternError(int message) {
        if (!checkAttemptsExceeded()) {
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            final Timer t = new Timer();
            t.schedule(new TimerTask() {
                @Override
                public void run() {
                    clearHandler.sendMessage(Message.obtain());
                    t.cancel();
                }
            }, 2000);
            if (message == R.string.module_gester_password_error) {
                remainingAttempts--;
                messageText
                        .setText(getResources().getString(R.string.module_gester_password_error)
                                + remainingAttempts
                                + getResources()
                                .getString(R.string.module_gester_password_error_end));
            } else {
                messageText.setText(message);
            }
            if (!passwordReady) {
                markAllDotsOn();
            }
        }

    }

    private boolean checkAttemptsExceeded() {
        // At 1 or below it disables the grid. The update mode only shows a message and keeps this
        // screen, while every other mode also opens the login page without finishing here.
        if (remainingAttempts <= 1) {
            lockPatternView.setEnabled(false);
            if (mState == GestureState.UPDATE_GESTRUE) {
                messageText.setText(getResources().getString(
                        R.string.module_gester_password_error_over_5_update));
            } else {
                messageText.setText(
                        getResources().getString(R.string.module_gester_password_error_over_5)
                );
                goToLoginPage();
            }
            return true;
        }
        return false;
    }

    // 跳转到登录页面
    private void goToLoginPage() {
        // Logs out before opening the login page; the extra and CLEAR_TOP flag match the ones used
        // by the other-login link.
        ServiceLocator.getConfig().logout();
        Intent intent = new Intent(this,
                UserLoginActivity.class);
        intent.putExtra("login page not show lockpage", true);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    public void clearPatternDelayed() {
        // The one-shot Timer cancels itself after firing, which ends its background thread; the
        // clear itself runs through clearHandler.
        final Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                clearHandler.sendMessage(Message.obtain());
                t.cancel();
            }
        }, 2000);
    }

    /**
     * 校验手势密码
     */
    private boolean patternMatches(List<LockPatternView.Cell> pattern) {
        // Reloads the stored value when it is empty. The comparison is made on decrypted digit
        // strings, so it does not depend on two encryptions of the same digits giving the same
        // text.
        if (StringUtil.isEmpty(savedPassword)) {
            savedPassword = LoginCache.getInstance().getLockValue(userName);
        }
        if (savedPassword != null && LoginCache.getInstance()
                .decryptString(savedPassword)
                .equals(LoginCache.getInstance().decryptString(
                        encodePattern(pattern)))) {
            return true;
        }
        return false;
    }

    private String encodePattern(List<LockPatternView.Cell> pattern) {
        if (pattern != null)
            LogFactory.e("cellsToString", "pattern : " + pattern.size());
        // Maps row and column to row*3+column. A pattern through (2,0), (1,1) and (0,2) becomes
        // "642" before encryption.
        final int[][] patternCellArray = new int[][]{new int[]{0, 1, 2}, new int[]{3, 4, 5},
                new int[]{6, 7, 8}};
        String patternResult = "";
        for (final LockPatternView.Cell p : pattern) {
            patternResult += String.valueOf(patternCellArray[p.getRow()][p.getColumn()]);
        }
        return LoginCache.getInstance().encryptString(patternResult);
    }

    // 是否退出界面
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For Back, lock mode returns false without calling the base class, so the default Back
        // handling does not run. Login mode calls exitApp before returning false, and every other
        // mode keeps the default behaviour.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (mState == GestureState.HAVE_PASS_LOCK) {
                return false;
            } else if (mState == GestureState.HAVE_PASS_LOGIN) {
                exitApp();
                return false;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
