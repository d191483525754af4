// Stand-in for androidx.recyclerview:recyclerview-selection (not served): the keys a SelectionTracker holds,
// read-only for callers.
package androidx.recyclerview.selection;

import androidx.annotation.Nullable;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Not Iterable here, unlike the library's Selection.
 */
public class Selection<K> {
    final Set<K> mKeys = new LinkedHashSet<>();

    Selection() {}
    public boolean contains(@Nullable K key) { return mKeys.contains(key); }
    public int size() { return mKeys.size(); }
    public boolean isEmpty() { return mKeys.isEmpty(); }
}
