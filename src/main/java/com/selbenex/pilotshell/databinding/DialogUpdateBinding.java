/*
 * Binds the dialog_update layout and exposes its call sign field, cancel and confirm buttons,
 * confirm image and switcher as non-null fields. inflate inflates the layout detached, attaches it
 * only on request and always hands the root to bind. bind resolves the ids one after another and
 * constructs the binding only after every lookup succeeds. At the first absent id it throws
 * NullPointerException with that id's resource name.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.selbenex.pilotshell.R;

/**
 * Binding for dialog_update: the call sign field and the confirm switcher.
 */
public final class DialogUpdateBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final TextInputEditText callSignText;

  @NonNull
  public final View cancelButton;

  @NonNull
  public final View confirmButton;

  @NonNull
  public final ImageView confirmImage;

  @NonNull
  public final ViewSwitcher confirmSwitcher;

  private DialogUpdateBinding(@NonNull View rootView, @NonNull TextInputEditText callSignText,
      @NonNull View cancelButton, @NonNull View confirmButton, @NonNull ImageView confirmImage,
      @NonNull ViewSwitcher confirmSwitcher) {
    this.rootView = rootView;
    this.callSignText = callSignText;
    this.cancelButton = cancelButton;
    this.confirmButton = confirmButton;
    this.confirmImage = confirmImage;
    this.confirmSwitcher = confirmSwitcher;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    // This form passes no parent and does no attaching, so the caller must place getRoot() into a
    // dialog or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogUpdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_update, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true. parent must then be non-null, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogUpdateBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The checks run in field order, starting with callSignText. The first absent id ends the
      // block, so the views after it are not looked up at all.
      id = R.id.callSignText;
      TextInputEditText callSignText = ViewBindings.findChildViewById(rootView, id);
      if (callSignText == null) {
        break missingId;
      }
      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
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
      // Reached only after all five lookups return non-null views, which is what lets each field
      // be declared @NonNull.
      return new DialogUpdateBinding(rootView, callSignText, cancelButton, confirmButton,
          confirmImage, confirmSwitcher);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
