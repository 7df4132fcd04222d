/*
 * Wraps the item_setting_toggle layout, whose root is a SwitchMaterial that also serves as
 * nameText, so the label and the checked state live in one view. bind casts the root directly with
 * no child lookup.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotkit.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ItemSettingToggleBinding implements ViewBinding {
  @NonNull
  private final SwitchMaterial rootView;

  @NonNull
  public final SwitchMaterial nameText;

  private ItemSettingToggleBinding(@NonNull SwitchMaterial rootView,
      @NonNull SwitchMaterial nameText) {
    this.rootView = rootView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public SwitchMaterial getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_setting_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingToggleBinding bind(@NonNull View rootView) {
    // Without this check a null root would pass the casts below and end up in fields marked
    // non-null.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Any root that is not a SwitchMaterial fails here with ClassCastException.
    SwitchMaterial nameText = (SwitchMaterial) rootView;

    return new ItemSettingToggleBinding((SwitchMaterial) rootView, nameText);
  }
}
