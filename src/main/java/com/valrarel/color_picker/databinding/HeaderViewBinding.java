/*
 * Binds the header section: bind requires a hexCode view below the given root and otherwise throws
 * with that id's resource name. The root itself is cast to LinearLayout, so a header whose root is
 * another view type throws ClassCastException instead.
 */
package com.valrarel.color_picker.databinding;

import android.view.View;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/header_view.xml (included by color_dialog). */
public final class HeaderViewBinding implements ViewBinding {
  @NonNull public final AppCompatEditText hexCode;
  @NonNull public final LinearLayout rootView;

  public HeaderViewBinding(@NonNull AppCompatEditText hexCode, @NonNull LinearLayout rootView) {
    this.hexCode = hexCode;
    this.rootView = rootView;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull
  public static HeaderViewBinding bind(@NonNull View rootView) {
    AppCompatEditText hexCode = ViewBindings.findChildViewById(rootView, R.id.hexCode);
    if (hexCode == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(R.id.hexCode)));
    }
    return new HeaderViewBinding(hexCode, (LinearLayout) rootView);
  }
}
