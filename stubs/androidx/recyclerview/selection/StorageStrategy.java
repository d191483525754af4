// Stand-in for androidx.recyclerview:recyclerview-selection (not served): names the key type of a
// selection; this stand-in keeps the selection in memory only.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;

public final class StorageStrategy<K> {
    private StorageStrategy() {}
    /**
     * The library adds string and parcelable strategies.
     */
    @NonNull public static StorageStrategy<Long> createLongStorage() { return new StorageStrategy<>(); }
}
