/*
 * Binds a single-view layout whose root is the badge itself, so bind only casts and never throws
 * the missing-view error the other bindings use.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.apg.mobile.roundtextview.BadgeView;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/dialog_bulk_item.xml. */
public final class DialogBulkItemBinding implements ViewBinding {
  @NonNull public final BadgeView rootView;
  @NonNull public final BadgeView badge;

  public DialogBulkItemBinding(@NonNull BadgeView rootView, @NonNull BadgeView badge) {
    this.rootView = rootView;
    this.badge = badge;
  }

  @Override @NonNull public BadgeView getRoot() { return rootView; }

  @NonNull public static DialogBulkItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static DialogBulkItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is returned unattached so bind can cast the layout's own root. The parent receives
    // it only when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_bulk_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogBulkItemBinding bind(@NonNull View rootView) {
    // badge and rootView are the same object, and a root that is not a BadgeView throws
    // ClassCastException.
    BadgeView badge = (BadgeView) rootView;
    return new DialogBulkItemBinding((BadgeView) rootView, badge);
  }
}
