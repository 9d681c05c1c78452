/*
 * Holds a DataRegistry reference in a public field for whoever creates it.
 */
package io.selvedex.sdk.payload;

import io.selvedex.sdk.storage.DataRegistry;

public final class StorageHolder {
    public DataRegistry storage;
    public StorageHolder(final DataRegistry storage) {
        this.storage = storage;
    }
}
