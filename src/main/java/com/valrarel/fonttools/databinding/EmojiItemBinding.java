/*
 * Binds the emoji item layout, a lone ImageView that is both the root and the content. bind makes
 * no id lookups and only casts, so a root that is not an ImageView throws ClassCastException.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/emoji_item.xml. */
public final class EmojiItemBinding implements ViewBinding {
  @NonNull public final ImageView rootView;
  /**
   * This is the same object as rootView, so an image set through either field shows on the one
   * view.
   */
  @NonNull public final ImageView ivEmoji;

  public EmojiItemBinding(@NonNull ImageView rootView, @NonNull ImageView ivEmoji) {
    this.rootView = rootView;
    this.ivEmoji = ivEmoji;
  }

  @Override @NonNull public ImageView getRoot() { return rootView; }

  @NonNull public static EmojiItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static EmojiItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the ImageView itself, not the parent, which is what
    // the cast in bind requires.
    View root = inflater.inflate(R.layout.emoji_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static EmojiItemBinding bind(@NonNull View rootView) {
    ImageView ivEmoji = (ImageView) rootView;
    return new EmojiItemBinding((ImageView) rootView, ivEmoji);
  }
}
