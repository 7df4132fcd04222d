/*
 * Binds a layout whose root is itself a FragmentContainerView, so the root and flightActionsHost
 * are the same object and bind needs no ID lookup.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotshell.R;

public final class FragmentCommandFlightActionsBinding implements ViewBinding {
  @NonNull
  private final FragmentContainerView rootView;

  @NonNull
  public final FragmentContainerView flightActionsHost;

  private FragmentCommandFlightActionsBinding(@NonNull FragmentContainerView rootView,
      @NonNull FragmentContainerView flightActionsHost) {
    this.rootView = rootView;
    this.flightActionsHost = flightActionsHost;
  }

  @Override
  @NonNull
  public FragmentContainerView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommandFlightActionsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommandFlightActionsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_command_flight_actions, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommandFlightActionsBinding bind(@NonNull View rootView) {
    // Annotations are not enforced at run time, so a null root is rejected here explicitly, with
    // the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // If the root is any other kind of view, this cast throws ClassCastException; both fields then
    // refer to this one instance.
    FragmentContainerView flightActionsHost = (FragmentContainerView) rootView;

    return new FragmentCommandFlightActionsBinding((FragmentContainerView) rootView,
        flightActionsHost);
  }
}
