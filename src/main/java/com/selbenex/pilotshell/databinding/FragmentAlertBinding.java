/*
 * Binds the fragment_alert layout. Its fields mix a ConstraintLayout Group, a RecyclerView, a
 * TextView and a SwitchMaterial with plain Views. inflate produces the root, and bind resolves all
 * seven ids before calling the private constructor, which only stores them. If any id is absent,
 * bind stops at the first one and throws NullPointerException naming it, so no binding is ever
 * built with a view missing.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.selbenex.pilotshell.R;

/**
 * Binding for fragment_alert: the alert list, its empty text, and the clear, dismiss and hide controls.
 */
public final class FragmentAlertBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  /**
   * A ConstraintLayout Group has no children of its own. It references other views by id so that
   * their visibility can be set together.
   */
  @NonNull
  public final Group alertGroup;

  @NonNull
  public final RecyclerView alertList;

  @NonNull
  public final View clearAlertLayout;

  @NonNull
  public final View clearButton;

  @NonNull
  public final View dismissAlertButton;

  @NonNull
  public final TextView emptyAlertText;

  @NonNull
  public final SwitchMaterial hideSwitch;

  private FragmentAlertBinding(@NonNull View rootView, @NonNull Group alertGroup,
      @NonNull RecyclerView alertList, @NonNull View clearAlertLayout, @NonNull View clearButton,
      @NonNull View dismissAlertButton, @NonNull TextView emptyAlertText,
      @NonNull SwitchMaterial hideSwitch) {
    this.rootView = rootView;
    this.alertGroup = alertGroup;
    this.alertList = alertList;
    this.clearAlertLayout = clearAlertLayout;
    this.clearButton = clearButton;
    this.dismissAlertButton = dismissAlertButton;
    this.emptyAlertText = emptyAlertText;
    this.hideSwitch = hideSwitch;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAlertBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAlertBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_alert, parent, false);
    if (attachToParent) {
      // Adding the root by hand after a detached inflate keeps the return value as the layout
      // root. Passing attachToRoot true to the inflater would return the parent instead.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAlertBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // alertGroup is checked first, so if both it and alertList are missing, the message names
      // alertGroup.
      id = R.id.alertGroup;
      Group alertGroup = ViewBindings.findChildViewById(rootView, id);
      if (alertGroup == null) {
        break missingId;
      }
      id = R.id.alertList;
      RecyclerView alertList = ViewBindings.findChildViewById(rootView, id);
      if (alertList == null) {
        break missingId;
      }
      id = R.id.clearAlertLayout;
      View clearAlertLayout = ViewBindings.findChildViewById(rootView, id);
      if (clearAlertLayout == null) {
        break missingId;
      }
      id = R.id.clearButton;
      View clearButton = ViewBindings.findChildViewById(rootView, id);
      if (clearButton == null) {
        break missingId;
      }
      id = R.id.dismissAlertButton;
      View dismissAlertButton = ViewBindings.findChildViewById(rootView, id);
      if (dismissAlertButton == null) {
        break missingId;
      }
      id = R.id.emptyAlertText;
      TextView emptyAlertText = ViewBindings.findChildViewById(rootView, id);
      if (emptyAlertText == null) {
        break missingId;
      }
      id = R.id.hideSwitch;
      SwitchMaterial hideSwitch = ViewBindings.findChildViewById(rootView, id);
      if (hideSwitch == null) {
        break missingId;
      }
      return new FragmentAlertBinding(rootView, alertGroup, alertList, clearAlertLayout,
          clearButton, dismissAlertButton, emptyAlertText, hideSwitch);
    }
    // The message uses the resource name. For example, when the six earlier lookups succeed and
    // hideSwitch is absent, it ends with hideSwitch's qualified name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
