/*
 * Binds the progress dialog layout: a LinearLayout root holding a FrameLayout container and a
 * message text view. inflate builds the tree and passes it to bind. bind finds ad_container and
 * then message, and throws with the resource name of the first one missing. The returned holder's
 * fields are final.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/progress_dialog.xml. */
public final class ProgressDialogBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  /**
   * Required just like message. A layout lacking ad_container fails in bind before message is even
   * looked up.
   */
  @NonNull public final FrameLayout adContainer;
  @NonNull public final TextView message;

  public ProgressDialogBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer, @NonNull TextView message) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.message = message;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static ProgressDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the LinearLayout root itself, which is the view bind casts.
    View root = inflater.inflate(R.layout.progress_dialog, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ProgressDialogBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) break missingId;
      id = R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) break missingId;
      // Reached only when both views were found. The root must be a LinearLayout, or the cast
      // throws ClassCastException.
      return new ProgressDialogBinding((LinearLayout) rootView, adContainer, message);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
