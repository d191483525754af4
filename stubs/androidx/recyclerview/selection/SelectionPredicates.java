// Stand-in for androidx.recyclerview:recyclerview-selection (not served): the predicate that lets any
// number of items be selected.
package androidx.recyclerview.selection;

import androidx.annotation.NonNull;

public final class SelectionPredicates {
    private SelectionPredicates() {}

    /**
     * Only the select-anything predicate exists here, unlike the library.
     */
    @NonNull public static <K> SelectionTracker.SelectionPredicate<K> createSelectAnything() {
        return new SelectionTracker.SelectionPredicate<K>() {
            @Override public boolean canSetStateForKey(@NonNull K key, boolean nextState) { return true; }
            @Override public boolean canSelectMultiple() { return true; }
        };
    }
}
