/*
 * Inflates the font merger screen and binds its ad container, add and merge buttons, list and
 * selection text. bind searches for the five views in declaration order and stops at the first one
 * missing, so a partial binding is never returned. The layout root must be a LinearLayout.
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

/** Hand-written view binding for layout/activity_font_merger2.xml. */
public final class ActivityFontMerger2Binding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final FrameLayout adContainer;
  @NonNull public final Button btnAdd;
  @NonNull public final Button btnMerge;
  @NonNull public final RecyclerView recyclerView;
  @NonNull public final TextView tvSelected;

  public ActivityFontMerger2Binding(@NonNull LinearLayout rootView, @NonNull FrameLayout adContainer, @NonNull Button btnAdd, @NonNull Button btnMerge, @NonNull RecyclerView recyclerView, @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.btnAdd = btnAdd;
    this.btnMerge = btnMerge;
    this.recyclerView = recyclerView;
    this.tvSelected = tvSelected;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityFontMerger2Binding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static ActivityFontMerger2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the inflated root instead of the parent.
    // Attachment is done by hand afterwards.
    View root = inflater.inflate(R.layout.activity_font_merger2, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityFontMerger2Binding bind(@NonNull View rootView) {
    int id;
    // Setting id just before each search keeps it pointing at the view being looked for when a
    // break exits the block.
    missingId: {
      id = R.id.ad_container;
      FrameLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) break missingId;
      id = R.id.btn_add;
      Button btnAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAdd == null) break missingId;
      id = R.id.btn_merge;
      Button btnMerge = ViewBindings.findChildViewById(rootView, id);
      if (btnMerge == null) break missingId;
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) break missingId;
      id = R.id.tv_selected;
      TextView tvSelected = ViewBindings.findChildViewById(rootView, id);
      // tv_selected is checked last, so its absence is reported only after the other four views
      // have been found.
      if (tvSelected == null) break missingId;
      // A root that is not a LinearLayout fails this cast with ClassCastException rather than the
      // missing-view error.
      return new ActivityFontMerger2Binding((LinearLayout) rootView, adContainer, btnAdd, btnMerge, recyclerView, tvSelected);
    }
    // For example, a layout without btn_merge stops at the third lookup, and the message names
    // btn_merge.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
