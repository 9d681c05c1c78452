// Stand-in for the group's single sign-on library (not served here): the token is kept on this
// device, and getToken answers the listener on the main thread with the JSON the app reads.
package sso;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import sso.utils.OnSSOTokenStringListener;

public class SSOControl {

    private static final SSOControl instance = new SSOControl();
    private OnSSOTokenStringListener listener;
    private boolean verifySSOAuthToken;

    public static SSOControl getInstance() {
        return instance;
    }

    private static SharedPreferences prefs() {
        try {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return app.getSharedPreferences("sso_token", Context.MODE_PRIVATE);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public String getLocalToken() {
        return prefs().getString("ssoAuthToken", "");
    }

    public void saveToken(String token) {
        prefs().edit().putString("ssoAuthToken", token).putBoolean("verified", verifySSOAuthToken).apply();
    }

    public void removeToken(String custGroCd) {
        prefs().edit().remove("ssoAuthToken").remove("verified").apply();
    }

    public void setVerifySSOAuthToken(boolean verify) {
        verifySSOAuthToken = verify;
    }

    public void setOnToken(OnSSOTokenStringListener listener) {
        this.listener = listener;
    }

    /** Answers the listener set by setOnToken (it may be set after this call) with the token. */
    public void getToken(String request) {
        String chnnlCode;
        try {
            chnnlCode = new JSONObject(request).optString("chnnlCode", "");
        } catch (JSONException e) {
            chnnlCode = request;
        }
        final String code = chnnlCode;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) return;
            try {
                listener.onString(new JSONObject().put("chnnlCode", code)
                        .put("ssoAuthToken", getLocalToken()).toString());
            } catch (JSONException e) {
                listener.onString("{}");
            }
        });
    }
}
