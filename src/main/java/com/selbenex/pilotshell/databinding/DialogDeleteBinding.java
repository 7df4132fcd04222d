/*
 * Holds typed references to the views of the delete dialog layout: inflate builds the layout and
 * hands its root to bind, which looks up each required child by id and either returns a binding
 * holding all of them or throws naming the first id not found. The constructor is private, so
 * bindings come only from these static methods.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Binding for dialog_delete: the marker delete confirmation.
 */
public final class DialogDeleteBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View cancelButton;

  @NonNull
  public final View deleteButton;

  @NonNull
  public final CheckBox hideCheckbox;

  private DialogDeleteBinding(@NonNull View rootView, @NonNull View cancelButton,
      @NonNull View deleteButton, @NonNull CheckBox hideCheckbox) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.deleteButton = deleteButton;
    this.hideCheckbox = hideCheckbox;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogDeleteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogDeleteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the parent supply layout params, while the view is
    // added separately below when attachToParent is set.
    View root = inflater.inflate(R.layout.dialog_delete, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogDeleteBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id first, so breaking out of this block leaves id set to the first
    // view found missing, which the error below names.
    missingId: {
      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      id = R.id.deleteButton;
      View deleteButton = ViewBindings.findChildViewById(rootView, id);
      if (deleteButton == null) {
        break missingId;
      }
      id = R.id.hideCheckbox;
      CheckBox hideCheckbox = ViewBindings.findChildViewById(rootView, id);
      if (hideCheckbox == null) {
        break missingId;
      }
      return new DialogDeleteBinding(rootView, cancelButton, deleteButton, hideCheckbox);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
