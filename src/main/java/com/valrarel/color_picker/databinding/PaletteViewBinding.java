/*
 * Binds the palette section by finding the RecyclerView with id recyclerView below the given view,
 * throwing with that id's resource name when it is absent.
 */
package com.valrarel.color_picker.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/palette_view.xml; the root is the list's direct parent. */
public final class PaletteViewBinding implements ViewBinding {
  @NonNull public final View rootView;
  @NonNull public final RecyclerView recyclerView;

  public PaletteViewBinding(@NonNull RecyclerView recyclerView) {
    // The root is taken from the list's parent rather than from the view passed to bind, so it is
    // that view only while the list is its direct child.
    this.rootView = (View) recyclerView.getParent();
    this.recyclerView = recyclerView;
  }

  @Override @NonNull public View getRoot() { return rootView; }

  @NonNull
  public static PaletteViewBinding bind(@NonNull View rootView) {
    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerView);
    if (recyclerView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.recyclerView)));
    }
    return new PaletteViewBinding(recyclerView);
  }
}
