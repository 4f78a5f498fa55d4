// Stand-in for the in-house chat SDK's API interface; the app's own com.pelnoren.net.impl.ChatApiImpl implements it.
package com.pelnoren.sdk.net;

import com.pelnoren.sdk.callback.ResultCallback;
import com.pelnoren.sdk.model.*;

import java.util.List;

public interface ChatApi {
    void getAccountByThirdId(String thirdId,ResultCallback<Account> callback);
    void uploadImageMessage(String filePath,String messageType,ResultCallback<ChatMessage> callback);
    void uploadFileMessage(String filePath,String messageType,ResultCallback<ChatMessage> callback);
    void getCustomer(Long companyId, String customerCode, Long channelId,ResultCallback<Customer> callback);
    void getCompany(Long companyId,ResultCallback<Company> callback);
    void getChannel(Long channelId,ResultCallback<Channel> callback);
    void getRobot(Long robotId,ResultCallback<ChatSession2> callback);
    void getCustomerChannel(Long customerChannelId, String thirdId,ResultCallback<ChatSession> callback);
    void registerCustomer(Customer customer, ResultCallback<ChatSession> callback);
    void updateCustomer(Customer customer, ResultCallback<ChatSession> callback);
    void createCustomerWithConsult(Customer customer, ResultCallback<ChatSession> callback);
    void updateContinuityTimes(Long customerChannelId, Integer continuityTimes, Integer totalTimes,ResultCallback<Boolean> callback);
    void getUser(Long userId,ResultCallback<User> callback);
    void listChannelOptions(Long channelId,ResultCallback<List<ChannelOption>> callback);
    void checkCustomerChannel(Long customerChannelId,ResultCallback<Boolean> callback);
    void getSettings(Long companyId,ResultCallback<Settings2> callback);
    void getChannelConfig(Long channelId,ResultCallback<ChannelConfig> callback);
    void updateSearchFlag(Integer searchFlag, Long customerChannelId,ResultCallback<Boolean> callback);
    void closeSession(String sessionId,ResultCallback<Boolean> callback);
    void listMessages(String sessionId,Long customerChannelId,String messageId,Integer rows, ResultCallback<List<ChatMessage>> callback);
    void listSessionMessages(Long customerChannelId, String sessionId,ResultCallback<List<ChatMessage>> callback);
    void submitEvaluation(String evaluate, String tags, String remark,String sessionId,ResultCallback<Boolean> callback);
    void createServiceTicket(String companyId, String customerChannelId,String customerId, String channelId, String context,String tel, String contactName, String email,ResultCallback<Boolean> callback);
    void initSession(String robotId, String appId, String uniqueId,String initData, ResultCallback<Boolean> callback);
    void evaluateRobotAnswer(String chatId, String channel,String robotId, Boolean isResolved);
}
