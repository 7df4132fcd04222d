/*
 * Gives typed access to the item_setting_option layout, whose root is a single Button that doubles
 * as nameText, so both fields hold the same object. Each inflate overload ends in bind, which
 * takes the root as is rather than searching for children by ID.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotkit.R;

public final class ItemSettingOptionBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button nameText;

  private ItemSettingOptionBinding(@NonNull Button rootView, @NonNull Button nameText) {
    this.rootView = rootView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingOptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingOptionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only supplies layout params here; attaching is left to addView
    // below.
    View root = inflater.inflate(R.layout.item_setting_option, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingOptionBinding bind(@NonNull View rootView) {
    // Casting null would succeed, so this check stops a null root from reaching the non-null
    // fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    Button nameText = (Button) rootView;

    return new ItemSettingOptionBinding((Button) rootView, nameText);
  }
}
