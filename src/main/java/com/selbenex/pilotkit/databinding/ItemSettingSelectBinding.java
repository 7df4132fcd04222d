/*
 * Supplies typed fields for the item_setting_select layout, a ConstraintLayout root with name and
 * value texts and a forward image. inflate creates the tree, optionally attaches it, and calls
 * bind, which resolves the three children by ID and fails on the first missing one.
 */
package com.selbenex.pilotkit.databinding;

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

import com.selbenex.pilotkit.R;

public final class ItemSettingSelectBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView forwardImage;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView valueText;

  private ItemSettingSelectBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView forwardImage, @NonNull TextView nameText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.forwardImage = forwardImage;
    this.nameText = nameText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false here defers attaching to the addView call below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_setting_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingSelectBinding bind(@NonNull View rootView) {
    // Each lookup first stores its ID in id, so a null result breaks out of the block with id
    // pointing at the view that was not found; the order is forwardImage, nameText, valueText.
    int id;
    missingId: {
      id = R.id.forwardImage;
      ImageView forwardImage = ViewBindings.findChildViewById(rootView, id);
      if (forwardImage == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      return new ItemSettingSelectBinding((ConstraintLayout) rootView, forwardImage, nameText,
          valueText);
    }
    // Only reached through a break; the resource name of id makes the exception say which view the
    // layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
