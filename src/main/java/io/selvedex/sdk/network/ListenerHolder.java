/*
 * Wraps a Listener that has two parameterless callbacks, onComplete and onError, in a public
 * mutable field.
 */
package io.selvedex.sdk.network;

public final class ListenerHolder {
    public Listener listener;

    public ListenerHolder(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onComplete();

        void onError();
    }
}
