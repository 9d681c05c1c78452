/*
 * Shows a full-screen translucent dialog with a title, either a text body or a three-line push
 * layout, a confirm button and an optional cancel button. The constructor only stores the texts
 * and the listener. onCreate inflates the layout, binds the views and wires the buttons, then
 * calls updateContent to apply the stored values, so no view exists before the dialog is created.
 * Each button calls the listener first and then dismisses, and the back key does nothing, so the
 * buttons are the only way to close it.
 */
package com.symevan.android.smapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.symevan.android.smapp.R;

import io.reactivex.disposables.CompositeDisposable;

public class CustomDialog extends Dialog {

    private CustomDialogClickListener clickListener;
    /**
     * Read only in updateContent; cancelText must be non-null because equals is called on it, and
     * an empty string hides the cancel button.
     */
    private String title, content, confirmText, cancelText;
    /**
     * The constructor always overwrites this default with its argument, so a null type throws in
     * updateContent.
     */
    private String type = "";

    private Button confirmButton;
    private Button cancelButton;
    private TextView titleText;
    private TextView contentText;
    private TextView pushText1;
    private TextView pushText2;
    private TextView pushText3;

    private LinearLayout pushLayout;

    private CompositeDisposable disposables;

    /**
     * The listener must be non-null, since both button handlers call it without a check.
     */
    public CustomDialog(Activity activity, String type, String title, String content, String confirmText, String cancelText, CustomDialogClickListener clickListener) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.title = title;
        this.content = content;
        this.confirmText = confirmText;
        this.cancelText = cancelText;
        this.type = type;
        this.clickListener = clickListener;
    }

    /**
     * Relies on the views bound in onCreate. Example: type "AppPush" with cancelText "" hides the
     * body text, shows the push layout, hides the cancel button and gives confirm the
     * single-button background.
     */
    private void updateContent() {
        titleText.setText(this.title);

        // In push mode the content string is not shown; the three push lines keep their text from
        // the layout and are only recoloured to black.
        if (type.equals("AppPush")) {
            contentText.setVisibility(View.GONE);
            pushLayout.setVisibility(View.VISIBLE);

            pushText1.setTextColor(Color.parseColor("#000000"));
            pushText2.setTextColor(Color.parseColor("#000000"));
            pushText3.setTextColor(Color.parseColor("#000000"));

        } else {
            contentText.setVisibility(View.VISIBLE);
            pushLayout.setVisibility(View.GONE);
            contentText.setText(this.content);
        }

        confirmButton.setText(this.confirmText);
        // The right-button background is set first and replaced below when confirm is the only
        // button.
        confirmButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_dialog_marketfor_right_button));

        if (cancelText.equals("")) {
            cancelButton.setVisibility(View.GONE);
            confirmButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_dialog_marketfor_one_button));
        } else {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setText(this.cancelText);
        }
    }

    private void handleConfirm(View v) {
        clickListener.onConfirmClick();
        dismiss();
    }

    private void handleCancel(View v) {
        clickListener.onCancleClick();
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void onBackPressed() {
        // Ignoring the back key keeps the listener from being skipped.
        return;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        disposables = new CompositeDisposable();

        setContentView(R.layout.custom_dialog);
        titleText = findViewById(R.id.a_txt_custom_dialog_title);
        contentText = findViewById(R.id.a_txt_custom_dialog_content);

        pushLayout = findViewById(R.id.a_ll_app_push);
        pushText1 = findViewById(R.id.a_txt_push_01);
        pushText2 = findViewById(R.id.a_txt_push_02);
        pushText3 = findViewById(R.id.a_txt_push_03);
        confirmButton = findViewById(R.id.btnConfirm);
        confirmButton.setOnClickListener(v -> handleConfirm(v));
        cancelButton = findViewById(R.id.btnCancle);
        cancelButton.setOnClickListener(v -> handleCancel(v));

        // Must come after the findViewById calls above, which it depends on.
        updateContent();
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
}
