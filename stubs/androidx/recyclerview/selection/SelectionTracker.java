// Stand-in for androidx.recyclerview:recyclerview-selection (not served): keeps the selected keys of a
// RecyclerView. A long press on an item selects it; while anything is selected a tap toggles the item
// under it (the tap then does not reach the item's own click listener). Changed rows are rebound.
package androidx.recyclerview.selection;

import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import java.util.ArrayList;
import java.util.List;

public class SelectionTracker<K> {
    private final Selection<K> mSelection = new Selection<>();
    private final List<SelectionObserver<K>> mObservers = new ArrayList<>();
    private final Builder<K> mB;

    SelectionTracker(Builder<K> b) {
        mB = b;
        b.mView.addOnItemTouchListener(new Gestures());
    }

    public void addObserver(@NonNull SelectionObserver<K> observer) { mObservers.add(observer); }
    public boolean hasSelection() { return !mSelection.isEmpty(); }
    @NonNull public Selection<K> getSelection() { return mSelection; }
    public boolean isSelected(@Nullable K key) { return key != null && mSelection.contains(key); }
    public boolean select(@NonNull K key) { return changed(set(key, true)); }
    public boolean deselect(@NonNull K key) { return changed(set(key, false)); }

    public boolean setItemsSelected(@NonNull Iterable<K> keys, boolean selected) {
        boolean any = false;
        for (K k : keys) any |= set(k, selected);
        return changed(any);
    }

    public boolean clearSelection() {
        if (!hasSelection()) return false;
        List<K> old = new ArrayList<>(mSelection.mKeys);
        mSelection.mKeys.clear();
        for (K k : old) itemChanged(k, false);
        return changed(true);
    }

    private boolean set(K key, boolean selected) {
        if (selected == mSelection.contains(key) || !mB.mPredicate.canSetStateForKey(key, selected)) return false;
        if (selected && !mB.mPredicate.canSelectMultiple()) clearSelection();
        if (selected) mSelection.mKeys.add(key); else mSelection.mKeys.remove(key);
        itemChanged(key, selected);
        return true;
    }

    private void itemChanged(K key, boolean selected) {
        int pos = mB.mKeys.getPosition(key);
        RecyclerView.Adapter<?> a = mB.mView.getAdapter();
        // Rebinds the row with no payload, so onBindViewHolder runs in full; the library passes
        // SelectionTracker.SELECTION_CHANGED_MARKER as the payload.
        if (pos >= 0 && a != null && pos < a.getItemCount()) a.notifyItemChanged(pos);
        for (SelectionObserver<K> o : new ArrayList<>(mObservers)) o.onItemStateChanged(key, selected);
    }

    private boolean changed(boolean any) {
        if (any) for (SelectionObserver<K> o : new ArrayList<>(mObservers)) o.onSelectionChanged();
        return any;
    }

    /** Long press selects, a tap toggles while selecting; the rest of a handled gesture is taken from the item. */
    private final class Gestures extends GestureDetector.SimpleOnGestureListener implements RecyclerView.OnItemTouchListener {
        private final GestureDetector mDetector = new GestureDetector(mB.mView.getContext(), this);
        private boolean mConsume;

        @Override public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            if (e.getActionMasked() == MotionEvent.ACTION_DOWN) mConsume = false;
            mDetector.onTouchEvent(e);
            return mConsume;
        }
        @Override public void onTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) { mDetector.onTouchEvent(e); }
        @Override public void onRequestDisallowInterceptTouchEvent(boolean disallow) {}

        private K keyAt(MotionEvent e) {
            ItemDetailsLookup.ItemDetails<K> d = mB.mLookup.getItemDetails(e);
            return d == null ? null : d.getSelectionKey();
        }
        /**
         * A long press selects just the one item here; the library also lets the finger drag on to
         * extend the selection across rows, and offers band selection with a mouse.
         */
        @Override public void onLongPress(@NonNull MotionEvent e) {
            K key = keyAt(e);
            if (key == null) return;
            mConsume = true;
            if (select(key)) mB.mView.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
        }
        @Override public boolean onSingleTapUp(@NonNull MotionEvent e) {
            K key = hasSelection() ? keyAt(e) : null;
            if (key == null) return false;
            mConsume = true;
            if (isSelected(key)) deselect(key); else select(key);
            return true;
        }
    }

    public abstract static class SelectionObserver<K> {
        public void onItemStateChanged(@NonNull K key, boolean selected) {}
        public void onSelectionChanged() {}
    }

    public abstract static class SelectionPredicate<K> {
        public abstract boolean canSetStateForKey(@NonNull K key, boolean nextState);
        public abstract boolean canSelectMultiple();
    }

    public static final class Builder<K> {
        final RecyclerView mView;
        final ItemKeyProvider<K> mKeys;
        final ItemDetailsLookup<K> mLookup;
        SelectionPredicate<K> mPredicate = SelectionPredicates.createSelectAnything();

        /**
         * selectionId and storage are ignored; the library uses them to save and restore the
         * selection through onSaveInstanceState and onRestoreInstanceState, which this stub does
         * not offer, so a selection is lost when the view is recreated.
         */
        public Builder(@NonNull String selectionId, @NonNull RecyclerView recyclerView, @NonNull ItemKeyProvider<K> keyProvider,
                       @NonNull ItemDetailsLookup<K> detailsLookup, @NonNull StorageStrategy<K> storage) {
            mView = recyclerView;
            mKeys = keyProvider;
            mLookup = detailsLookup;
        }
        @NonNull public Builder<K> withSelectionPredicate(@NonNull SelectionPredicate<K> predicate) {
            mPredicate = predicate;
            return this;
        }
        @NonNull public SelectionTracker<K> build() { return new SelectionTracker<>(this); }
    }
}
