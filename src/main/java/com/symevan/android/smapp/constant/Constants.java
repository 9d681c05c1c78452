/*
 * Holds shared constants and mutable global state used across the app: key names for intents,
 * preferences and local data; dialog-type tags; SNS login identifiers; request codes; and Android
 * permission names. It also holds public static non-final fields that act as process-wide flags.
 * BaseApplication reads the PROVIDER_REQ_*_AUTO_LOGIN_YN strings when an activity is destroyed, to
 * decide whether to clear cookies. The mutable fields reset to their initial values whenever the
 * process restarts, because nothing here persists them.
 */
package com.symevan.android.smapp.constant;

import com.symevan.android.smapp.network.response.PermittedHostsSchemeVo;

public class Constants {

    /**
     * Names used as keys for tokens, channel code, push sequence number and deeplink URL passed
     * between components.
     */
    public static final String KEY_SSO_TOKEN = "gsrSsoToken";
    public static final String KEY_SSO_PARSE_TOKEN = "ssoAuthToken";
    public static final String KEY_CHANNEL_CODE = "chnnlCode";
    public static final String KEY_USER_TOKEN = "userToken";
    public static final String PUSH_MSG_SEQNO = "pushMsgSeqno";
    public static final String DEEPLINK_MOVE_URL = "deeplinkMoveUrl";
    public static final String PUSH_COUNT = "push_count";


    /**
     * Preference keys for device-level settings such as device ID, consent flags, update flags and
     * intro or mall URLs.
     */
    public static final String PREFS_DEVICE_DVCID = "dvcId";
    public static final String PREFS_DEVICE_PUSH_YN = "pushAgrmAgrYn";
    public static final String PREFS_DEVICE_LOCATION_YN = "locationAgrmAgrYn";
    public static final String PREFS_DEVICE_REFRESH_TOKEN = "refreshToken";
    public static final String PREFS_DEVICE_MAP_TYPE = "deviceType";
    public static final String PREFS_DEVICE_AUTO_lOGIN_YN = "autoLoginYn";
    public static final String PREFS_DEVICE_AUTO_lOGIN_CERT_VAL = "autoLoginCertVal";
    public static final String PREFS_DEVICE_CMM_MBR_NO = "cmmMbrNo";
    public static final String PREFS_DEVICE_MALL_ID = "mallId";
    public static final String PREFS_DEVICE_STORE_ID = "storId";
    public static final String PREFS_DEVICE_APP_UPDATE_YN = "appUpdYn";
    public static final String PREFS_DEVICE_APP_FORCED_UPDATE_YN = "frcUpdYn";
    public static final String PREFS_DEVICE_APP_VER = "appVer";
    public static final String PREFS_DEVICE_APP_INTRO_IMG_URL = "appIntroImageUrl";
    public static final String PREFS_DEVICE_INTRO_IMG_URL = "introImageUrl";
    public static final String PREFS_DEVICE_MALL_URL = "mallUrl";

    /**
     * Key under which BaseApplication stores the advertising ID, or an empty string when none is
     * available.
     */
    public static final String PREFS_ADID = "adId";

    /**
     * Preference keys for the logged-in user's store, mall, customer number and JWT token fields.
     */
    public static final String PREFS_LOGIN_STORE_ID = "storId";
    public static final String PREFS_LOGIN_MAD_TYPE = "mdaType";
    public static final String PREFS_LOGIN_MAP_TYPE = "loginType";
    public static final String PREFS_LOGIN_MALL_ID = "mallId";
    public static final String PREFS_LOGIN_CUST_NO = "custNo";
    public static final String PREFS_LOGIN_ENC_VAL = "ENC_VAL";
    public static final String PREFS_LOGIN_JWT_TOKEN_TYPE = "tokenType";
    public static final String PREFS_LOGIN_JWT_ID_TOKEN = "idToken";
    public static final String PREFS_LOGIN_JWT_REFRESH_TOKEN = "refreshToken";
    public static final String PREFS_LOGIN_JWT_EXPIRES_IN = "expiresIn";

    public static final String PREFS_ASIS_DVCID = "deviceNo";

    public static final String PUSH_TOKEN = "PUSH_TOKEN";



    /**
     * Keys recording whether the usage guide and the permission check have already been shown.
     */
    public static final String PREFFS_FIRST_CHECK_APP_USEGUIDE = "firstCheckAppUseGuide";
    public static final String PREFFS_FIRST_CHECK_PERMISSION = "firstCheckPermission";

    public static final String JWT_TOKEN = "itkn";

    public static final String PREFS_MOVE_URL = "moveUrl";


    public static final String PUSN_LINK = "pushLink";
    /**
     * Fully qualified class name of the main activity, held as a string.
     */
    public static final String ACT_NAME_MAIN= "com.symevan.android.smapp.activity.MainActivity";

