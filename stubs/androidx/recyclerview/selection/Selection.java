// Stand-in for androidx.recyclerview:recyclerview-selection (not served): the keys a SelectionTracker holds,
// in the order they were selected; read-only for callers.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class Selection<K> implements Iterable<K> {
    final Set<K> mKeys = new LinkedHashSet<>();

    Selection() {}
    public boolean contains(@Nullable K key) { return mKeys.contains(key); }
    public int size() { return mKeys.size(); }
    public boolean isEmpty() { return mKeys.isEmpty(); }
    @NonNull @Override public Iterator<K> iterator() { return Collections.unmodifiableSet(mKeys).iterator(); }
    @NonNull @Override public String toString() { return "Selection" + mKeys; }
}
