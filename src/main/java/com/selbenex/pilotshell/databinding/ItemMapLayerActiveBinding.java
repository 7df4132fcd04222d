/*
 * Binds an active map layer row: download, visibility and overflow buttons, a drag handle and a
 * label text under a LinearLayout root. inflate loads the layout and passes the root to bind. bind
 * finds the five children by ID in field order and throws at the first one missing, naming it. The
 * root is cast and the holder built only after all five are found.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class ItemMapLayerActiveBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * downloadBtn, overflowMenuButton and visibleBtn are ImageButtons while dragHandle is a plain
   * ImageView, so a lookup returns each view under its declared type.
   */
  @NonNull
  public final ImageButton downloadBtn;

  @NonNull
  public final ImageView dragHandle;

  @NonNull
  public final TextView label;

  @NonNull
  public final ImageButton overflowMenuButton;

  @NonNull
  public final ImageButton visibleBtn;

  private ItemMapLayerActiveBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton downloadBtn, @NonNull ImageView dragHandle, @NonNull TextView label,
      @NonNull ImageButton overflowMenuButton, @NonNull ImageButton visibleBtn) {
    this.rootView = rootView;
    this.downloadBtn = downloadBtn;
    this.dragHandle = dragHandle;
    this.label = label;
    this.overflowMenuButton = overflowMenuButton;
    this.visibleBtn = visibleBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapLayerActiveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapLayerActiveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used only for layout parameters here; it is added to only when attachToParent
    // is true, and it must then be non-null.
    View root = inflater.inflate(R.layout.item_map_layer_active, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapLayerActiveBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each search, so after a break it holds the missing child; with label
    // absent, the exception names R.id.label, and overflowMenuButton and visibleBtn are not looked
    // up.
    missingId: {
      id = R.id.downloadBtn;
      ImageButton downloadBtn = ViewBindings.findChildViewById(rootView, id);
      if (downloadBtn == null) {
        break missingId;
      }

      id = R.id.dragHandle;
      ImageView dragHandle = ViewBindings.findChildViewById(rootView, id);
      if (dragHandle == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      id = R.id.overflowMenuButton;
      ImageButton overflowMenuButton = ViewBindings.findChildViewById(rootView, id);
      if (overflowMenuButton == null) {
        break missingId;
      }

      id = R.id.visibleBtn;
      ImageButton visibleBtn = ViewBindings.findChildViewById(rootView, id);
      if (visibleBtn == null) {
        break missingId;
      }

      // A root that is not a LinearLayout fails here with ClassCastException, but only after all
      // five children have been found.
      return new ItemMapLayerActiveBinding((LinearLayout) rootView, downloadBtn, dragHandle, label,
          overflowMenuButton, visibleBtn);
    }
    // getResourceName converts the stored ID into its package-qualified name for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
