/*
 * Binds the fragment_command_flight_action_homepoint layout. It holds an update and a cancel view
 * plus a CoordinateSearch view from the app's command panel package. The inflate overloads inflate
 * detached, attach only on request and pass the root to bind. bind resolves cancelBtn,
 * coordinateFinder and updateBtn in that order and builds the binding only when all three are
 * found. A missing one ends the lookups with a NullPointerException naming it.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;
import com.selbenex.pilotshell.ui.commandpanel.CoordinateSearch;

/**
 * Binding for fragment_command_flight_action_homepoint: the home point coordinate finder with update and cancel.
 */
public final class FragmentCommandFlightActionHomepointBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View cancelBtn;

  @NonNull
  public final CoordinateSearch coordinateFinder;

  @NonNull
  public final View updateBtn;

  private FragmentCommandFlightActionHomepointBinding(@NonNull View rootView,
      @NonNull View cancelBtn, @NonNull CoordinateSearch coordinateFinder,
      @NonNull View updateBtn) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.coordinateFinder = coordinateFinder;
    this.updateBtn = updateBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommandFlightActionHomepointBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and no attaching, so the root gets no container layout params and the
    // caller must add it somewhere itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommandFlightActionHomepointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_command_flight_action_homepoint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommandFlightActionHomepointBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancelBtn;
      View cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }
      id = R.id.coordinateFinder;
      // Typed as CoordinateSearch, so the view with this id must be that class or a subclass; any
      // other type fails with ClassCastException at this assignment.
      CoordinateSearch coordinateFinder = ViewBindings.findChildViewById(rootView, id);
      if (coordinateFinder == null) {
        break missingId;
      }
      id = R.id.updateBtn;
      View updateBtn = ViewBindings.findChildViewById(rootView, id);
      if (updateBtn == null) {
        break missingId;
      }
      return new FragmentCommandFlightActionHomepointBinding(rootView, cancelBtn, coordinateFinder,
          updateBtn);
    }
    // Only the first missing view of cancelBtn, coordinateFinder and updateBtn, checked in that
    // order, reaches this message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
