/*
 * Holds the three buttons of the fragment_frat layout, whose root is a LinearLayout, as final
 * fields. The inflate overloads inflate the layout and hand its root to bind, which finds
 * postButton, preButton and riskButton by id. Only then does bind build the instance; otherwise it
 * throws a NullPointerException that names the first missing id.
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

public final class FragmentFratBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button postButton;

  @NonNull
  public final Button preButton;

  @NonNull
  public final Button riskButton;

  private FragmentFratBinding(@NonNull LinearLayout rootView, @NonNull Button postButton,
      @NonNull Button preButton, @NonNull Button riskButton) {
    this.rootView = rootView;
    this.postButton = postButton;
    this.preButton = preButton;
    this.riskButton = riskButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentFratBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentFratBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated against parent only for layout params; it is attached afterwards, and only when
    // attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_frat, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentFratBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // If both preButton and riskButton are absent, the break after the preButton lookup leaves id
    // at R.id.preButton, so riskButton is never mentioned.
    missingId: {
      id = R.id.postButton;
      Button postButton = ViewBindings.findChildViewById(rootView, id);
      if (postButton == null) {
        break missingId;
      }

      id = R.id.preButton;
      Button preButton = ViewBindings.findChildViewById(rootView, id);
      if (preButton == null) {
        break missingId;
      }

      id = R.id.riskButton;
      Button riskButton = ViewBindings.findChildViewById(rootView, id);
      if (riskButton == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout's root is not a LinearLayout.
      return new FragmentFratBinding((LinearLayout) rootView, postButton, preButton, riskButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
