/*
 * Shows a full-screen translucent exit-confirmation dialog whose body is either a product card
 * (viewType "P") or an HTML snippet in a WebView (viewType "I"). The constructors store the
 * content in static fields. onCreate reads those fields back after inflating the layout and wiring
 * the buttons. The left button resets the launcher badge and closes the dialog, and the right one
 * closes it and kills the app's process. BackPressCloseHandler builds this dialog on a second back
 * press within two seconds, and the static isExitDialogShowing flag tracks show() and dismiss().
 */
package com.symevan.android.smapp.utils;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.symevan.android.smapp.R;

import java.text.DecimalFormat;

public class AppExitDialog extends Dialog {

    private Button leftButton;
    private Button rightButton;
    private LinearLayout productLayout;
    private LinearLayout exitProductLayout;
    private ImageView productImage;
    private TextView productNameText;
    private TextView percentText;
    private TextView basePriceText;
    private TextView discountPriceText;
    private TextView dcRateText;
    private TextView discountWonText;
    private TextView basePriceWonText;
    private TextView messageText;
    private LinearLayout htmlLayout;
    private WebView htmlWebView;
    private Activity activity = null;

    /**
     * Raised in show() and cleared in dismiss(). Being static, it reflects whichever dialog
     * instance last did either.
     */
    public static boolean isExitDialogShowing = false;

    /**
     * The content fields are static: constructors write them and onCreate reads them. A dialog
     * built with a shorter constructor therefore shows what the last full construction stored, and
     * with the empty defaults neither content branch runs.
     */
    public static String viewType = "";
    public static String productName = "";
    public static String basePrice = "";
    public static String discountPrice = "";
    public static String itemImageUrl = "";
    public static String htmlText = "";
    public static String dcRate = "";

    public AppExitDialog(Activity activity){
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
    }

    /**
     * Sets only the view type; the other content fields keep their previous static values.
     */
    public AppExitDialog(Activity activity, String viewType) {
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        AppExitDialog.viewType = viewType;
    }

    public AppExitDialog(Activity activity, String viewType, String productName, String basePrice, String discountPrice, String itemImageUrl, String dcRate, String htmlText){
        super(activity, android.R.style.Theme_Translucent_NoTitleBar);
        this.activity = activity;
        // View Type : P(Product), I(Html)
        AppExitDialog.viewType = viewType;
        AppExitDialog.productName = productName;
        AppExitDialog.basePrice = basePrice;
        AppExitDialog.discountPrice = discountPrice;
        AppExitDialog.itemImageUrl = itemImageUrl;
        AppExitDialog.htmlText = htmlText;
        AppExitDialog.dcRate = dcRate;
    }

