// Stand-in for the Naver login SDK's result handler (see OAuthLogin).
package com.nhn.android.naverlogin;

public abstract class OAuthLoginHandler {
    public abstract void run(boolean success);
}
