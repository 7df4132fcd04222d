/*
 * Wraps the item_map_layer_item layout: a ConstraintLayout root with two required MaterialButtons
 * and a TextView label. Instances come from inflate, which inflates the layout and calls bind, or
 * from bind on a root inflated elsewhere. bind finds the three children in order, returning a
 * binding only when every one is found and otherwise throwing a NullPointerException that names
 * the missing one.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
 * {@code item_map_layer_item.xml}.
 */
public final class ItemMapLayerItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addRemoveBtn;

  @NonNull
  public final MaterialButton addRemoveBtnInvisible;

  @NonNull
  public final TextView label;

  private ItemMapLayerItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addRemoveBtn, @NonNull MaterialButton addRemoveBtnInvisible,
      @NonNull TextView label) {
    this.rootView = rootView;
    this.addRemoveBtn = addRemoveBtn;
    this.addRemoveBtnInvisible = addRemoveBtnInvisible;
    this.label = label;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapLayerItemBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form has no parent, so nothing is attached and the root's layout
    // parameters are not resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapLayerItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false gives the root layout parameters suited to that parent
    // without adding it yet.
    View root = inflater.inflate(R.layout.item_map_layer_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapLayerItemBinding bind(@NonNull View rootView) {
    int id;
    // When any lookup returns null the code breaks out here, and id keeps the value of the failing
    // lookup.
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

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      return new ItemMapLayerItemBinding((ConstraintLayout) rootView, addRemoveBtn,
          addRemoveBtnInvisible, label);
    }
    // Example: with both buttons present and label missing, id is R.id.label, so the message ends
    // with that resource's name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
