/*
 * Gives typed access to the thirteen child views of the bulk-remove dialog layout and to its
 * NestedScrollView root. Callers either call inflate, which builds the layout and passes the new
 * tree to bind, or call bind on a tree they already hold. bind looks up each required child by id
 * in a fixed order and builds the holder, or throws naming the first id it could not find. All
 * fields are final and set once in the constructor, so a binding never changes after creation.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.google.android.material.textfield.TextInputEditText;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/dialog_bulk_remove.xml. */
public final class DialogBulkRemoveBinding implements ViewBinding {
  /**
   * The layout's root, which getRoot returns. bind fills it by casting the view it was given, so
   * that view must be a NestedScrollView or the cast throws ClassCastException.
   */
  @NonNull public final NestedScrollView rootView;
  @NonNull public final LinearLayout appliedLayout;
  @NonNull public final LinearLayout badgeRemove;
  @NonNull public final SwitchMaterial btnRegex;
  @NonNull public final LinearLayout commonPatternLayout;
  @NonNull public final TextInputEditText edBulkRemove;
  @NonNull public final ImageButton expandApplied;
  @NonNull public final ImageButton expandCommon;
  @NonNull public final ImageButton expandSelected;
  @NonNull public final RecyclerView rvAppliedPatterns;
  @NonNull public final RecyclerView rvCommonBulkRemove;
  @NonNull public final LinearLayout searchBlockContainer;
  @NonNull public final TextView selectedCount;
  @NonNull public final TextView tvSelected;

  /**
   * Stores the views as given without checking them; the guarantee that each one exists under the
   * root comes from bind, not from here.
   */
  public DialogBulkRemoveBinding(@NonNull NestedScrollView rootView, @NonNull LinearLayout appliedLayout, @NonNull LinearLayout badgeRemove, @NonNull SwitchMaterial btnRegex, @NonNull LinearLayout commonPatternLayout, @NonNull TextInputEditText edBulkRemove, @NonNull ImageButton expandApplied, @NonNull ImageButton expandCommon, @NonNull ImageButton expandSelected, @NonNull RecyclerView rvAppliedPatterns, @NonNull RecyclerView rvCommonBulkRemove, @NonNull LinearLayout searchBlockContainer, @NonNull TextView selectedCount, @NonNull TextView tvSelected) {
    this.rootView = rootView;
    this.appliedLayout = appliedLayout;
    this.badgeRemove = badgeRemove;
    this.btnRegex = btnRegex;
    this.commonPatternLayout = commonPatternLayout;
    this.edBulkRemove = edBulkRemove;
    this.expandApplied = expandApplied;
    this.expandCommon = expandCommon;
    this.expandSelected = expandSelected;
    this.rvAppliedPatterns = rvAppliedPatterns;
    this.rvCommonBulkRemove = rvCommonBulkRemove;
    this.searchBlockContainer = searchBlockContainer;
    this.selectedCount = selectedCount;
    this.tvSelected = tvSelected;
  }

  @Override @NonNull public NestedScrollView getRoot() { return rootView; }

  /**
   * With no parent, no layout params come from a container and nothing is attached.
   */
  @NonNull public static DialogBulkRemoveBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static DialogBulkRemoveBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, and
    // parent, when present, only supplies layout params. Attaching, if asked for, is done
    // separately on the next line.
    View root = inflater.inflate(R.layout.dialog_bulk_remove, parent, false);
    // attachToParent true requires a non-null parent; the root is added as that parent's last
    // child.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogBulkRemoveBinding bind(@NonNull View rootView) {
    // Holds the id currently being looked up. When the block is left by break, it still names the
    // view that was not found, and the exception reports it.
    int id;
    // Every lookup is followed by a null check that jumps out of this labeled block, so the first
    // missing view ends the search and later ids are never tried. Example: if applied_layout is
    // present but badge_remove is absent, id equals R.id.badge_remove at the break.
    missingId: {
      id = R.id.applied_layout;
      LinearLayout appliedLayout = ViewBindings.findChildViewById(rootView, id);
      if (appliedLayout == null) break missingId;
      id = R.id.badge_remove;
      LinearLayout badgeRemove = ViewBindings.findChildViewById(rootView, id);
      if (badgeRemove == null) break missingId;
      id = R.id.btn_regex;
      SwitchMaterial btnRegex = ViewBindings.findChildViewById(rootView, id);
      if (btnRegex == null) break missingId;
      id = R.id.common_pattern_layout;
      LinearLayout commonPatternLayout = ViewBindings.findChildViewById(rootView, id);
      if (commonPatternLayout == null) break missingId;
      id = R.id.ed_bulk_remove;
      TextInputEditText edBulkRemove = ViewBindings.findChildViewById(rootView, id);
      if (edBulkRemove == null) break missingId;
      id = R.id.expand_applied;
      ImageButton expandApplied = ViewBindings.findChildViewById(rootView, id);
      if (expandApplied == null) break missingId;
      id = R.id.expand_common;
      ImageButton expandCommon = ViewBindings.findChildViewById(rootView, id);
      if (expandCommon == null) break missingId;
      id = R.id.expand_selected;
      ImageButton expandSelected = ViewBindings.findChildViewById(rootView, id);
      if (expandSelected == null) break missingId;
      id = R.id.rv_applied_patterns;
      RecyclerView rvAppliedPatterns = ViewBindings.findChildViewById(rootView, id);
      if (rvAppliedPatterns == null) break missingId;
      id = R.id.rv_common_bulk_remove;
      RecyclerView rvCommonBulkRemove = ViewBindings.findChildViewById(rootView, id);
      if (rvCommonBulkRemove == null) break missingId;
      id = R.id.search_block_container;
      LinearLayout searchBlockContainer = ViewBindings.findChildViewById(rootView, id);
      if (searchBlockContainer == null) break missingId;
      id = R.id.selected_count;
      TextView selectedCount = ViewBindings.findChildViewById(rootView, id);
      if (selectedCount == null) break missingId;
      id = R.id.tv_selected;
      TextView tvSelected = ViewBindings.findChildViewById(rootView, id);
      if (tvSelected == null) break missingId;
      // Reached only when all thirteen children were found. The root cast throws
      // ClassCastException if the layout's top view is not a NestedScrollView.
      return new DialogBulkRemoveBinding((NestedScrollView) rootView, appliedLayout, badgeRemove, btnRegex, commonPatternLayout, edBulkRemove, expandApplied, expandCommon, expandSelected, rvAppliedPatterns, rvCommonBulkRemove, searchBlockContainer, selectedCount, tvSelected);
    }
    // getResourceName turns the numeric id into its package:type/entry name, so the message shows
    // the layout id rather than a raw integer.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
