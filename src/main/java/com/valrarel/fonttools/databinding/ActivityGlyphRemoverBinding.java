/*
 * Inflates the glyph remover screen and binds its bottom navigation, language list, progress bar
 * and main list. Both inflate overloads end in bind, which verifies the four views one by one and
 * throws for the first one absent. The layout root must be a LinearLayout.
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

/** Hand-written view binding for layout/activity_glyph_remover.xml. */
public final class ActivityGlyphRemoverBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final BottomNavigationView bottomNav;
  @NonNull public final RecyclerView languageList;
  @NonNull public final ProgressBar progressBar;
  @NonNull public final RecyclerView recyclerView;

  public ActivityGlyphRemoverBinding(@NonNull LinearLayout rootView, @NonNull BottomNavigationView bottomNav, @NonNull RecyclerView languageList, @NonNull ProgressBar progressBar, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.bottomNav = bottomNav;
    this.languageList = languageList;
    this.progressBar = progressBar;
    this.recyclerView = recyclerView;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityGlyphRemoverBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static ActivityGlyphRemoverBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false the inflater hands back the layout root, which bind requires. The
    // parent receives it only if attachToParent is true.
    View root = inflater.inflate(R.layout.activity_glyph_remover, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityGlyphRemoverBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in a fixed order and id is updated before each one, so the error names
    // exactly the first missing view.
    missingId: {
      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) break missingId;
      id = R.id.language_list;
      RecyclerView languageList = ViewBindings.findChildViewById(rootView, id);
      if (languageList == null) break missingId;
      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) break missingId;
      // Two RecyclerViews are bound by distinct IDs, language_list and recycler_view, so the two
      // lists cannot be mixed up.
      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) break missingId;
      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new ActivityGlyphRemoverBinding((LinearLayout) rootView, bottomNav, languageList, progressBar, recyclerView);
    }
    // This is reached only by a break above, and the resource name comes from the root's
    // Resources.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
