/*
 * Binds the item_setting_number layout (a LinearLayout root with a TextView and an
 * AppCompatEditText) to typed fields. The inflate overloads inflate the layout and call bind. bind
 * finds nameText and then numberInputText by ID and throws, naming the first one missing.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;

public final class ItemSettingNumberBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView nameText;

  /**
   * Typed as AppCompatEditText, so the view under this ID is assigned as that class.
   */
  @NonNull
  public final AppCompatEditText numberInputText;

  private ItemSettingNumberBinding(@NonNull LinearLayout rootView, @NonNull TextView nameText,
      @NonNull AppCompatEditText numberInputText) {
    this.rootView = rootView;
    this.nameText = nameText;
    this.numberInputText = numberInputText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingNumberBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingNumberBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the layout root reaches bind. A true attachToParent needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.item_setting_number, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingNumberBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // id is assigned before each lookup, so after a break it names the missing view. If
    // numberInputText is absent, the message names numberInputText.
    missingId: {
      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.numberInputText;
      AppCompatEditText numberInputText = ViewBindings.findChildViewById(rootView, id);
      if (numberInputText == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException for any other root type.
      return new ItemSettingNumberBinding((LinearLayout) rootView, nameText, numberInputText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
