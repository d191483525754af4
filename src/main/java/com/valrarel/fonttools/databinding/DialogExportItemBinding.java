/*
 * Binds the export item layout, a text-input container whose root is itself the TextInputLayout
 * that holds an edit_text field. inflate creates the tree and passes it to bind. bind finds the
 * edit field by id, throws with its resource name if it is absent, and otherwise returns a holder
 * with final fields.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/dialog_export_item.xml. */
public final class DialogExportItemBinding implements ViewBinding {
  @NonNull public final TextInputLayout rootView;
  @NonNull public final TextInputEditText editText;
  /**
   * This is the same object as rootView; bind fills it by casting the root rather than by an id
   * lookup.
   */
  @NonNull public final TextInputLayout textInputLayout;

  public DialogExportItemBinding(@NonNull TextInputLayout rootView, @NonNull TextInputEditText editText, @NonNull TextInputLayout textInputLayout) {
    this.rootView = rootView;
    this.editText = editText;
    this.textInputLayout = textInputLayout;
  }

  @Override @NonNull public TextInputLayout getRoot() { return rootView; }

  @NonNull public static DialogExportItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static DialogExportItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_export_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogExportItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.edit_text;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) break missingId;
      // findChildViewById searches only below the given view, so the root cannot be found by its
      // own id and is taken by casting instead. A root that is not a TextInputLayout throws
      // ClassCastException.
      TextInputLayout textInputLayout = (TextInputLayout) rootView;
      return new DialogExportItemBinding((TextInputLayout) rootView, editText, textInputLayout);
    }
    // Only edit_text can be reported here, since it is the single lookup this bind performs.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
