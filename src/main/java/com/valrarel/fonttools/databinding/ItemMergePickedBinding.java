/*
 * Binds the item_merge_picked row layout: a LinearLayout root with a remove button and name and
 * size text views. inflate creates the row and passes it to bind. bind looks up btn_remove,
 * tv_name and tv_size in that order. The first one absent stops the search and is named in a
 * NullPointerException; otherwise a holder with final fields is returned.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/item_merge_picked.xml. */
public final class ItemMergePickedBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final ImageButton btnRemove;
  @NonNull public final TextView tvName;
  @NonNull public final TextView tvSize;

  public ItemMergePickedBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnRemove, @NonNull TextView tvName, @NonNull TextView tvSize) {
    this.rootView = rootView;
    this.btnRemove = btnRemove;
    this.tvName = tvName;
    this.tvSize = tvSize;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ItemMergePickedBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static ItemMergePickedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater's result the row root, and the parent, if any, only lends
    // layout params.
    View root = inflater.inflate(R.layout.item_merge_picked, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ItemMergePickedBinding bind(@NonNull View rootView) {
    int id;
    // Example: with btn_remove and tv_name present but tv_size absent, both earlier lookups
    // succeed, id ends as tv_size, and the message names it.
    missingId: {
      id = R.id.btn_remove;
      ImageButton btnRemove = ViewBindings.findChildViewById(rootView, id);
      if (btnRemove == null) break missingId;
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) break missingId;
      id = R.id.tv_size;
      TextView tvSize = ViewBindings.findChildViewById(rootView, id);
      if (tvSize == null) break missingId;
      // Requires a LinearLayout root; any other type fails here with ClassCastException.
      return new ItemMergePickedBinding((LinearLayout) rootView, btnRemove, tvName, tvSize);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
