/*
 * Holds the SDK's shared objects and builds each one lazily on first request, so every caller gets
 * the same instance. init(Context) must run first: without a context the data registry throws
 * ComponentException, and the device collectors and the user property store all build on that
 * registry. The logger is made together with this object, and the event upload config comes from
 * its own holder.
 */
package io.selvedex.sdk.component;

import android.content.Context;

import io.selvedex.sdk.configuration.ConfigurationState;
import io.selvedex.sdk.device.BaseCollector;
import io.selvedex.sdk.device.DeviceInfo;
import io.selvedex.sdk.device.DeviceInfoCollector;
import io.selvedex.sdk.domain.c.ParamsPayload;
import io.selvedex.sdk.prefs.SharedPrefsStore;
import io.selvedex.sdk.storage.DataRegistry;
import io.selvedex.sdk.storage.UserPropertyStore;

/**
 * Makes the SDK's components once per start (CoreWrapper.startController) and hands the same ones
 * to every part.
 */
public final class AppComponents {

    public static final class ComponentException extends Exception {
        public ComponentException(String message) {
            super(message);
        }
    }

    /** The current user property model. */
    public interface PayloadProvider {
        ParamsPayload getPayload();
    }

    private final SdkLogger logger = new SdkLogger();
    private Context context;
    private ConfigurationState configuration;
    private DataRegistry dataRegistry;
    private DeviceInfo deviceInfo;
    private DeviceInfoCollector deviceInfoCollector;
    private UserPropertyStore userPropertyStore;

    public void init(Context context) {
        this.context = context;
    }

    public SdkLogger getLogger() {
        return logger;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Changing the context does not rebuild components already made with the earlier one.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    /** The state the dispatcher runs commands in. */
    public void setConfiguration(ConfigurationState configuration) {
        this.configuration = configuration;
    }

    public synchronized DataRegistry getDataRegistry() throws ComponentException {
        if (context == null) throw new ComponentException("init(Context) has not run");
        // The registry reads and writes through its own SharedPrefsStore. It is made once under
        // this object's lock, so two threads can't each make one.
        if (dataRegistry == null) dataRegistry = new DataRegistry(new SharedPrefsStore(context), logger);
        return dataRegistry;
    }

    public synchronized BaseCollector getPrimaryCollector() throws ComponentException {
        if (deviceInfo == null) deviceInfo = new DeviceInfo(getDataRegistry(), context);
        return deviceInfo;
    }

    /**
     * Returns the same DeviceInfoCollector as getDeviceInfoCollector, typed as a BaseCollector.
     */
    public BaseCollector getSecondaryCollector() throws ComponentException {
        return getDeviceInfoCollector();
    }

    public synchronized DeviceInfoCollector getDeviceInfoCollector() throws ComponentException {
        if (deviceInfoCollector == null) deviceInfoCollector = new DeviceInfoCollector(getDataRegistry(), context);
        return deviceInfoCollector;
    }

    public synchronized UserPropertyStore getUserPropertyStore() throws ComponentException {
        // The store gets its own SharedPrefsStore as well as the shared logger and registry.
        if (userPropertyStore == null) userPropertyStore = new UserPropertyStore(new SharedPrefsStore(context), logger, getDataRegistry());
        return userPropertyStore;
    }

    public EventUploadConfig getEventUploadConfig() throws ComponentException {
        return EventUploadConfig.InstanceHolder.getInstance();
    }

    public PayloadProvider getPayloadProvider() throws ComponentException {
        final UserPropertyStore store = getUserPropertyStore();
        // The provider holds the store rather than a snapshot, so each getPayload call takes a
        // fresh snapshot of the current properties.
        return store::toSnapshot;
    }
}
