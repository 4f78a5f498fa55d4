// Stand-in for the in-house chat SDK's manager (one type for the sdk/core/api copies the chat code names): chat
// login against the chat server, the session cache, sending messages on the channel, upload, UI settings.
package com.pelnoren.sdk;

import android.content.Context;

import com.pelnoren.connection.MessageSender2;
import com.pelnoren.connection.SocketManager;
import com.pelnoren.connection.TlvEncoder;
import com.pelnoren.im.message.Message2;
import com.pelnoren.im.message.PacketType;
import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.model.Account;
import com.pelnoren.sdk.model.ChatMessage;
import com.pelnoren.sdk.model.ChatSession;
import com.pelnoren.sdk.model.ChatSession2;
import com.pelnoren.sdk.model.Customer;
import com.pelnoren.sdk.util.ApiPaths;
import com.pelnoren.sdk.util.AppContext;
import com.pelnoren.sdk.util.GsonHelper;

import java.util.HashMap;
import java.util.Map;

public class AppManager {

    public static class UiConfig {
        public String getThemeColor() {
            Account account = current().getSession().getAccount();
            return account != null && account.getThemeColor() != null ? account.getThemeColor() : "#1E88E5";
        }
    }

    public static class Config {
        public UiConfig getUiConfig() {
            return new UiConfig();
        }
    }

    public static class Client {
        public void upload(String path, String type, ResultCallback<ChatMessage> callback) {
            new com.pelnoren.net.impl.ChatApiImpl(AppContext.get()).uploadFileMessage(path, type, callback);
        }
    }

    private static AppManager instance;
    private final SessionStore session = new SessionStore();
    private final ChatService api = new ChatService();
    private Context context;

    public static synchronized AppManager getInstance(Context context) {
        if (instance == null) {
            instance = new AppManager();
        }
        if (context != null) {
            AppContext.set(context);
            instance.context = AppContext.get();
        }
        return instance;
    }

    static AppManager current() {
        return getInstance(null);
    }

    public SessionStore getSession() {
        return session;
    }

    public SessionStore getDataStore() {
        return session;
    }

    public SessionStore getCache() {
        return session;
    }

    public ChatService getApi() {
        return api;
    }

    public Config getConfig() {
        return new Config();
    }

    public UiConfig getUiConfig() {
        return new UiConfig();
    }

    public Client getClient() {
        return new Client();
    }

    // 登录客服：取渠道账号，再登记访客并取得会话
    public void login(final String channelKey, final ResultCallback<Boolean> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("thirdId", channelKey);
        ChatService.post(ApiPaths.ACCOUNT_BY_THIRD_ID, p, new ChatService.Parser<Account>() {
            public Account parse(String data) {
                return GsonHelper.fromJson(data, Account.class);
            }
        }, new ResultCallback<Account>() {
            @Override
            public void onSuccess(final Account account) {
                session.setAccount(account);
                Map<String, String> r = new HashMap<String, String>();
                r.put("thirdId", channelKey);
                r.put("companyId", "" + account.getCompanyId());
                r.put("terminal", "APP");
                ChatService.post(ApiPaths.REGISTER_CUSTOMER, r, new ChatService.Parser<ChatSession>() {
                    public ChatSession parse(String data) {
                        return GsonHelper.fromJson(data, ChatSession.class);
                    }
                }, new ResultCallback<ChatSession>() {
                    @Override
                    public void onSuccess(ChatSession chatSession) {
                        Customer customer = new Customer();
                        customer.setCustomerId(chatSession.getCustomerId());
                        customer.setCustomerChannelId(chatSession.getCustomerChannelId());
                        customer.setCompanyId(chatSession.getCompanyId());
                        customer.setThirdId(channelKey);
                        customer.setVisitorId(chatSession.getVisitorId());
                        customer.setUserId(chatSession.getUserId());
                        session.setCustomer(customer);
                        session.setChatSession(chatSession);
                        loadRobot(callback);
                    }

                    @Override
                    public void onFailure(Exception e, String errorMessage) {
                        callback.onFailure(e, errorMessage);
                    }
                });
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    // 会话的机器人客服
    private void loadRobot(final ResultCallback<Boolean> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("robotId", "" + session.getAccount().getChannelId());
        ChatService.post(ApiPaths.ROBOT, p, new ChatService.Parser<ChatSession2>() {
            public ChatSession2 parse(String data) {
                return GsonHelper.fromJson(data, ChatSession2.class);
            }
        }, new ResultCallback<ChatSession2>() {
            @Override
            public void onSuccess(ChatSession2 robot) {
                session.setRobot(robot);
                callback.onSuccess(true);
            }

            @Override
            public void onFailure(Exception e, String errorMessage) {
                callback.onFailure(e, errorMessage);
            }
        });
    }

    // 通道打开后确认会话仍有效
    public void connect(ResultCallback<Boolean> callback) {
        if (session.isLoggedIn()) {
            callback.onSuccess(true);
        } else {
            callback.onFailure(new IllegalStateException("not logged in"), "未登录");
        }
    }

    public void sendMessage(ChatMessage message) {
        Message2 packet = new Message2(true, System.currentTimeMillis(), PacketType.M1_U.name(), GsonHelper.toJson(message));
        // 包的 messageId 用消息自己的，服务器 N1_C 应答时据此移出待应答表
        if (message.getMessageId() != null) {
            packet.setMessageId(message.getMessageId());
        }
        TlvEncoder.getInstance(context).cache(packet);
        MessageSender2.send(SocketManager.getInstance(context).getSocket(), GsonHelper.toJson(packet));
    }

    public void transferToHuman(ResultCallback<Boolean> callback) {
        Map<String, String> p = new HashMap<String, String>();
        p.put("sessionId", session.getChatSession() != null ? session.getChatSession().getChatSessionId() : null);
        ChatService.post(ApiPaths.TRANSFER_TO_HUMAN, p, ChatService.BOOL, callback);
    }

    public void release() {
        SocketManager.getInstance(context).closeSocket();
        ImClient.getInstance().setListener(null);
        ImClient.getInstance().setAckListener(null);
        ImClient.getInstance().setConnected(false);
        session.clear();
    }
}
