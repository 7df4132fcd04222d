/*
 * Wraps the item_map_layer_folder layout: a ConstraintLayout root with two MaterialButtons, two
 * ImageViews and a TextView, all required. Callers get an instance from inflate, which inflates
 * and then delegates to bind, or from bind on an existing root. bind checks the five children in
 * declaration order and builds the binding only when all are present; otherwise it throws a
 * NullPointerException naming the first child it could not find.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;
import com.google.android.material.button.MaterialButton;

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code item_map_layer_folder.xml}.
 */
public final class ItemMapLayerFolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addRemoveBtn;

  @NonNull
  public final MaterialButton addRemoveBtnInvisible;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView folderIcon;

  @NonNull
  public final TextView label;

  private ItemMapLayerFolderBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addRemoveBtn, @NonNull MaterialButton addRemoveBtnInvisible,
      @NonNull ImageView arrow, @NonNull ImageView folderIcon, @NonNull TextView label) {
    this.rootView = rootView;
    this.addRemoveBtn = addRemoveBtn;
    this.addRemoveBtnInvisible = addRemoveBtnInvisible;
    this.arrow = arrow;
    this.folderIcon = folderIcon;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so layout parameters declared on the XML root are not resolved against
   * any container.
   */
  @NonNull
  public static ItemMapLayerFolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapLayerFolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and adding the view by hand keeps the layout parameters
    // built from parent while leaving the attach decision to the caller.
    View root = inflater.inflate(R.layout.item_map_layer_folder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapLayerFolderBinding bind(@NonNull View rootView) {
    int id;
    // id is reassigned before every lookup, so when a break leaves this block it identifies the
    // missing view.
    missingId: {
      id = R.id.addRemoveBtn;
      MaterialButton addRemoveBtn = ViewBindings.findChildViewById(rootView, id);
      if (addRemoveBtn == null) {
        break missingId;
      }

      id = R.id.addRemoveBtnInvisible;
      MaterialButton addRemoveBtnInvisible = ViewBindings.findChildViewById(rootView, id);
      if (addRemoveBtnInvisible == null) {
        break missingId;
      }

      id = R.id.arrow;
      ImageView arrow = ViewBindings.findChildViewById(rootView, id);
      if (arrow == null) {
        break missingId;
      }

      id = R.id.folderIcon;
      ImageView folderIcon = ViewBindings.findChildViewById(rootView, id);
      if (folderIcon == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ItemMapLayerFolderBinding((ConstraintLayout) rootView, addRemoveBtn,
          addRemoveBtnInvisible, arrow, folderIcon, label);
    }
    // Example: if addRemoveBtn and addRemoveBtnInvisible exist but arrow does not, id holds
    // R.id.arrow here, and the exception message carries that resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
