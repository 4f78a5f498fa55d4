// Stand-in for the in-house chat SDK's session cache: who is logged in to the chat server and the open session.
package com.pelnoren.sdk;

import com.pelnoren.sdk.model.Account;
import com.pelnoren.sdk.model.ChatSession;
import com.pelnoren.sdk.model.ChatSession2;
import com.pelnoren.sdk.model.Customer;

public class SessionStore {

    private Account account;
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

    public void clear() {
        account = null;
        customer = null;
        chatSession = null;
        robot = null;
        ready = false;
    }
}
