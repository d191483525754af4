/*
 * Inflates the exported-item layout and binds its path and preview text views beneath a
 * LinearLayout root. bind looks both up in order and throws for the first one missing.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/add_exported.xml. */
public final class AddExportedBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final TextView path;
  @NonNull public final TextView preview;

  public AddExportedBinding(@NonNull LinearLayout rootView, @NonNull TextView path, @NonNull TextView preview) {
    this.rootView = rootView;
    this.path = path;
    this.preview = preview;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static AddExportedBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static AddExportedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns this layout's root for bind to cast.
    // Attaching is done by hand.
    View root = inflater.inflate(R.layout.add_exported, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static AddExportedBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search so a break carries the failing ID to the throw below.
    missingId: {
      id = R.id.path;
      TextView path = ViewBindings.findChildViewById(rootView, id);
      if (path == null) break missingId;
      id = R.id.preview;
      TextView preview = ViewBindings.findChildViewById(rootView, id);
      if (preview == null) break missingId;
      // Throws ClassCastException if the root is not a LinearLayout.
      return new AddExportedBinding((LinearLayout) rootView, path, preview);
    }
    // If path is missing, preview is never searched and the message names path.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
