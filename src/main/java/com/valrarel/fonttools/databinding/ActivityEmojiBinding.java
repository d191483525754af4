/*
 * Inflates the emoji screen layout and binds its floating button and emoji list, both of which
 * must exist beneath a FrameLayout root. inflate delegates to bind, which looks the views up in
 * order and reports the first missing one.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/activity_emoji.xml. */
public final class ActivityEmojiBinding implements ViewBinding {
  @NonNull public final FrameLayout rootView;
  @NonNull public final ExtendedFloatingActionButton changeFlag;
  @NonNull public final RecyclerView emojiRecyclerView;

  public ActivityEmojiBinding(@NonNull FrameLayout rootView, @NonNull ExtendedFloatingActionButton changeFlag, @NonNull RecyclerView emojiRecyclerView) {
    this.rootView = rootView;
    this.changeFlag = changeFlag;
    this.emojiRecyclerView = emojiRecyclerView;
  }

  @Override @NonNull public FrameLayout getRoot() { return rootView; }

  @NonNull public static ActivityEmojiBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static ActivityEmojiBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflated root as the returned view so bind can cast it. The view is
    // added to the parent next, and only when that is requested.
    View root = inflater.inflate(R.layout.activity_emoji, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityEmojiBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before each search, so on a break it still holds the ID that failed.
    missingId: {
      id = R.id.change_flag;
      ExtendedFloatingActionButton changeFlag = ViewBindings.findChildViewById(rootView, id);
      if (changeFlag == null) break missingId;
      id = R.id.emoji_recycler_view;
      RecyclerView emojiRecyclerView = ViewBindings.findChildViewById(rootView, id);
      if (emojiRecyclerView == null) break missingId;
      // A root of any type other than FrameLayout fails this cast with ClassCastException.
      return new ActivityEmojiBinding((FrameLayout) rootView, changeFlag, emojiRecyclerView);
    }
    // If change_flag is missing, emoji_recycler_view is never searched and the message names
    // change_flag.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
