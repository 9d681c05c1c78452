/*
 * Lists every parameter the SDK stores or sends. Each constant carries a fixed integer code and a
 * DataType that types its value. ParamValue copies valueType as its own type and writes code under
 * "key" in its JSON, and fromCode maps a code back to a constant. Declaration order therefore does
 * not match code order, and the codes have gaps.
 */
package io.selvedex.sdk.param;

public enum ParamKey {
    /**
     * NONE has code 0 and is also the result of fromCode for any unmatched code. A stored 0 and an
     * unknown code both come back as NONE.
     */
    NONE(0, DataType.STRING),

    STRING_TEST(1, DataType.STRING),
    INT_TEST(2, DataType.INT),
    BOOLEAN_TEST(3, DataType.BOOLEAN),
    FLOAT_TEST(4, DataType.FLOAT),

    BOOLEAN_GDPR_FORGET_ME(5, DataType.BOOLEAN),
    STRING_SECRETKEY(6, DataType.STRING),

    BOOLEAN_LOCATION_PERMISSION_GRANTED(7, DataType.BOOLEAN),

    /**
     * STRING_REQUEST_DATETIME is declared here but carries code 50, which sits outside its
     * neighbours (7 and 10). Codes 8 and 9 are unused.
     */
    STRING_REQUEST_DATETIME(50, DataType.STRING),
    STRING_ADID(10, DataType.STRING),
    STRING_UUID(11, DataType.STRING),
    STRING_IDFV(12, DataType.STRING),
    BOOLEAN_AD_ID_OPT_OUT(13, DataType.BOOLEAN),
    STRING_DEVICE_ID(14, DataType.STRING),
    STRING_REGISTRATION_ID(15, DataType.STRING),
    BOOLEAN_IS_PUSH_ENABLE(16, DataType.BOOLEAN),
    BOOLEAN_IS_PUSH_ENABLE_OS(17, DataType.BOOLEAN),
    STRING_IGAW_ID(18, DataType.STRING),
    STRING_IDFA(19, DataType.STRING),                // for IOS
    STRING_GAID(20, DataType.STRING),

    // Device information
    STRING_OS(30, DataType.STRING),
    STRING_MODEL(31, DataType.STRING),
    STRING_VENDOR(32, DataType.STRING),
    STRING_RESOLUTION(33, DataType.STRING),
    BOOLEAN_IS_PORTRAIT(34, DataType.BOOLEAN),

    STRING_PLATFORM(35, DataType.STRING),

    STRING_NETWORK(36, DataType.STRING),
    STRING_CARRIER(37, DataType.STRING),

    // Locale information
    STRING_LANGUAGE(38, DataType.STRING),
    STRING_COUNTRY(39, DataType.STRING),
    INT_TIME_ZONE_OFFSET(40, DataType.INT),
    INT_DEVICE_TIME_TYPE(41, DataType.INT),

    /**
     * DeviceInfo.collect sets this key to true when the device lacks the telephony system feature.
     */
    BOOLEAN_IS_WIFI_ONLY(42, DataType.BOOLEAN),
    INT_BATT_L(43, DataType.INT),
    BOOLEAN_BATT_C(44, DataType.BOOLEAN),

    // SDK parameters
    STRING_PACKAGE_NAME(51, DataType.STRING),
    /**
     * This block starts at 51 because 50 is already taken by STRING_REQUEST_DATETIME. Codes 45 to
     * 49 and 58 to 59 are unused.
     */
    STRING_APPKEY(52, DataType.STRING),
    STRING_API_VERSION(53, DataType.STRING),
    STRING_SDK_VERSION(54, DataType.STRING),
    STRING_INSTALLER(55, DataType.STRING),
    STRING_APP_VERSION(56, DataType.STRING),
    STRING_BUILD_ID(57, DataType.STRING),

    /*
     * Event info
     */
    STRING_LAST_FIRSTOPEN_ID(60, DataType.STRING),
    STRING_LAST_DEEPLINK_ID(61, DataType.STRING),
    STRING_LAST_OPEN_ID(62, DataType.STRING),
    STRING_PREV_ID(63, DataType.STRING),
    STRING_EVENT_DATETIME(64, DataType.STRING),
    STRING_GROUP(65, DataType.STRING),
    STRING_EVENT_NAME(66, DataType.STRING),
    STRING_PARAM(67, DataType.STRING),

    /*
     * sessionInfo
     */
    INT_SESSION_INTERVAL(68, DataType.INT),
    INT_SESSION_LENGTH(69, DataType.INT),
    STRING_LOG_ID(70, DataType.STRING),
    STRING_SESSION_ID(71, DataType.STRING),

    /**
     * The latitude and longitude keys are the only constants typed DOUBLE.
     */
    DOUBLE_LOCATION_LAT(72, DataType.DOUBLE),
    DOUBLE_LOCATION_LNG(73, DataType.DOUBLE),
    STRING_LOCATION_LWID(74, DataType.STRING),

    STRING_USER_SNAPSHOT_ID(75, DataType.STRING),

    STRING_USER_PROPERTIES(76, DataType.STRING),

