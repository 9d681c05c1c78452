/*
 * Runs a daily first-open check on a timer: each PeriodicTask run compares today's yyyyMMdd date
 * with the stored previous date. On a change, it stores the new date, marks a daily_first_open as
 * pending and refreshes the domain. The pending flag is cached in firstOpenSent and persisted as a
 * string, so it survives restarts. The event itself is logged only in debug mode and while not
 * paused.
 */
package io.selvedex.sdk.component.launch;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.config.SdkFlags;
import io.selvedex.sdk.configuration.ConfigurationState;
import io.selvedex.sdk.domain.DomainContext;
import io.selvedex.sdk.domain.b.RefreshAction;
import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.utils.CommonUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.TimerTask;

/**
 * Holds the dependencies and cached daily-open state that the timer task PeriodicTask reads
 * and updates.
 */
public final class LaunchState {

    ConfigurationState config;
    DataRegistry store;
    DomainContext domain;
    /**
     * Reloaded from the store at the start of every run.
     */
    String lastOpenDate = null;
    /**
     * Null until the first run loads it; a missing stored value becomes false.
     */
    Boolean firstOpenSent;


    public LaunchState(ConfigurationState config, DataRegistry store, DomainContext domain){
        this.config = config;
        this.store = store;
        this.domain = domain;
    }

    public static final class PeriodicTask extends TimerTask {

        final LaunchState state;

        public PeriodicTask(LaunchState ld) {
            state = ld;
        }

        // Compares today's date with the stored one and sends daily_first_open on a new day.
        @Override
        public final void run() {
            LaunchState ld = state;
            // Skips the whole check while the SDK is stopped or its app key was refused.
            if (SdkFlags.Holder.getInstance().allStopped.get() || SdkFlags.Holder.getInstance().appKeyRejected.get()) {
                return;
            }

            try {
                ld.lastOpenDate = ld.store.getString(ParamKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, null);

                // Today's date is formatted in the time zone looked up from the current short zone
                // name.
                SimpleDateFormat sdf = new SimpleDateFormat("z", Locale.getDefault());
                String timezone = sdf.format(System.currentTimeMillis());
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd");
                dateFormat.setTimeZone(TimeZone.getTimeZone(timezone));
                String now = dateFormat.format(new Date());
                String prev = ld.lastOpenDate;

                if (ld.firstOpenSent == null) {
                    if (ld.store.getString(ParamKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null) == null) {
                        ld.firstOpenSent = false;
                    } else {
                        ld.firstOpenSent = Boolean.valueOf(ld.store.getString(ParamKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, null));
                    }
                }

                // With no stored date, today is saved and prev is set to now, so the first run
                // never counts as a new day.
                if (CommonUtils.isNullOrEmpty(prev)) {
                    ld.store.put(new ParamValue(ParamKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, now, 5, ld.getClass().getName(), true));
                    ld.lastOpenDate = now;
                    prev = now;
                }

                AbxLog.i("Daily First Open... NOW : " + now + " , PREV : " + prev, true);

                // On a day change the notification id is blanked, and the new date and a true
                // pending flag are persisted before the refresh, so a restart still sees the event
                // as pending.
                if (!prev.equals(now)) {
                    ld.store.put(new ParamValue(ParamKey.STRING_ABX_NOTIFICATION_ID, "", 5, ld.getClass().getName(), true));
                    ld.store.put(new ParamValue(ParamKey.STRING_DAILY_FIRST_OPEN_PREV_DATE, now, 5, ld.getClass().getName(), true));
                    ld.firstOpenSent = true;
                    ld.store.put(new ParamValue(ParamKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, ld.firstOpenSent.toString(), 5, ld.getClass().getName(), true));
                    new RefreshAction(ld.domain).refresh();
                }

                // Debug mode consumes the flag: it is reset and persisted before logging, so the
                // event is sent once; when paused the flag is still cleared but nothing is logged.
                if(SdkFlags.Holder.getInstance().debugMode.get()) {
                    if (ld.firstOpenSent) {
                        ld.firstOpenSent = false;
                        ld.store.put(new ParamValue(ParamKey.STRING_SEND_DAILY_FIRST_OPEN_EVT, ld.firstOpenSent.toString(), 5, ld.getClass().getName(), true));

                        if(!SdkFlags.Holder.getInstance().paused.get()) {
                            EventBuilder event = new EventBuilder("abx", "daily_first_open", null, 0, 0);
                            ld.config.logEvent(event);
                        }
                    }
                }

                ld.lastOpenDate = now;

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
}
