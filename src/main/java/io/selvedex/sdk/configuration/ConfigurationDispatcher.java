/*
 * Serializes SDK calls onto one background executor and holds calls back until their prerequisites
 * have been submitted: initialization first, then the first resume, then, when a session has
 * started, the first-open session command, and only then the rest. Each call becomes a
 * CommandRunnable that, on the executor, forwards to whichever ConfigurationState is current and
 * then calls its afterCommand. States replace one another through setConfiguration,
 * CHANGE_ABX_CONTEXT or GDPR_FORGET_ME, so the same command behaves differently before
 * initialization, while active and once disabled.
 */
package io.selvedex.sdk.configuration;

import android.app.Activity;
import android.content.Context;

import io.selvedex.sdk.component.AbxLog;
import io.selvedex.sdk.component.AppComponents;
import io.selvedex.sdk.component.SdkLogger;
import io.selvedex.sdk.config.SdkFlags;
import io.selvedex.sdk.param.ParamKey;
import io.selvedex.sdk.param.ParamValue;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.domain.DomainContext;
import io.selvedex.sdk.domain.b.ClearAction;
import io.selvedex.sdk.domain.a.SdkException;
import io.selvedex.sdk.domain.c.EventBuilder;
import io.selvedex.sdk.domain.c.ParamQueue;
import io.selvedex.sdk.domain.c.ParamsPayload;
import io.selvedex.sdk.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class ConfigurationDispatcher implements ConfigurationHost {
    AppComponents components;
    SdkLogger errorReporter;

    DataRegistry dataRegistry;
    DomainContext repository;

    /**
     * Current state; every command runs against it, and initialization and GDPR_FORGET_ME replace
     * it on the executor thread.
     */
    ConfigurationState configuration;

    /**
     * Recreated by dispatch as a single-thread executor when it has been shut down.
     */
    ExecutorService executor;

    /**
     * Hold commands that arrived before their gate opened; dispatch releases them in the order
     * initQueue, resumeQueue, firstOpenQueue, pendingQueue.
     */
    Queue<CommandRunnable> initQueue;
    Queue<CommandRunnable> resumeQueue;
    Queue<CommandRunnable> firstOpenQueue;
    Queue<CommandRunnable> pendingQueue;

    /**
     * Set by dispatch when the held INITIALIZE, first ON_RESUME and FIRST_OPEN_START_SESSION are
     * submitted; shown code never resets them.
     */
    private boolean initialized = false;
    private boolean resumed = false;
    private boolean firstOpenStarted = false;
    /**
     * dispatch only reads this; while it is false, everything is released after the first resume
     * without waiting for FIRST_OPEN_START_SESSION.
     */
    boolean sessionStarted = false;
    /** No first-open id was stored when the controller started. */
    boolean isFirstOpen;

    /**
     * Holder idiom: the JVM creates the single instance on the first getInstance call, without
     * explicit locking.
     */
    public static final class InstanceHolder {
        private static final ConfigurationDispatcher instance = new ConfigurationDispatcher();

        public static ConfigurationDispatcher getInstance() {
            return InstanceHolder.instance;
        }
    }

    private ConfigurationDispatcher() {
    }

    public enum Command {
        CHANGE_ABX_CONTEXT,
        INITIALIZE,
        SAVE_USER_PROPERTY,
        SAVE_USER_PROPERTY_WITHOUT_EVENT,
        LOG_EVENT,
        ON_RESUME,
        ON_PAUSE,
        DEEPLINK,
        GDPR_FORGET_ME,
        PUT_DATA_REGISTRY,
        RUN_IN_BACKGROUND_IN_ORDER,
        RUN_IN_BACKGROUND_WITHOUT_ORDER,
        REGISTER_NETWORK_CALLBACK,
        FIRST_OPEN_START_SESSION
    }

    static final class CommandMessage {

        Command type;
        Object[] args;

        public CommandMessage(Command type, Object... args) {
            this.type = type;
            this.args = args;
        }
    }

    /**
     * Wraps one dispatched command; run executes on the executor thread.
     */
    final class CommandRunnable implements Runnable {

        private CommandMessage message;

        public CommandRunnable(Command type, Object... args) {
            message = new CommandMessage(type, args);
        }

        @Override
        public void run() {
            try {
                if (message == null) {
                    configuration.afterCommand();
                    return;
                }

                try {
                    switch (message.type) {
                        case INITIALIZE:
                            Context context = (Context) message.args[0];
                            String appKey = (String) message.args[1];
                            String secretKey = (String) message.args[2];
                            configuration.initialize(context, appKey, secretKey);
                            // The global sessionStarted flag is set once initialize returns,
                            // including when initialize installed the disabled state.
                            SdkFlags.Holder.getInstance().sessionStarted.getAndSet(true);
                            break;
                        case CHANGE_ABX_CONTEXT:
                            ConfigurationState config = (ConfigurationState) message.args[0];
                            // Replaces the state directly, without updating AppComponents as
                            // setConfiguration does.
                            configuration = config;
                            break;
                        case SAVE_USER_PROPERTY:
                            ParamQueue properties = (ParamQueue) message.args[0];
                            configuration.saveUserProperty(properties);
                            break;
                        case SAVE_USER_PROPERTY_WITHOUT_EVENT:
                            ParamQueue propertiesWithoutEvent = (ParamQueue) message.args[0];
                            configuration.saveUserPropertyWithoutEvent(propertiesWithoutEvent);
                            break;
                        case LOG_EVENT:
                            EventBuilder log = (EventBuilder) message.args[0];
                            // Events posted without a log id get their timestamp and uuid here, so
                            // the time is when the command runs on the executor, not when
                            // postEvent was called.
                            if (log.logId == null) {
                                log.logId = CommonUtils.getCurrentUTCInDBFormat();
                                log.uuid = CommonUtils.randomUUIDWithCurrentTime();
                            }
                            configuration.logEvent(log);
                            break;
                        case ON_PAUSE:
                            configuration.onPause();
                            break;
                        case ON_RESUME:
                            Activity activity = (Activity) message.args[0];
                            configuration.onResume(activity);
                            break;
                        case GDPR_FORGET_ME:
                            (new ClearAction(repository)).clear();
                            // Local data is cleared first; the disabled state installed afterwards
                            // only logs warnings for later commands.
                            configuration = new DisabledConfiguration(ConfigurationDispatcher.this, "GDPR FORGET ME");
                            break;
                        case PUT_DATA_REGISTRY:
                            ParamValue value = (ParamValue) message.args[0];
                            configuration.putDataRegistry(value);
                            break;
                        case DEEPLINK:
                            Activity deeplinkActivity = (Activity) message.args[0];
                            configuration.deeplink(deeplinkActivity);
                            break;
                        case RUN_IN_BACKGROUND_IN_ORDER:
                        case RUN_IN_BACKGROUND_WITHOUT_ORDER:
                        case FIRST_OPEN_START_SESSION:
                            // The caller's Runnable runs on the executor thread; these three
                            // commands differ only in how dispatch orders them.
                            Runnable runnable = (Runnable) message.args[0];
                            runnable.run();
                            break;
                        case REGISTER_NETWORK_CALLBACK:
                            configuration.registerNetworkCallback();
                            break;
                        default:
                            // Only reached by a Command value added without a case; the outer
                            // catch logs it and drops the message.
                            throw new IllegalStateException("Unexpected value: " + message.type);
                    }

                    // Called on whichever state is current after the command, so when the command
                    // swapped the state through setConfiguration, the new state's afterCommand
                    // runs.
                    configuration.afterCommand();
                } catch (SdkException e) {
                    // SdkException, which InitializingConfiguration throws for lifecycle calls, is
                    // only logged as a warning and afterCommand is skipped.
                    AbxLog.w(String.format("초기화전에 호출되었습니다. 하지만 초기화 이후 안전하게 처리됩니다. 메시지 : %s", e.toString()), true);
                }
            } catch (Exception e) {
                // Any other failure is logged with the command type and the message is dropped;
                // the executor goes on with the next command.
                AbxLog.e(String.format("메시지를 처리하는 도중 에러가 발생했습니다. 해당 메시지는 무시합니다. 메시지 : %s, " +
                                "에러내용 : %s", message.type.toString(), e.toString()),
                        true);
                e.printStackTrace();
            }
        }
    }

    @Override
    public AppComponents getComponent() {
        return components;
    }

    @Override
    public void applySettings(DataRegistry registry) {
        dataRegistry = registry;
        // Stored flags are longs; only the value 1 counts as set, and a missing key reads as 0, so
        // false.
        SdkFlags.Holder.getInstance().gdprForgetMe.getAndSet(registry.getLong(ParamKey.LONG_GDPR_FORGETME, 0L) == 1L);
        SdkFlags.Holder.getInstance().gdprForgetMeSynced.getAndSet(registry.getLong(ParamKey.LONG_GDPR_FORGETME_SERVER_SYNC, 0L) == 1L);
        AbxLog.d("SDK GDPR Status :: is_gdpr_forget_me = " + SdkFlags.Holder.getInstance().gdprForgetMe.get()
                + ", is_gdpr_forget_me_sync = " + SdkFlags.Holder.getInstance().gdprForgetMeSynced.get(), true);
    }

    public ParamsPayload getUserPropertyModel() {
        try {
            // On ComponentException the fallback is a payload with a null first argument and an
            // empty map.
            return components.getPayloadProvider().getPayload();
        } catch (AppComponents.ComponentException e) {
            e.printStackTrace();
        }
        final Map<String, Object> param = new HashMap<>();
        return new ParamsPayload(null, param);
    }

    @Override
    public void setConfiguration(ConfigurationState configuration) {
        this.configuration = configuration;
        // Both this dispatcher and AppComponents are pointed at the new state.
        components.setConfiguration(configuration);
    }

    public void updateUserProperty(final ParamQueue properties) {
        this.dispatch(Command.SAVE_USER_PROPERTY, properties);
    }

    public void updateUserPropertyWithoutEvent(final ParamQueue properties) {
        this.dispatch(Command.SAVE_USER_PROPERTY_WITHOUT_EVENT, properties);
    }

    public void postEvent(final EventBuilder event) {
        this.dispatch(Command.LOG_EVENT, event);
    }

    public void putParam(final ParamValue value) {
        this.dispatch(Command.PUT_DATA_REGISTRY, value);
    }

    /**
     * Synchronized so the gate flags and the four queues change together when several threads
     * dispatch at once; commands are only submitted here, never run.
     */
    public synchronized void dispatch(Command type, Object... args) {
        // A shut-down executor is swapped for a new single-thread one so later commands still run.
        if (executor.isShutdown()) {
            executor = Executors.newSingleThreadExecutor();
        }

        // RUN_IN_BACKGROUND_WITHOUT_ORDER는 초기화 완료후 바로 실행
        if (initialized && type == Command.RUN_IN_BACKGROUND_WITHOUT_ORDER) {
            // After initialization this command skips every queue, so it can run ahead of commands
            // still held in pendingQueue.
            executor.submit(new CommandRunnable(type, args));
            return;
        }

        // Fast paths once the gates are open: no session started and already resumed, or session
        // started and first-open submitted.
        if (!sessionStarted && resumed) {
            executor.submit(new CommandRunnable(type, args));
            return;
        }

        if (sessionStarted && firstOpenStarted) {
            executor.submit(new CommandRunnable(type, args));
            return;
        }

        // Gated commands wait in their own queue; for example LOG_EVENT, ON_RESUME, INITIALIZE
        // arriving in that order with sessionStarted false go to pendingQueue, resumeQueue and
        // initQueue, and the INITIALIZE call then submits INITIALIZE, ON_RESUME, LOG_EVENT in that
        // order.
        if (type == Command.INITIALIZE) {
            initQueue.offer(new CommandRunnable(type, args));
        } else if (!resumed && type == Command.ON_RESUME) {
            resumeQueue.offer(new CommandRunnable(type, args));
        } else if (sessionStarted && type == Command.FIRST_OPEN_START_SESSION) {
            firstOpenQueue.offer(new CommandRunnable(type, args));
        // 초기화 이전에 pending된 Command들을 순서대로 실행해주기 위해 Queue를 사용
        } else {
            pendingQueue.offer(new CommandRunnable(type, args));
        }

        // Initialization is submitted before any other gate opens, so on a single-thread executor
        // it runs ahead of the held resume and pending commands.
        if (!initQueue.isEmpty()) {
            executor.submit(initQueue.poll());
            initialized = true;
        }

        // Only the first ON_RESUME is held; once resumed, later ones take the normal route.
        if (initialized && !resumeQueue.isEmpty() && !resumed) {
            executor.submit(resumeQueue.poll());
            resumed = true;
        }

        if (resumed && sessionStarted && !firstOpenQueue.isEmpty()) {
            executor.submit(firstOpenQueue.poll());
            firstOpenStarted = true;
        }

        // pendingQueue is drained only after the gate commands have been submitted, which keeps
        // pending commands behind them.
        if (sessionStarted && firstOpenStarted) {
            while (!pendingQueue.isEmpty()) {
                executor.submit(pendingQueue.poll());
            }
        } else if (!sessionStarted && resumed) {
            while (!pendingQueue.isEmpty()) {
                executor.submit(pendingQueue.poll());
            }
        }
    }
}
