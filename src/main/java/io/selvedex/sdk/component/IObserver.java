package io.selvedex.sdk.component;

/**
 * Receives what an observable posts (a deeplink, a deferred deeplink, the OS push permission).
 */
public interface IObserver<T> {
    /**
     * Called once for each posted value.
     */
    void update(T value);
}
