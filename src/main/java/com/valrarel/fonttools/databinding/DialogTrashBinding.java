/*
 * Binds the trash dialog layout, which is a single RecyclerView with no children looked up. bind
 * just casts the given view, so it never throws the missing-view error. A root of another type
 * fails with ClassCastException instead.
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

/** Hand-written view binding for layout/dialog_trash.xml. */
public final class DialogTrashBinding implements ViewBinding {
  @NonNull public final RecyclerView rootView;

  public DialogTrashBinding(@NonNull RecyclerView rootView) {
    this.rootView = rootView;
  }

  @Override @NonNull public RecyclerView getRoot() { return rootView; }

  @NonNull public static DialogTrashBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static DialogTrashBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the RecyclerView itself, which is what bind then
    // casts.
    View root = inflater.inflate(R.layout.dialog_trash, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogTrashBinding bind(@NonNull View rootView) {
    return new DialogTrashBinding((RecyclerView) rootView);
  }
}
