/*
 * Holds only the raw success string returned by a push-view call, with no status code, message or
 * data.
 */
package com.symevan.android.smapp.network.response.Push;

public class PushViewVo
{
    /** API 결과값 */
    private String success;
    public String getSuccess() { return success; }

    @Override
    public String toString() {
        return "PushAgreeVo{" +
                "success='" + success + '\'' +
                '}';
    }
} // end - class
