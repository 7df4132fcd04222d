/*
 * Gives typed access to the views of the enter dialog layout, among them two text input fields, an
 * error text and a ViewSwitcher with an image. inflate creates the layout and passes its root to
 * bind; bind finds each of the seven required children by id in a fixed order and returns a
 * binding only if all are present, otherwise it throws naming the first one missing.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.selbenex.pilotshell.R;

/**
 * Binding for dialog_enter: dock id and password, and the continue button with its progress switcher.
 */
public final class DialogEnterBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View cancelButton;

  @NonNull
  public final View continueButton;

  @NonNull
  public final ImageView continueImage;

  @NonNull
  public final ViewSwitcher continueSwitcher;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final TextInputEditText idText;

  @NonNull
  public final TextInputEditText passwordText;

  /**
   * Private: instances come only from bind, after every view has been found.
   */
  private DialogEnterBinding(@NonNull View rootView, @NonNull View cancelButton,
      @NonNull View continueButton, @NonNull ImageView continueImage,
      @NonNull ViewSwitcher continueSwitcher, @NonNull TextView errorText,
      @NonNull TextInputEditText idText, @NonNull TextInputEditText passwordText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.continueButton = continueButton;
    this.continueImage = continueImage;
    this.continueSwitcher = continueSwitcher;
    this.errorText = errorText;
    this.idText = idText;
    this.passwordText = passwordText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEnterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is inflated without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEnterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_enter, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEnterBinding bind(@NonNull View rootView) {
    // id tracks the lookup in progress; after a break it holds the first missing id, checked in
    // the order cancel, continue, image, switcher, error, id and password.
    int id;
    missingId: {
      id = R.id.cancelButton;
      View cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }
      id = R.id.continueButton;
      View continueButton = ViewBindings.findChildViewById(rootView, id);
      if (continueButton == null) {
        break missingId;
      }
      id = R.id.continueImage;
      ImageView continueImage = ViewBindings.findChildViewById(rootView, id);
      if (continueImage == null) {
        break missingId;
      }
      id = R.id.continueSwitcher;
      ViewSwitcher continueSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (continueSwitcher == null) {
        break missingId;
      }
      id = R.id.errorText;
      TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }
      id = R.id.idText;
      // The result is cast to the declared type on assignment, so a view of another class under
      // this id fails with a cast error instead of the missing-view error.
      TextInputEditText idText = ViewBindings.findChildViewById(rootView, id);
      if (idText == null) {
        break missingId;
      }
      id = R.id.passwordText;
      TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }
      return new DialogEnterBinding(rootView, cancelButton, continueButton, continueImage,
          continueSwitcher, errorText, idText, passwordText);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
