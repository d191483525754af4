// Stand-in for androidx.recyclerview:recyclerview-selection (not served): maps adapter positions to
// selection keys and back.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public abstract class ItemKeyProvider<K> {
    public static final int SCOPE_MAPPED = 0;

    /**
     * Ignores scope; the library validates it.
     */
    protected ItemKeyProvider(int scope) {}
    @Nullable public abstract K getKey(int position);
    public abstract int getPosition(@NonNull K key);
}
