/*
 * Runs the launch screen that checks the device and server before opening MainActivity. onCreate
 * moves an old device id into the current store, shows one logo layout, warns when offline, and
 * ends the process on a rooted device. Otherwise afterRootingCheck reads any push or deeplink
 * target and starts a chain of asynchronous steps: a server message check, an optional SSO token
 * request, the Firebase token, then device registration. Every branch that continues ends in
 * onMainActivity, which waits until Constants.INTROTIME milliseconds have passed since
 * startTimeMillis before launching MainActivity with the chosen link. Requests are tracked in
 * disposables and the delayed launch in handler, and onDestroy cancels both.
 */
package com.symevan.android.smapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.RelativeLayout;

import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.symevan.android.smapp.R;
import com.symevan.android.smapp.application.BaseApplication;
import com.symevan.android.smapp.constant.Constants;
import com.symevan.android.smapp.network.request.DeviceApi;
import com.symevan.android.smapp.network.request.PushApi;
import com.symevan.android.smapp.network.request.ServerMessageApi;
import com.symevan.android.smapp.network.response.Device.DeviceInfoVo;
import com.symevan.android.smapp.network.response.PermittedHostsSchemeVo;
import com.symevan.android.smapp.network.response.ServerMessage.ServerMessageVo;
import com.symevan.android.smapp.network.retrofit.RetrofitManager;
import com.symevan.android.smapp.preference.PreferenceManager;
import com.symevan.android.smapp.tracker.FacebookTracker;
import com.symevan.android.smapp.utils.CommonAlert;
import com.symevan.android.smapp.utils.CommonUtil;
import com.symevan.android.smapp.utils.CustomDialog;
import com.symevan.android.smapp.utils.CustomDialogClickListener;
import com.symevan.android.smapp.utils.L;
import com.symevan.android.smapp.utils.NetworkStateUtil;
import com.symevan.android.smapp.utils.ProviderUtil;
import com.symevan.android.smapp.utils.RootingCheckUtil;
import com.symevan.android.smapp.utils.SaveApiDataUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;

import sso.SSOControl;

public class IntroActivity extends Activity {

    /**
     * Same object as activity; the request builders use it as their Context.
     */
    public Context context = this;

    private Activity activity;
    private CompositeDisposable disposables;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the activity, which is
     * the main thread.
     */
    private final Handler handler = new Handler();

    /**
     * Static, so these values outlive this activity instance and stay in place until they are set
     * again.
     */
    public static int pushMsgSeqno = 0;
    public static String pushLink = "";
    public static String deeplinkMoveUrl = "";
    public static String moveMainActivityUrl = "";
    public static String appIntroImageUrl = "";
    public static String introImageUrl = "";
    /**
     * Set in afterRootingCheck. onMainActivity measures the minimum intro time from this point, so
     * it is never set on the rooted path.
     */
    private long startTimeMillis;

    private CommonAlert commonAlert;

