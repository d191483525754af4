/*
 * Binds the four channel controls of the seek bar section, one seek bar and one value label each
 * for alpha, blue, green and red. bind looks them up in that order below the given root and
 * records each id before its lookup, so the first missing one is named in the exception. The
 * constructor takes the root from the alpha bar's parent instead of the view given to bind.
 */
package com.valrarel.color_picker.databinding;

import android.view.View;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/seekbar_view.xml; all bars sit directly in the root. */
public final class SeekbarViewBinding implements ViewBinding {
  @NonNull public final View rootView;
  @NonNull public final AppCompatSeekBar alpha;
  @NonNull public final AppCompatTextView alphaValue;
  @NonNull public final AppCompatSeekBar blue;
  @NonNull public final AppCompatTextView blueValue;
  @NonNull public final AppCompatSeekBar green;
  @NonNull public final AppCompatTextView greenValue;
  @NonNull public final AppCompatSeekBar red;
  @NonNull public final AppCompatTextView redValue;

  public SeekbarViewBinding(@NonNull AppCompatSeekBar alpha, @NonNull AppCompatTextView alphaValue,
      @NonNull AppCompatSeekBar blue, @NonNull AppCompatTextView blueValue, @NonNull AppCompatSeekBar green,
      @NonNull AppCompatTextView greenValue, @NonNull AppCompatSeekBar red, @NonNull AppCompatTextView redValue) {
    // Deriving rootView from alpha lets the binding be built from the eight views alone; it equals
    // the bound root only while alpha is a direct child of it.
    this.rootView = (View) alpha.getParent();
    this.alpha = alpha;
    this.alphaValue = alphaValue;
    this.blue = blue;
    this.blueValue = blueValue;
    this.green = green;
    this.greenValue = greenValue;
    this.red = red;
    this.redValue = redValue;
  }

  @Override @NonNull public View getRoot() { return rootView; }

  @NonNull
  public static SeekbarViewBinding bind(@NonNull View rootView) {
    int id;
    // The block is left by break at the first null; apart from the successful return, the only way
    // out is the throw below it.
    missingId: {
      id = R.id.alpha;
      AppCompatSeekBar alpha = ViewBindings.findChildViewById(rootView, id);
      if (alpha == null) break missingId;
      id = R.id.alphaValue;
      AppCompatTextView alphaValue = ViewBindings.findChildViewById(rootView, id);
      if (alphaValue == null) break missingId;
      id = R.id.blue;
      AppCompatSeekBar blue = ViewBindings.findChildViewById(rootView, id);
      if (blue == null) break missingId;
      id = R.id.blueValue;
      AppCompatTextView blueValue = ViewBindings.findChildViewById(rootView, id);
      if (blueValue == null) break missingId;
      id = R.id.green;
      AppCompatSeekBar green = ViewBindings.findChildViewById(rootView, id);
      if (green == null) break missingId;
      id = R.id.greenValue;
      AppCompatTextView greenValue = ViewBindings.findChildViewById(rootView, id);
      if (greenValue == null) break missingId;
      id = R.id.red;
      AppCompatSeekBar red = ViewBindings.findChildViewById(rootView, id);
      if (red == null) break missingId;
      id = R.id.redValue;
      AppCompatTextView redValue = ViewBindings.findChildViewById(rootView, id);
      if (redValue == null) break missingId;
      return new SeekbarViewBinding(alpha, alphaValue, blue, blueValue, green, greenValue, red, redValue);
    }
    // id still holds the id that failed, e.g. R.id.green when only the green bar is missing, so
    // getResourceName names that view.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
