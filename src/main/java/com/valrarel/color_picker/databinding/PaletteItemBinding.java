/*
 * Binds one palette entry whose root view is the card itself: inflate inflates the item layout,
 * optionally adds it to parent, and bind exposes the same CardView as both rootView and card. bind
 * does no id lookup, so it can't fail on a missing view, but a root that is not a CardView throws
 * ClassCastException.
 */
package com.valrarel.color_picker.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/palette_item.xml; the root CardView is also the card. */
public final class PaletteItemBinding implements ViewBinding {
  @NonNull public final CardView rootView;
  @NonNull public final CardView card;

  public PaletteItemBinding(@NonNull CardView rootView, @NonNull CardView card) {
    this.rootView = rootView;
    this.card = card;
  }

  @Override @NonNull public CardView getRoot() { return rootView; }

  @NonNull public static PaletteItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static PaletteItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.palette_item, parent, false);
    // Inflated unattached and added afterwards, so bind sees the item's root rather than parent.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static PaletteItemBinding bind(@NonNull View rootView) {
    CardView card = (CardView) rootView;
    return new PaletteItemBinding(card, card);
  }
}
