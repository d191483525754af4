/*
 * Binds the home-screen tool button card: a CardView root holding a GradientLinearLayout, an icon,
 * and title and subtitle text views. inflate inflates the card and hands it to bind. bind looks up
 * gll, iv_icon, tv_sub_title and tv_title in order and throws naming the first one missing.
 * Otherwise the final fields fix the card's views for the life of the binding.
 */
package com.valrarel.fonttools.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;
import net.colindodd.gradientlayout.GradientLinearLayout;

/** Hand-written view binding for layout/main_button_item.xml. */
public final class MainButtonItemBinding implements ViewBinding {
  @NonNull public final CardView rootView;
  /**
   * Found under the root by id gll and never the root itself, since findChildViewById searches
   * only descendants.
   */
  @NonNull public final GradientLinearLayout gll;
  @NonNull public final ImageView ivIcon;
  @NonNull public final TextView tvSubTitle;
  @NonNull public final TextView tvTitle;

  public MainButtonItemBinding(@NonNull CardView rootView, @NonNull GradientLinearLayout gll, @NonNull ImageView ivIcon, @NonNull TextView tvSubTitle, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.gll = gll;
    this.ivIcon = ivIcon;
    this.tvSubTitle = tvSubTitle;
    this.tvTitle = tvTitle;
  }

  @Override @NonNull public CardView getRoot() { return rootView; }

  @NonNull public static MainButtonItemBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static MainButtonItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the CardView, not the parent, so bind's cast
    // receives the card.
    View root = inflater.inflate(R.layout.main_button_item, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static MainButtonItemBinding bind(@NonNull View rootView) {
    int id;
    // The four lookups run in a fixed order, and a null at any of them breaks out with id still
    // naming it. For example, a card without iv_icon reports iv_icon and leaves tv_sub_title and
    // tv_title unchecked.
    missingId: {
      id = R.id.gll;
      GradientLinearLayout gll = ViewBindings.findChildViewById(rootView, id);
      if (gll == null) break missingId;
      id = R.id.iv_icon;
      ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivIcon == null) break missingId;
      id = R.id.tv_sub_title;
      TextView tvSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSubTitle == null) break missingId;
      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) break missingId;
      // The root cast needs a CardView at the top of the layout; a different root throws
      // ClassCastException.
      return new MainButtonItemBinding((CardView) rootView, gll, ivIcon, tvSubTitle, tvTitle);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
