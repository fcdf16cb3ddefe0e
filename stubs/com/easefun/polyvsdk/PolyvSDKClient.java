// Stand-in for the video SDK (com.easefun.polyvsdk), which no registry serves. It keeps the settings it is given.
package com.easefun.polyvsdk;

import android.content.Context;

public class PolyvSDKClient {
    private static final PolyvSDKClient INSTANCE = new PolyvSDKClient();
    private String userId;
    private String secretKey;
    private String readToken;
    private String writeToken;
    private Context context;
    private boolean httpDns;

    public static PolyvSDKClient getInstance() {
        return INSTANCE;
    }

    public void settingsWithUserid(String userId, String secretKey, String readToken, String writeToken) {
        this.userId = userId;
        this.secretKey = secretKey;
        this.readToken = readToken;
        this.writeToken = writeToken;
    }

    public void initSetting(Context context) {
        this.context = context;
    }

    public void enableHttpDns(boolean enable) {
        httpDns = enable;
    }

    /** Null until settings with a user id were given. */
    public String getUserId() {
        return userId;
    }
}
