/*
 * Binds the font-convert row: a LinearLayout root with a MaterialCheckBox and an ImageView found
 * by id. inflate builds the row and passes it to bind. bind looks up check_box and then icon, and
 * throws with the resource name of the first one absent. Otherwise it returns a holder with final
 * fields.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/font_convert_item.xml. */
public final class FontConvertItemBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final MaterialCheckBox checkBox;
  @NonNull public final ImageView icon;

  public FontConvertItemBinding(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox checkBox, @NonNull ImageView icon) {
    this.rootView = rootView;
    this.checkBox = checkBox;
    this.icon = icon;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static FontConvertItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static FontConvertItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.font_convert_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static FontConvertItemBinding bind(@NonNull View rootView) {
    int id;
    // If check_box is missing, the break leaves id at check_box and icon is never looked up. If
    // only icon is missing, the message names icon.
    missingId: {
      id = R.id.check_box;
      MaterialCheckBox checkBox = ViewBindings.findChildViewById(rootView, id);
      if (checkBox == null) break missingId;
      id = R.id.icon;
      ImageView icon = ViewBindings.findChildViewById(rootView, id);
      if (icon == null) break missingId;
      // If the row's root has another type, the LinearLayout cast fails with ClassCastException
      // rather than the missing-view error.
      return new FontConvertItemBinding((LinearLayout) rootView, checkBox, icon);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
