/*
 * Binds the project-list row layout: a LinearLayout root holding a delete button and name and date
 * text views. inflate builds the tree and passes it to bind. bind finds btn_delete, tv_date and
 * tv_name in that order and throws a NullPointerException naming the first one that is absent.
 * Otherwise it returns a holder whose final fields never change.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/dialog_emoji_projects_item.xml. */
public final class DialogEmojiProjectsItemBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final ImageButton btnDelete;
  @NonNull public final TextView tvDate;
  @NonNull public final TextView tvName;

  public DialogEmojiProjectsItemBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDelete, @NonNull TextView tvDate, @NonNull TextView tvName) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.tvDate = tvDate;
    this.tvName = tvName;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static DialogEmojiProjectsItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static DialogEmojiProjectsItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the row's own root, not parent, and lets parent only
    // supply layout params.
    View root = inflater.inflate(R.layout.dialog_emoji_projects_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static DialogEmojiProjectsItemBinding bind(@NonNull View rootView) {
    int id;
    // A missing btn_delete stops the search with id still set to it, so tv_date and tv_name are
    // not looked up and the message names btn_delete.
    missingId: {
      id = R.id.btn_delete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) break missingId;
      id = R.id.tv_date;
      TextView tvDate = ViewBindings.findChildViewById(rootView, id);
      if (tvDate == null) break missingId;
      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) break missingId;
      // The cast requires the row's top view to be a LinearLayout. A different root type fails
      // here with ClassCastException instead of the missing-view error.
      return new DialogEmojiProjectsItemBinding((LinearLayout) rootView, btnDelete, tvDate, tvName);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
