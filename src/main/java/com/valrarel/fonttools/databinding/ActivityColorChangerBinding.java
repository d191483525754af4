/*
 * Inflates the color-changer screen layout and resolves its four required child views into final
 * fields, so callers get typed references without repeated lookups. inflate always routes through
 * bind, which checks each view in a fixed order and fails fast on the first one missing. The
 * layout root must be a LinearLayout.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/activity_color_changer.xml. */
public final class ActivityColorChangerBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final RecyclerView blocksRecyclerView;
  @NonNull public final BottomNavigationView bottomNavigation;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final RecyclerView recyclerView;

  public ActivityColorChangerBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView blocksRecyclerView, @NonNull BottomNavigationView bottomNavigation, @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.blocksRecyclerView = blocksRecyclerView;
    this.bottomNavigation = bottomNavigation;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityColorChangerBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static ActivityColorChangerBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false returns the layout's own root rather than the parent,
    // which bind needs for its cast. Attaching is then done by hand.
    View root = inflater.inflate(R.layout.activity_color_changer, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityColorChangerBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores the ID before searching, so breaking out of this block leaves id naming the
    // first view not found.
    missingId: {
      id = R.id.blocks_recycler_view;
      RecyclerView blocksRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (blocksRecyclerView == null) break missingId;
      id = R.id.bottom_navigation;
      BottomNavigationView bottomNavigation = ViewBindings.findChildViewById(rootView, id);
      if (bottomNavigation == null) break missingId;
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) break missingId;
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) break missingId;
      // This is reached only when all four lookups succeed. A root that is not a LinearLayout
      // throws ClassCastException here instead.
      return new ActivityColorChangerBinding((LinearLayout) rootView, blocksRecyclerView, bottomNavigation, progressBar, recyclerView);
    }
    // The message carries the full resource name of the missing ID; for example, a missing bottom
    // bar reports the bottom_navigation entry.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
