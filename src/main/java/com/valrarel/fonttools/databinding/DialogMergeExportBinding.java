/*
 * Binds the merge-export form: four text input fields, a merge button, a RadioGroup and four radio
 * buttons under a ScrollView root. inflate builds the layout and hands it to bind. bind looks up
 * ten children by id in the order shown, stops at the first absent one and throws with that
 * resource name. The resulting holder's fields are final, so code that reads the form always works
 * with one fixed set of views.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.textfield.TextInputEditText;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/dialog_merge_export.xml. */
public final class DialogMergeExportBinding implements ViewBinding {
  @NonNull public final ScrollView rootView;
  @NonNull public final Button btnMerge;
  @NonNull public final TextInputEditText etFamilyName;
  @NonNull public final TextInputEditText etFontName;
  @NonNull public final TextInputEditText etFontStyle;
  @NonNull public final TextInputEditText etFontVersion;
  @NonNull public final MaterialRadioButton f1;
  @NonNull public final MaterialRadioButton f2;
  /**
   * This is held as its own field, next to the radio buttons. bind does not record which buttons
   * sit inside it; that comes only from the layout.
   */
  @NonNull public final RadioGroup fGroup;
  @NonNull public final MaterialRadioButton s1;
  @NonNull public final MaterialRadioButton s2;

  public DialogMergeExportBinding(@NonNull ScrollView rootView, @NonNull Button btnMerge, @NonNull TextInputEditText etFamilyName, @NonNull TextInputEditText etFontName, @NonNull TextInputEditText etFontStyle, @NonNull TextInputEditText etFontVersion, @NonNull MaterialRadioButton f1, @NonNull MaterialRadioButton f2, @NonNull RadioGroup fGroup, @NonNull MaterialRadioButton s1, @NonNull MaterialRadioButton s2) {
    this.rootView = rootView;
    this.btnMerge = btnMerge;
    this.etFamilyName = etFamilyName;
    this.etFontName = etFontName;
    this.etFontStyle = etFontStyle;
    this.etFontVersion = etFontVersion;
    this.f1 = f1;
    this.f2 = f2;
    this.fGroup = fGroup;
    this.s1 = s1;
    this.s2 = s2;
  }

  @Override @NonNull public ScrollView getRoot() { return rootView; }

  @NonNull public static DialogMergeExportBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static DialogMergeExportBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false to the inflater keeps the returned view the layout's root even when a parent
    // is given. Attachment, if requested, is done afterwards by addView.
    View root = inflater.inflate(R.layout.dialog_merge_export, parent, false);
    // Requires a non-null parent whenever attachToParent is true.
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogMergeExportBinding bind(@NonNull View rootView) {
    int id;
    // The ten lookups run in order, and any null breaks out with id still set to that lookup. For
    // example, a layout that has btn_merge and the first three text fields but lacks
    // et_font_version yields a message naming et_font_version, and f1 onward are never checked.
    missingId: {
      id = R.id.btn_merge;
      Button btnMerge = ViewBindings.findChildViewById(rootView, id);
      if (btnMerge == null) break missingId;
      id = R.id.et_family_name;
      TextInputEditText etFamilyName = ViewBindings.findChildViewById(rootView, id);
      if (etFamilyName == null) break missingId;
      id = R.id.et_font_name;
      TextInputEditText etFontName = ViewBindings.findChildViewById(rootView, id);
      if (etFontName == null) break missingId;
      id = R.id.et_font_style;
      TextInputEditText etFontStyle = ViewBindings.findChildViewById(rootView, id);
      if (etFontStyle == null) break missingId;
      id = R.id.et_font_version;
      TextInputEditText etFontVersion = ViewBindings.findChildViewById(rootView, id);
      if (etFontVersion == null) break missingId;
      id = R.id.f1;
      MaterialRadioButton f1 = ViewBindings.findChildViewById(rootView, id);
      if (f1 == null) break missingId;
      id = R.id.f2;
      MaterialRadioButton f2 = ViewBindings.findChildViewById(rootView, id);
      if (f2 == null) break missingId;
      id = R.id.f_group;
      RadioGroup fGroup = ViewBindings.findChildViewById(rootView, id);
      if (fGroup == null) break missingId;
      id = R.id.s1;
      MaterialRadioButton s1 = ViewBindings.findChildViewById(rootView, id);
      if (s1 == null) break missingId;
      id = R.id.s2;
      MaterialRadioButton s2 = ViewBindings.findChildViewById(rootView, id);
      if (s2 == null) break missingId;
      // Reached only when every lookup succeeded. The root cast requires a ScrollView at the top
      // of the layout, or it throws ClassCastException.
      return new DialogMergeExportBinding((ScrollView) rootView, btnMerge, etFamilyName, etFontName, etFontStyle, etFontVersion, f1, f2, fGroup, s1, s2);
    }
    // The message carries the resource name of the id held at the break, which is the first
    // missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