    BOOLEAN_IS_END_SESSION_SENT_LAST(77, DataType.BOOLEAN),

    STRING_LAST_CREATED_SESSION_ID(78, DataType.STRING),
    STRING_LAST_END_SESSION_ID(79, DataType.STRING),

    LONG_LAST_SESSION_CREATED_TIME(80, DataType.LONG),
    LONG_LAST_SESSION_END_TIME(81, DataType.LONG),

    /**
     * This key is separate from BOOLEAN_GDPR_FORGET_ME (code 5) and is typed LONG instead of
     * BOOLEAN.
     */
    LONG_GDPR_FORGETME(82, DataType.LONG), // GDPR forget-me
    LONG_GDPR_FORGETME_SERVER_SYNC(83, DataType.LONG),

    /*
     * S3 config values
     */

    STRING_S3_CONFIG_BLOCKED_EVTLIST(84, DataType.STRING),
    LONG_S3_CONFIG_APP_SCAN_PERIOD(85, DataType.LONG),
    LONG_S3_CONFIG_APP_SCAN_STOP(86, DataType.LONG),
    LONG_S3_CONFIG_PROPERTY_KEY_MAX(87, DataType.LONG),
    LONG_S3_CONFIG_SELVEDEX_PAUSE(88, DataType.LONG),
    LONG_S3_CONFIG_SELVEDEX_ALL_STOP(89, DataType.LONG),

    LONG_NEXT_APP_SCAN_TIME(90, DataType.LONG),


    STRING_SEND_DAILY_FIRST_OPEN_EVT(91, DataType.STRING),
    STRING_DAILY_FIRST_OPEN_PREV_DATE(92, DataType.STRING),

    STRING_ABX_NOTIFICATION_ID(93, DataType.STRING),

    LONG_APP_SCAN_ON_OFF_USER(94, DataType.LONG),

    STRING_USER_PROFILE(95,DataType.STRING),
    LONG_POP_UP_STOP_FLAG(96, DataType.LONG),

    /*
     * PUSH DATA
     */
    STRING_PUSH_DB_SMALL_ICON_NAME(97, DataType.STRING),
    STRING_PUSH_DB_LARGE_ICON_NAME(98, DataType.STRING),
    LONG_PUSH_DB_ARGB(99, DataType.LONG),
    LONG_PUSH_DB_PRIORITY(100, DataType.LONG),
    LONG_PUSH_DB_VISIBILITY(101, DataType.LONG),
    LONG_PUSH_DB_USE_STACKING(102, DataType.LONG),
    LONG_PUSH_DB_USE_TITLE_FOR_STACKING(103, DataType.LONG),
    STRING_PUSH_DB_STACKING_CONTENT_TITLE(104, DataType.STRING),
    STRING_PUSH_DB_STACKING_CONTENT_TEXT(105, DataType.STRING),
    STRING_PUSH_DB_STACKING_BIG_CONTENT_TITLE(106, DataType.STRING),
    STRING_PUSH_DB_STACKING_BIG_CONTENT_SUMMARY_TEXT(107, DataType.STRING),
    STRING_PUSH_DB_NOTIFICATION_CHANNEL_NAME(108, DataType.STRING),
    STRING_PUSH_DB_NOTIFICATION_CHANNEL_DESCRIPTION(109, DataType.STRING),
    LONG_PUSH_DB_NOTIFICATION_CHANNEL_LIGHT(110, DataType.LONG),
    LONG_PUSH_DB_NOTIFICATION_CHANNEL_VIBRATE(111, DataType.LONG),
    LONG_PUSH_DB_IMPORTANCE(112, DataType.LONG),

    INT_PUSH_LIST_EVENT_ID_FIELD(113, DataType.INT),
    LONG_PUSH_LIST_TIME_FIELD(114, DataType.LONG),
    STRING_PUSH_LIST_TITLE_FIELD(115, DataType.STRING),
    STRING_PUSH_LIST_CONTENT_FIELD(116, DataType.STRING),
    INT_PUSH_LIST_STACKED_FIELD(117, DataType.INT),


    STRING_PUSH_ENABLE(118, DataType.STRING),

    STRING_UNSENT_EVENTPACKAGES(119,DataType.STRING),

    STRING_S3_CONFIG_SK_IP_PORT(120,DataType.STRING),
    INT_S3_CONFIG_SK_PING_VERSION(121,DataType.INT),
    /**
     * The highest code is 122. A new constant needs a code no other constant uses, because
     * fromCode returns the first match in declaration order.
     */
    INT_S3_CONFIG_SK_PING_PERIOD_SECOND(122,DataType.INT)
    ;

    /**
     * Both fields are package-private so ParamValue, in the same package, can read them directly.
     */
    final int code;
    final DataType valueType;

    ParamKey(final int code, DataType valueType) {
        this.code = code;
        this.valueType = valueType;
    }

    /**
     * Scans values() linearly on each call. For example, 50 returns STRING_REQUEST_DATETIME and 8
     * returns NONE.
     */
    public static ParamKey fromCode(final int value) {
        for (ParamKey param : ParamKey.values()) {
            if (param.code == value) {
                return param;
            }
        }

        return NONE;
    }
}
