/*
 * Binds the general dialog layout's up and down buttons and its RecyclerView tab list to typed
 * fields. inflate builds the view tree and passes its root to bind, which looks up each id under
 * the root in turn and constructs the binding only when all three are found; otherwise it throws
 * naming the first missing id.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Binding for dialog_general: a tab list with up and down scroll buttons.
 */
public final class DialogGeneralBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View downButton;

  @NonNull
  public final RecyclerView tabList;

  @NonNull
  public final View upButton;

  private DialogGeneralBinding(@NonNull View rootView, @NonNull View downButton,
      @NonNull RecyclerView tabList, @NonNull View upButton) {
    this.rootView = rootView;
    this.downButton = downButton;
    this.tabList = tabList;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGeneralBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGeneralBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_general, parent, false);
    if (attachToParent) {
      // Attaching happens only after inflating with attach false, so the root handed to bind is
      // the layout's own root rather than the parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGeneralBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.downButton;
      View downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }
      id = R.id.tabList;
      // tabList is cast to RecyclerView on assignment; a different view class under this id fails
      // with a cast error instead.
      RecyclerView tabList = ViewBindings.findChildViewById(rootView, id);
      if (tabList == null) {
        break missingId;
      }
      id = R.id.upButton;
      View upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }
      return new DialogGeneralBinding(rootView, downButton, tabList, upButton);
    }
    // Reached only through a break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
