/*
 * Gives typed access to the item_setting_value layout, a LinearLayout root with nameText and
 * valueText. inflate passes the new tree to bind, which finds both TextViews by ID and throws if
 * either is absent.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;

public final class ItemSettingValueBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView valueText;

  private ItemSettingValueBinding(@NonNull LinearLayout rootView, @NonNull TextView nameText,
      @NonNull TextView valueText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingValueBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingValueBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only lends layout params at this point; parent may be null only when
    // attachToParent is false, since addView below is called on it.
    View root = inflater.inflate(R.layout.item_setting_value, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingValueBinding bind(@NonNull View rootView) {
    // id is set before each lookup; if nameText is missing, break missingId skips the valueText
    // lookup and the error names nameText.
    int id;
    missingId: {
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

      return new ItemSettingValueBinding((LinearLayout) rootView, nameText, valueText);
    }
    // Runs only after a break, converting id to its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
