/*
 * Binds the color dialog layout: inflate inflates it unattached and passes the root to bind, which
 * finds the three included sections by id and binds each with its own binding class before
 * building the object. The first missing required section ends the search, and the exception names
 * its resource id.
 */
package com.valrarel.color_picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/color_dialog.xml; divider is optional. */
public final class ColorDialogBinding implements ViewBinding {
  @NonNull public final View rootView;
  @Nullable public final View divider;
  @NonNull public final HeaderViewBinding header;
  @NonNull public final PaletteViewBinding palette;
  @NonNull public final SeekbarViewBinding seekBarLayout;

  public ColorDialogBinding(@NonNull View rootView, @Nullable View divider, @NonNull HeaderViewBinding header,
      @NonNull PaletteViewBinding palette, @NonNull SeekbarViewBinding seekBarLayout) {
    this.rootView = rootView;
    this.divider = divider;
    this.header = header;
    this.palette = palette;
    this.seekBarLayout = seekBarLayout;
  }

  @Override @NonNull public View getRoot() { return rootView; }

  @NonNull public static ColorDialogBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static ColorDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.color_dialog, parent, false);
    // The view is inflated unattached and added afterwards, so bind always gets the layout's own
    // root rather than parent.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ColorDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // divider is looked up without a check, so a layout without it still binds and the field
      // stays null.
      View divider = ViewBindings.findChildViewById(rootView, R.id.divider);
      // id is set before each required lookup so the throw after the block names the view that was
      // missing; e.g. a missing palette makes the message name R.id.palette.
      id = R.id.header;
      View header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) break missingId;
      HeaderViewBinding binding_header = HeaderViewBinding.bind(header);
      id = R.id.palette;
      View palette = ViewBindings.findChildViewById(rootView, id);
      if (palette == null) break missingId;
      PaletteViewBinding binding_palette = PaletteViewBinding.bind(palette);
      id = R.id.seekBarLayout;
      View seekBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (seekBarLayout == null) break missingId;
      SeekbarViewBinding binding_seekBarLayout = SeekbarViewBinding.bind(seekBarLayout);
      return new ColorDialogBinding(rootView, divider, binding_header, binding_palette, binding_seekBarLayout);
    }
    // Reached only through break missingId; a complete layout returns inside the block.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