    //GS Pay popup yn
    public static final String GSPAY_FUll_POPUP_YN = "gsPayFullPopupYn";


    //Local data 관련
    public static final String MALL_ID = "MALL_ID";
    public static final String STOR_ID = "STOR_ID";

    //dialog

    public static final String DIALOG_TYPE_UPDATE = "update";  // 업데이트
    /**
     * Each string tags a dialog kind, so code that compares against these values must use the
     * exact text.
     */
    public static final String DIALOG_TYPE_OPEN_APP = "openApplication"; // 외부앱 실행
    public static final String DIALOG_TYPE_COMPARE_lOGIN_USER = "compareLoginUser"; //유저 일치 여부 확인
    public static final String DIALOG_TYPE_APP_PUSH = "AppPush";// APP PUSH 공통 Dialog
    public static final String DIALOG_TYPE_NOT_ONLINE = "notOnline";// NETWORK 연결 블가
    public static final String DIALOG_TYPE_FORCE_UPDATE = "forcedUpdate"; //강제 업데이트
    public static final String DIALOG_TYPE_SERVER_MSG = "serverMsg";


    //Login SNS 관련
    public static final String SNS_NAVER = "naver";
    /**
     * Provider names and the command strings that mark completion of a Naver or Kakao login.
     */
    public static final String SNS_KAKAO = "kakao";
    public static final String SNS_NAVER_CMD ="naverLoginComplete";
    public static final String SNS_KAKAO_CMD ="kakaoLoginComplete";

    //OD_BSKT_UUID  장바구니
    public static final String OD_BSKT_UUID = "OD_BSKT_UUID";

    //SUPPL_FIRM_CD 다른 공급사코드
    public static final String SUPPL_FIRM_CD = "SUPPL_FIRM_CD";
    public static final String SSO_POPUP_YN = "SSO_POPUP_YN";

    //자동로그인  설정 여부
    public static boolean IS_AUTO_LOGIN_YN = false;

    //smapp data 수집 여부
    public static String PROVIDER_REQ_LOCAL_AUTO_LOGIN_YN = "";
    /**
     * Start empty. An empty value means "unknown", and BaseApplication then leaves cookies
     * untouched.
     */
    public static String PROVIDER_REQ_LOCAL_AUTO_LOGIN_CERT_VAR = "";
    public static String PROVIDER_REQ_LOCAL_DVC_ID = "";


    //원격세션
    public static String PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_YN = "";
    /**
     * Remote-session values per companion app. BaseApplication checks the first app's flag before
     * the second's, according to which package is installed.
     */
    public static String PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_YN = "";
    public static String PROVIDER_REQ_FIRSTAPP_REMOTE_AUTO_LOGIN_CERT_VAR = "";
    public static String PROVIDER_REQ_SECONDAPP_REMOTE_AUTO_LOGIN_CERT_VAR = "";
    public static String PROVIDER_REQ_FIRSTAPP_REMOTE_DVC_ID = "";
    public static String PROVIDER_REQ_SECONDAPP_REMOTE_DVC_ID = "";





    //Result
    public static final int CONTACT_REQUEST_CODE = 1002;
    /**
     * Activity request codes; the two values differ, so their results can be told apart in
     * onActivityResult.
     */
    public final static int FILECHOOSER_REQUEST_CODE = 1001;

    // 퍼미션
    public static final String LOCATION_PERMISSION = "android.permission.ACCESS_FINE_LOCATION";
    /**
     * These strings match the platform's Manifest.permission constant values.
     */
    public static final String CAMERA_PERMISSION = "android.permission.CAMERA";
    public static final String READ_EXTERNAL_STORAGE_PERMISSION = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String WRITE_EXTERNAL_STORAGE_PERMISSION = "android.permission.WRITE_EXTERNAL_STORAGE";


    // INTRO TIME
    public static final int INTROTIME = 500;

    /**
     * Mutable global string, starting empty.
     */
    public static String BEFORE_URL = "";

    /**
     * Stays null until some code assigns it, so readers must handle null.
     */
    public static  PermittedHostsSchemeVo permittedUrlScheme;


    //개발환경 with Stg...
    public static boolean CHANGE_DEV = false;

    /**
     * Process-wide mutable flags with the initial values shown; any code can change them, and they
     * are not synchronised.
     */
    public static boolean END = true;
    public static boolean IS_LOCAL_DATA = false;              //로컬 데이터 변경 여부
    public static boolean IS_MIGRATION = false;              //이관 웹뷰정보
    public static boolean FIRSTLOAD = true;                 // 최초 로드 여부
    public static boolean IS_MAIN_PAGE = false;              //메인페이지 여부
}
