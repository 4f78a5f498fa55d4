/*
 * Runs a customer-chat screen. onCreate reads a ContactInfo from the arguments and onCreateView
 * binds the views. onActivityCreated then wires the listeners, creates the ChatAdapter, logs in
 * with the channel key and opens the ConnectionManager connection. Connection callbacks pick a
 * layout through showPage from the cached ChatSession type, load history, and add each packet to
 * the adapter, speaking it aloud when voice replies are on. Typed text and final
 * speech-recognition results both go through handleCommand, which builds a ChatMessage, shows it
 * and sends it. Press-to-speak recording runs through PressToSpeakListener, a 500 ms Timer and
 * uiHandler, which share recordDuration, currentRecordMs and recordingTooLong on the main thread.
 */
package com.pelnoren.chat.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnoren.sdk.AppManager;
import com.pelnoren.sdk.ConnectionManager;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.im.listener.Connection;
import com.pelnoren.im.listener.ReceiveListener;
import com.pelnoren.im.message.Message2;
import com.pelnoren.sdk.model.Account;
import com.pelnoren.sdk.model.ChannelConfig;
import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.sdk.model.ChatSession;
import com.pelnoren.sdk.model.ChatSession2;
import com.pelnoren.sdk.model.Customer;
import com.pelnoren.sdk.util.ConnectionConfig;
import com.pelnoren.sdk.util.GsonHelper;
import com.pelnoren.chat.ChatLauncher;
import com.pelnoren.chat.R;
import com.pelnoren.chat.activity.ChatbotCameraActivity;
import com.pelnoren.chat.activity.ChatbotChooseFileActivity;
import com.pelnoren.chat.adapter.ChatAdapter;
import com.pelnoren.chat.theme.ThemeColors;
import com.pelnoren.chat.common.AudioTextHelper;
import com.pelnoren.chat.common.ChatCleaner;
import com.pelnoren.chat.common.ChatLogger;
import com.pelnoren.chat.common.ChatMessageHelper;
import com.pelnoren.chat.common.ImageSender;
import com.pelnoren.chat.common.MessageHelper;
import com.pelnoren.chat.common.SpeechResultParser;
import com.pelnoren.chat.common.TimeFormatter;
import com.pelnoren.chat.common.ToastUtil;
import com.pelnoren.chat.model.ChatRecord;
import com.pelnoren.chat.model.ContactInfo;
import com.pelnoren.chat.widget.ContainsEmojiEditText;
import com.pelnoren.chat.widget.dialog.EvaluateDialog;
import com.pelnoren.chat.widget.dialog.SatisfactionDialog;
import com.pelnoren.chat.widget.emoji.EmojiHelper;
import com.pelnoren.chat.widget.emoji.EmojiLoader;
import com.pelnoren.chat.widget.emoji.EmojiEntry;
import com.pelnoren.chat.widget.kpswitch.CustomeChattingPanel;
import com.pelnoren.chat.widget.kpswitch.util.KeyboardHelper;
import com.pelnoren.chat.widget.kpswitch.util.PanelSwitcher;
import com.pelnoren.chat.widget.kpswitch.view.ChatPanelView;
import com.pelnoren.chat.widget.kpswitch.view.EmojiPanelView;
import com.pelnoren.chat.widget.kpswitch.view.PanelStateHelper;
import com.pelnoren.chat.widget.kpswitch.widget.KPSwitchPanelLinearLayout;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SynthesizerListener;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天Fragment
 */
public class ChatbotChatFragment extends ChatbotChatBaseFragment implements View.OnClickListener, ChatAdapter.ImageActionCallback, EmojiPanelView.Callback, ChatPanelView.Callback {
    /**
     * Log tag used by onActivityResult; the other log calls in this class pass their own literal
     * tags.
     */
    private static final String TAG = "CB";
    /**
     * Set in onCreate and cleared in onDestroy only while it still points at the fragment being
     * destroyed, so an older fragment's teardown cannot erase a newer fragment's registration.
     */
    public static ChatbotChatFragment instance;
    //标题行
    public RelativeLayout titleBar;
    public TextView titleText;
    /**
     * Shows the connecting text while login or the socket is pending; the open callback sets the
     * success text and then hides its layout.
     */
    public TextView connStatusText;//提示连接状态

    public LinearLayout connStatusLayout;

    public ImageView rightIcon;
    public ProgressBar connLoading;//连接时的进度圈

    /**
     * Toggled only through setLoadingVisible; the connection open callback hides it.
     */
    public RelativeLayout netStatusRemind;//断网提示布局
    private ProgressBar loadingProgress;
    private TextView loadingText;
    private ImageView reloadingIcon;
    private TextView reconnectText;
    private ImageView noNetIcon;
    private Button reconnectButton;

    private TextView satisfactionText;
    private TextView notReadInfo;//未读消息
    private TextView restartTalkText;
    private FrameLayout welcomeLayout;
    private RelativeLayout chatMainLayout;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    private MessageHelper messageHelper;
    private ContainsEmojiEditText inputEditText;
    private RelativeLayout editLayout;//文本输入框的布局
    private Button sendButton;
    private TextView voiceHintText;
    private Button moreButton;
    private ImageButton emoticonButton;//表情按钮
    private ImageButton editButton;//编辑按钮
    private ImageButton voiceModeButton;

    private KPSwitchPanelLinearLayout panelRoot;
    private LinearLayout pressToSpeakButton;//按住说话按钮

    private LinearLayout bottomLayout;

    private LinearLayout recordingContainer;
    private TextView recordingHint;
    private ImageView micIcon;
    private LinearLayout voiceTopLayout;
    private ImageView timeShortIcon;
    private ImageView endVoiceIcon;
    private ImageView micAnimateIcon;
    private TextView voiceTimeText;
    private TextView pressSpeakText;
    private AnimationDrawable micAnimation;

    //重启聊天页面
    private RelativeLayout restartTalkLayout;

    private ImageView readInfoIcon;
    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
    /**
     * Starts true, and initViews turns it off when the account's voice broadcast setting is not 1;
     * readInfoIcon clicks flip it afterwards.
     */
    private boolean voiceReplyEnabled = true;

    /**
     * 用于接收通知的布局
     **/
    private RelativeLayout announcementLayout;
    private ImageView announcementCloseIcon;
    private TextView announcementTitle;
    private RelativeLayout bottomTagLayout;
    private TextView tagText;

    //转机器人布局
    private LinearLayout switchRobotLayout;

    //自定义菜单Scroll
    private HorizontalScrollView customMenuScroll;
    private LinearLayout customMenuLayout;


    /**
     * Filled only in onCreate from the nested bundle; connectServer calls chatInfo.getChannelKey()
     * without a null check, so the fragment must be built through newInstance with a ContactInfo
     * under "chatbot_bundle_info".
     */
    ContactInfo chatInfo;

    /**
     * Read from the AppManager cache in initViews; initTitleBar, showPage,
     * updateVoiceButtonVisibility and handleCommand all dereference it, so initViews must run
     * before any of them.
     */
    private Account appConfig;


    /**
     * Stays 0 until a connection callback copies 1 or 2 from the cached ChatSession; only the
     * value 2 makes the more button reappear when the input is empty, in updateSendButtonState and
     * updateInputLayout.
     */
    private Integer sessionType = 0;//会话类型[1:AI 2:人工]

    //消息Adapter
    protected ChatAdapter chatAdapter;
    /**
     * Handed to the ChatAdapter constructor in initRecyclerView; messages are added through
     * chatAdapter rather than directly to this list.
     */
    private List<ChatMessage> messageList = new ArrayList<>();
    private boolean autoScrollEnabled = true;

    private SatisfactionDialog satisfactionDialog;
    private EvaluateDialog evaluateDialog;
    /**
     * Only the connection onError callback sets this; onEvaluateClick then shows a toast instead
     * of a second EvaluateDialog.
     */
    private boolean hasEvaluated = false;//标记是否点击过满意度评价 true：评价过

    protected Timer recordTimer;
    protected TimerTask recordTimerTask;
    /**
     * Milliseconds recorded so far: each timer tick adds 500 on the main thread in uiHandler, and
     * cancelRecordTimer and touch-down reset it to 0.
     */
    protected int recordDuration = 0;
    /**
     * Holds the last value from TimeFormatter.formatDuration; touch-down resets it to "00:00".
     */
    protected String durationText = "00";

    private int maxRecordSeconds = 60;
    /**
     * Derived from maxRecordSeconds as 60 − 10 = 50; from 50000 ms of recording the time label
     * switches from elapsed seconds to a countdown.
     */
    private int warnRecordSeconds = maxRecordSeconds - 10;
    /**
     * Set when a tick reaches 60000 ms and cleared on touch-down; while true, ACTION_UP skips all
     * of its release handling, because the tick has already stopped the recording.
     */
    boolean recordingTooLong;

    /**
     * The elapsed time copied from the latest tick; ACTION_UP compares it with 1000 and 60000 to
     * decide between the too-short hint, sending, and the too-long hint.
     */
    private int currentRecordMs = 0;
    private String pendingText = null;
    private List<String> pendingKeys = new ArrayList<>();

