// Stand-in for the in-house chat SDK's entry object; its session store is the one AppManager keeps.
package com.pelnoren.sdk;

import android.content.Context;

public class ChatSdk {

    private static ChatSdk instance;
    private final SessionStore sessionStore;

    private ChatSdk(SessionStore store) {
        this.sessionStore = store;
    }

    public static synchronized ChatSdk getInstance(Context context) {
        if (instance == null) {
            instance = new ChatSdk(AppManager.getInstance(context).getSession());
        }
        return instance;
    }

    public SessionStore getSessionStore() {
        return sessionStore;
    }
}
