// Stand-in for the Naver login SDK (not served here): a sign-in service that keeps its token on
// this device. Login makes a token and reports success to the handler; logout drops it.
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.nhn.android.naverlogin.data.OAuthLoginState;

import java.util.UUID;

public class OAuthLogin {

    private static final OAuthLogin instance = new OAuthLogin();
    private static final long TOKEN_LIFETIME_SECONDS = 3600;
    private String clientId;

    public static OAuthLogin getInstance() {
        return instance;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("naver_oauth", Context.MODE_PRIVATE);
    }

    /**
     * clientSecret and clientName are ignored here, unlike the Naver SDK, which uses them to get
     * tokens.
     */
    public void init(Context context, String clientId, String clientSecret, String clientName) {
        this.clientId = clientId;
    }

    /**
     * Stores a new one-hour token and reports success at once, unlike the Naver SDK, which first
     * shows the Naver app or a web login page.
     */
    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        if (clientId == null) {
            prefs(activity).edit().putString("error", OAuthErrorCode.CLIENT_ERROR_NO_CLIENTID.getCode()).apply();
            handler.run(false);
            return;
        }
        prefs(activity).edit().putString("access_token", UUID.randomUUID().toString())
                .putLong("expires_at", System.currentTimeMillis() / 1000 + TOKEN_LIFETIME_SECONDS)
                .remove("error").apply();
        handler.run(true);
    }

    public String getAccessToken(Context context) {
        return prefs(context).getString("access_token", null);
    }

    public long getExpiresAt(Context context) {
        return prefs(context).getLong("expires_at", 0);
    }

    public String getTokenType(Context context) {
        return getAccessToken(context) == null ? null : "bearer";
    }

    public OAuthLoginState getState(Context context) {
        if (clientId == null) return OAuthLoginState.NEED_INIT;
        return getAccessToken(context) == null ? OAuthLoginState.NEED_LOGIN : OAuthLoginState.OK;
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return OAuthErrorCode.fromCode(prefs(context).getString("error", ""));
    }

    public String getLastErrorDesc(Context context) {
        return getLastErrorCode(context).name();
    }

    public void logout(Context context) {
        prefs(context).edit().remove("access_token").remove("expires_at").apply();
    }

    public boolean logoutAndDeleteToken(Context context) {
        boolean had = getAccessToken(context) != null;
        logout(context);
        return had;
    }
}
