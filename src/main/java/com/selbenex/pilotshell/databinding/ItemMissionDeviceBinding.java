/*
 * Wraps the item_mission_device layout, a ConstraintLayout root with a required TextView and
 * ImageView. Both inflate overloads inflate the layout and pass the root to bind, which returns a
 * binding only when both children are found and otherwise throws a NullPointerException with the
 * missing child's resource name.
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
 * {@code item_mission_device.xml}.
 */
public final class ItemMissionDeviceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageView rightImage;

  private ItemMissionDeviceBinding(@NonNull ConstraintLayout rootView, @NonNull TextView nameText,
      @NonNull ImageView rightImage) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.rightImage = rightImage;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMissionDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent given, nothing is attached and the root's layout parameters are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMissionDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false only shapes the root's layout parameters; the addView below
    // attaches it when attachToParent is true, and that requires a non-null parent.
    View root = inflater.inflate(R.layout.item_mission_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMissionDeviceBinding bind(@NonNull View rootView) {
    int id;
    // nameText is checked before rightImage, so if both are absent the error names nameText.
    missingId: {
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.rightImage;
      ImageView rightImage = ViewBindings.findChildViewById(rootView, id);
      if (rightImage == null) {
        break missingId;
      }

      return new ItemMissionDeviceBinding((ConstraintLayout) rootView, nameText, rightImage);
    }
    // getResourceName throws Resources.NotFoundException rather than returning when the id is
    // unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
