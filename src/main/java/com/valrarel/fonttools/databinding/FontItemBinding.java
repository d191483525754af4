/*
 * Binds the font item layout, whose root is a single TextView. bind casts the root and stores it
 * in both fields, with no id lookups and therefore no missing-view error.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/font_item.xml. */
public final class FontItemBinding implements ViewBinding {
  @NonNull public final TextView rootView;
  /**
   * This is the same instance as rootView, so text set through textView shows on the root.
   */
  @NonNull public final TextView textView;

  public FontItemBinding(@NonNull TextView rootView, @NonNull TextView textView) {
    this.rootView = rootView;
    this.textView = textView;
  }

  @Override @NonNull public TextView getRoot() { return rootView; }

  @NonNull public static FontItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static FontItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Because false is passed, the inflater returns the TextView itself, which matches the cast in
    // bind.
    View root = inflater.inflate(R.layout.font_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static FontItemBinding bind(@NonNull View rootView) {
    TextView textView = (TextView) rootView;
    return new FontItemBinding((TextView) rootView, textView);
  }
}
