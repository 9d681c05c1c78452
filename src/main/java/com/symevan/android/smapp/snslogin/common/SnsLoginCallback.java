/*
 * Receives the SnsLoginCallbackData that a login module fills after login.
 */
package com.symevan.android.smapp.snslogin.common;

public interface SnsLoginCallback {
    void loginCallback(SnsLoginCallbackData snsLoginCallbackData);
}
