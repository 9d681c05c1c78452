/*
 * Static front door over one shared ConfigurationDispatcher. startController builds that
 * dispatcher's components, repository, configuration handler, executor, queues and data registry,
 * and every other method uses the result, so it must run first. After that, each call does one of
 * four things: dispatches a Command, posts an EventBuilder, writes ParamValue entries through
 * putParam, or reads stored settings back from the DataRegistry with a fixed default. Push and
 * notification setters write the same keys that the matching getters read. User-property calls go
 * through builders that fill a ParamQueue up to ConfigLoader.propertyMaxSize entries.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.AppComponents;
import io.selvedex.sdk.component.DDLRegistry;
import io.selvedex.sdk.component.DeeplinkRegistry;
import io.selvedex.sdk.component.EventUploadConfig;
import io.selvedex.sdk.component.IObserver;
import io.selvedex.sdk.component.OsPushObservable;
import io.selvedex.sdk.component.PushEventHolder;
import io.selvedex.sdk.config.ConfigLoader;
import io.selvedex.sdk.config.SdkFlags;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.storage.RepositoryImpl;
import io.selvedex.sdk.domain.Endpoints;
import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.domain.c.ParamQueue;
import io.selvedex.sdk.domain.c.ParamsPayload;
import io.selvedex.sdk.utils.CommonUtils;
import io.selvedex.sdk.utils.DateUtils;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executors;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wrapper class of controller calling
 */

public class CoreWrapper {

    /**
     * Shared dispatcher used by every static method; it stays null until startController runs, so
     * any earlier call fails on dereference.
     */
    private static ConfigurationDispatcher controller;

    /**
     * The private constructor keeps the class static-only.
     */
    private CoreWrapper() {
    }

    /**
     * Wires the dispatcher in dependency order: components are initialised with the context before
     * the repository and configuration handler are built from them, and the logger and data
     * registry are then read from those same components.
     */
    public static void startController(Context context) {
        controller = ConfigurationDispatcher.InstanceHolder.getInstance();

        // A fresh AppComponents replaces any earlier one on each call, so calling this twice
        // rebuilds the whole setup on the same singleton.
        controller.components = new AppComponents();
        controller.components.init(context);

        RepositoryImpl repository = new RepositoryImpl(controller.components);
        controller.repository = repository;

        // The handler is stored both on the dispatcher and in the components, so both sides reach
        // the same instance.
        InitializingConfiguration handler = new InitializingConfiguration(controller, repository);
        controller.configuration = handler;
        controller.components.setConfiguration(handler);

        controller.errorReporter = controller.components.getLogger();
        // A single-thread executor runs submitted work one task at a time in submission order;
        // stopController shuts down this instance.
        controller.executor = Executors.newSingleThreadExecutor();
        // Four separate lock-free queues are created empty here; the dispatcher fills and drains
        // them.
        controller.initQueue = new ConcurrentLinkedQueue<>();
        controller.resumeQueue = new ConcurrentLinkedQueue<>();
        controller.firstOpenQueue = new ConcurrentLinkedQueue<>();
        controller.pendingQueue = new ConcurrentLinkedQueue<>();

        // If the registry lookup throws, the error is only logged and dataRegistry keeps its
        // previous value.
        try {
            controller.dataRegistry = controller.components.getDataRegistry();
        } catch (AppComponents.ComponentException e) {
            controller.errorReporter.error(e.toString());
        }

        // First open means no last-first-open identifier has been stored yet; isFirstOpenTriggered
        // applies the same null test later.
        controller.isFirstOpen = controller.dataRegistry.getString(ParamKey.STRING_LAST_FIRSTOPEN_ID, null) == null;
    }

    /**
     * Only the executor is shut down; the controller reference and its queues stay in place.
     */
    public static void stopController() {
        controller.executor.shutdown();
    }

