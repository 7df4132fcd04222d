/*
 * Holds the cancelBtn and goNowBtn buttons of the fragment_go_now_action layout, whose root is a
 * LinearLayout, as final fields. Callers use either inflate overload, which inflates the layout
 * and passes its root to bind. bind looks up cancelBtn, then goNowBtn, and throws a
 * NullPointerException naming the first id it cannot find.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentGoNowActionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button goNowBtn;

  private FragmentGoNowActionBinding(@NonNull LinearLayout rootView, @NonNull Button cancelBtn,
      @NonNull Button goNowBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.goNowBtn = goNowBtn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGoNowActionBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as calling the other overload with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGoNowActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching waits for the check below, and
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_go_now_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGoNowActionBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.goNowBtn;
      Button goNowBtn = ViewBindings.findChildViewById(rootView, id);
      if (goNowBtn == null) {
        break missingId;
      }

      return new FragmentGoNowActionBinding((LinearLayout) rootView, cancelBtn, goNowBtn);
    }
    // If cancelBtn is present but goNowBtn is not, id still holds R.id.goNowBtn here, so the
    // message names goNowBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
