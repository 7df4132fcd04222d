/*
 * Wraps the item_mission_popup layout, whose root is itself a TextView. rootView and nameText
 * refer to the same view, so bind needs no child lookups: it only rejects a null root and casts
 * it.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotshell.R;

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code item_mission_popup.xml}.
 */
public final class ItemMissionPopupBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView nameText;

  private ItemMissionPopupBinding(@NonNull TextView rootView, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMissionPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMissionPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_mission_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMissionPopupBinding bind(@NonNull View rootView) {
    // An explicit check, since a null root would otherwise pass through the cast below without
    // error.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the root is not a TextView; the same object then fills
    // both fields.
    TextView textView = (TextView) rootView;

    return new ItemMissionPopupBinding((TextView) rootView, textView);
  }
}
