// Stand-in for the in-house chat SDK's session cache: who is logged in to the chat server and the open session.
package com.pelnoren.sdk;

import com.pelnoren.sdk.model.Account;
import com.pelnoren.sdk.model.ChatSession;
import com.pelnoren.sdk.model.ChatSession2;
import com.pelnoren.sdk.model.Customer;
import com.pelnoren.sdk.model.User;

public class SessionStore {

    private Account account = defaultAccount();
    private Customer customer;
    private ChatSession chatSession;
    private ChatSession2 robot;
    private boolean ready;

    public Account getAccount() {
        return account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public Customer getCustomer() {
        return customer;
    }

    public void setCustomer(Customer customer) {
        this.customer = customer;
    }

    // 连接参数（customerChannelId、companyId、thirdId）都取自当前客户
    public Customer getLoginInfo() {
        return customer;
    }

    public Customer getThirdInfo() {
        return customer;
    }

    // 评价、留言等页面取会话与主题色的入口
    public ChatSession getSession() {
        return chatSession;
    }

    public Account getConfig() {
        return account;
    }

    public User getUser() {
        User user = new User();
        if (account != null) {
            user.setThemeColor(account.getThemeColor());
        }
        if (customer != null) {
            user.setUserId(customer.getUserId());
        }
        return user;
    }

    public ChatSession getChatSession() {
        return chatSession;
    }

    public void setChatSession(ChatSession chatSession) {
        this.chatSession = chatSession;
    }

    public ChatSession2 getRobot() {
        return robot;
    }

    public ChatSession2 getChatSession2() {
        return robot;
    }

    public void setRobot(ChatSession2 robot) {
        this.robot = robot;
    }

    public boolean isReady() {
        return ready;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isLoggedIn() {
        return customer != null && chatSession != null;
    }

    // 登录前聊天页就读取的渠道配置（主题色、语音、转人工），登录后换成服务器返回的
    private static Account defaultAccount() {
        Account a = new Account();
        a.setAppName("在线客服");
        a.setThemeColor("#1E88E5");
        a.setTransferEnabled(1);
        a.setVoiceEnabled(0);
        a.setVoiceBroadcast(0);
        return a;
    }

    public void clear() {
        account = defaultAccount();
        customer = null;
        chatSession = null;
        robot = null;
        ready = false;
    }
}
