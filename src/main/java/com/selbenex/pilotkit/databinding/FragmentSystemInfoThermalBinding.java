/*
 * Binds the fragment_system_info_thermal layout (a LinearLayout root with three Buttons and two
 * plain Views) to typed fields. The inflate overloads inflate the layout and pass the root to
 * bind. bind checks the five IDs in order and builds the binding only if every one is found.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;

public final class FragmentSystemInfoThermalBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button isothermButton;

  /**
   * Typed as a plain View, so any view class under this ID is accepted.
   */
  @NonNull
  public final View leftSeparatorView;

  @NonNull
  public final Button paletteButton;

  @NonNull
  public final View rightSeparatorView;

  @NonNull
  public final Button sceneButton;

  private FragmentSystemInfoThermalBinding(@NonNull LinearLayout rootView,
      @NonNull Button isothermButton, @NonNull View leftSeparatorView,
      @NonNull Button paletteButton, @NonNull View rightSeparatorView,
      @NonNull Button sceneButton) {
    this.rootView = rootView;
    this.isothermButton = isothermButton;
    this.leftSeparatorView = leftSeparatorView;
    this.paletteButton = paletteButton;
    this.rightSeparatorView = rightSeparatorView;
    this.sceneButton = sceneButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemInfoThermalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemInfoThermalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching, so the LinearLayout root, not parent, reaches bind. A true
    // attachToParent then adds it and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_system_info_thermal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemInfoThermalBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // The lookups run isothermButton, leftSeparatorView, paletteButton, rightSeparatorView,
    // sceneButton. Because id is set just before each, a break leaves it at the first missing one.
    // For example, it holds R.id.paletteButton when the first two are found but paletteButton is
    // not.
    missingId: {
      id = R.id.isothermButton;
      Button isothermButton = ViewBindings.findChildViewById(rootView, id);
      if (isothermButton == null) {
        break missingId;
      }

      id = R.id.leftSeparatorView;
      View leftSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (leftSeparatorView == null) {
        break missingId;
      }

      id = R.id.paletteButton;
      Button paletteButton = ViewBindings.findChildViewById(rootView, id);
      if (paletteButton == null) {
        break missingId;
      }

      id = R.id.rightSeparatorView;
      View rightSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (rightSeparatorView == null) {
        break missingId;
      }

      id = R.id.sceneButton;
      Button sceneButton = ViewBindings.findChildViewById(rootView, id);
      if (sceneButton == null) {
        break missingId;
      }

      // Reached only when all five lookups succeeded. The cast throws ClassCastException if the
      // root is not a LinearLayout.
      return new FragmentSystemInfoThermalBinding((LinearLayout) rootView, isothermButton,
          leftSeparatorView, paletteButton, rightSeparatorView, sceneButton);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message uses the resource name from getResourceName, so it names the missing view
    // directly.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
