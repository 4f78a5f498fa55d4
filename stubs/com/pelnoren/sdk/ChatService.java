// Stand-in for the in-house chat SDK's session API used by the chat screen (history, read marks, end of
// session, channel notice), posting to the chat server through HttpClient.
package com.pelnoren.sdk;

import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.http.ApiResponse;
import com.pelnoren.sdk.http.HttpClient;
import com.pelnoren.sdk.model.ChannelConfig;
import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.sdk.model.EvaluateConfig;
import com.pelnoren.sdk.util.ApiPaths;
import com.pelnoren.sdk.util.GsonHelper;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatService {

    public void loadHistory(String chatSessionId, Integer sessionId, String lastMessageId, Integer rows,
                            final ResultCallback<List<ChatMessage>> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("sessionId", chatSessionId);
        p.put("messageId", lastMessageId);
        p.put("rows", "" + rows);
        post(ApiPaths.LIST_MESSAGES, p, new Parser<List<ChatMessage>>() {
            public List<ChatMessage> parse(String data) {
                return GsonHelper.fromJsonList(data, ChatMessage.class);
            }
        }, callback);
    }

    public void markRead(Integer robotId, String id, String chatSessionId, String visitorId, ResultCallback<Boolean> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("sessionId", chatSessionId);
        post(ApiPaths.MARK_READ, p, BOOL, callback);
    }

    public void markSessionRead(String chatSessionId, ResultCallback<Boolean> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("sessionId", chatSessionId);
        post(ApiPaths.MARK_READ, p, BOOL, callback);
    }

    public void endSession(Integer id, ResultCallback<Boolean> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("sessionId", AppManager.current().getSession().getChatSession().getChatSessionId());
        post(ApiPaths.CLOSE_SESSION, p, BOOL, callback);
    }

    public void getChannelConfig(Long channelId, ResultCallback<ChannelConfig> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("channelId", "" + channelId);
        post(ApiPaths.CHANNEL_CONFIG, p, new Parser<ChannelConfig>() {
            public ChannelConfig parse(String data) {
                return GsonHelper.fromJson(data, ChannelConfig.class);
            }
        }, callback);
    }

    public void submitEvaluate(String evaluate, String tags, String remark, String token, ResultCallback<Boolean> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("evaluate", evaluate);
        p.put("tags", tags);
        p.put("remark", remark);
        p.put("sessionId", AppManager.current().getSession().getChatSession().getChatSessionId());
        post(ApiPaths.SUBMIT_EVALUATION, p, BOOL, callback);
    }

    public void getEvaluateTags(Long userId, ResultCallback<EvaluateConfig> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("userId", "" + userId);
        post(ApiPaths.EVALUATE_TAGS, p, new Parser<EvaluateConfig>() {
            public EvaluateConfig parse(String data) {
                return GsonHelper.fromJson(data, EvaluateConfig.class);
            }
        }, callback);
    }

    public void leaveMessage(String companyId, String visitorId, String userId, String channelId, String message,
                             String tel, String contactName, String email, ResultCallback<Boolean> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("companyId", companyId);
        p.put("customerId", visitorId);
        p.put("userId", userId);
        p.put("channelId", channelId);
        p.put("context", message);
        p.put("tel", tel);
        p.put("contactName", contactName);
        p.put("email", email);
        post(ApiPaths.CREATE_SERVICE_TICKET, p, BOOL, callback);
    }

    interface Parser<T> {
        T parse(String data);
    }

    static final Parser<Boolean> BOOL = new Parser<Boolean>() {
        public Boolean parse(String data) {
            return true;
        }
    };

    static <T> void post(String path, Map<String, String> params, final Parser<T> parser, final ResultCallback<T> callback) {
        HttpClient.postForm(path, params, new HttpClient.HttpCallback() {
            @Override
            public void onSuccess(String result) {
                ApiResponse response = GsonHelper.fromJson(result, ApiResponse.class);
                if (response.getCode() == 0) {
                    callback.onSuccess(parser.parse(response.getData()));
                } else {
                    callback.onFailure(new Exception(response.getMessage()), response.getMessage());
                }
            }

            @Override
            public void onFailure(Exception e, String message) {
                callback.onFailure(e, "网络异常");
            }
        });
    }
}
