/*
 * Binds a layout whose root is itself the language badge, so no child lookup is needed and bind
 * never reports a missing view.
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

/** Hand-written view binding for layout/block_item.xml. */
public final class BlockItemBinding implements ViewBinding {
  @NonNull public final BadgeView rootView;
  @NonNull public final BadgeView langBadge;

  public BlockItemBinding(@NonNull BadgeView rootView, @NonNull BadgeView langBadge) {
    this.rootView = rootView;
    this.langBadge = langBadge;
  }

  @Override @NonNull public BadgeView getRoot() { return rootView; }

  @NonNull public static BlockItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static BlockItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflated root is returned unattached so bind can cast it. The parent gets it only when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.block_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static BlockItemBinding bind(@NonNull View rootView) {
    // rootView and langBadge are the same object. A root of another type throws ClassCastException
    // instead of the missing-view error used elsewhere.
    BadgeView langBadge = (BadgeView) rootView;
    return new BlockItemBinding((BadgeView) rootView, langBadge);
  }
}
