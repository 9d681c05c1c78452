/*
 * Callbacks for CustomDialog's buttons; the dialog dismisses itself right after each call.
 */
package com.symevan.android.smapp.utils;

public interface CustomDialogClickListener {
    public void onConfirmClick();
    public void onCancleClick();
}
