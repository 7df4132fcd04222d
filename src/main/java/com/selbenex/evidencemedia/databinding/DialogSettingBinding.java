/*
 * Gives typed access to the setting dialog's heading and its delete switch. Both inflate overloads
 * pass the new root to bind, and a caller may also call bind directly on a view it already has.
 * bind looks up each child by ID once, casts the root to LinearLayout and throws if either child
 * is absent, so a returned binding never holds a null field.
 */
package com.selbenex.evidencemedia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.evidencemedia.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class DialogSettingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial deleteSwitch;

  @NonNull
  public final TextView headingText;

  private DialogSettingBinding(@NonNull LinearLayout rootView, @NonNull SwitchMaterial deleteSwitch,
      @NonNull TextView headingText) {
    this.rootView = rootView;
    this.deleteSwitch = deleteSwitch;
    this.headingText = headingText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build the root's layout params from it, while
    // attaching is left to the next step; when attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.dialog_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so a break leaves id naming the view that was not
    // found, and the code after this block reports that view.
    missingId: {
      id = R.id.deleteSwitch;
      SwitchMaterial deleteSwitch = ViewBindings.findChildViewById(rootView, id);
      if (deleteSwitch == null) {
        break missingId;
      }

      id = R.id.headingText;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout; any other root class fails this cast with a
      // ClassCastException.
      return new DialogSettingBinding((LinearLayout) rootView, deleteSwitch, headingText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