    /**
     * Builds an update queue from the caller's JSON, capped by ConfigLoader.propertyMaxSize. The
     * count starts at the number of properties already stored, and each key taken from the input
     * adds one, whether or not it is already stored. Example: with a cap of 100, 98 stored
     * properties and 5 input keys, only the first 2 keys are queued and the loop stops.
     */
    private static ParamQueue buildUserPropertyQueue(JSONObject jsonObject) {
        ParamQueue compositeQueue = new ParamQueue();

        ParamsPayload userProperty = getCurrentUserPropertyModel();

        int currentSize = userProperty.payload.size();

        // Values are truncated and then type-prefixed by CommonUtils before any key is read, so
        // the queue holds the converted values.
        jsonObject = CommonUtils.parseValueWithDataType(CommonUtils.truncate(jsonObject), CommonUtils.FIX_TYPE.PREFIX);

        Iterator<String> jsonKeys = jsonObject.keys();

        while (jsonKeys.hasNext()) {

            String key = jsonKeys.next();

            try {
                // Once the cap is reached the loop breaks instead of skipping, so later keys are
                // dropped in iteration order.
                if (currentSize < ConfigLoader.propertyMaxSize) {

                    compositeQueue.put(key, jsonObject.get(key));

                    currentSize ++;
                } else {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + ConfigLoader.propertyMaxSize, true);
                    break;
                }
            } catch (JSONException e) {
                AbxLog.e("updateLocalUserProperties Error: " + e.toString(), true);
            }

        }
        // A JSONException on one key is logged and that key is skipped; the queue keeps whatever
        // was added before it.
        return compositeQueue;
    }

    /**
     * The three observer methods add to the singleton registries' observer collections; nothing
     * here removes or de-duplicates observers.
     */
    public static void addObserverToDeeplinkPostingObservable(IObserver<String> deeplinkObserver) {
        DeeplinkRegistry.RegistryHolder.getInstance().observers.add(deeplinkObserver);
    }

    public static void addObserverToDeferredDeeplinkPostingObservable(IObserver<String> deferredDeeplinkObserver) {
        DDLRegistry.InstanceHolder.getInstance().observers.add(deferredDeeplinkObserver);
    }

    public static void addObserverToOsPushEnableObservable(IObserver<Boolean> observer) {
        OsPushObservable.InstanceHolder.getInstance().observers.add(observer);
    }

    /**
     * Returns true when notiID is already in the stored JSON array of notification IDs. Otherwise
     * it appends the ID, stores the array and returns false. Example: the first call with 42
     * stores [42] and returns false, and a second call with 42 returns true.
     */
    public static boolean checkDuplicatedNotification(int notiID) {

        JSONArray notiIDKeySet = new JSONArray();

        // A missing or empty stored value leaves notiIDKeySet as an empty array, so the ID becomes
        // its first entry.
        String notiIDString = controller.dataRegistry.getString(ParamKey.STRING_ABX_NOTIFICATION_ID, null);

        if (!CommonUtils.isNullOrEmpty(notiIDString)) {
            try {
                notiIDKeySet = new JSONArray(notiIDString);
                for (int i = 0; i < notiIDKeySet.length(); i++) {
                    int temporalNotiID = notiIDKeySet.getInt(i);
                    // Stored zeros never count as a match, so an incoming ID of 0 is never
                    // reported as a duplicate.
                    if (temporalNotiID != 0 && temporalNotiID == notiID)
                        return true;
                }

            } catch (JSONException e) {
                // If the stored text is not a valid array, the method returns false without
                // storing the new ID.
                AbxLog.d("Invalid json array", true);
                e.printStackTrace();
                return false;
            }
        }

        // insert new notiID into jsonArray
        notiIDKeySet.put(notiID);

        // The whole array is rewritten as a string under one key on each new ID.
        controller.putParam(new ParamValue(ParamKey.STRING_ABX_NOTIFICATION_ID, notiIDKeySet.toString(), 5, "com.igaworks.v2.core.push.PushController", true));

        return false;
    }

    /**
     * Queues one entry for every key in the current payload, each of kind KIND_SECOND with a null
     * value, then applies them through the no-event update path; an empty payload gives an empty
     * queue.
     */
    public static void clearUserProperties() {

        ParamsPayload userPropertyModel = getCurrentUserPropertyModel();

        ParamQueue compositeQueue = new ParamQueue();

        for (Map.Entry<String, Object> property : userPropertyModel.payload.entrySet()) {
            String key = property.getKey();

            compositeQueue.queue.offer(new ParamQueue.QueueEntry(ParamQueue.EntryType.KIND_SECOND, key, null));
        }

        controller.updateUserPropertyWithoutEvent(compositeQueue);
    }

    /**
     * Dispatches the deeplink of the given activity.
     *
     * @param activity current activity
     */
    public static void deeplink(Activity activity) {
        // Dispatches only when isFirstOpenTriggered is false, meaning a first-open identifier is
        // already stored.
        if (!isFirstOpenTriggered()) {
            controller.dispatch(ConfigurationDispatcher.Command.DEEPLINK, activity);
        }
    }

    /**
     * Posting custom event without parameter.
     *
     * @param value event title
     */
    public static void event(String value) {

        // Custom events use category "custom" and pass 0 for both trailing numeric arguments, as
        // the other single-event posts here do.
        EventBuilder eventBuilder = new EventBuilder("custom", value, null,0,0);

        controller.postEvent(eventBuilder);
    }

    /**
     * Posting custom event with JSONObject parameter.
     *
     * @param value      event title
     * @param eventParam parameters to be sent with posted event
     */
    public static void event(String value, JSONObject eventParam) {

        // The JSONObject is converted to a map by CommonUtils before being put on the event.
        EventBuilder eventBuilder = new EventBuilder("custom", value, CommonUtils.getMapFromJSONObject(eventParam),0,0);

        controller.postEvent(eventBuilder);
    }

    /**
     * Current user property model of the SDK.
     *
     * @return current user property model
     */
    public static ParamsPayload getCurrentUserPropertyModel() {
        // Every user-property builder reads this model to get its starting count.
        return controller.getUserPropertyModel();
    }

    /**
     * Returning the original deeplink except the parameter allocated to SelveDex.
     *
     * @param originalUri original deeplink
     * @return final deeplink without parameters of SelveDex
     */
    public static Uri getDeeplinkUriExceptSelvedexParameter(Uri originalUri) {

        // Removes the abx_tid and abx_tracker_id pairs from the decoded deeplink text and returns
        // the rest as a Uri; a non-hierarchical link is returned decoded but otherwise unchanged.
        DataRegistry dataRegistry = controller.dataRegistry;

        // Decodes first so that parameter values compare as plain text against the decoded string
        // built on the next lines.
        Uri deeplinkUri = Uri.parse(Uri.decode(originalUri.toString()));

        // A '#' would start the fragment and cut off any query after it, so it is re-encoded as
        // %23 to keep the whole tail readable by getQueryParameter.
        if (deeplinkUri.toString().indexOf('#') != -1)
            deeplinkUri = Uri.parse(deeplinkUri.toString().replaceAll("\\#", "%23"));

        // The string that is edited and returned comes from the original decoded text, not from
        // the '#'-escaped Uri.
        String decodedDeepLink = Uri.decode(originalUri.toString());

        if (deeplinkUri != null && deeplinkUri.isHierarchical()) {

            if (deeplinkUri.getQueryParameter("abx_tid") != null) {

                String tempString = "abx_tid=" + deeplinkUri.getQueryParameter("abx_tid");

                String replacedSplitKey;

                // When the pair is the entire query, the leading '?' is removed with it so no
                // empty query is left; the backslash escapes '?' for the regular expression.
                if (deeplinkUri.getQuery().length() == tempString.length())
                    replacedSplitKey = "\\?" + Pattern.quote(tempString);
                else if (decodedDeepLink != null && decodedDeepLink.length() - tempString.length() == decodedDeepLink.indexOf(tempString))
                    replacedSplitKey = "&" + Pattern.quote(tempString);
                else
                    replacedSplitKey = Pattern.quote(tempString) + "&";

                // replaceFirst takes a regular expression, so the key text is quoted.
                if (!CommonUtils.isNullOrEmpty(decodedDeepLink))
                    decodedDeepLink = decodedDeepLink.replaceFirst(replacedSplitKey, "");
            } else
                AbxLog.d("abx_tid doesn't exist", true);

            // Same three-way separator choice as for abx_tid, applied to the text already stripped
            // of that pair.
            if (deeplinkUri.getQueryParameter("abx_tracker_id") != null) {

                String tempString = "abx_tracker_id" + "=" + deeplinkUri.getQueryParameter("abx_tracker_id");

                String replacedSplitKey;

                if (deeplinkUri.getQuery().length() == tempString.length())
                    replacedSplitKey = "\\?" + Pattern.quote(tempString);
                else if (decodedDeepLink != null && decodedDeepLink.length() - tempString.length() == decodedDeepLink.indexOf(tempString))
                    replacedSplitKey = "&" + Pattern.quote(tempString);
                else
                    replacedSplitKey = Pattern.quote(tempString) + "&";

                if (!CommonUtils.isNullOrEmpty(decodedDeepLink))
                    decodedDeepLink = decodedDeepLink.replaceFirst(replacedSplitKey, "");
            } else
                AbxLog.d("abx_tracker_id doesn't exist", true);

            // The stored app key builds the two host prefixes checked below.
            String appKey = dataRegistry.getString(ParamKey.STRING_APPKEY, null);

            // This check only decides whether to log; it has no effect on the returned Uri.
            if (deeplinkUri.getQueryParameter("abx_tid") != null
                    || deeplinkUri.getQueryParameter("abx_tracker_id") != null
                    || deeplinkUri.toString().toLowerCase().startsWith("https://" + appKey.toLowerCase()
                    + ".adtouch.selvedex.io")
                    || deeplinkUri.toString().toLowerCase().startsWith("https://" + appKey.toLowerCase()
                    + ".adtouch-qa.selvedex.io")
                    ) {
                // do nothing!!
            } else {
                AbxLog.e("Check Selvedex Parameters :: There is no Deeplink information in Activity!", true);
            }

        }

        // Parsing the edited string gives the result; if neither parameter was found, this is
        // simply the decoded original.
        return Uri.parse(decodedDeepLink);

    }

    public static int getImportance() {
        // Push settings are stored as longs and narrowed to int; unset importance reads as 0.
        return (int) controller.dataRegistry.getLong(ParamKey.LONG_PUSH_DB_IMPORTANCE, 0L);
    }

    public static int getARGB() {
        // The default of -1 matches the value setPushIconStyle never stores, so -1 here means no
        // colour was set.
        return (int) controller.dataRegistry.getLong(ParamKey.LONG_PUSH_DB_ARGB, -1L);
    }

    public static String getLargeiconName() {
        // A missing large icon logs and returns null, while a missing small icon returns an empty
        // string.
        String returnValue = controller.dataRegistry.getString(ParamKey.STRING_PUSH_DB_LARGE_ICON_NAME, null);

        if (returnValue != null)
            return returnValue;
        else {
            AbxLog.d("ERROR :: can't get large_icon_value", true);
        }

        return null;
    }

    public static String getNotificationChannelDescription() {
        return controller.dataRegistry.getString(ParamKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_DESCRIPTION, null);
    }

    public static int getNotificationChannelLight() {
        // Light and vibrate both read as 1 (on) when never set, matching the 1/0 values
        // setNotificationChannel stores.
        return (int) controller.dataRegistry.getLong(ParamKey.LONG_PUSH_DB_NOTIFICATION_CHANNEL_LIGHT, 1L);
    }

    public static String getNotificationChannelName() {
        return controller.dataRegistry.getString(ParamKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_NAME, null);
    }

    public static int getNotificationChannelVibrate() {
        return (int) controller.dataRegistry.getLong(ParamKey.LONG_PUSH_DB_NOTIFICATION_CHANNEL_VIBRATE, 1L);
    }

    public static boolean getOsPushEnable() {
        // Two separate switches exist: this OS-level flag is written by updateOsPushEnable, the
        // other by updatePushEnable.
        return controller.dataRegistry.getBoolean(ParamKey.BOOLEAN_IS_PUSH_ENABLE_OS);
    }

    public static int getPriority() {
        return (int) controller.dataRegistry.getLong(ParamKey.LONG_PUSH_DB_PRIORITY, 0L);
    }

    public static int getPropertyMaxSize() {
        // This is the same limit both property builders enforce.
        return ConfigLoader.propertyMaxSize;
    }

    public static boolean getPushEnable() {
        return controller.dataRegistry.getBoolean(ParamKey.BOOLEAN_IS_PUSH_ENABLE);
    }

    public static String getRegistrationID() {
        return controller.dataRegistry.getString(ParamKey.STRING_REGISTRATION_ID, null);
    }

    public static String getSmallIconName() {
        String returnValue = controller.dataRegistry.getString(ParamKey.STRING_PUSH_DB_SMALL_ICON_NAME, null);

        if (returnValue != null)
            return returnValue;
        else {
            AbxLog.d("ERROR :: can't get small_icon_value", true);
        }

        // An empty string, not null, signals a missing small icon.
        return "";
    }

    public static String getStackingBigContentSummaryText() {
        // The four stacking getters return the stored text, or null when nothing is stored.
        String returnValue = controller.dataRegistry.getString(ParamKey.STRING_PUSH_DB_STACKING_BIG_CONTENT_SUMMARY_TEXT, null);

        if (returnValue != null)
            return returnValue;

        return null;
    }

    public static String getStackingBigContentTitle() {
        String returnValue = controller.dataRegistry.getString(ParamKey.STRING_PUSH_DB_STACKING_BIG_CONTENT_TITLE, null);

        if (returnValue != null)
            return returnValue;

        return null;
    }


    public static String getStackingContentText() {
        String returnValue = controller.dataRegistry.getString(ParamKey.STRING_PUSH_DB_STACKING_CONTENT_TEXT, null);

        if (returnValue != null)
            return returnValue;

        return null;
    }

    public static String getStackingContentTitle() {
        String returnValue = controller.dataRegistry.getString(ParamKey.STRING_PUSH_DB_STACKING_CONTENT_TITLE, null);

        if (returnValue != null)
            return returnValue;

        return null;
    }

    public static boolean getStopPopUpFlag() {
        // Only a stored 1 gives true; the unset default of -1 and a stored 0 both give false.
        return controller.dataRegistry.getLong(ParamKey.LONG_POP_UP_STOP_FLAG, -1L) == 1 ? true : false;
    }

    public static boolean getUseStacking() {
        // Stacking flags are stored as 1 or 0 by setStackingNotificationOption, and unset reads as
        // 0, so false.
        return controller.dataRegistry.getLong(ParamKey.LONG_PUSH_DB_USE_STACKING, 0L) == 1 ? true : false;
    }

    public static boolean getUseTitleforStacking() {
        return controller.dataRegistry.getLong(ParamKey.LONG_PUSH_DB_USE_TITLE_FOR_STACKING, 0L) == 1 ? true : false;
    }

    public static int getVisibility() {
        return (int) controller.dataRegistry.getLong(ParamKey.LONG_PUSH_DB_VISIBILITY, 0L);
    }

    public static boolean inForeground() {
        // The atomic flags in SdkFlags are read directly; onPause and onResume write inForeground.
        return SdkFlags.Holder.getInstance().inForeground.get();
    }

    /**
     * Initialize the SDK.
     *
     * @param context activity context
     * @param appKey  asset information registered in selvedex console
     * @param secret  asset information registered in selvedex console
     */
    public static void initialize(Context context, String appKey, String secret) {

        // Initialization is passed to the dispatcher as a command carrying the context and both
        // credentials.
        controller.dispatch(ConfigurationDispatcher.Command.INITIALIZE, context, appKey, secret);
    }

    public static boolean isSelvedexPause() {
        return SdkFlags.Holder.getInstance().paused.get();
    }

    /**
     * Check whether the first open is invoked
     *
     * @return boolean value for flag
     */
    public static boolean isFirstOpenTriggered() {

        DataRegistry dataRegistry = controller.dataRegistry;

        // Returns true when no first-open identifier is stored, which is the same condition
        // startController records in isFirstOpen.
        String identifier = dataRegistry.getString(ParamKey.STRING_LAST_FIRSTOPEN_ID, null);

        if (identifier == null)
            return true;
        else
            return false;
    }

    public static boolean isGdprForgetMe() {
        return SdkFlags.Holder.getInstance().gdprForgetMe.get();
    }

    public static boolean isGdprForgetMeSync() {
        return SdkFlags.Holder.getInstance().gdprForgetMeSynced.get();
    }

    public static boolean isSdkInitialized() {
        return SdkFlags.Holder.getInstance().sdkInitialized.get();
    }

    public static void gdprForgetMe() {
        controller.dispatch(ConfigurationDispatcher.Command.GDPR_FORGET_ME);
    }

    public static void onPause() {

        SdkFlags sdkFlags = SdkFlags.Holder.getInstance();

        // The flag is set before dispatching, so code handling the pause command already reads the
        // new value.
        sdkFlags.inForeground.getAndSet(false);

        controller.dispatch(ConfigurationDispatcher.Command.ON_PAUSE);
    }

    public static void onResume(Activity activity) {

        SdkFlags sdkFlags = SdkFlags.Holder.getInstance();

        // Set to true before the resume command is dispatched, mirroring onPause.
        sdkFlags.inForeground.getAndSet(true);

        controller.dispatch(ConfigurationDispatcher.Command.ON_RESUME, activity);
    }

    public static void postAbxEvent(String value) {
        EventBuilder eventBuilder = new EventBuilder("abx", value, null,0,0);
        controller.postEvent(eventBuilder);
    }

    public static void postAbxEvent(String value, JSONObject eventParam) {

        EventBuilder eventBuilder = new EventBuilder("abx", value, CommonUtils.getMapFromJSONObject(eventParam),0,0);

        controller.postEvent(eventBuilder);
    }

    public static void postSameAbxEvent(String value, List<JSONObject> eventParams) {

        // All events in the batch share one session UUID, previous id and timestamp, so they are
        // posted as one group.
        String sessionUUID = CommonUtils.randomUUIDWithCurrentTime();
        String prev_id = controller.dataRegistry.getString(ParamKey.STRING_PREV_ID, null);
        int index = 1;
        String timeStamp = CommonUtils.getCurrentUTCInDBFormat();

        for (JSONObject eventParam : eventParams) {

            try {
                JSONObject paramIndex = new JSONObject();
                // Each parameter object gets a 1-based "abx:page" value passed through the
                // type-prefixing helper. Example: three objects get pages 1, 2 and 3 in list
                // order. The caller's JSONObjects are changed in place.
                paramIndex.put("abx:page", index);
                JSONObject paramObj = CommonUtils.parseValueWithDataType(paramIndex
                        , CommonUtils.FIX_TYPE.PREFIX);
                // A JSONException here is only printed, and the event is still posted without a
                // page value.
                eventParam.put("abx:page", paramObj.getString("abx:page"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // This constructor carries the shared session fields instead of the zero trailing
            // values used by single events.
            EventBuilder eventBuilder = new EventBuilder(sessionUUID, prev_id, "abx", value, CommonUtils.getMapFromJSONObject(eventParam),timeStamp);

            controller.postEvent(eventBuilder);

            index++;

        }
    }

    public static void pushEventTracking(JSONObject eventParam) {

        SdkFlags sdkFlags = SdkFlags.Holder.getInstance();

        // Once events can be posted, the push-open event goes out at once with type-prefixed
        // parameters.
        if (sdkFlags.readyForEvents.get()) {
            EventBuilder eventBuilder = new EventBuilder(
                    "abx",
                    "open_push",
                    CommonUtils.getMapFromJSONObject(CommonUtils.parseValueWithDataType(eventParam, CommonUtils.FIX_TYPE.PREFIX)),
                    0,0);

            controller.postEvent(eventBuilder);

        } else {
            // keep the push open event until events can be posted
            PushEventHolder holder = PushEventHolder.InstanceHolder.getInstance();
            // Only one pending event is kept: a later call before events are ready overwrites the
            // earlier parameters. These parameters are stored without the type prefixing used on
            // the immediate path.
            holder.hasPendingEvent.getAndSet(true);
            holder.pendingEventParams = CommonUtils.getMapFromJSONObject(eventParam);
        }
    }

    public static void registerNetworkCallback() {

        controller.dispatch(ConfigurationDispatcher.Command.REGISTER_NETWORK_CALLBACK);
    }

    public static void runInBackGroundInOrder(Runnable runnable) {

        // The two background helpers differ only in the command they dispatch.
        controller.dispatch(ConfigurationDispatcher.Command.RUN_IN_BACKGROUND_IN_ORDER, runnable);
    }

    public static void runInBackGroundWithoutOrder(Runnable runnable) {

        controller.dispatch(ConfigurationDispatcher.Command.RUN_IN_BACKGROUND_WITHOUT_ORDER, runnable);
    }

    public static void saveCi(JSONObject jsonObject) {
        // Same capped build as user properties, then applied through the update path that posts an
        // event.
        ParamQueue compositeQueue = buildCiPropertyQueue(jsonObject);

        controller.updateUserProperty(compositeQueue);
    }

    private static ParamQueue buildCiPropertyQueue(JSONObject jsonObject) {
        ParamQueue compositeQueue = new ParamQueue();

        ParamsPayload userProperty = getCurrentUserPropertyModel();

        int currentSize = userProperty.payload.size();

        jsonObject = CommonUtils.parseValueWithDataType(CommonUtils.truncate(jsonObject), CommonUtils.FIX_TYPE.PREFIX);

        Iterator<String> jsonKeys = jsonObject.keys();

        while (jsonKeys.hasNext()) {

            String key = jsonKeys.next();

            try {
                if (currentSize < ConfigLoader.propertyMaxSize) {

                    // Every key is stored with the prefix "abxwalterci_", so "grade" becomes
                    // "abxwalterci_grade"; the cap still counts all current properties.
                    compositeQueue.put("abxwalterci_" + key, jsonObject.get(key));

                    currentSize ++;
                } else {
                    AbxLog.d("UserProperties reaches MAX_PROPERTY_KEYS: " + ConfigLoader.propertyMaxSize, true);
                    break;
                }

            } catch (JSONException e) {
                AbxLog.e("updateLocalUserProperties Error: " + e.toString(), true);
            }

        }
        return compositeQueue;
    }

    public static void saveUserProperty(JSONObject jsonObject) {
        // The two save methods share the builder and differ only in whether the dispatcher update
        // also posts an event.
        ParamQueue compositeQueue = buildUserPropertyQueue(jsonObject);

        controller.updateUserProperty(compositeQueue);
    }

    public static void saveUserPropertyWithoutEvent(JSONObject jsonObject) {
        ParamQueue compositeQueue = buildUserPropertyQueue(jsonObject);

        controller.updateUserPropertyWithoutEvent(compositeQueue);
    }

    public static void setAppScanEnable(boolean enable) {

        // The argument is ignored; the call only logs.
        AbxLog.d("AbxApplicationScan:: DEPRECATED!!!", true);
    }

    /**
     * Sets the count criteria of the time when sending server of  event
     *
     * @param count count criteria
     */
    public static void setCountInterval(int count) {
        EventUploadConfig config = EventUploadConfig.InstanceHolder.getInstance();

        config.countInterval = count;
        // Count and time upload settings share one mode field, so whichever setter runs last
        // decides the mode; the other interval value is kept but not selected.
        config.uploadMode = EventUploadConfig.UploadMode.COUNT;

        AbxLog.v("set EventUploadCountInterval : " + count, true);
    }

    public static void setDevState(Context context) {
        // The dev state is derived from the context and then applied to the endpoint
        // configuration.
        Endpoints.setDevState(DateUtils.getDevState(context));
    }

    public static void setEnableLocationListening(Boolean enable) {
        controller.putParam(new ParamValue(ParamKey.BOOLEAN_LOCATION_PERMISSION_GRANTED, enable, 5, "com.igaworks.v2.core.SelveDexRm", true));
    }

    public static void setLocation(double latitude, double longitude) {

        // Each call stores a fresh random identifier together with the coordinates, as three
        // separate writes.
        String lwid = UUID.randomUUID().toString();

        controller.putParam(new ParamValue(ParamKey.STRING_LOCATION_LWID, lwid, 5, "com.igaworks.v2.core.SelveDexRm", true));
        controller.putParam(new ParamValue(ParamKey.DOUBLE_LOCATION_LAT, Double.valueOf(latitude), 5, "com.igaworks.v2.core.SelveDexRm", true));
        controller.putParam(new ParamValue(ParamKey.DOUBLE_LOCATION_LNG, Double.valueOf(longitude), 5, "com.igaworks.v2.core.SelveDexRm", true));
    }

    public static void setNotificationChannel(String name, String description, boolean light, boolean vibrate) {
        controller.putParam(new ParamValue(ParamKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_NAME, name, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        controller.putParam(new ParamValue(ParamKey.STRING_PUSH_DB_NOTIFICATION_CHANNEL_DESCRIPTION, description, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));

        // The booleans are stored as longs, 1 for true and 0 for false, which is the form the
        // channel getters read.
        long lightObject = 1;
        if (!light)
            lightObject = 0;

        controller.putParam(new ParamValue(ParamKey.LONG_PUSH_DB_NOTIFICATION_CHANNEL_LIGHT, Long.valueOf(lightObject), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));

        long vibrateObject = 0;
        if (vibrate)
            vibrateObject = 1;

        controller.putParam(new ParamValue(ParamKey.LONG_PUSH_DB_NOTIFICATION_CHANNEL_VIBRATE, Long.valueOf(vibrateObject), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
    }

    public static void setNotificationChannelOption(int importance, int visibility) {

        // Any exception from either write is caught and logged; if the first write throws, the
        // second is skipped.
        try {
            controller.putParam(new ParamValue(ParamKey.LONG_PUSH_DB_IMPORTANCE, Long.valueOf(importance), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.putParam(new ParamValue(ParamKey.LONG_PUSH_DB_VISIBILITY, Long.valueOf(visibility), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set push properties", true);
        }

    }

    public static void setNotificationOption(int priority, int visibility) {

        try {
            controller.putParam(new ParamValue(ParamKey.LONG_PUSH_DB_PRIORITY, Long.valueOf(priority), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.putParam(new ParamValue(ParamKey.LONG_PUSH_DB_VISIBILITY, Long.valueOf(visibility), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set push properties", true);
        }
    }

    public static void setPushIconStyle(String smallIconName, String largeIconName, int ARGB) {

        try {

            controller.putParam(new ParamValue(ParamKey.STRING_PUSH_DB_SMALL_ICON_NAME, smallIconName, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.putParam(new ParamValue(ParamKey.STRING_PUSH_DB_LARGE_ICON_NAME, largeIconName, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            // A value of -1 is never stored, which leaves any earlier colour in place and keeps -1
            // meaning unset.
            if (ARGB != -1)
                controller.putParam(new ParamValue(ParamKey.LONG_PUSH_DB_ARGB, Long.valueOf(ARGB), 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));

        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set push properties", true);
        }
    }

    /**
     * Stores the id and then posts a set_push event.
     */
    public static void setRegistrationID(String registrationId) {

        controller.putParam(new ParamValue(ParamKey.STRING_REGISTRATION_ID, registrationId, 5, "com.igaworks.v2.core.push.PushController", true));

        EventBuilder eventBuilder = new EventBuilder("abx",
                "set_push",
                null,0,0);

        controller.postEvent(eventBuilder);
    }

    /**
     * Stores the two flags and the four texts that the stacking getters read.
     */
    public static void setStackingNotificationOption(boolean useStacking, boolean useTitleforStacking, String stackingContentTitle, String stackingContentText, String stackingBigContentTitle, String stackingBigContentSummaryText) {

        try {
            // Both flags become 1 or 0; an exception stops the remaining writes and is only
            // logged.
            controller.putParam(new ParamValue(ParamKey.LONG_PUSH_DB_USE_STACKING, useStacking ? 1L : 0L, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.putParam(new ParamValue(ParamKey.LONG_PUSH_DB_USE_TITLE_FOR_STACKING, useTitleforStacking ? 1L : 0L, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.putParam(new ParamValue(ParamKey.STRING_PUSH_DB_STACKING_CONTENT_TITLE, stackingContentTitle, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.putParam(new ParamValue(ParamKey.STRING_PUSH_DB_STACKING_CONTENT_TEXT, stackingContentText, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.putParam(new ParamValue(ParamKey.STRING_PUSH_DB_STACKING_BIG_CONTENT_TITLE, stackingBigContentTitle, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));
            controller.putParam(new ParamValue(ParamKey.STRING_PUSH_DB_STACKING_BIG_CONTENT_SUMMARY_TEXT, stackingBigContentSummaryText, 5, "com.igaworks.v2.core.push.notification.AbxPushCommonDAO", true));

        } catch (Exception e) {
            AbxLog.d("ERROR :: can't set stacking option properties", true);
        }

    }

    public static void setStopPopUpFlag(boolean flag) {

        if (flag) {
            // Stores 1 or 0, so getStopPopUpFlag returns exactly the last value set here.
            controller.putParam(new ParamValue(ParamKey.LONG_POP_UP_STOP_FLAG, Long.valueOf(1L),
                    5, "com.igaworks.v2.core.push.popup.AbxPopUpCommonDAO", true));
        } else {
            controller.putParam(new ParamValue(ParamKey.LONG_POP_UP_STOP_FLAG, Long.valueOf(0L),
                    5, "com.igaworks.v2.core.push.popup.AbxPopUpCommonDAO", true));
        }
    }

    /**
     * Sets the interval of the time when sending server of  event
     *
     * @param second time criteria
     */
    public static void setTimeInterval(int second) {
        EventUploadConfig config = EventUploadConfig.InstanceHolder.getInstance();

        config.timeInterval = second;
        // Switches the upload mode to time; see setCountInterval for the shared mode field.
        config.uploadMode = EventUploadConfig.UploadMode.TIME;

        AbxLog.v("set EventUploadTimeInterval : " + second, true);
    }

    public static void updateOsPushEnable(boolean enable) {
        // Writes straight to the data registry instead of going through putParam, then posts a
        // set_push event.
        controller.dataRegistry.put(new ParamValue(ParamKey.BOOLEAN_IS_PUSH_ENABLE_OS, Boolean.valueOf(enable), 5, "com.igaworks.v2.core.push.PushController", true));

        EventBuilder eventBuilder = new EventBuilder("abx",
                "set_push",
                null,0,0);

        controller.postEvent(eventBuilder);

        AbxLog.d("CoreWrapper.updateOsPushEnable is called", true);
    }

    public static void updatePushEnable(boolean enable) {
        SdkFlags sdkFlags = SdkFlags.Holder.getInstance();

        // Updates the in-memory flag and the stored value before posting the set_push event.
        sdkFlags.pushEnabled.getAndSet(enable);

        controller.putParam(new ParamValue(ParamKey.BOOLEAN_IS_PUSH_ENABLE, Boolean.valueOf(enable), 5, "com.igaworks.v2.core.push.PushController", true));

        EventBuilder eventBuilder = new EventBuilder("abx",
                "set_push",
                null,0,0);

        controller.postEvent(eventBuilder);
    }

}
