/*
 * Inflates the main screen and binds its ad area, buttons and title, plus a nested
 * ContentMainBinding for the included content view. bind checks each required view in order and
 * throws for the first missing one. The nested binding is built as soon as its view is found. The
 * layout root must be a LinearLayout.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.valrarel.fonttools.R;

/** Hand-written view binding for layout/activity_main.xml. */
public final class ActivityMainBinding implements ViewBinding {
  @NonNull public final LinearLayout rootView;
  @NonNull public final FrameLayout adLayout;
  @NonNull public final ContentMainBinding contentMain;
  @NonNull public final Button premiumButton;
  @NonNull public final Button removeAdsButton;
  @NonNull public final Button settingsButton;
  @NonNull public final TextView titleView;

  public ActivityMainBinding(@NonNull LinearLayout rootView, @NonNull FrameLayout adLayout, @NonNull ContentMainBinding contentMain, @NonNull Button premiumButton, @NonNull Button removeAdsButton, @NonNull Button settingsButton, @NonNull TextView titleView) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.contentMain = contentMain;
    this.premiumButton = premiumButton;
    this.removeAdsButton = removeAdsButton;
    this.settingsButton = settingsButton;
    this.titleView = titleView;
  }

  @Override @NonNull public LinearLayout getRoot() { return rootView; }

  @NonNull public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) { return inflate(inflater, null, false); }

  @NonNull
  public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Not attaching during inflation makes the inflater return the layout root itself, which bind
    // casts. Attaching happens separately.
    View root = inflater.inflate(R.layout.activity_main, parent, false);
    if (attachToParent) parent.addView(root);
    return bind(root);
  }

  @NonNull
  public static ActivityMainBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID of the current lookup, so a break reports the view that was not
    // found.
    missingId: {
      id = R.id.ad_layout;
      FrameLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) break missingId;
      id = R.id.content_main;
      // This is looked up as a plain View because it is wrapped by its own binding rather than
      // stored directly.
      View contentMain = ViewBindings.findChildViewById(rootView, id);
      if (contentMain == null) break missingId;
      // ContentMainBinding.bind casts this view to RecyclerView, so a content_main of another type
      // throws ClassCastException here. If a later view is missing, this nested binding is simply
      // discarded.
      ContentMainBinding binding_contentMain = ContentMainBinding.bind(contentMain);
      id = R.id.premium_button;
      Button premiumButton = ViewBindings.findChildViewById(rootView, id);
      if (premiumButton == null) break missingId;
      id = R.id.remove_ads_button;
      Button removeAdsButton = ViewBindings.findChildViewById(rootView, id);
      if (removeAdsButton == null) break missingId;
      id = R.id.settings_button;
      Button settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) break missingId;
      id = R.id.title_view;
      TextView titleView = ViewBindings.findChildViewById(rootView, id);
      if (titleView == null) break missingId;
      // A root that is not a LinearLayout fails this cast with ClassCastException.
      return new ActivityMainBinding((LinearLayout) rootView, adLayout, binding_contentMain, premiumButton, removeAdsButton, settingsButton, titleView);
    }
    // For example, a layout without settings_button gets past the first four lookups, and the
    // message names settings_button.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
