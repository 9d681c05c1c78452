/*
 * A full-screen translucent notice with a single confirm button. onCreate inflates the layout and
 * setLayout binds the views. Only after that is the click listener attached, since confirmButton
 * is null before. Confirming stores "firstCheckPermission" as "false" and dismisses. The back key
 * does nothing, so confirming is the only exit.
 */
package com.symevan.android.smapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.symevan.android.smapp.R;
import com.symevan.android.smapp.preference.PreferenceManager;

public class PermissionDialog extends Dialog {

    private Activity activity;
    private Context context;

    private Button confirmButton;
    private LinearLayout biometricsLayout;

    public PermissionDialog(Activity activity) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        // getContext gives the dialog's themed context, which is used for preferences and the
        // button drawable.
        this.context = getContext();
    }

    private void confirm(View v) {
        // PermissionCheck 를 한번 했다는 것을 저장한다.
        PreferenceManager.getInstance(context).savePreferencesString("firstCheckPermission", "false");
        dismiss();
    }

    @Override
    public void onBackPressed() {
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.app_permission_dialog);
        setLayout();

        confirmButton.setOnClickListener(v -> confirm(v));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        System.gc();
        super.onStop();
    }

    protected void setLayout() {
        confirmButton = findViewById(R.id.a_btn_permission_confirm);
        biometricsLayout = findViewById(R.id.text_biometrics_permission);

        // The biometrics section is always hidden, and confirm gets the single-button background.
        biometricsLayout.setVisibility(View.GONE);
        confirmButton.setBackground(ContextCompat.getDrawable(context, R.drawable.rounded_dialog_marketfor_one_button));
    }
}