    /**
     * Viewtype에 따라 동적으로 컨텐츠가 생성된다.
     * @param viewType View Type : P(Product), I(Html)
     * @param productName View Type이 P일때 메시지 전달 용
     * @param basePrice View Type이 P일때 메시지 전달 용
     * @param discountPrice View Type이 P일때 메시지 전달 용
     * @param itemImageUrl View Type이 P일때 메시지 전달 용
     * @param dcRate View Type이 P일때 메시지 전달 용
     * @param htmlText View Type이 I일때 메시지 전달 용
     */
    private void updateContent(String viewType, String productName, String basePrice, String discountPrice, String itemImageUrl, String dcRate, String htmlText) {
        // In the product branch the image is loaded at 400×400 without the memory cache, and white
        // is shown while loading or on failure.
        if ("P".equals(viewType)) {
            productLayout.setVisibility(View.VISIBLE);
            exitProductLayout.setVisibility(View.VISIBLE);
            // Image Loading
            Glide.with(this.getContext())
                    .load(itemImageUrl)
                    .placeholder(R.color.white)
                    .error(R.color.white)
                    .override(400, 400)
                    .skipMemoryCache(true)
                    .into(productImage);

            productNameText.setText(productName);
            // basePrice is parsed even when the rate is "0" and the price stays hidden, so it must
            // be numeric in every product case; otherwise NumberFormatException leaves onCreate.
            // The pattern "#,###" groups thousands and rounds off any fraction, e.g. 12000 →
            // "12,000".
            double basePriceDouble = Double.parseDouble(basePrice);
            DecimalFormat decimalFormat = new DecimalFormat("#,###");
            String basePriceStr = decimalFormat.format(basePriceDouble);
            // Only the exact string "0" hides the rate, the percent sign and the base price. Any
            // other value, including "0.0" or "", shows them.
            if("0".equals(dcRate)){
                dcRateText.setVisibility(View.GONE);
                percentText.setVisibility(View.GONE);
                basePriceText.setVisibility(View.GONE);
                basePriceWonText.setVisibility(View.GONE);
            } else {
                dcRateText.setText(dcRate);
                basePriceText.setText(basePriceStr);
                // The OR keeps the view's existing paint flags while adding strikethrough.
                basePriceText.setPaintFlags(basePriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            }
            // The basePrice parameter is reused for the discount price with every 원 removed. For
            // example, "9900원" becomes "9900" and is then shown as "9,900".
            basePrice = discountPrice.contains("원") ? discountPrice.replace("원", "") : discountPrice;
            double discountPriceDouble = Double.parseDouble(basePrice);

            decimalFormat = new DecimalFormat("#,###");
            String discountPriceStr = decimalFormat.format(discountPriceDouble);
            discountPriceText.setText(discountPriceStr);
            discountWonText.setVisibility(View.VISIBLE);
        } else if ("I".equals(viewType)) {
            // The HTML is loaded with no base URL as UTF-8. Overview mode, a wide viewport and
            // initial scale 1 together let the page zoom out so its content fits the view's width.
            productLayout.setVisibility(View.GONE);
            htmlLayout.setVisibility(View.VISIBLE);
            htmlWebView.loadDataWithBaseURL(null, htmlText, "text/html", "UTF-8", null);
            htmlWebView.getSettings().setLoadWithOverviewMode(true);
            htmlWebView.getSettings().setUseWideViewPort(true);
            htmlWebView.setInitialScale(1);
        }
    }

    /**
     * Setting the badge to 0 also resets the stored push counter before the dialog closes.
     */
    private void onCancelClicked(View v) {
        Badge badge =  new Badge(activity);
        badge.setCount(0);
        dismiss();
    }

    /**
     * dismiss runs first so the showing flag is cleared; after killProcess, nothing else in the
     * app runs.
     */
    private void onExitClicked(View v) {
        dismiss();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * The empty body swallows the back key, so only the two buttons close the dialog.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * The ids resolve only after setContentView, which is why onCreate calls it first.
     */
    private void findViews() {
        leftButton = findViewById(R.id.a_btn_custom_dialog_left);
        rightButton = findViewById(R.id.a_btn_custom_dialog_right);
        productLayout = findViewById(R.id.a_ll_view_product);
        exitProductLayout = findViewById(R.id.a_ll_app_exit_dialog_exit_prod1);
        productImage = findViewById(R.id.a_iv_app_exit_dialog_exit_prod_image1);
        productNameText = findViewById(R.id.a_txt_app_exit_dialog_exit_prod_prod_nm1);
        basePriceText = findViewById(R.id.a_txt_app_exit_dialog_exit_prod_prod_price1);
        basePriceWonText = findViewById(R.id.a_txt_app_exit_dialog_exit_prod_prod_price_won);
        discountPriceText = findViewById(R.id.a_txt_app_exit_dialog_exit_prod_prod_buy_price1);
        discountWonText = findViewById(R.id.a_txt_app_exit_dialog_exit_prod_prod_buy_price_won);
        dcRateText = findViewById(R.id.a_txt_app_exit_dialog_exit_prod_rate);
        percentText = findViewById(R.id.a_txt_app_exit_dialog_exit_prod_percent);
        messageText = findViewById(R.id.a_txt_app_exit_dialog_msg);
        htmlLayout = findViewById(R.id.a_ll_view_html);
        htmlWebView = findViewById(R.id.a_ll_view_webview);
        dcRateText.setTextColor(Color.parseColor("#000000"));
        percentText.setTextColor(Color.parseColor("#000000"));
        // The message is the string resource with a fixed prefix in front.
        messageText.setText("마켓포 " + activity.getResources().getString(R.string.app_exit_dialog_msg));
        rightButton.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.rounded_dialog_marketfor_right_button));

    }

    /**
     * Every close path, from either button or any other dismiss call, clears the static flag here.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        isExitDialogShowing = false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: inflate the layout, look up the views, attach the listeners, then
        // fill in the content that needs those views.
        setContentView(R.layout.app_exit_dialog);
        findViews();
        leftButton.setOnClickListener(this::onCancelClicked);
        rightButton.setOnClickListener(this::onExitClicked);
        updateContent(
                viewType, productName, basePrice, discountPrice, itemImageUrl, dcRate, htmlText);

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

    /**
     * The flag is raised only after super.show() has returned.
     */
    @Override
    public void show() {
        super.show();
        isExitDialogShowing = true;
    }
}
