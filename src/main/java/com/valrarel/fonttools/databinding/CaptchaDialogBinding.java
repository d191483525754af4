/*
 * Inflates the captcha dialog layout and binds its text input and image view under a LinearLayout
 * root. bind finds them in order and throws, naming the first one absent, so a returned binding
 * always holds both.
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
import com.google.android.material.textfield.TextInputEditText;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/captcha_dialog.xml. */
public final class CaptchaDialogBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final TextInputEditText code;
  @NonNull public final ImageView vCode;

  public CaptchaDialogBinding(@NonNull LinearLayout rootView, @NonNull TextInputEditText code, @NonNull ImageView vCode) {
    this.rootView = rootView;
    this.code = code;
    this.vCode = vCode;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static CaptchaDialogBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static CaptchaDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout root, which bind needs. Attaching to the
    // parent is an optional separate step.
    View root = inflater.inflate(R.layout.captcha_dialog, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static CaptchaDialogBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each search, so a break leaves it at the ID that was not found.
    missingId: {
      id = R.id.code;
      TextInputEditText code = ViewBindings.findChildViewById(rootView, id);
      if (code == null) break missingId;
      id = R.id.v_code;
      ImageView vCode = ViewBindings.findChildViewById(rootView, id);
      if (vCode == null) break missingId;
      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new CaptchaDialogBinding((LinearLayout) rootView, code, vCode);
    }
    // For example, a layout lacking v_code passes the first lookup, and the message names v_code.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
