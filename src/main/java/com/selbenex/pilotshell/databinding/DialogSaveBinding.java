/*
 * Holds the views of the dialog_save layout as final public fields, so callers reach them without
 * further lookups. An instance comes either from inflate, which inflates the layout and delegates
 * to bind, or from bind on a root the caller already has. bind checks the views in a fixed order
 * and throws NullPointerException for the first one it can't find. A layout lacking several ids
 * therefore reports only one of them.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.selbenex.pilotshell.R;

/**
 * Binding for dialog_save: the flight plan name, the cloud option and the confirm switcher.
 */
public final class DialogSaveBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View cancelButton;

  @NonNull
  public final CheckBox cloudCheckBox;

  @NonNull
  public final View confirmButton;

  @NonNull
  public final ImageView confirmImage;

  @NonNull
  public final ViewSwitcher confirmSwitcher;

  @NonNull
  public final TextInputLayout nameLayout;

  @NonNull
  public final TextInputEditText nameText;

  private DialogSaveBinding(@NonNull View rootView, @NonNull View cancelButton,
      @NonNull CheckBox cloudCheckBox, @NonNull View confirmButton, @NonNull ImageView confirmImage,
      @NonNull ViewSwitcher confirmSwitcher, @NonNull TextInputLayout nameLayout,
      @NonNull TextInputEditText nameText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.cloudCheckBox = cloudCheckBox;
    this.confirmButton = confirmButton;
    this.confirmImage = confirmImage;
    this.confirmSwitcher = confirmSwitcher;
    this.nameLayout = nameLayout;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSaveBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSaveBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_save, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSaveBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // Each lookup first stores its id in id, so a break out of missingId leaves id naming the
      // absent view. For example, if cancelButton and cloudCheckBox are found but confirmButton is
      // not, the exception reads "Missing required view with ID: " followed by confirmButton's
      // resource name.
      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      id = R.id.cloudCheckBox;
      // Assigning the result to a CheckBox local inserts a cast. A view with this id but of
      // another type throws ClassCastException here instead of reaching the null check.
      CheckBox cloudCheckBox = ViewBindings.findChildViewById(rootView, id);
      if (cloudCheckBox == null) {
        break missingId;
      }
      id = R.id.confirmButton;
      View confirmButton = ViewBindings.findChildViewById(rootView, id);
      if (confirmButton == null) {
        break missingId;
      }
      id = R.id.confirmImage;
      ImageView confirmImage = ViewBindings.findChildViewById(rootView, id);
      if (confirmImage == null) {
        break missingId;
      }
      id = R.id.confirmSwitcher;
      ViewSwitcher confirmSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (confirmSwitcher == null) {
        break missingId;
      }
      id = R.id.nameLayout;
      TextInputLayout nameLayout = ViewBindings.findChildViewById(rootView, id);
      if (nameLayout == null) {
        break missingId;
      }
      id = R.id.nameText;
      TextInputEditText nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }
      return new DialogSaveBinding(rootView, cancelButton, cloudCheckBox, confirmButton,
          confirmImage, confirmSwitcher, nameLayout, nameText);
    }
    // getResourceName gives the package-qualified name in the form package:type/entry, which is
    // easier to trace than the raw integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
