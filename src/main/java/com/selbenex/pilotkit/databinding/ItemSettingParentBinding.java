/*
 * Holds typed references for the item_setting_parent layout, which consists of one Button acting
 * as both root and nameText. inflate builds the view detached and passes it to bind, which casts
 * the root instead of looking up child IDs.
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

public final class ItemSettingParentBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  @NonNull
  public final Button nameText;

  private ItemSettingParentBinding(@NonNull Button rootView, @NonNull Button nameText) {
    this.rootView = rootView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingParentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingParentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_setting_parent, parent, false);
    // With attachToParent true, a null parent throws here, so callers that attach must pass a
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingParentBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other type fails this cast with ClassCastException.
    Button nameText = (Button) rootView;

    return new ItemSettingParentBinding((Button) rootView, nameText);
  }
}
