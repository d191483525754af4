/*
 * Wraps the export content layout, whose only view is a RecyclerView root. bind performs no id
 * lookups and so can never report a missing view; it casts the given view and stores the same
 * object in both fields.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/dialog_export_content.xml. */
public final class DialogExportContentBinding implements ViewBinding {
  @NonNull public final RecyclerView rootView;
  /**
   * This is the same instance as rootView, so setting an adapter or layout manager through either
   * field affects the one list.
   */
  @NonNull public final RecyclerView recyclerView;

  public DialogExportContentBinding(@NonNull RecyclerView rootView, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.recyclerView = recyclerView;
  }

  @Override @NonNull public RecyclerView getRoot() { return rootView; }

  @NonNull public static DialogExportContentBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static DialogExportContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_export_content, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogExportContentBinding bind(@NonNull View rootView) {
    // A view of any other type throws ClassCastException here, which is the only failure bind can
    // produce.
    RecyclerView recyclerView = (RecyclerView) rootView;
    return new DialogExportContentBinding((RecyclerView) rootView, recyclerView);
  }
}
