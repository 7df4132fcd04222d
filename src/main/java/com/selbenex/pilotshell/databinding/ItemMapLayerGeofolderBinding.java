/*
 * Wraps the item_map_layer_geofolder layout, a ConstraintLayout root with two required ImageViews
 * and a TextView. inflate builds the hierarchy and passes it to bind; bind finds the three
 * children in order and returns a binding holding all of them, or throws when one is absent, so
 * each field is non-null once constructed.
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

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code item_map_layer_geofolder.xml}.
 */
public final class ItemMapLayerGeofolderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView arrow;

  @NonNull
  public final ImageView folderIcon;

  @NonNull
  public final TextView label;

  private ItemMapLayerGeofolderBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView arrow,
      @NonNull ImageView folderIcon, @NonNull TextView label) {
    this.rootView = rootView;
    this.arrow = arrow;
    this.folderIcon = folderIcon;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapLayerGeofolderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapLayerGeofolderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here; when attachToParent is true the view is added afterwards, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.item_map_layer_geofolder, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapLayerGeofolderBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run in field order, and the first null ends the block with id still set to that
    // lookup.
    missingId: {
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

      // The root must be a ConstraintLayout, or this cast throws ClassCastException.
      return new ItemMapLayerGeofolderBinding((ConstraintLayout) rootView, arrow, folderIcon, label);
    }
    // getResourceName turns the numeric id into its package-qualified resource name for the
    // message, and throws Resources.NotFoundException if the root's resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
