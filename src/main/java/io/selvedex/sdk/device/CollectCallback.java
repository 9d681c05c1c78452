/*
 * Single-method task that DeviceInfo.collect(CollectCallback) runs directly when given one.
 */
package io.selvedex.sdk.device;

public interface CollectCallback {
    void run();
}