    /**
     * Wraps the caller's bundle under "chatbot_bundle_information"; onCreate unwraps that key and
     * then looks for a ContactInfo under "chatbot_bundle_info" inside it.
     */
    public static ChatbotChatFragment newInstance(Bundle args) {
        Bundle arg = new Bundle();
        arg.putBundle("chatbot_bundle_information", args);
        ChatbotChatFragment fragment = new ChatbotChatFragment();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ChatLogger.e("onCreate");
        // Missing arguments, a missing inner bundle or a value of another type all leave chatInfo
        // null.
        if (getArguments() != null) {
            Bundle userBundle = getArguments().getBundle("chatbot_bundle_information");
            if (userBundle != null) {
                Serializable infoValue = userBundle.getSerializable("chatbot_bundle_info");
                if (infoValue != null && infoValue instanceof ContactInfo) {
                    chatInfo = (ContactInfo) infoValue;
                }
            }
        }
        instance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.chatbot_chat_fragment, container, false);
        // All findViewById work happens here; initSensors later relies on these fields being
        // bound.
        initViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Deferred to this point because initSensors uses getActivity() and getView(), which are
        // both available once the activity is created.
        initSensors();
    }


    /**
     * Id of the button whose panel is open, or 0 when none is; switchPanel compares against it,
     * and hidePanel resets it to 0.
     */
    public int lastPanelId = 0;//上一次面板id

    private int pendingIndex = 0;


    @Override
    public void onDestroy() {
        // Releases the speech engines after onDestroyView has already used the synthesizer in
        // stopRecording.
        super.onDestroy();
        if (ttsSynthesizer != null) {
            ttsSynthesizer.stopSpeaking();
            ttsSynthesizer.destroy();
        }
        if (speechRecognizer != null) {
            speechRecognizer.cancel();
            speechRecognizer.destroy();
        }
        if (instance == this) {
            instance = null;
        }
        // Runs after the speech engines are released, and only they are null-checked here.
        ChatLauncher.endChat(appContext);
    }

    @Override
    public void onDestroyView() {
        // Runs before onDestroy, so stopRecording can still call ttsSynthesizer.stopSpeaking()
        // here. Cancelling the record timer stops any further ticks from being posted to
        // uiHandler.
        hideReloadingIcon();

        AppManager.getInstance(this.getActivity()).release();
        stopRecording();
        ChatCleaner.clear();

        super.onDestroyView();
    }


    /**
     * Binds every view field and tints the send button with the account theme color.
     * Color.parseColor throws IllegalArgumentException when getThemeColor() is not a color string
     * it accepts, such as "#RRGGBB", so the cached Account must hold a valid value.
     */
    private void initViews(View view) {
        if (view == null) {
            return;
        }
        titleBar = (RelativeLayout) view.findViewById(R.id.chatbot_layout_titlebar);
        titleText = (TextView) view.findViewById(R.id.chatbot_text_title);
        connStatusText = (TextView) view.findViewById(R.id.chatbot_title_conn_status);
        connStatusLayout = (LinearLayout) view.findViewById(R.id.chatbot_container_conn_status);
        rightIcon = (ImageView) view.findViewById(R.id.chatbot_tv_right);
        connLoading = (ProgressBar) view.findViewById(R.id.chatbot_conn_loading);
        netStatusRemind = (RelativeLayout) view.findViewById(R.id.chatbot_net_status_remide);
        // Hidden until showPage makes it visible, so the header is not shown before the first page
        // mode is chosen.
        titleBar.setVisibility(View.GONE);
        notReadInfo = (TextView) view.findViewById(R.id.notReadInfo);
        chatMainLayout = (RelativeLayout) view.findViewById(R.id.chatbot_chat_main);
        welcomeLayout = (FrameLayout) view.findViewById(R.id.chatbot_welcome);
        loadingText = (TextView) view.findViewById(R.id.chatbot_txt_loading);
        reconnectText = (TextView) view.findViewById(R.id.chatbot_textReConnect);
        loadingProgress = (ProgressBar) view.findViewById(R.id.chatbot_image_view);
        reloadingIcon = (ImageView) view.findViewById(R.id.chatbot_image_reloading);
        noNetIcon = (ImageView) view.findViewById(R.id.chatbot_icon_nonet);
        reconnectButton = (Button) view.findViewById(R.id.chatbot_btn_reconnect);
        // Swaps the error views for the loading views before asking for a reconnect, which
        // reverses what showConnectionError shows.
        reconnectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reconnectText.setVisibility(View.GONE);
                noNetIcon.setVisibility(View.GONE);
                reconnectButton.setVisibility(View.GONE);
                loadingProgress.setVisibility(View.VISIBLE);
                loadingText.setVisibility(View.VISIBLE);
                doReconnect();
            }
        });

        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe_refresh_layout);
        recyclerView = (RecyclerView) view.findViewById(R.id.chatbot_lv_message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            recyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        }
        inputEditText = (ContainsEmojiEditText) view.findViewById(R.id.chatbot_et_sendmessage);
        inputEditText.setVisibility(View.VISIBLE);
        inputEditText.setTextColor(Color.parseColor("#000000"));
        sendButton = (Button) view.findViewById(R.id.chatbot_btn_send);
        // The cached Account must already exist; its theme color, voice broadcast flag and, later,
        // transfer and voice flags are read without null checks.
        appConfig = AppManager.getInstance(appContext).getCache().getAccount();
        int config = Color.parseColor(appConfig.getThemeColor());
        GradientDrawable myGrad = (GradientDrawable) this.getActivity().getResources().getDrawable(R.drawable.chatbot_btn_normal_shape);
        myGrad.setColor(config);
        sendButton.setBackgroundDrawable(myGrad);
        voiceHintText = (TextView) view.findViewById(R.id.send_voice_robot_hint);
        voiceHintText.setVisibility(View.GONE);
        moreButton = (Button) view.findViewById(R.id.chatbot_btn_more_view);
        emoticonButton = (ImageButton) view.findViewById(R.id.chatbot_btn_emoticon_view);
        editButton = (ImageButton) view.findViewById(R.id.chatbot_btn_model_edit);
        voiceModeButton = (ImageButton) view.findViewById(R.id.chatbot_btn_model_voice);
        panelRoot = (KPSwitchPanelLinearLayout) view.findViewById(R.id.chatbot_panel_root);
        pressToSpeakButton = (LinearLayout) view.findViewById(R.id.chatbot_btn_press_to_speak);
        editLayout = (RelativeLayout) view.findViewById(R.id.chatbot_edittext_layout);

        recordingHint = (TextView) view.findViewById(R.id.chatbot_recording_hint);
        recordingContainer = (LinearLayout) view.findViewById(R.id.chatbot_recording_container);
        voiceTopLayout = (LinearLayout) view.findViewById(R.id.chatbot_voice_top_image);
        endVoiceIcon = (ImageView) view.findViewById(R.id.chatbot_image_endVoice);
        micAnimateIcon = (ImageView) view.findViewById(R.id.chatbot_mic_image_animate);
        voiceTimeText = (TextView) view.findViewById(R.id.chatbot_voiceTimeLong);
        pressSpeakText = (TextView) view.findViewById(R.id.chatbot_txt_speak_content);
        pressSpeakText.setText(R.string.chatbot_press_say);
        timeShortIcon = (ImageView) view.findViewById(R.id.chatbot_recording_timeshort);
        micIcon = (ImageView) view.findViewById(R.id.chatbot_mic_image);
        restartTalkLayout = (RelativeLayout) view.findViewById(R.id.chatbot_ll_restart_talk);
        restartTalkText = (TextView) view.findViewById(R.id.chatbot_txt_restart_talk);
        satisfactionText = (TextView) view.findViewById(R.id.chatbot_tv_satisfaction);
        bottomLayout = (LinearLayout) view.findViewById(R.id.chatbot_ll_bottom);

        switchRobotLayout = (LinearLayout) view.findViewById(R.id.chatbot_ll_switch_robot);

        announcementLayout = (RelativeLayout) view.findViewById(R.id.chatbot_announcement);
        announcementCloseIcon = (ImageView) view.findViewById(R.id.chatbot_announcement_right_icon);
        announcementCloseIcon.setOnClickListener(this);
        announcementTitle = (TextView) view.findViewById(R.id.chatbot_announcement_title);
        // A TextView only scrolls in marquee mode while it is selected, so the notice text can
        // scroll.
        announcementTitle.setSelected(true);

        readInfoIcon = (ImageView) view.findViewById(R.id.read_info_iv);
        // Only the value 1 keeps the speaker toggle visible and voice replies on; any other value
        // hides the toggle and disables replies.
        if (appConfig.getVoiceBroadcast() == 1) {
            readInfoIcon.setVisibility(View.VISIBLE);
        } else {
            readInfoIcon.setVisibility(View.GONE);
            voiceReplyEnabled = false;
        }

        bottomTagLayout = (RelativeLayout) view.findViewById(R.id.bottom_tag_layout);
        tagText = (TextView) view.findViewById(R.id.tag_tv);

        customMenuScroll = (HorizontalScrollView) view.findViewById(R.id.chatbot_custom_menu);
        customMenuScroll.setVisibility(View.GONE);
        customMenuLayout = (LinearLayout) view.findViewById(R.id.chatbot_custom_menu_linearlayout);

        // Runs before initTitleBar, which later overwrites the title bar background with the
        // account theme color, so ThemeColors.titleBarColor does not stay on the title bar.
        applyThemeColors();
    }

    /**
     * The order matters: initRecyclerView creates chatAdapter before connectServer registers
     * callbacks that add to it. showWelcome then shows page mode 0 straight away, and connection
     * callbacks switch the mode later.
     */
    protected void initSensors() {
        initTitleBar();
        registerNetworkReceiver();
        initListeners();
        initRecyclerView();
        connectServer();
        showWelcome();
        initVoiceEngine();
    }

    private SpeechRecognizer speechRecognizer;// 语音识别对象
    private SpeechSynthesizer ttsSynthesizer;

    /**
     * 初始化语音引擎
     */
    private void initVoiceEngine() {
        SpeechUtility.createUtility(getActivity(), "appid=YOUR_IFLYTEK_APPID");
        speechRecognizer = SpeechRecognizer.createRecognizer(getActivity(), null);//语音识别对象
        speechRecognizer.setParameter("domain", "iat");
        speechRecognizer.setParameter("language", "zh_cn");
        speechRecognizer.setParameter("accent", "mandarin ");

        ttsSynthesizer = SpeechSynthesizer.createSynthesizer(getActivity(), initListener);
        ttsSynthesizer.setParameter("params", (String) null);
        ttsSynthesizer.setParameter("engine_type", "cloud");
        ttsSynthesizer.setParameter("voice_name", "xiaoyan");
        ttsSynthesizer.setParameter("speed", "50");
        ttsSynthesizer.setParameter("pitch", "50");
        ttsSynthesizer.setParameter("volume", "50");
        ttsSynthesizer.setParameter("stream_type", "3");
        ttsSynthesizer.setParameter("request_audio_focus", "true");
    }

    /**
     * 语音合成初始化监听器
     */
    private InitListener initListener = new InitListener() {

        @Override
        public void onInit(int code) {
            Log.i("kf", "InitListener init() code = " + code);
            if (code != 0) {
                Log.i("kf", "语音合成-初始化失败,错误码：" + code);
            }
        }
    };

    /**
     * Wires the left icon to dismissPanels and the right icon to resetChat, but only when the
     * title bar view exists; the background color is set either way unless getView() is null.
     */
    private void initTitleBar() {
        if (this.getView() == null) {
            return;
        }
        View view = this.getView();
        View titleBar = view.findViewById(R.id.chatbot_layout_titlebar);
        ImageView leftIcon = (ImageView) view.findViewById(R.id.chatbot_tv_left);
        if (titleBar != null) {
            if (leftIcon != null) {
                leftIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismissPanels(v);
                    }
                });
            }

            //for rightIcom.
            if (rightIcon != null) {
                rightIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resetChat();
                    }
                });
            }

        }

        // This account color replaces any ThemeColors.titleBarColor that applyThemeColors set
        // earlier in initViews.
        int themeColor = Color.parseColor(appConfig.getThemeColor());
        this.titleBar.setBackgroundColor(themeColor);

    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
    }


    private void initListeners() {
        // The keyboard callback resyncs the emoticon button's selected state with the panel
        // through togglePanel, and scrolls to the newest message when the keyboard opens.
        globalLayoutListener = KeyboardHelper.attach(getActivity(), panelRoot,
                new KeyboardHelper.StateListener() {
                    @Override
                    public void onKeyboardShowing(boolean isShowing) {
                        togglePanel();
                        if (isShowing) {
                            scrollToBottom();
                        }
                    }
                });


        readInfoIcon.setOnClickListener(this);
        notReadInfo.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        emoticonButton.setOnClickListener(this);
        editButton.setOnClickListener(this);
        voiceModeButton.setOnClickListener(this);
        switchRobotLayout.setOnClickListener(this);
        inputEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateSendButtonState();
            }
        });

        // When focus arrives with non-blank text the send button replaces the more button; the
        // input background switches between focus and blur drawables.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    if (inputEditText.getText().toString().trim().length() != 0) {
                        sendButton.setVisibility(View.VISIBLE);
                        moreButton.setVisibility(View.GONE);
                    }
                    editLayout.setBackgroundResource(R.drawable.chatbot_chatting_bottom_bg_focus);
                } else {
                    editLayout.setBackgroundResource(R.drawable.chatbot_chatting_bottom_bg_blur);
                }
            }
        });

        // Every edit re-evaluates send versus more through updateSendButtonState.
        inputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                updateSendButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        pressToSpeakButton.setOnTouchListener(new PressToSpeakListener());
        // Lifting a finger on the message list closes the panel and keyboard. Returning false
        // leaves the touch for the RecyclerView, so scrolling still works.
        recyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hidePanel(panelRoot);
                }
                return false;
            }
        });

        // Ends the current chat through ChatLauncher and then runs the full login and connect
        // sequence again.
        restartTalkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChatLauncher.endChat(ChatbotChatFragment.this.appContext);
                connectServer();
            }
        });


        // Opens a new EvaluateDialog on every tap; this path does not read hasEvaluated, unlike
        // onEvaluateClick.
        satisfactionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                evaluateDialog = new EvaluateDialog(getActivity());
                evaluateDialog.show();
            }
        });
    }

    /**
     * Disabling the item animator makes addMessage and notifyDataSetChanged redraw rows without
     * change animations.
     */
    private void initRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(appContext));
        chatAdapter = new ChatAdapter(getContext(), messageList, this);
        chatAdapter.setShowTime(true);
        recyclerView.setItemAnimator(null);
        recyclerView.setAdapter(chatAdapter);
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉时以当前第一条消息为起点加载更早的记录
                if (chatAdapter.getItemCount() == 0) {
                    refreshLayout.setRefreshing(false);
                    return;
                }
                // Passes an empty session id and the first row's message id as the anchor, 10 at a
                // time; with an empty session id, loadMessages does not jump to the bottom.
                loadMessages("", chatAdapter.getItem(0).getMessageId(), 10);
            }
        });
    }


    /**
     * Posts message 603 after 500 ms, so a too-short or too-long hint stays on screen for half a
     * second before uiHandler resets the label and hides the recording overlay.
     */
    public void scheduleRecordEnd(int endMode) {
        Handler handler = uiHandler;
        Message msg = handler.obtainMessage();
        msg.what = 603;
        msg.arg1 = endMode;
        handler.sendMessageDelayed(msg, 500l);
    }


    /**
     * Called from the 1000 tick when 60000 ms is reached; stopRecording cancels the timer so no
     * further ticks arrive.
     */
    public void onRecordTooLong() {
        stopRecording();

        voiceTimeText.setText("59''");
    }

    /**
     * Stops any spoken reply, clears earlier partial results, starts the mic animation and the 500
     * ms timer, and then begins listening; any exception during this is logged and the overlay
     * stays as it is.
     */
    private void startVoiceRecognition() {

        try {
            if (ttsSynthesizer.isSpeaking())
                ttsSynthesizer.stopSpeaking();
            speechResults.clear();
            startRecordAnimation();
            startRecordTimer(uiHandler);

            speechRecognizer.startListening(new RecognizerListener() {

                public void onBeginOfSpeech() {
                    Log.i("kf", "************ 讯飞语音识别说话开始 Start");

                }

                // Each result piece is parsed by SpeechResultParser and stored under its "sn"
                // field. The final piece triggers joining in insertion order, and a non-empty join
                // is sent as a text message through handleCommand.
                public void onResult(RecognizerResult result, boolean isLast) {
                    Log.i("kf", "************ 讯飞语音识别说话 Result:" + result.getResultString() + " >>b:" + isLast);

                    if (isLast) {
                        // The final piece is joined with the earlier partial results, and the map
                        // is emptied once they are joined.

                        String code = SpeechResultParser.parse(result.getResultString());

                        String sn = null;
                        try {
                            JSONObject resultJson = new JSONObject(result.getResultString());
                            // optString gives "" when "sn" is absent. If parsing fails, sn stays
                            // null and the LinkedHashMap accepts that null key, so such pieces
                            // overwrite one shared entry.
                            sn = resultJson.optString("sn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        speechResults.put(sn, code);

                        StringBuffer resultBuffer = new StringBuffer();

                        // Joins in insertion order: pieces stored as sn "1"→"hello " and then sn
                        // "2"→"world" produce "hello world". A repeated sn replaces its text
                        // without moving its position.
                        for (String key : speechResults.keySet()) {
                            resultBuffer.append(speechResults.get(key));
                        }

                        String joinedText = resultBuffer.toString();
                        speechResults.clear();
                        Log.i("kf", ">>>语音转换的内容：" + joinedText);
                        // An empty join produces the failure toast and no message is sent.
                        if (joinedText == null || "".equals(joinedText)) {
                            ToastUtil.showToast(getActivity(), "语音未识别成功");
                        } else {
                            if (!TextUtils.isEmpty(joinedText)) {
                                handleCommand(joinedText);
                            }
                        }

                    } else {
                        String code = SpeechResultParser.parse(result.getResultString());
                        String sn = null;
                        try {
                            JSONObject resultJson = new JSONObject(result.getResultString());
                            sn = resultJson.optString("sn");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Partial pieces are only stored; nothing is shown or sent until the final
                        // piece arrives.
                        speechResults.put(sn, code);

                    }


                }

                // Recognition errors only show a toast; the recording overlay is left to the touch
                // handling.
                public void onError(SpeechError error) {
                    Log.i("kf", "************ 讯飞语音识别 Error:" + error.toString());
                    ToastUtil.showToast(getActivity(), "语音未识别成功");
                }

                @Override
                public void onVolumeChanged(int volume, byte[] data) {

                }

                @Override
                public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {

                }

                @Override
                public void onEndOfSpeech() {

                }

            });
        } catch (Exception e) {
            ChatLogger.e("prepare() failed");
        }
    }

    /**
     * The LinkedHashMap keeps result pieces in arrival order, which the final join depends on; it
     * is shared by all recognition sessions and cleared at the start of each one and after each
     * join.
     */
    private HashMap<String, String> speechResults = new LinkedHashMap<>();

    private void startRecordAnimation() {
        micAnimateIcon.setBackgroundResource(R.drawable.chatbot_voice_animation);
        micAnimation = (AnimationDrawable) micAnimateIcon.getBackground();
        // Started through post so the animation begins once the view is attached and laid out;
        // calling start directly before that may not animate.
        micAnimateIcon.post(new Runnable() {
            @Override
            public void run() {
                micAnimation.start();
            }
        });
        recordingHint.setText(R.string.chatbot_move_up_to_cancel);
        recordingHint.setBackgroundResource(R.drawable.chatbot_recording_text_hint_bg1);
    }

    /**
     * Cancels the record timer and silences the synthesizer; the recognizer itself is stopped or
     * cancelled separately in ACTION_UP.
     */
    private void stopRecording() {
        cancelRecordTimer();
        ttsSynthesizer.stopSpeaking();
    }

    /**
     * Cancels any earlier timer so only one is ticking. The schedule starts at 0 ms delay, so the
     * first tick lands at once: after about 600 ms of holding, two ticks have raised
     * recordDuration to 1000.
     */
    public void startRecordTimer(final Handler handler) {
        recordDuration = 0;
        cancelRecordTimer();
        recordTimer = new Timer();
        recordTimerTask = new TimerTask() {
            @Override
            public void run() {
                updateRecordTime(handler);
            }
        };
        recordTimer.schedule(recordTimerTask, 0, 500);//每隔500ms执行一次
    }

    /**
     * Posts message 1000 to the given handler; all counting happens in uiHandler.
     */
    public void updateRecordTime(Handler handler) {
        Message msg = handler.obtainMessage();
        msg.what = 1000;
        // Runs on the Timer thread. The handler advances recordDuration on the main thread, where
        // it is also read and reset, and boxes it into msg.obj.
        handler.sendMessage(msg);
    }

    /**
     * Safe to call repeatedly: both references are nulled after cancelling, and the duration
     * always returns to 0.
     */
    public void cancelRecordTimer() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }
        if (recordTimerTask != null) {
            recordTimerTask.cancel();
            recordTimerTask = null;
        }
        recordDuration = 0;
    }


    @SuppressLint("HandlerLeak")
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!isActivityAlive())
                return;
            switch (msg.what) {
                case 401:
                    String path = (String) msg.obj;
                    break;

                case 402:
                    // Expects a ChatMessage in obj; it is shown first and then sent through
                    // AppManager.
                    ChatMessage message = (ChatMessage) msg.obj;
                    chatAdapter.addMessage(message);
                    AppManager.getInstance(ChatbotChatFragment.this.getActivity()).sendMessage(message);
                    break;

                case 403:
                    String path2 = (String) msg.obj;
                    int type = msg.arg1;

                    break;
                case 601: {
                    scrollToBottom();
                    break;
                }

                case 602: {
                    scrollToBottom();
                    break;
                }

                // Sent by scheduleRecordEnd; every end mode gets the same reset of the label,
                // currentRecordMs and the recording overlay.
                case 603: {
                    int code = msg.arg1;
                    pressSpeakText.setText(R.string.chatbot_press_say);
                    currentRecordMs = 0;
                    recordingContainer.setVisibility(View.GONE);
                    break;
                }
                case 800:
                    ChatLogger.e("客户的定时任务的时间  停止定时任务：" + retryCount);
                    break;
                case 1000:
                    // Worked trace: ticks at 0, 500 and 1000 ms give 500, 1000 and 1500. At 60000
                    // the too-long branch stops recording and queues the overlay close; otherwise
                    // the label is updated.
                    recordDuration = recordDuration + 500;
                    msg.obj = recordDuration;
                    if (recordDuration >= maxRecordSeconds * 1000) {
                        recordingTooLong = true;
                        onRecordTooLong();
                        recordDuration = 0;
                        recordingHint.setText(R.string.chatbot_voiceTooLong);
                        recordingHint.setBackgroundResource(R.drawable.chatbot_recording_text_hint_bg);
                        timeShortIcon.setVisibility(View.VISIBLE);
                        micIcon.setVisibility(View.GONE);
                        micAnimateIcon.setVisibility(View.GONE);
                        scheduleRecordEnd(2);
                        pressToSpeakButton.setPressed(false);
                        currentRecordMs = 0;
                    } else {
                        // Parses back the boxed recordDuration, so elapsedMs equals the value just
                        // added.
                        int elapsedMs = Integer.parseInt(msg.obj.toString());
                        currentRecordMs = elapsedMs;
                        if (elapsedMs < warnRecordSeconds * 1000) {
                            // Only whole seconds redraw the label: 7500 leaves it unchanged, while
                            // 8000 formats the duration and shows the text from index 3 onward
                            // followed by two apostrophes.
                            if (elapsedMs % 1000 == 0) {
                                durationText = TimeFormatter.instance.formatDuration(elapsedMs);
                                voiceTimeText.setText(durationText.substring(3) + "''");
                            }
                        } else if (elapsedMs < maxRecordSeconds * 1000) {
                            if (elapsedMs % 1000 == 0) {
                                durationText = TimeFormatter.instance.formatDuration(elapsedMs);
                                // Countdown of the remaining seconds: at elapsedMs = 53000 it shows (60000
                                // − 53000) / 1000 = 7 after the countdown label.
                                voiceTimeText.setText(getString(R.string.chatbot_count_down) + (maxRecordSeconds * 1000 - elapsedMs) / 1000);
                            }
                        } else {
                            voiceTimeText.setText(R.string.chatbot_voiceTooLong);
                        }
                    }
                    break;
            }
        }
    };


    /**
     * Shows the connecting state, logs in with the channel key, and on success opens the socket on
     * the UI thread with three listeners: connection events, receive events, and the connect
     * result. A login failure only shows a toast.
     */
    private void connectServer() {
        connStatusLayout.setVisibility(View.VISIBLE);
        connStatusText.setText(R.string.chatbot_conntype_in_connection);
        titleText.setVisibility(View.GONE);

        connLoading.setVisibility(View.VISIBLE);

        AppManager.getInstance(getActivity()).login(chatInfo.getChannelKey(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                ChatbotChatFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ConnectionManager manager = ConnectionManager.getInstance();
                        manager.connect(ConnectionConfig.getDefault(), new Connection() {
                            @Override
                            public void open() {

                                // Each socket open fetches the channel notice again and hides the
                                // network banner and connecting indicator.
                                loadAnnouncement();

                                setLoadingVisible(false);
                                connStatusLayout.setVisibility(View.GONE);
                                connStatusText.setText(R.string.chatbot_conntype_connect_success);
                                titleText.setVisibility(View.VISIBLE);
                                connLoading.setVisibility(View.GONE);

                            }

                            @Override
                            public void close() {
                                // Socket close puts the header back into the connecting state; it
                                // does not change the page mode.
                                connStatusLayout.setVisibility(View.VISIBLE);
                                connStatusText.setText(R.string.chatbot_conntype_in_connection);
                                titleText.setVisibility(View.GONE);

                                connLoading.setVisibility(View.VISIBLE);

                            }

                            @Override
                            public void onConnected() {
                                // Page mode 2 replaces the input bar with the restart-conversation
                                // layout.
                                showPage(2);
                            }

                            @Override
                            public void onDisconnected() {
                                // The cached ChatSession is dereferenced without a check; a type
                                // other than 1 or 2 leaves the page and sessionType as they were.
                                ChatSession chatSession = AppManager.getInstance(appContext).getCache().getChatSession();

                                if (chatSession.getSessionType() == 1) {
                                    sessionType = 1;
                                    showPage(0);
                                } else if (chatSession.getSessionType() == 2) {
                                    sessionType = 2;
                                    showPage(1);
                                }


                            }

                            @Override
                            public void onError() {
                                // Besides showing the dialog, this sets hasEvaluated, so a later
                                // onEvaluateClick only shows the already-evaluated toast.
                                evaluateDialog = new EvaluateDialog(getActivity());
                                evaluateDialog.show();
                                hasEvaluated = true;
                            }

                            @Override
                            public void onTimeout() {
                                satisfactionDialog = new SatisfactionDialog(getActivity());
                                satisfactionDialog.show();
                            }

                            @Override
                            public void sendPacket(ChatMessage chatMessage) {
                                // Text packets from sender type "U" are spoken as they are. "R"
                                // packets carry a ChatRecord JSON in their content: the "#转人工#"
                                // record triggers resetChat and is not added, and any other record
                                // is spoken when AudioTextHelper yields non-empty text.
                                if (chatMessage.getMessageType().equals("T") && chatMessage.getSenderType().equals("U")) {
                                    if (voiceReplyEnabled) {
                                        ttsSynthesizer.stopSpeaking();
                                        ttsSynthesizer.startSpeaking(chatMessage.getText(), ttsListener);
                                    }
                                } else if (chatMessage.getMessageType().equals("R")) {
                                    ChatRecord record = GsonHelper.fromJson(chatMessage.getContent(), ChatRecord.class);
                                    if (record.getContent().equals("#转人工#")) {
                                        resetChat();
                                        return;
                                    }

                                    if (!TextUtils.isEmpty(AudioTextHelper.toSpeechText(record.getContent()))) {
                                        if (voiceReplyEnabled) {
                                            ttsSynthesizer.stopSpeaking();
                                            ttsSynthesizer.startSpeaking(AudioTextHelper.toSpeechText(record.getContent()), ttsListener);
                                        }
                                    }

                                }

                                // Every packet not returned early is appended and the list
                                // scrolled, whether or not it was spoken.
                                chatAdapter.addMessage(chatMessage);
                                scrollToBottom();
                            }
                        },
                                new ReceiveListener() {
                            @Override
                            public void onMessageList(ArrayList<Message2> messages) {

                            }

                            @Override
                            public void onMessage(String message) {
                                if (message != null) {
                                    updateMessageState(message, 10);
                                }
                            }
                        },
                                new ResultCallback<Boolean>() {
                            @Override
                            public void onFailure(Exception e, String message) {
                                ToastUtil.showToast(appContext, message);
                            }

                            @Override
                            public void onSuccess(Boolean ret) {

                                ChatbotChatFragment.this.getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ChatSession chatSession = AppManager.getInstance(appContext).getCache().getChatSession();

                                        if (chatAdapter.getItemCount() == 0) {
                                            loadMessages(chatSession.getChatSessionId(), "", 10);
                                        }

                                        if (chatSession.getSessionType() == 1) {
                                            sessionType = 1;
                                            showPage(0);
                                            markMessagesRead();
                                        } else if (chatSession.getSessionType() == 2) {
                                            sessionType = 2;
                                            showPage(1);
                                        }


                                    }
                                });
                            }
                        });
                    }
                });


            }

            @Override
            public void onFailure(Exception e, String message) {
                ToastUtil.showToast(appContext, message);
            }
        });
    }

    /**
     * Scans every row and sets the status on each row whose id matches, with one full refresh per
     * match. Rows with null ids are skipped, and an unknown id changes nothing.
     */
    public void updateMessageState(String msgId, int status) {

        int count = chatAdapter.getItemCount();
        for (int i = 0; i < count; i++) {
            String tmpId = chatAdapter.getMessages().get(i).getMessageId();

            if (tmpId != null && tmpId.equals(msgId)) {
                chatAdapter.getItem(i).setStatus(status);
                chatAdapter.notifyDataSetChanged();
            }
        }
    }

    private void doReconnect() {
    }

    /**
     * The emoji button appears only when EmojiLoader returns at least one entry.
     */
    private void updateEmoticonVisibility() {
        int size = EmojiLoader.getEmojis(appContext).size();
        if (size > 0) {
            emoticonButton.setVisibility(View.VISIBLE);
        } else {
            emoticonButton.setVisibility(View.GONE);
        }
    }

    /**
     * Requests history for the cached session, anchored by reLogId, at most size rows. Type "S2"
     * messages are left out. Only calls with a non-empty chatSessionId scroll to the bottom.
     * Nothing is requested when no ChatSession is cached.
     */
    private void loadMessages(final String chatSessionId, String reLogId, Integer size) {
        ChatSession chatSession = AppManager.getInstance(appContext).getCache().getChatSession();
        if (chatSession != null) {
            AppManager.getInstance(appContext).getApi().loadHistory(chatSessionId, chatSession.getId(), reLogId, size, new ResultCallback<List<ChatMessage>>() {
                @Override
                public void onSuccess(final List<ChatMessage> messages) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            for (int i = 0; i < messages.size(); ++i) {
                                ChatMessage message = messages.get(i);
                                if (!message.getMessageType().equals("S2")) {
                                    chatAdapter.addHistoryMessage(message);
                                }

                            }

                            chatAdapter.notifyDataSetChanged();
                            refreshLayout.setRefreshing(false);
                            if (!"".equals(chatSessionId)) {
                                scrollToBottom();
                            }

                        }
                    });
                }

                @Override
                public void onFailure(Exception e, String message) {
                    // uiHandler runs on the main thread, so the refresh spinner is stopped there
                    // on failure.
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            });
        }
    }

    /**
     * Two calls in order: markRead, then markSessionRead only if the cache still reports a login.
     * Nothing is marked unless ChatSession and ChatSession2 are cached. Customer is read without
     * a check, so it must be cached whenever ChatSession is.
     */
    private void markMessagesRead() {
        ChatSession2 chatSession2 = AppManager.getInstance(appContext).getCache().getChatSession2();
        final ChatSession chatSession = AppManager.getInstance(appContext).getCache().getChatSession();
        Customer customer = AppManager.getInstance(appContext).getCache().getCustomer();
        if (chatSession != null && chatSession2 != null) {
            // The session id is turned into a String by concatenating it with "", because markRead
            // takes it as text.
            AppManager.getInstance(appContext).getApi().markRead(chatSession2.getId(), chatSession.getId() + "", chatSession.getChatSessionId(), customer.getVisitorId(), new ResultCallback<Boolean>() {
                @Override
                public void onFailure(Exception e, String message) {

                }

                @Override
                public void onSuccess(Boolean aBoolean) {
                    if (!AppManager.getInstance(appContext).getCache().isLoggedIn()) {
                        return;
                    }

                    AppManager.getInstance(appContext).getApi().markSessionRead(chatSession.getChatSessionId(), new ResultCallback<Boolean>() {
                        @Override
                        public void onFailure(Exception e, String message) {

                        }

                        @Override
                        public void onSuccess(Boolean aBoolean) {

                        }
                    });
                }
            });
        }
    }

    /**
     * 加载通知
     */
    private void loadAnnouncement() {

        ChatSession chatSession = AppManager.getInstance(appContext).getCache().getChatSession();

        if (chatSession != null) {
            AppManager.getInstance(appContext).getApi().getChannelConfig(chatSession.getChannelId(), new ResultCallback<ChannelConfig>() {
                @Override
                public void onSuccess(final ChannelConfig channelConfig) {

                    if (channelConfig == null || TextUtils.isEmpty(channelConfig.getNotice())) {
                        return;
                    }

                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            announcementLayout.setVisibility(View.VISIBLE);
                            announcementTitle.setText(channelConfig.getNotice());
                        }
                    });
                }

                @Override
                public void onFailure(Exception e, String message) {
                }
            });
        }

    }

    /**
     * Immediately shows page mode 0 and hides welcomeLayout, before any connection callback
     * arrives.
     */
    private void showWelcome() {
        showPage(0);

    }

    private void scrollToBottom() {
        // Posted so the scroll runs after views changed in the same pass, using the item count at
        // the moment it runs.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                recyclerView.scrollToPosition(recyclerView.getAdapter().getItemCount() - 1);
            }
        });
    }

    /**
     * Switches the welcome area into its error form: spinner and loading text hidden, reconnect
     * text, icon and button shown, and the input hidden.
     */
    private void showConnectionError() {
        setTitle("提示");
        loadingProgress.setVisibility(View.GONE);
        loadingText.setVisibility(View.GONE);
        reconnectText.setVisibility(View.VISIBLE);
        noNetIcon.setVisibility(View.VISIBLE);
        reconnectButton.setVisibility(View.VISIBLE);

        inputEditText.setVisibility(View.GONE);
        titleBar.setVisibility(View.GONE);
        welcomeLayout.setVisibility(View.VISIBLE);
    }

    public void hidePanelRoot() {
        hidePanel(panelRoot);
    }

    /**
     * Resets shared views first and then applies a mode. Connection callbacks use mode 0 for
     * session type 1 and mode 1 for session type 2. Mode 2 hides the input bar and shows the
     * restart layout.
     */
    public void showPage(int type) {
        welcomeLayout.setVisibility(View.GONE);
        titleBar.setVisibility(View.VISIBLE);
        chatMainLayout.setVisibility(View.VISIBLE);
        inputEditText.setVisibility(View.VISIBLE);
        restartTalkLayout.setVisibility(View.GONE);
        bottomLayout.setVisibility(View.VISIBLE);

        hideReloadingIcon();

        voiceModeButton.setVisibility(View.VISIBLE);
        satisfactionText.setVisibility(View.VISIBLE);
        restartTalkText.setVisibility(View.VISIBLE);
        updateEmoticonVisibility();

        switch (type) {
            case 0:
                // Integer.equals(1) compares against a boxed 1; a null from getTransferEnabled()
                // would throw here.
                if (appConfig.getTransferEnabled().equals(1)) {
                    rightIcon.setVisibility(View.VISIBLE);
                } else {
                    rightIcon.setVisibility(View.GONE);
                }
                updateVoiceButtonVisibility();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && reloadingIcon.getVisibility() == View.VISIBLE) {
                    bottomLayout.setVisibility(View.VISIBLE);
                    editLayout.setVisibility(View.VISIBLE);
                    restartTalkLayout.setVisibility(View.GONE);
                    if (pressToSpeakButton.getVisibility() == View.VISIBLE) {
                        pressToSpeakButton.setVisibility(View.GONE);
                    }
                }

                // Mode 0 always hides the emoji button, even after updateEmoticonVisibility has
                // shown it.
                emoticonButton.setVisibility(View.GONE);
                break;
            case 1:
                // Mode 1 re-enables and restores full opacity on the controls that touch-down on
                // the press-to-speak button disables and dims, and returns to text input.
                rightIcon.setVisibility(View.GONE);
                hideVoiceHint();
                editButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.VISIBLE);
                updateEmoticonVisibility();
                updateVoiceButtonVisibility();
                voiceModeButton.setEnabled(true);
                voiceModeButton.setClickable(true);
                moreButton.setEnabled(true);
                moreButton.setClickable(true);
                emoticonButton.setClickable(true);
                emoticonButton.setEnabled(true);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                    voiceModeButton.setAlpha(1.0f);
                    moreButton.setAlpha(1.0f);
                }

                editLayout.setVisibility(View.VISIBLE);
                bottomLayout.setVisibility(View.VISIBLE);
                pressToSpeakButton.setVisibility(View.GONE);
                pressToSpeakButton.setClickable(true);
                pressToSpeakButton.setEnabled(true);
                pressSpeakText.setText(R.string.chatbot_press_say);

                break;
            case 2:
                // Mode 2 closes any open panel and keyboard before hiding the input bar.
                hideReloadingIcon();
                hidePanel(panelRoot);
                bottomLayout.setVisibility(View.GONE);
                restartTalkLayout.setVisibility(View.VISIBLE);
                satisfactionText.setVisibility(View.VISIBLE);
                restartTalkText.setVisibility(View.VISIBLE);
                editButton.setVisibility(View.GONE);
                voiceModeButton.setVisibility(View.VISIBLE);
                scrollToBottom();
                break;
        }
    }


    /**
     * Uses the untrimmed length: any text shows send. Empty text hides send, and shows more only
     * in session type 2, while always re-enabling it.
     */
    private void updateSendButtonState() {
        if (inputEditText.getText().toString().length() > 0) {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        } else {
            sendButton.setVisibility(View.GONE);
            if (sessionType == 2) {
                moreButton.setVisibility(View.VISIBLE);
            }

            moreButton.setEnabled(true);
            moreButton.setClickable(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                moreButton.setAlpha(1.0f);
            }
        }
    }

    public void setTitle(CharSequence title) {
        titleText.setText(title);
        applyTextColor(titleText);
    }

    /**
     * Builds an outgoing text message from the cached Customer and ChatSession, which are both
     * dereferenced without checks; ChatSession2 is optional. The row is added before sending, and
     * its id later lets updateMessageState change its status.
     */
    @Override
    public void handleCommand(String command) {
        Customer customer = AppManager.getInstance(getActivity()).getCache().getCustomer();
        ChatSession2 chatSession2 = AppManager.getInstance(getActivity()).getCache().getChatSession2();
        ChatSession chatSession = AppManager.getInstance(getActivity()).getCache().getChatSession();
        final ChatMessage message = new ChatMessage();
        // A UUID such as 123e4567-e89b-12d3-a456-426614174000 becomes
        // 123e4567e89b12d3a456426614174000, 32 hex characters.
        message.setMessageId(UUID.randomUUID().toString().replaceAll("-", ""));
        message.setChatSessionId(chatSession.getChatSessionId());
        message.setCustomerId(customer.getCustomerId());
        message.setSenderId(customer.getUserId());
        message.setCompanyId(customer.getCompanyId());
        message.setSenderType("C");
        message.setMessageType("T");
        // Status 0 is the initial state; a receive event with this id later sets it to 10.
        message.setStatus(0);
        message.setText(command);
        message.setContent(command);
        message.setUserId(customer.getUserId());
        message.setNickname(customer.getNickname());
        message.setAvatar(customer.getAvatar());
        message.setCreateTime(new Date().getTime());
        message.setReadTime((Long) null);
        message.setReplyTime((Long) null);
        if (chatSession2 != null) {
            message.setLinkedSessionId(chatSession2.getId());
        }
        message.setAppKey(appConfig.getAppKey());
        message.setAppName(appConfig.getAppName());

        chatAdapter.addMessage(message);
        scrollToBottom();
        AppManager.getInstance(getActivity()).sendMessage(message);
    }


    /**
     * Closes the panel and keyboard and then runs the back logic, which either hides the panel or
     * finishes the fragment.
     */
    protected void dismissPanels(View v) {
        hidePanel(panelRoot);
        handleBackPressed();
    }

    private void retryConnect() {
        doReconnect();
    }

    public void hideReloadingIcon() {
        // Clears the animation before hiding, so the icon does not keep running a rotation while
        // gone.
        reloadingIcon.clearAnimation();
        reloadingIcon.setVisibility(View.GONE);
    }

    /**
     * The emoji button counts as selected only when the panel is visible and its content view
     * carries the tag registered for the emoji button; any other panel content unselects it.
     */
    public void togglePanel() {
        String tag = getPanelTag(panelRoot);
        String panelTag = PanelStateHelper.getTagById(appContext, emoticonButton.getId());
        if (panelRoot.getVisibility() == View.VISIBLE && panelTag.equals(tag)) {
            setEmoticonSelected();
        } else {
            setEmoticonUnselected();
        }
    }

    public void setEmoticonSelected() {
        emoticonButton.setSelected(true);
    }

    public void setEmoticonUnselected() {
        emoticonButton.setSelected(false);
    }

    @Override
    public void onEmojiSelected(EmojiEntry emoticon) {
        EmojiHelper.insertEmoji(inputEditText, emoticon);
    }

    @Override
    public void onEmojiDelete() {
        EmojiHelper.deleteLast(inputEditText);
    }

    @Override
    public void onMessageAdded(ChatMessage chatMessage) {

    }

    @Override
    public void onNetworkChanged(boolean networkAvailable) {

    }

    @Override
    public void onMessageStatusChanged(boolean success, ChatMessage message) {

    }

    @Override
    public void onImageClick() {

        hidePanel(panelRoot);
        openImagePicker();
        scrollToBottom();
    }

    @Override
    public void onVoiceSwitchClick() {
        // This callback opens the camera; a camera result is handled in onActivityResult under
        // REQUEST_CODE_CAMERA.
        hidePanel(panelRoot);

        openCamera();
        scrollToBottom();
    }

    @Override
    public void onEvaluateClick() {
        hidePanel(panelRoot);
        if (!hasEvaluated) {
            evaluateDialog = new EvaluateDialog(getActivity());
            evaluateDialog.show();
        } else {
            ChatMessageHelper.showToast(getActivity(), "此会话已经评价");
        }
        scrollToBottom();
    }

    @Override
    public void onFileClick() {
        // Nothing opens without storage permission; a chosen file comes back under request code
        // 107 as the "chatbot_intent_data_selected_file" extra.
        if (!checkStoragePermissions()) {
            return;
        }
        Intent intent = new Intent(getActivity(), ChatbotChooseFileActivity.class);
        startActivityForResult(intent, 107);
    }


    @Override
    public void onTransferToAgent() {
        ChatSession chatSession = AppManager.getInstance(appContext).getCache().getChatSession();
        AppManager.getInstance(appContext).getApi().endSession(chatSession.getId(), new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showPage(2);
                    }
                });
            }

            @Override
            public void onFailure(Exception e, String message) {
                ToastUtil.showToast(appContext, message);
            }
        });
    }

    public void toggleEmoticon() {
        if (emoticonButton.isSelected()) {
            setEmoticonUnselected();
        } else {
            setEmoticonSelected();
        }
    }

    /**
     * Three cases. Tapping a different button while a panel is open keeps it open and rebinds its
     * content. Tapping the same button while the panel is visible brings back the keyboard on
     * focusView. Otherwise the panel opens and binds. In every case lastPanelId becomes the
     * trigger's id.
     */
    public void switchPanel(View panel, View trigger, View focusView) {
        // 切换到另一个按钮的面板时保持面板打开，只替换内容
        if (lastPanelId != 0 && lastPanelId != trigger.getId()) {
            PanelSwitcher.showPanel(panel);
            updatePanelContent(panel, trigger.getId());
        } else if (panel.getVisibility() == View.VISIBLE) {
            PanelSwitcher.showKeyboard(panel, focusView);
        } else {
            PanelSwitcher.showPanel(panel);
            updatePanelContent(panel, trigger.getId());
        }
        lastPanelId = trigger.getId();
    }

    /**
     * When the voice press button is showing, this returns to text input and opens the panel for
     * this trigger directly instead of going through switchPanel.
     */
    public void showTextInput(View view) {
        if (pressToSpeakButton.isShown()) {
            editButton.setVisibility(View.GONE);
            updateVoiceButtonVisibility();
            pressToSpeakButton.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
            inputEditText.requestFocus();
            PanelSwitcher.showPanel(panelRoot);
            updatePanelContent(panelRoot, view.getId());
            lastPanelId = view.getId();
        } else {
            switchPanel(panelRoot, view, inputEditText);
        }
    }

    /**
     * Only a CustomeChattingPanel child is rebound; it receives the trigger id and the current
     * chatState under "current_client_model".
     */
    private void updatePanelContent(View view, int triggerId) {
        if (view instanceof KPSwitchPanelLinearLayout) {
            View childAt = ((KPSwitchPanelLinearLayout) view).getChildAt(0);
            if (childAt != null && childAt instanceof CustomeChattingPanel) {
                CustomeChattingPanel panel = (CustomeChattingPanel) childAt;
                Bundle bundle = new Bundle();
                bundle.putInt("current_client_model", chatState);
                panel.bindPanel(triggerId, bundle, this);
            }
        }
    }

    /**
     * Returns "" when the first child is missing or of another type, which togglePanel then treats
     * as not the emoji panel.
     */
    private String getPanelTag(View view) {
        String tag = "";
        if (view instanceof KPSwitchPanelLinearLayout) {
            View childAt = ((KPSwitchPanelLinearLayout) view).getChildAt(0);
            if (childAt != null && childAt instanceof CustomeChattingPanel) {
                tag = ((CustomeChattingPanel) childAt).getPanelViewTag();
            }
        }
        return tag;
    }

    /**
     * Resetting lastPanelId makes the next button tap open its panel fresh in switchPanel.
     */
    public void hidePanel(KPSwitchPanelLinearLayout layout) {
        PanelSwitcher.hidePanelAndKeyboard(layout);
        setEmoticonUnselected();
        lastPanelId = 0;
    }

    /**
     * Mode 8 gives text input (edit button hidden, voice button and edit field shown, press button
     * hidden); mode 0 gives voice input (edit button and press button shown, voice button and edit
     * field hidden). Send appears only with text and tag "123".
     */
    private void updateInputLayout(int mode, String tag) {
        editButton.setVisibility(8 == mode ? View.GONE : View.VISIBLE);
        voiceModeButton.setVisibility(mode != 0 ? View.VISIBLE : View.GONE);
        pressToSpeakButton.setVisibility(8 != mode ? View.VISIBLE : View.GONE);
        editLayout.setVisibility(mode == 0 ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(inputEditText.getText().toString()) && tag.equals("123")) {
            sendButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.GONE);
        } else {
            sendButton.setVisibility(View.GONE);
            if (sessionType == 2) {
                moreButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Drives a single press-to-speak gesture: down starts recognition and the timer, move switches
     * between send and cancel hints, and up stops recording. Up then either cancels, sends through
     * the recognizer, or shows a too-short or too-long hint that scheduleRecordEnd clears.
     */
    class PressToSpeakListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN: {

                    // Disables and dims the more and edit buttons while the finger is down;
                    // ACTION_UP restores them.
                    moreButton.setClickable(false);
                    editButton.setClickable(false);
                    moreButton.setEnabled(false);
                    editButton.setEnabled(false);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        moreButton.setAlpha(0.4f);
                        editButton.setAlpha(0.4f);
                    }

                    cancelRecordTimer();


                    v.setPressed(true);
                    recordingTooLong = false;

                    voiceTimeText.setText("00''");
                    durationText = "00:00";
                    recordDuration = 0;
                    currentRecordMs = 0;
                    recordingContainer.setVisibility(View.VISIBLE);
                    voiceTopLayout.setVisibility(View.VISIBLE);
                    micIcon.setVisibility(View.VISIBLE);
                    micAnimateIcon.setVisibility(View.VISIBLE);
                    voiceTimeText.setVisibility(View.VISIBLE);
                    timeShortIcon.setVisibility(View.GONE);
                    endVoiceIcon.setVisibility(View.GONE);
                    pressSpeakText.setText(R.string.chatbot_up_send);
                    // Starts the speech recognizer, the mic animation and the 500 ms tick timer
                    // together.
                    startVoiceRecognition();
                    return true;


                }

                case MotionEvent.ACTION_UP: {
                    moreButton.setClickable(true);
                    editButton.setClickable(true);
                    moreButton.setEnabled(true);
                    editButton.setEnabled(true);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                        moreButton.setAlpha(1.0f);
                        editButton.setAlpha(1.0f);
                    }

                    v.setPressed(false);
                    pressSpeakText.setText(R.string.chatbot_press_say);
                    // Stops the tick timer before reading currentRecordMs below, so the value can
                    // no longer change.
                    cancelRecordTimer();
                    stopRecording();

                    if (recordingContainer.getVisibility() == View.VISIBLE) {
                        // When the 60000 ms tick already ended the recording, the release does
                        // nothing more than restore the buttons.
                        if (!recordingTooLong) {
                            hidePanel(panelRoot);
                            if (micAnimation != null) {
                                micAnimation.stop();
                            }

                            voiceTimeText.setText("00''");
                            voiceTimeText.setVisibility(View.INVISIBLE);
                            int pending = 0;
                            // Touch coordinates are relative to the button, so a negative Y means
                            // release above its top edge; recognition is cancelled and nothing is
                            // sent.
                            if (event.getY() < 0) {
                                recordingContainer.setVisibility(View.GONE);
                                speechRecognizer.cancel();
                                return true;
                            } else {
                                speechRecognizer.stopListening();
                            }

                            // With ticks at 0 and 500 ms, currentRecordMs is 500 only when
                            // released before the second tick. From about 500 ms of holding it is
                            // 1000 and the speech goes on to be sent.
                            if (currentRecordMs < 1000) {
                                voiceTopLayout.setVisibility(View.VISIBLE);

                                recordingHint.setText(R.string.chatbot_voice_can_not_be_less_than_one_second);
                                recordingHint.setBackgroundResource(R.drawable.chatbot_recording_text_hint_bg);
                                timeShortIcon.setVisibility(View.VISIBLE);
                                voiceTimeText.setVisibility(View.VISIBLE);
                                voiceTimeText.setText("00:00");
                                micIcon.setVisibility(View.GONE);
                                micAnimateIcon.setVisibility(View.GONE);

                            } else if (currentRecordMs < maxRecordSeconds * 1000) {
                                recordingContainer.setVisibility(View.GONE);

                                return true;
                            } else if (currentRecordMs > maxRecordSeconds * 1000) {
                                pending = 1;
                                voiceTopLayout.setVisibility(View.VISIBLE);
                                recordingHint.setText(R.string.chatbot_voiceTooLong);
                                recordingHint.setBackgroundResource(R.drawable.chatbot_recording_text_hint_bg);
                                timeShortIcon.setVisibility(View.VISIBLE);
                                micIcon.setVisibility(View.GONE);
                                micAnimateIcon.setVisibility(View.GONE);

                            }
                            currentRecordMs = 0;
                            // pending is 1 only on the too-long path and 0 otherwise; case 603
                            // then closes the overlay after 500 ms.
                            scheduleRecordEnd(pending);
                        }
                    }
                    recordDuration = 0;
                    return true;
                }

                case MotionEvent.ACTION_MOVE: {
                    if (!isEnabled) {
                        retryCount = 0;
                    }
                    // Moving within 10 pixels of the button's top or above it shows the
                    // release-to-cancel hint; otherwise, once at least one tick has run, the
                    // normal recording hint returns.
                    if (event.getY() < 10) {
                        voiceTopLayout.setVisibility(View.GONE);
                        endVoiceIcon.setVisibility(View.VISIBLE);
                        micIcon.setVisibility(View.GONE);
                        micAnimateIcon.setVisibility(View.GONE);
                        timeShortIcon.setVisibility(View.GONE);
                        pressSpeakText.setText(R.string.chatbot_up_send_calcel);
                        recordingHint.setText(R.string.chatbot_release_to_cancel);
                        recordingHint.setBackgroundResource(R.drawable.chatbot_recording_text_hint_bg);
                    } else {
                        if (recordDuration != 0) {
                            pressSpeakText.setText(R.string.chatbot_up_send);
                            voiceTopLayout.setVisibility(View.VISIBLE);
                            micAnimateIcon.setVisibility(View.VISIBLE);
                            endVoiceIcon.setVisibility(View.GONE);
                            micIcon.setVisibility(View.VISIBLE);
                            timeShortIcon.setVisibility(View.GONE);
                            recordingHint.setText(R.string.chatbot_move_up_to_cancel);
                            recordingHint.setBackgroundResource(R.drawable.chatbot_recording_text_hint_bg1);
                        }
                    }
                    return true;
                }
                case MotionEvent.ACTION_POINTER_DOWN: {
                    return true;
                }
                case MotionEvent.ACTION_POINTER_UP: {
                    return true;
                }

                // Other actions, such as a cancelled gesture, close the overlay after 500 ms
                // through scheduleRecordEnd(2).
                default:
                    scheduleRecordEnd(2);
                    return true;
            }
        }
    }


    public void setLoadingVisible(boolean showPanel) {

        netStatusRemind.setVisibility(showPanel ? View.VISIBLE : View.GONE);

    }

    /**
     * Each branch compares against a different view, so at most one of them runs per click.
     */
    @Override
    public void onClick(final View v) {

        /*未读信息*/
        if (v == notReadInfo) {
            notReadInfo.setVisibility(View.VISIBLE);
        }

        if (v == sendButton) {
            // Blank or whitespace-only input is ignored. The field is cleared before
            // handleCommand, and exceptions from either call are printed and dropped.
            String command = inputEditText.getText().toString().trim();
            if (!TextUtils.isEmpty(command)) {
                togglePanel();
                try {
                    inputEditText.setText("");
                    handleCommand(command);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Opens or switches the panel for the more button and unselects the emoji button, since
        // that panel is not the emoji panel.
        if (v == moreButton) {
            showTextInput(moreButton);
            setEmoticonUnselected();
            scrollToBottom();
        }

        if (v == emoticonButton) {
            showTextInput(emoticonButton);
            toggleEmoticon();
            scrollToBottom();
        }

        // Back to text input: keyboard on the input field, then updateInputLayout mode 8 with tag
        // "123" so existing text shows the send button.
        if (v == editButton) {
            hideVoiceHint();
            setEmoticonUnselected();
            PanelSwitcher.showKeyboard(panelRoot, inputEditText);
            updateInputLayout(8, "123");
        }

        // Nothing changes without audio permission. Otherwise the panel closes, voice mode is set,
        // and the press button gets a fresh PressToSpeakListener and is enabled.
        if (v == voiceModeButton) {
            setEmoticonUnselected();
            if (!checkAudioPermissions()) {
                return;
            }
            hidePanel(panelRoot);
            updateInputLayout(0, "");

            if (pressToSpeakButton.getVisibility() == View.VISIBLE) {
                pressToSpeakButton.setVisibility(View.VISIBLE);
                pressToSpeakButton.setClickable(true);
                pressToSpeakButton.setOnTouchListener(new PressToSpeakListener());
                pressToSpeakButton.setEnabled(true);
                pressSpeakText.setText(R.string.chatbot_press_say);
                pressSpeakText.setVisibility(View.VISIBLE);
            }
        }

        if (v == announcementCloseIcon) {
            announcementLayout.setVisibility(View.GONE);
            Log.i("CB", "点击了通知关闭按钮");
        }

        if(v == readInfoIcon){
            // sendPacket checks voiceReplyEnabled before speaking each message. Switching off also
            // calls ttsSynthesizer.stopSpeaking().
            if(voiceReplyEnabled){
                ttsSynthesizer.stopSpeaking();
                voiceReplyEnabled = false;
                readInfoIcon.setImageResource(R.mipmap.off);
            }else{
                voiceReplyEnabled = true;
                readInfoIcon.setImageResource(R.mipmap.tel);
            }
        }

    }

    private void updateVoiceHint() {
        voiceHintText.setVisibility(chatState == 301 ? View.VISIBLE : View.GONE);
    }

    private void hideVoiceHint() {
        voiceHintText.setVisibility(View.GONE);
    }


    /**
     * Only onEvent does anything, logging the event type and, for event 20001, the session id in
     * the bundle.
     */
    private SynthesizerListener ttsListener = new SynthesizerListener() {
        public void onSpeakBegin() {

        }

        public void onSpeakProgress(int percent, int beginPos, int endPos) {

        }

        public void onCompleted(SpeechError error) {

        }

        public void onSpeakPaused() {

        }

        public void onSpeakResumed() {


        }

        @Override
        public void onBufferProgress(int percent, int beginPos, int endPos, String info) {

        }

        @Override
        public void onEvent(int eventType, int arg1, int arg2, Bundle bundle) {
            Log.i("tts", "TTS Demo onEvent >>>" + eventType);
            if (20001 == eventType) {
                Log.i("tts", "session id = " + bundle.getString("session_id"));
            }
        }
    };

    /**
     * Only a voice-enabled value of 1 shows the voice button; a null value would throw on equals.
     */
    public void updateVoiceButtonVisibility() {
        if (appConfig.getVoiceEnabled().equals(1)) {
            voiceModeButton.setVisibility(View.VISIBLE);
        } else {
            voiceModeButton.setVisibility(View.GONE);
        }
    }

    /**
     * REQUEST_PICK_IMAGE (701) and the panel close need RESULT_OK. Cases 107 and REQUEST_CODE_CAMERA
     * (108) run for any result code when data is non-null. Exceptions are printed and dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        try {
            super.onActivityResult(requestCode, resultCode, data);

            Log.i(TAG, "多媒体返回的结果：" + requestCode + "--" + resultCode + "--" + data);

            if (resultCode == Activity.RESULT_OK) {
                if (requestCode == ImageSender.REQUEST_PICK_IMAGE) {
                    if (data == null || data.getData() == null) {
                        ToastUtil.showLongToast(appContext, R.string.chatbot_did_not_get_picture_path);
                    } else {
                        Uri uri = data.getData();

                        // The picked image's Uri is handed to ImageSender together with uiHandler,
                        // the list and the adapter.
                        ImageSender.sendImageUri(appContext, uiHandler, uri, recyclerView, chatAdapter);
                    }
                }

                hidePanel(panelRoot);
            }

            if (data == null) {
                return;
            }

            switch (requestCode) {

                case 107:
                    Serializable extra = data.getSerializableExtra("chatbot_intent_data_selected_file");
                    // Casts the extra straight to File; a different type throws
                    // ClassCastException, which the surrounding catch prints.
                    uploadFile((File) extra, uiHandler, recyclerView, chatAdapter);
                    break;
                case REQUEST_CODE_CAMERA: {
                    // Result type 1 means a video, sent through handleFileSelected with the
                    // picture path; any other type sends the picture path as an image. A missing
                    // file only shows a toast.
                    int type = ChatbotCameraActivity.getResultType(data);

                    if (type == 1) {
                        String localPath = ChatbotCameraActivity.getVideoPath(data);
                        File videoFile = new File(localPath);

                        if (videoFile.exists()) {
                            handleFileSelected(videoFile, ChatbotCameraActivity.getPicturePath(data), chatAdapter);
                        } else {
                            ToastUtil.showLongToast(appContext, R.string.chatbot_pic_select_again);
                        }
                    } else {
                        String localPath = ChatbotCameraActivity.getPicturePath(data);
                        File pictureFile = new File(localPath);

                        if (pictureFile.exists()) {
                            ImageSender.sendImagePath(pictureFile.getAbsolutePath(), uiHandler, appContext, recyclerView, chatAdapter);

                        } else {
                            ToastUtil.showLongToast(appContext, R.string.chatbot_pic_select_again);
                        }
                    }

                    break;
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Back first closes an open panel; only with the panel hidden does it finish the fragment.
     * Nothing happens once the activity is no longer alive.
     */
    public void handleBackPressed() {
        if (!isActivityAlive())
            return;
        if (panelRoot.getVisibility() == View.VISIBLE) {
            hidePanel(panelRoot);
        } else {
            finishIfAdded();
        }
    }


    @Override
    protected String getInputText() {
        // Trimmed, so surrounding whitespace never reaches the caller.
        return inputEditText.getText().toString().trim();
    }

    /**
     * -1 means no override; any other value is treated as a color resource id and resolved through
     * getColor.
     */
    private void applyThemeColors() {
        if (-1 != ThemeColors.bottomBarColor) {
            bottomLayout.setBackgroundColor(getContext().getResources().getColor(ThemeColors.bottomBarColor));
        }
        if (-1 != ThemeColors.titleBarColor) {
            titleBar.setBackgroundColor(getContext().getResources().getColor(ThemeColors.titleBarColor));
        }
    }

    /**
     * Calls transferToHuman. Success changes nothing here; failure shows the message on the main
     * thread.
     */
    private void resetChat() {
        AppManager.getInstance(getContext()).transferToHuman(new ResultCallback<Boolean>() {
            @Override
            public void onFailure(Exception e, String message) {
                ToastUtil.showToast(getActivity(), message);
            }

            @Override
            public void onSuccess(Boolean aBoolean) {

            }
        });

    }

}
