/*
 * Binds the views of a card layout to typed fields. bind looks up five child views by resource ID
 * under a given root view. On success it wraps them, together with the root cast to LinearLayout,
 * in an immutable holder whose getRoot returns that root. Callers obtain or inflate the root view
 * first, then call bind; all fields are final and are set only by the constructor.
 */
package com.valrarel.fonttools.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.textview.MaterialTextView;
import com.valrarel.fonttools.R;

public final class FontMergerCardBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView textView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageButton imageButton;

  @NonNull
  public final MaterialTextView materialTextView;

  @NonNull
  public final ShimmerFrameLayout shimmerLayout;

  public FontMergerCardBinding(@NonNull LinearLayout rootView, @NonNull TextView textView,
      @NonNull ImageView imageView, @NonNull ImageButton imageButton,
      @NonNull MaterialTextView materialTextView, @NonNull ShimmerFrameLayout shimmerLayout) {
    this.rootView = rootView;
    this.textView = textView;
    this.imageView = imageView;
    this.imageButton = imageButton;
    this.materialTextView = materialTextView;
    this.shimmerLayout = shimmerLayout;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * IDs are checked in a fixed order and the method stops at the first one not found, so the
   * exception names only that first missing view. A root that is not a LinearLayout fails the cast
   * with ClassCastException rather than this exception.
   */
  @NonNull
  public static FontMergerCardBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed lookup breaks out of this labeled block while id still holds the ID just
    // searched. The code after the block turns that ID into a resource name for the message, so no
    // separate variable is needed to track which view was missing.
    missingId: {
      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.imageButton;
      ImageButton imageButton = ViewBindings.findChildViewById(rootView, id);
      if (imageButton == null) {
        break missingId;
      }

      id = R.id.materialTextView;
      MaterialTextView materialTextView = ViewBindings.findChildViewById(rootView, id);
      if (materialTextView == null) {
        break missingId;
      }

      id = R.id.shimmer_layout;
      ShimmerFrameLayout shimmerLayout = ViewBindings.findChildViewById(rootView, id);
      if (shimmerLayout == null) {
        break missingId;
      }

      return new FontMergerCardBinding((LinearLayout) rootView, textView, imageView, imageButton,
          materialTextView, shimmerLayout);
    }
    // getResourceName throws Resources.NotFoundException if the ID has no resource name, so in
    // that case the missing-view message is never built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