    /**
     * These stay null until initIntoLogoImageLayout runs, so setIntroLogoImageLayout must come
     * after it.
     */
    private RelativeLayout gsfreshLayout, dalisaldaLayout, marketforLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);
        activity = this;

        //sso_migration
        migrationDvcID();

        initIntoLogoImageLayout();
        // Any name other than "gsfresh" or "dalisalda" would show the same layout; this call names
        // it directly.
        setIntroLogoImageLayout("marketfor");

        CommonUtil.requestProviderData();
        commonAlert = new CommonAlert(this);

        // Collects the request subscriptions; onDestroy disposes them.
        disposables = new CompositeDisposable();

        // The dialog does not block the steps below. They still run while it is showing, and its
        // confirm button ends the process.
        if (!NetworkStateUtil.isOnline(context)) {
            CustomDialog mCustomDialog = new CustomDialog(
                    this,
                    "notOnline",
                    getResources().getString(R.string.alert_title_noti),
                    getResources().getString(R.string.not_online),
                    getResources().getString(R.string.close),
                    "",
                    new CustomDialogClickListener() {
                        @Override
                        public void onCancleClick() {
                            Log.i("smapp", "onNegativeClick");
                        }

                        @Override
                        public void onConfirmClick() {
                            Process.killProcess(Process.myPid());
                        }
                    });
            mCustomDialog.show();
        }

        // A rooted device ends the process before any request is made. System.exit gives a second
        // way to end it.
        if (RootingCheckUtil.isDeviceRooted()) {
            Process.killProcess(Process.myPid());
            System.exit(10);
        } else {
            afterRootingCheck();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Disposing stops the pending request callbacks from calling handlers on a destroyed
        // activity.
        disposables.dispose();
        // This must be the same Runnable instance that was posted, which is why
        // mainActivityRunnable is a field.
        handler.removeCallbacks(mainActivityRunnable);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void afterRootingCheck() {

        startTimeMillis = System.currentTimeMillis();

        try {
            Intent mIntent = getIntent();
            // Reset because the static value may still hold a link from an earlier launch in the
            // same process.
            moveMainActivityUrl = "";
            if (mIntent.getExtras() != null) {
                // When there are no extras, pushLink, pushMsgSeqno and deeplinkMoveUrl keep their
                // previous static values, but moveMainActivityUrl stays empty.
                pushLink = mIntent.getExtras().getString("pushLink", "");
                pushMsgSeqno = mIntent.getExtras().getInt("pushMsgSeqno", 0);
                deeplinkMoveUrl = mIntent.getExtras().getString("deeplinkMoveUrl", "");

                // A push link takes precedence over a deeplink. If neither is present,
                // moveMainActivityUrl stays empty.
                if (pushLink.length() > 0) {
                    moveMainActivityUrl = pushLink;
                } else if (deeplinkMoveUrl.length() > 0) {
                    moveMainActivityUrl = deeplinkMoveUrl;
                }

                // Saved even when empty, so an earlier "moveUrl" value is overwritten on each
                // launch that has extras.
                PreferenceManager.getInstance(BaseApplication.sAppInstance).savePreferencesString("moveUrl", moveMainActivityUrl);

                // pushMsgSeqno defaults to 0 when the extra is absent, so the view is reported
                // only for a real push message. The report does not gate the flow.
                if (pushMsgSeqno > 0) {
                    pushViewResult();
                }
            }

            // Reached only if nothing above throws. An exception is logged and no further step
            // starts.
            checkServerMessage();

        }catch (Exception e) {
            L.e("afterRootingCheck Exception : ", e);
        }

    }

    /**
     * The received token value is not used here; the callback only moves the chain on to the
     * Firebase step.
     */
    private void onSsoTokenReceived(String token) {
        _getFirebaseInstanceId();
    }

    public void getFirebaseInstanceId() {
        // With a non-empty local token, a fresh token is requested with a "chnnlCode" JSON body,
        // and the flow continues from the setOnToken callback. With no local token, or if building
        // the JSON fails, the flow goes straight to the Firebase step.
        String ssoToken = SSOControl.getInstance().getLocalToken();
        if (!TextUtils.isEmpty(ssoToken)) {
            try {
                JSONObject getToken = new JSONObject();
                getToken.put("chnnlCode", "2063");
                SSOControl.getInstance().getToken(getToken.toString());
                SSOControl.getInstance().setOnToken(val -> onSsoTokenReceived(val));
            } catch (JSONException ex) {
                _getFirebaseInstanceId();
            }
        } else {
            _getFirebaseInstanceId();
        }

    }

    public void _getFirebaseInstanceId() {
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(task -> {
                    saveFirebaseToken(task);
                });

    }

    /**
     * If the task fails, the device is registered without a new token. A successful result is
     * stored as "PUSH_TOKEN", with null turned into whitespace by getStringNullToWhitespace.
     */
    private void saveFirebaseToken(Task<InstanceIdResult> task) {
        if (!task.isSuccessful()) {
            L.d("getInstanceId failed");
            getDeviceInfoResult();
            return;
        }

        // requireNonNull throws if a successful task returns a null result, so registration is not
        // reached in that case.
        String token = Objects.requireNonNull(task.getResult()).getToken();
        L.d("FirebaseInstanceId token? : " + token);
        PreferenceManager.getInstance(getApplicationContext()).savePreferencesString("PUSH_TOKEN", CommonUtil.getStringNullToWhitespace(token));

        getDeviceInfoResult();

    }


    /**
     * The message is shown only when msgYn is "Y" and the current time lies strictly between start
     * and end. For example, with start 100, end 200 and now 150 the dialog appears, while now 100
     * or 200 continues the flow. A null response starts no further step.
     */
    private void handleServerMessage(ServerMessageVo response) throws Exception {
        if (response != null) {
            L.d("checkServerMessage response : " + response);
            try {
                long start =  CommonUtil.getLong(response.getStartDate());
                long end =  CommonUtil.getLong(response.getEndDate());
                // All three values go through CommonUtil.getLong. A value it cannot parse falls to
                // the NumberFormatException branch below, which continues the flow as if there
                // were no message.
                long nowServer =  CommonUtil.getLong(CommonUtil.getNowDate());

                if("Y".equalsIgnoreCase(CommonUtil.getStringNullToWhitespace(response.getMsgYn())) && start < nowServer && end > nowServer) {
                    String title = response.title;

                    if(title == null || TextUtils.isEmpty(title)) {
                        title = activity.getResources().getString(R.string.alert_title_noti);
                    } else {
                        title = response.title;
                    }

                    // An active message blocks the app: no branch of this dialog starts the token
                    // or registration steps. Confirm ends the process, and cancel only logs.
                    CustomDialog mCustomDialog = new CustomDialog(
                            this,
                            "serverMsg",
                            title,
                            response.message,
                            getResources().getString(R.string.common_confirm),
                            "",
                            new CustomDialogClickListener() {
                                @Override
                                public void onCancleClick() {
                                    Log.i("smapp", "onCancleClick");
                                }

                                @Override
                                public void onConfirmClick() {
                                    Process.killProcess(Process.myPid());
                                }
                            });
                    mCustomDialog.show();

                } else {
                    getFirebaseInstanceId();
                }
            } catch (NumberFormatException ex) {
                L.e("server msg long.parse NumberFormatException : ", ex);
                getFirebaseInstanceId();
            }

        }
    }

    /**
     * Any failure of the message request is treated as "no message". HTTP errors also log their
     * status code, and the launch flow then continues.
     */
    private void handleServerMessageError(Throwable error) throws Exception {
        L.e(error.getMessage());
        if (error instanceof HttpException) {
            L.d("error code: " + ((HttpException)error).code() + " message : " + error.getMessage());
        } else {
            L.e(error.getMessage());
        }
        getFirebaseInstanceId();
    }

    private void handleDeviceInfo(DeviceInfoVo response) throws Exception {
        if (response != null) {

            // Hands the whole response to SaveApiDataUtil under the "deviceType" key.
            // migrationDvcID later edits a field under the same key.
            SaveApiDataUtil.getInstance().setApiData(response, "deviceType");

            L.d("getDeviceInfoResult - response - > " + response.toString());

            Gson gson = new Gson();
            // Serializing to JSON and parsing again turns the permitted scheme data into a
            // PermittedHostsSchemeVo by matching field names, whatever type getPermittedUrlScheme
            // returns. The result is shared through the static Constants field.
            PermittedHostsSchemeVo permittedHostsSchemeVo = gson.fromJson(gson.toJson(response.getDeviceListData().getPermittedUrlScheme()), PermittedHostsSchemeVo.class);
            Constants.permittedUrlScheme = permittedHostsSchemeVo;

            onMainActivity();
        } else {
            // With a null response only this log runs, and MainActivity is not started from here.
            L.e("getDeviceInfoResult response == null");
        }
    }

    private void handleDeviceInfoError(Throwable error) throws Exception {
        // A failed registration still opens MainActivity, but Constants.permittedUrlScheme is not
        // set on this path.
        if (error != null) {
            L.e(error.getMessage());
            onMainActivity();
        } else {
            L.e("getDeviceInfoResult error == null");
        }
    }

    public void checkServerMessage() {
        // This is the only request built with CommonUtil.getMainUrl as its base. The others use
        // RetrofitManager.build(context) without a URL.
        Disposable disposable = RetrofitManager.build(context, CommonUtil.getMainUrl()).create(ServerMessageApi.class)
                .retrieveServerMessage()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleServerMessage,
                        this::handleServerMessageError
                );
        disposables.add(disposable);
    }

    public void getDeviceInfoResult() {
        // These locals feed the log below. The request itself reads the device id, IP address and
        // FCM token again through the same CommonUtil calls, and sends the numeric values as
        // strings.
        int cmmSteId = 3;
        String dvcId = CommonUtil.getStringNullToWhitespace(CommonUtil.getDvcID());
        String dvcModelNm = Build.MODEL;
        String connIpAddr = CommonUtil.getDeviceIpAddress(BaseApplication.sAppInstance);
        int streNo = 1009;
        String dvcOsSpCd = "A";
        String appVer = "1.0.08";
        // Read after saveFirebaseToken has stored "PUSH_TOKEN", when the Firebase step succeeded.
        String mobilPushId = CommonUtil.getFcmToken();

        L.d(
                "getDeviceInfoResult reqParam start" +
                "\ngetDeviceInfoResult reqParam cmmSteId - >" + cmmSteId +
                "\ngetDeviceInfoResult reqParam dvcId - >" + dvcId +
                "\ngetDeviceInfoResult reqParam dvcModelNm - >" + dvcModelNm +
                "\ngetDeviceInfoResult reqParam connIpAddr - >" + connIpAddr +
                "\ngetDeviceInfoResult reqParam dvcOsSpCd - >" + dvcOsSpCd +
                "\ngetDeviceInfoResult reqParam appVer - >" + appVer +
                "\ngetDeviceInfoResult reqParam mobilPushId - >" + mobilPushId +
                "\ngetDeviceInfoResult reqParam end"
        );
        Disposable disposable = RetrofitManager.build(context).create(DeviceApi.class)
                .registerDevice(String.valueOf(cmmSteId) //Store ID
                        , CommonUtil.getStringNullToWhitespace(CommonUtil.getDvcID()) //Device ID
                        , dvcModelNm //Mobile Name
                        , CommonUtil.getDeviceIpAddress(BaseApplication.sAppInstance)
                        , dvcOsSpCd
                        , appVer
                        , CommonUtil.getFcmToken() //FCM Token
                        , String.valueOf(streNo) //Stre No.
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        this::handleDeviceInfo,
                        this::handleDeviceInfoError
                );
        disposables.add(disposable);
    }

    public void setIntroLogoImageLayout(String layoutName) {
        // Exactly one of the three layouts ends up visible. Comparing from the literal side means
        // a null name falls to the last branch without throwing.
        if ("gsfresh".equals(layoutName)) {
            gsfreshLayout.setVisibility(View.VISIBLE);
            dalisaldaLayout.setVisibility(View.GONE);
            marketforLayout.setVisibility(View.GONE);
        } else if ("dalisalda".equals(layoutName)) {
            gsfreshLayout.setVisibility(View.GONE);
            dalisaldaLayout.setVisibility(View.VISIBLE);
            marketforLayout.setVisibility(View.GONE);
        } else {
            gsfreshLayout.setVisibility(View.GONE);
            dalisaldaLayout.setVisibility(View.GONE);
            marketforLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Must run after setContentView, or findViewById returns null for these ids.
     */
    public void initIntoLogoImageLayout () {
        gsfreshLayout = findViewById(R.id.intro_gsfresh_layout);
        dalisaldaLayout = findViewById(R.id.intro_dasisalda_layout);
        marketforLayout = findViewById(R.id.intro_marketfor_layout);
    }

    public void pushViewResult() {
        // The body carries the device id, "A" as the OS code, and the push sequence number. The
        // response and any error are only logged.
        JsonObject reqParam = new JsonObject();
        reqParam.addProperty("dvcId", CommonUtil.getStringNullToWhitespace(CommonUtil.getDvcID()));
        reqParam.addProperty("dvcOsSpCd", "A");
        reqParam.addProperty("pushMsgSeqno", pushMsgSeqno);

        L.d("pushViewResult JsonObject reqParam- > " + reqParam.toString());

        Disposable disposable = RetrofitManager.build(context).create(PushApi.class)
                .viewPush(reqParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        response -> {
                            if (response != null) {
                                L.d("pushViewResult response != null - > " + response);
                            } else {
                                L.e("pushViewResult response == null");
                            }
                        },
                        error -> {
                            if (error != null) {
                                L.e(error.getMessage());
                            } else {
                                L.e("pushViewResult error == null");
                            }
                        }
                );
        disposables.add(disposable);
    }

    /**
     * Kept as a single instance so that postDelayed and removeCallbacks refer to the same object.
     */
    Runnable mainActivityRunnable = this::moveToMainActivity;

    private void moveToMainActivity() {
        onMainActivity();
    }

    /**
     * Reached from both device registration handlers and from the delayed Runnable. A retry
     * recomputes the time left rather than trusting the first delay.
     */
    public void onMainActivity() {

        Long nowTime = System.currentTimeMillis();
        // For example, with an INTROTIME of 3000 and 1200 ms elapsed, diffTime is 1200 and the
        // delay is 3000 - 1201 = 1799 ms. Once diffTime reaches INTROTIME the else branch runs.
        int diffTime =  (int)(nowTime - startTimeMillis);
        boolean isTooEarly = Constants.INTROTIME > diffTime;

        if(isTooEarly) {
            int postDelayTime = Constants.INTROTIME - (diffTime + 1);
            // The handler runs on the main Looper, where the callers arrive via
            // observeOn(AndroidSchedulers.mainThread()); onDestroy removes the pending retry.
            handler.postDelayed(mainActivityRunnable, postDelayTime);
        } else {
            if (!TextUtils.isEmpty(moveMainActivityUrl)) {
                FacebookTracker.getInstance(BaseApplication.sAppInstance).logDeeplinkEvent(moveMainActivityUrl);
            }

            Intent intent = new Intent(IntroActivity.this, MainActivity.class);
            // An empty string is passed when there is no push or deeplink target.
            intent.putExtra("link", moveMainActivityUrl);
            // CLEAR_TOP removes activities above an existing MainActivity in the task. Together
            // with finish(), the Back button does not return to this screen.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

            finish();
        }

    }

    //sso_migration
    public void migrationDvcID() {
        // A non-empty old "deviceNo" is copied into the "deviceType" dvcId field, and then the old
        // key is removed, so the migration runs at most once per stored value.
        String asisDvcID = CommonUtil.getStringNullToWhitespace(PreferenceManager.getInstance(BaseApplication.sAppInstance).getPreferencesString("deviceNo"));
        L.d("migrationDvcID asisDvcID - > " + asisDvcID);
        if(!"".equals(asisDvcID)) {
            SaveApiDataUtil.getInstance().modifyPref("deviceType", "dvcId", asisDvcID);

            // Called only in the migration case, after the id has been copied and before the old
            // key is removed.
            ProviderUtil.insertLocalToken(BaseApplication.sAppInstance, false);
            PreferenceManager.getInstance(BaseApplication.sAppInstance).removePreferencesString("deviceNo");
        }
    }
}
