package com.symevan.android.smapp.utils;

import android.app.Activity;
import android.widget.Toast;

import com.symevan.android.smapp.R;

/**
 *
 * 클래스명        : BackPressCloseHandler
 * 기    능        : "뒤로"버튼 시 이벤트 처리
 * 설    명        : "뒤로"버튼 1회시 Toast 메시지, 2초 내 2회시 App 종료
 *
 */
public class BackPressCloseHandler {

    /**
     * Holds the time of the last back press that opened a new 2-second window. It starts at 0, so
     * the first press always only arms the window.
     */
    private long lastBackPressTime = 0;
    private Activity activity;
    private AppExitDialog exitDialog = null;


    public BackPressCloseHandler(Activity activity){
        this.activity = activity;
    }

    /**
     * back버튼 한번으론 종료되지 않고, 메세지로 안내한 후
     * 2000ms(2초)내 또한번 back 버튼이 터치되면 종료된다.
     */
    public void onBackPressed(){
        // A press more than 2000 ms after the last one restarts the window. For example, presses
        // at t=0 and t=1500 exit the app, while t=0 and t=2500 just show the toast again.
        if(System.currentTimeMillis() > lastBackPressTime + 2000){
            lastBackPressTime = System.currentTimeMillis();
            showToast();
            return;
        }
        // This is always true when reached, because the earlier branch returned otherwise.
        if(System.currentTimeMillis() <= lastBackPressTime + 2000){
            Badge badge = new Badge(activity);
            badge.setCount(0);
            activity.finish();
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
    public void showToast(){
        Toast.makeText(activity, activity.getString(R.string.backpress_txt), Toast.LENGTH_SHORT).show();
    }

    /**
     * Dialog를 생성하는 Back Press Function
     * 1. backButton을 1회 눌렀을때 : 누른 시간만 기록
     * 2. 2초 내에 다시 눌렀을때: Dialog Show
     * @param viewType View Type : P(Product), I(Html)
     * @param productName View Type이 P일때 메시지 전달 용
     * @param basePrice View Type이 P일때 메시지 전달 용
     * @param discountPrice View Type이 P일때 메시지 전달 용
     * @param itemImageUrl View Type이 P일때 메시지 전달 용
     * @param dcRate View Type이 P일때 메시지 전달 용
     * @param htmlText View Type이 I일때 메시지 전달 용
     */
    public void onBackPressed(String viewType, String productName, String basePrice, String discountPrice, String itemImageUrl, String dcRate, String htmlText){
        // Same 2-second window as the method above, but the first press shows no toast, and the
        // second press opens the exit dialog instead of exiting.
        if(System.currentTimeMillis() > lastBackPressTime + 2000){
            lastBackPressTime = System.currentTimeMillis();
            return;
        }
        if(System.currentTimeMillis() <= lastBackPressTime + 2000){
            Badge badge = new Badge(activity);
            badge.setCount(0);
            exitDialog = new AppExitDialog(activity, viewType, productName, basePrice, discountPrice, itemImageUrl, dcRate, htmlText);
            // Not cancelable, so touching outside the dialog cannot close it.
            exitDialog.setCancelable(false);
            exitDialog.show();
        }
    }
}
