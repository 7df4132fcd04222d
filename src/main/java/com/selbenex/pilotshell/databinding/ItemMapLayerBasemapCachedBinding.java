/*
 * Holds one instance of the item_map_layer_basemap_cached layout and exposes its six required
 * child views as final fields. Both inflate overloads end in bind, and a root inflated elsewhere
 * can be passed straight to bind. bind looks up each child in a fixed order and either builds the
 * object from the full set or throws, so a constructed binding never holds a null view. The fields
 * point at the views inside that hierarchy, so changes made through them change the hierarchy
 * itself.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code item_map_layer_basemap_cached.xml}.
 */
public final class ItemMapLayerBasemapCachedBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot can return the narrower type; bind casts the root to it,
   * so a root of any other class fails there with ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton cancelBtn;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageButton overflowMenuButton;

  @NonNull
  public final TextInputLayout titleLayout;

  @NonNull
  public final TextInputEditText titleText;

  @NonNull
  public final ImageButton yesBtn;

  private ItemMapLayerBasemapCachedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton cancelBtn, @NonNull ImageView imageView,
      @NonNull ImageButton overflowMenuButton, @NonNull TextInputLayout titleLayout,
      @NonNull TextInputEditText titleText, @NonNull ImageButton yesBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.imageView = imageView;
    this.overflowMenuButton = overflowMenuButton;
    this.titleLayout = titleLayout;
    this.titleText = titleText;
    this.yesBtn = yesBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapLayerBasemapCachedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapLayerBasemapCachedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies matching layout
    // parameters; attaching happens below, and only when asked.
    View root = inflater.inflate(R.layout.item_map_layer_basemap_cached, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapLayerBasemapCachedBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks to the one shared error path, and id then still holds the id of
    // the lookup that failed.
    missingId: {
      id = R.id.cancelBtn;
      ImageButton cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.overflowMenuButton;
      ImageButton overflowMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (overflowMenuButton == null) {
        break missingId;
      }

      id = R.id.titleLayout;
      TextInputLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
      if (titleLayout == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextInputEditText titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.yesBtn;
      ImageButton yesBtn = ViewBindings.findChildViewById(rootView, id);
      if (yesBtn == null) {
        break missingId;
      }

      return new ItemMapLayerBasemapCachedBinding((ConstraintLayout) rootView, cancelBtn, imageView,
          overflowMenuButton, titleLayout, titleText, yesBtn);
    }
    // Example: if cancelBtn and imageView are found but overflowMenuButton is not, the block exits
    // with id equal to R.id.overflowMenuButton, the later lookups are skipped, and the message
    // names that entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
