/*
 * Abstract chat fragment that adds audio routing driven by the proximity sensor, a one-second
 * timer that polls the input text, adapter update helpers, file upload and link click handling on
 * top of ChatbotBaseFragment. onActivityCreated stores the application context and sets up the
 * sensors, onResume registers the proximity listener, and onPause stops polling and unregisters
 * it. uploadFile hands images to ImageSender and sends other files through the SDK client, posting
 * a successful reply to the caller's Handler as what=402. Every send overload funnels into
 * sendMessageInternal, which is empty here, so nothing is sent unless a subclass overrides it. The
 * polling task runs on a Timer thread and reads chatState and the polling fields that the rest of
 * the class shares.
 */
package com.pelnoren.chat.fragment;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.pelnoren.sdk.AppManager;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.chat.R;
import com.pelnoren.chat.activity.WebViewActivity;
import com.pelnoren.chat.adapter.ChatAdapter;
import com.pelnoren.chat.common.ChatLogger;
import com.pelnoren.chat.common.FileTypeChecker;
import com.pelnoren.chat.common.ImageSender;
import com.pelnoren.chat.common.LinkHandler;
import com.pelnoren.chat.common.ToastUtil;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public abstract class ChatbotChatBaseFragment extends ChatbotBaseFragment implements SensorEventListener {
    /**
     * Message type codes passed as msgType to sendMessageInternal; the text sends use
     * MSG_TYPE_TEXT.
     */
    protected static final int MSG_TYPE_FILE = 2;
    protected static final int MSG_TYPE_IMAGE = 1;
    protected static final int MSG_TYPE_TEXT = 0;
    /**
     * Values for currentMode, which starts at STATUS_IDLE.
     */
    protected static final int STATUS_IDLE = 0;
    protected static final int STATUS_PLAYING = 2;
    protected static final int STATUS_RECORDING = 1;

    /**
     * Null until onActivityCreated runs; uploadFile uses it for toasts and the SDK client, so
     * uploads must start after that point.
     */
    protected Context appContext; // Shared Application Context

    protected boolean isListening = false;
    protected int retryCount = 0;
    /**
     * The polling task acts only while this equals 302, which is also its starting value.
     */
    protected int chatState = 302;
    protected int currentMode = STATUS_IDLE;// default as IDLE
    protected boolean isCancelled = false;
    protected boolean isUploading = false;
    protected boolean isFinished = false;
    protected boolean isEnabled = false;
    protected int pageIndex = 0;
    protected int itemCount = 0;

    protected Timer scheduleTimer;
    protected TimerTask scheduleTask;
    protected String pendingText;
    private String cachedText = "";
    protected boolean isSpeaking;
    private boolean isMuted = false;

    private Timer idleTimer;
    private TimerTask idleTask;
    /**
     * pollTimer is null whenever polling is stopped, since stopPolling clears it.
     */
    private Timer pollTimer = null;
    private boolean isPolling = false;
    /**
     * Last non-empty input seen by the polling task, kept so the same text is not handled twice in
     * a row.
     */
    private String lastPolledText = "";
    private TimerTask pollTask = null;

    // Audio & Sensor Manager
    private AudioManager audioManager = null;
    private SensorManager sensorManager = null;
    private Sensor proximitySensor = null;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Captured here because getContext() is available by this point; initSensors must also run
        // before onResume registers the listener.
        appContext = getContext().getApplicationContext();
        initSensors();
    }

    @Override
    public void onResume() {
        super.onResume();

        // restart sensors
        if (sensorManager != null) {
            sensorManager.registerListener(this, proximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    public void onPause() {
        // Polling is stopped on pause, and nothing in this class starts it again on resume.
        stopPolling();
        sensorManager.unregisterListener(this);
        super.onPause();
    }

    // Finish The Activity if not finishing yet
    protected void finishIfAdded() {
        // isAdded() is false once the fragment is detached, and getActivity() is also checked for
        // null before finish() is called.
        if (isActivityAlive() && getActivity()!=null) {
            getActivity().finish();
        }
    }

    protected boolean isActivityAlive() {
        return isAdded();
    }

    /**
     * get the text currently entered in the input field
     *
     * @return <String> existing text
     */
    protected abstract String getInputText();

    /**
     * add Message To Adapter and refresh UI
     */
    protected void addMessageToAdapter(ChatAdapter adapter, ChatMessage msg) {
        // Refreshes after every add so the list redraws each new message.
        adapter.addMessage(msg);
        adapter.refresh();
    }

    /**
     * update Message In Adapter and refresh UI
     */
    protected void updateMessageInAdapter(ChatAdapter adapter, ChatMessage msg) {
        adapter.updateMessage(msg);
        adapter.refresh();
    }

    /**
     * upload file to server, images are sent through ImageSender
     *
     * @param file    to upload
     * @param handler for processing the server response
     */
    protected void uploadFile(File file, final Handler handler, final RecyclerView recyclerView, final ChatAdapter adapter) {
        // A null or missing file is ignored without any user feedback.
        if (file == null || !file.exists()) {
            return;
        }
        ChatLogger.log(file.toString());
        String lowerFileName = file.getName().toLowerCase();
        // The extension is matched on the lowercased name, so "PHOTO.JPG" goes to ImageSender,
        // while "photo.jpeg" matches none of the three and takes the general file path.
        if (lowerFileName.endsWith(".gif") || lowerFileName.endsWith(".jpg") || lowerFileName.endsWith(".png")) {
            ImageSender.sendImage(file.getAbsolutePath(), handler, appContext, recyclerView, adapter);
        } else {
            // 20971520 bytes is 20 × 1024 × 1024 (20 MiB); a 25 MB file is rejected here, before
            // its type is checked.
            if (file.length() > 20971520L) {
                ToastUtil.showToast(appContext, R.string.chatbot_file_upload_failed);
                return;
            }

            // Allowed endings come from the list FileTypeChecker resolves by the name
            // "chatbot_fileEndingAll" for this context.
            if (!FileTypeChecker.isAllowed(lowerFileName, getContext(), "chatbot_fileEndingAll")) {
                ToastUtil.showToast(appContext, R.string.chatbot_file_upload_failed_unknown_format);
                return;
            }
            // The timestamp is only logged and is not passed to the upload.
            long tmpMsgId = System.currentTimeMillis();
            ChatLogger.log("tmpMsgId:" + String.valueOf(tmpMsgId));
            // The upload is sent with an empty string as its second argument; success is handed to
            // the handler and failure shows a toast.
            AppManager.getInstance(appContext).getClient().upload(file.getAbsolutePath(), "", new ResultCallback<ChatMessage>() {
                @Override
                public void onSuccess(ChatMessage tmpMsg) {
                    // Success is posted to the handler as what=402, so the reply is processed on
                    // the handler's thread. Errors show the upload failure toast.
                    Message msg = handler.obtainMessage();
                    msg.what = 402;
                    msg.obj = tmpMsg;
                    handler.sendMessage(msg);
                }

                @Override
                public void onFailure(Exception err, String msg) {
                    ToastUtil.showToast(appContext, appContext.getString(R.string.chatbot_file_upload_failed));
                }
            });
        }
    }

    /**
     * handle a selected file, currently only logs a temporary message id
     */
    protected void handleFileSelected(File file, String url, ChatAdapter adapter) {
        // Every parameter is ignored; the method only logs a timestamp.
        long tmpMsgId = System.currentTimeMillis();

        ChatLogger.log("tmpMsgId:" + String.valueOf(tmpMsgId));
    }

    /**
     * stop the polling timer and start it again
     */
    protected void restartPolling() {
        // Stopping first ensures only one poll timer is running after the restart.
        stopPolling();
        startPolling();
    }

    /**
     * start polling timer to get current input text every one second
     */
    protected void startPolling() {

        // Each call creates a new Timer without cancelling an existing one; restartPolling does
        // the cancel first.
        pollTimer = new Timer();
        pollTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's background thread every tick, and skips the tick unless
                // chatState is 302 and isPolling is false.
                if (chatState == 302 && !isPolling) {
                    try {
                        String curText = getInputText();
                        // Only non-empty text that differs from the last one seen is recorded;
                        // "hi" on two ticks in a row is handled once.
                        if (!TextUtils.isEmpty(curText) && !curText.equals(lastPolledText)) {
                            lastPolledText = curText;
                            isPolling =  true;
                            isPolling =  false;
                        }
                    } catch (Exception e) {
                    }
                }
            }
        };
        // No initial delay, then every 1000 ms until the timer is cancelled.
        pollTimer.schedule(pollTask, 0, 1000);
    }

    /**
     * stop polling Timer
     */
    protected void stopPolling() {
        if (pollTimer != null) {
            // cancel() stops all future runs of the task; clearing the field marks polling as
            // stopped.
            pollTimer.cancel();
            pollTimer = null;
        }
    }

    /**
     * Initialize the audio manager and the sensor manager to access Proximity sensor
     */
    private void initSensors() {
        audioManager = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        sensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager != null) {
            // Stays null on devices without a proximity sensor.
            proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
        }
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // signalling the AudioManager as soon as the near field detection is triggered/stopped
        // triggering the earpiece/loudspeaker mode
        try {
            // Build.MODEL shorter than two characters throws here, and the catch below swallows
            // it, as it does any other failure in this method.
            String strBrand = Build.MODEL.substring(0, 2);
            float distance = event.values[0];

            // Models whose name starts with "MI" are left with their current audio routing.
            if (!strBrand.trim().equals("MI")) {
                // A reading of 0 means something is close to the sensor: speakerphone goes off,
                // the volume keys control the call stream and the mode becomes in-call; any other
                // reading restores speakerphone and normal mode.
                if (distance != 0) {
                    audioManager.setSpeakerphoneOn(true);
                    audioManager.setMode(AudioManager.MODE_NORMAL);
                } else {
                    audioManager.setSpeakerphoneOn(false);
                    if (getActivity() != null) {
                        getActivity().setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
                    }
                    audioManager.setMode(AudioManager.MODE_IN_CALL);
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    protected void sendMessage(String event,
                               String text) {
        // The event becomes the text argument and the text becomes the link argument.
        sendTextMessage(event, text);
    }

    protected void sendTextMessage(String text,
                                   String link) {
        // Plain text sends always go out as MSG_TYPE_TEXT with isReset set to true.
        sendMessageWithType(text, link, MSG_TYPE_TEXT);
    }

    protected void sendMessageWithFlag(String text,
                                       String link,
                                       boolean isReset) {
        // Sends as text with no extra data or HTML, and lets the caller choose isReset.
        sendMessageInternal(text, link, null, null, isReset, MSG_TYPE_TEXT);
    }

    protected void sendMessageWithExtras(String text,
                                         String link,
                                         String extData,
                                         String htmlMessage,
                                         boolean isReset) {
        sendMessageInternal(text, link, extData, htmlMessage, isReset, MSG_TYPE_TEXT);
    }


    protected void sendMessageWithType(String text,
                                       String link,
                                       int msgType) {
        // Every typed send resets, since isReset is always true here.
        sendMessageInternal(text, link, null, null, true, msgType);
    }

    /**
     * Empty in this class, so each overload above reaches this point and does nothing unless a
     * subclass overrides it.
     */
    protected void sendMessageInternal(String text,
                                       String wholeInputText,
                                       String extData,
                                       String htmlMessage,
                                       boolean isReset,
                                       int msgType) {
    }

    /**
     * Empty here as well, as are sendMessageWithCallback and handleCommand below.
     */
    protected void sendMessageWithSize(String text, String link, String wholeInputText, int width, int height, Handler handler) {
    }

    protected void sendMessageWithCallback(String key, String text, String wholeText, Handler handler) {
    }

    protected void handleCommand(String command) {
    }

    /**
     * Handle Link Click Event
     */
    protected View.OnClickListener linkClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // relay the event to our LinkHandler...
            if (LinkHandler.instance != null) {
                // The view's tag is turned into a string by concatenation, so a null tag becomes
                // "null". The link goes to LinkHandler.instance when one is set; otherwise it
                // opens in WebViewActivity under the "url" extra.
                LinkHandler.instance.handleLink("" + v.getTag());
            } else {
                Intent i = new Intent(getContext(), WebViewActivity.class);
                i.putExtra("url", "" + v.getTag());
                getActivity().startActivity(i);
            }
        }
    };
}
