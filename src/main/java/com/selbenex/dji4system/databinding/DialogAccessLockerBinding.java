/*
 * Wraps the inflated dialog_access_locker layout and holds typed references to its eleven required
 * children under a ConstraintLayout root: title, name and serial texts, a password field with its
 * layout, cancel and submit buttons, a submit image and a ViewSwitcher. Both inflate overloads
 * funnel into bind, which resolves every child by id and only then calls the private constructor,
 * so a returned binding never holds a null field. A layout lacking any listed child fails at bind
 * time with a NullPointerException naming that child, not later at first use.
 */
package com.selbenex.dji4system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji4system.R;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class DialogAccessLockerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button cancelButton;

  @NonNull
  public final TextView nameHeaderText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextInputLayout passwordLayout;

  @NonNull
  public final TextInputEditText passwordText;

  @NonNull
  public final TextView serialHeaderText;

  @NonNull
  public final TextView serialText;

  @NonNull
  public final Button submitButton;

  @NonNull
  public final ImageView submitImage;

  @NonNull
  public final ViewSwitcher submitSwitcher;

  @NonNull
  public final TextView titleText;

  private DialogAccessLockerBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button cancelButton, @NonNull TextView nameHeaderText, @NonNull TextView nameText,
      @NonNull TextInputLayout passwordLayout, @NonNull TextInputEditText passwordText,
      @NonNull TextView serialHeaderText, @NonNull TextView serialText,
      @NonNull Button submitButton, @NonNull ImageView submitImage,
      @NonNull ViewSwitcher submitSwitcher, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.nameHeaderText = nameHeaderText;
    this.nameText = nameText;
    this.passwordLayout = passwordLayout;
    this.passwordText = passwordText;
    this.serialHeaderText = serialHeaderText;
    this.serialText = serialText;
    this.submitButton = submitButton;
    this.submitImage = submitImage;
    this.submitSwitcher = submitSwitcher;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogAccessLockerBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root is inflated without a container and the caller
    // must attach it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogAccessLockerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always uses false here, even when attachToParent is true; the parent is still
    // handed over so the inflater can create layout params for the root, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.dialog_access_locker, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must not be null, or this call throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogAccessLockerBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.nameHeaderText;
      TextView nameHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (nameHeaderText == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.passwordLayout;
      TextInputLayout passwordLayout = ViewBindings.findChildViewById(rootView, id);
      if (passwordLayout == null) {
        break missingId;
      }

      id = R.id.passwordText;
      TextInputEditText passwordText = ViewBindings.findChildViewById(rootView, id);
      if (passwordText == null) {
        break missingId;
      }

      id = R.id.serialHeaderText;
      TextView serialHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (serialHeaderText == null) {
        break missingId;
      }

      id = R.id.serialText;
      TextView serialText = ViewBindings.findChildViewById(rootView, id);
      if (serialText == null) {
        break missingId;
      }

      id = R.id.submitButton;
      Button submitButton = ViewBindings.findChildViewById(rootView, id);
      if (submitButton == null) {
        break missingId;
      }

      id = R.id.submitImage;
      ImageView submitImage = ViewBindings.findChildViewById(rootView, id);
      if (submitImage == null) {
        break missingId;
      }

      id = R.id.submitSwitcher;
      ViewSwitcher submitSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (submitSwitcher == null) {
        break missingId;
      }

      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeeded; the cast throws ClassCastException if the
      // layout's root is not a ConstraintLayout.
      return new DialogAccessLockerBinding((ConstraintLayout) rootView, cancelButton,
          nameHeaderText, nameText, passwordLayout, passwordText, serialHeaderText, serialText,
          submitButton, submitImage, submitSwitcher, titleText);
    }
    // id still holds the last value assigned before the break, which is the failing child;
    // getResourceName turns it into the package:type/name form, so a missing submitButton gives a
    // message ending in id/submitButton. Lookup order decides what is reported: if both nameText
    // and titleText are missing, only nameText is named.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
