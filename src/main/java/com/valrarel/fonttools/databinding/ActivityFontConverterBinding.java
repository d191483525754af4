/*
 * Inflates the font converter screen and binds its ad container, convert button, header text and
 * list under a LinearLayout root. All construction goes through bind, which checks the four views
 * in a fixed order and throws for the first one absent, so a returned binding always holds four
 * non-null views.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/activity_font_converter.xml. */
public final class ActivityFontConverterBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final FrameLayout adContainer;
  @NonNull public final Button btnConvert;
  @NonNull public final TextView header;
  @NonNull public final RecyclerView recyclerview;

  public ActivityFontConverterBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer, @NonNull Button btnConvert, @NonNull TextView header, @NonNull RecyclerView recyclerview) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnConvert = btnConvert;
    this.header = header;
    this.recyclerview = recyclerview;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityFontConverterBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static ActivityFontConverterBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root itself, which bind casts. The
    // optional attach follows as a separate step.
    View root = inflater.inflate(R.layout.activity_font_converter, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityFontConverterBinding bind(@NonNull View rootView) {
    int id;
    // Breaking out of this labeled block skips the constructor and falls through to the throw,
    // with id still set to the failing lookup.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) break missingId;
      id = R.id.btn_convert;
      Button btnConvert = ViewBindings.findChildViewById(rootView, id);
      if (btnConvert == null) break missingId;
      id = R.id.header;
      TextView header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) break missingId;
      id = R.id.recyclerview;
      RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
      if (recyclerview == null) break missingId;
      // The root cast assumes a LinearLayout, and any other root type throws ClassCastException.
      return new ActivityFontConverterBinding((LinearLayout) rootView, adContainer, btnConvert, header, recyclerview);
    }
    // getResourceName turns the numeric ID into its package:type/name form for the message.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
