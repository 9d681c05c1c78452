/*
 * Shows single- and two-button alerts through AlertDialog builders held in static fields. Each
 * construction of CommonAlert replaces both builders and the shared context for every caller. The
 * static showAlert methods then reuse the most recent builders, resetting the title, message,
 * cancelable flag and buttons on each call before showing a new dialog. The instance methods are
 * ready-made alerts: two close the whole process, and one finishes the given activity.
 */
package com.symevan.android.smapp.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.ContextThemeWrapper;

import com.symevan.android.smapp.R;

public class CommonAlert {

    private static AlertDialog.Builder singleButtonBuilder = null;
    private static AlertDialog.Builder doubleButtonBuilder = null;
    /**
     * Shared by every instance: the most recent constructor call decides which window the alerts
     * attach to.
     */
    private static Context context;

    public CommonAlert(Context ctx){
        context = ctx;
        singleButtonBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
        doubleButtonBuilder = new AlertDialog.Builder(new ContextThemeWrapper(context, R.style.AlertDialogCustom));
    }

    /**
     * The builders show on the window of the activity they were made for, which must still be
     * running.
     */
    private static boolean isContextAlive() {
        // Contexts that are not an Activity always pass. An Activity passes only while it is
        // neither finishing nor destroyed.
        return !(context instanceof Activity) || !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
    }

    /**
     * Does nothing until a CommonAlert has been constructed, or once its activity has finished.
     */
    public static void showAlert(String title, String message, boolean cancelable, String okButtonTxt, DialogInterface.OnClickListener okButtonOnclickListener) {
        // Does nothing if no builder has been made yet or the context fails the check; each call
        // overwrites the previous button and listener on the reused builder.
        if(singleButtonBuilder != null && isContextAlive()) {
            singleButtonBuilder.setTitle(title);
            singleButtonBuilder.setMessage(message).setCancelable(cancelable).setPositiveButton(okButtonTxt,
                    okButtonOnclickListener);
            singleButtonBuilder.show();
        }
    }

    public void changedLoginInfoAlert(){
        // The alert cannot be cancelled, so its close button, which ends the VM with
        // System.exit(0), is the only way out.
        showAlert(context.getResources().getString(R.string.message_login_info_title), context.getResources().getString(R.string.message_login_info_msg), false
                , context.getResources().getString(R.string.close), (dialog, id) -> {
                    System.exit(0);
                });
    }

    public void notJWTAuthAlert(Activity activity){
        // The texts come from the given activity's resources, but the alert is shown on the
        // context held by the shared builder.
        showAlert(activity.getResources().getString(R.string.alert_title_noti), activity.getResources().getString(R.string.not_jwt_auth), false,
                activity.getResources().getString(R.string.close), (dialog, id) -> {
                    System.exit(0);
                });
    }

    public void serverMsgAlert(Activity activity, String title, String message){
        showAlert(title, message, false,
                activity.getResources().getString(R.string.confirm), (dialog, id) -> {
                    // Confirming cancels the dialog and then finishes the activity passed in, not
                    // the builder's context.
                    dialog.cancel();
                    activity.finish();
                });
    }

    /**
     * showAlert(제목, 메시지, cancelabe, yes, no, yes 리스너, no 리스너
     * @param title
     * @param message
     * @param cancelable
     * @param yesButtonText
     * @param noButtonText
     * @param yesButtonListener
     * @param noButtonListner
     */
    public static void showAlert(String title, String message, boolean cancelable
            , String yesButtonText, String noButtonText
            , DialogInterface.OnClickListener yesButtonListener, DialogInterface.OnClickListener noButtonListner) {

        // Uses the same guard as the single-button version, and resets both buttons and listeners
        // on the shared builder for each call.
        if(doubleButtonBuilder != null && isContextAlive()) {
            doubleButtonBuilder.setTitle(title);
            doubleButtonBuilder.setMessage(message).setCancelable(cancelable)
                    .setPositiveButton(yesButtonText, yesButtonListener)
                    .setNegativeButton(noButtonText, noButtonListner);
            doubleButtonBuilder.show();
        }
    }


}
