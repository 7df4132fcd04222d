/*
 * Wraps one inflated waypoint-action layout and exposes nine of its child views as typed final
 * fields. Both inflate overloads inflate the layout and pass the root to bind. bind resolves each
 * child by ID in a fixed order and throws on the first one missing, because all nine are required.
 * An instance holds nothing but these references and never changes after construction.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.ui.FractionalSliderLayout;
import com.selbenex.pilotshell.R;
import com.selbenex.pilotshell.ui.commandpanel.CoordinateSearch;

/**
 * Reachable only through inflate or bind, since the constructor is private, so every field is
 * non-null.
 */
public final class FragmentCommandFlightActionWaypointBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final FractionalSliderLayout altitudeSlider;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button commitBtn;

  @NonNull
  public final CoordinateSearch coordinateFinder;

  @NonNull
  public final TextView endActionLabel;

  @NonNull
  public final Spinner planItemSpinner;

  @NonNull
  public final View separatorView;

  @NonNull
  public final FractionalSliderLayout speedSlider;

  @NonNull
  public final EditText waypointTitle;

  /**
   * Stores the references unchecked; bind is the only place that verifies they exist.
   */
  private FragmentCommandFlightActionWaypointBinding(@NonNull View rootView,
      @NonNull FractionalSliderLayout altitudeSlider, @NonNull Button cancelBtn,
      @NonNull Button commitBtn, @NonNull CoordinateSearch coordinateFinder,
      @NonNull TextView endActionLabel, @NonNull Spinner planItemSpinner,
      @NonNull View separatorView, @NonNull FractionalSliderLayout speedSlider,
      @NonNull EditText waypointTitle) {
    this.rootView = rootView;
    this.altitudeSlider = altitudeSlider;
    this.cancelBtn = cancelBtn;
    this.commitBtn = commitBtn;
    this.coordinateFinder = coordinateFinder;
    this.endActionLabel = endActionLabel;
    this.planItemSpinner = planItemSpinner;
    this.separatorView = separatorView;
    this.speedSlider = speedSlider;
    this.waypointTitle = waypointTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommandFlightActionWaypointBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommandFlightActionWaypointBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies the root's LayoutParams; the root is attached below only when
    // attachToParent is true, and that case requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_command_flight_action_waypoint, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommandFlightActionWaypointBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id holds the ID being checked, so on a break it names the missing view; a complete pass
    // returns inside the block.
    missingId: {
      id = R.id.altitudeSlider;
      // The cast to the declared type throws ClassCastException if a view with this ID has an
      // incompatible class.
      FractionalSliderLayout altitudeSlider = ViewBindings.findChildViewById(rootView, id);
      if (altitudeSlider == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.commitBtn;
      Button commitBtn = ViewBindings.findChildViewById(rootView, id);
      if (commitBtn == null) {
        break missingId;
      }

      id = R.id.coordinateFinder;
      CoordinateSearch coordinateFinder = ViewBindings.findChildViewById(rootView, id);
      if (coordinateFinder == null) {
        break missingId;
      }

      id = R.id.endActionLabel;
      TextView endActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (endActionLabel == null) {
        break missingId;
      }

      id = R.id.planItemSpinner;
      Spinner planItemSpinner = ViewBindings.findChildViewById(rootView, id);
      if (planItemSpinner == null) {
        break missingId;
      }

      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.speedSlider;
      FractionalSliderLayout speedSlider = ViewBindings.findChildViewById(rootView, id);
      if (speedSlider == null) {
        break missingId;
      }

      id = R.id.waypointTitle;
      EditText waypointTitle = ViewBindings.findChildViewById(rootView, id);
      if (waypointTitle == null) {
        break missingId;
      }

      // altitudeSlider and speedSlider share the FractionalSliderLayout type, so their positions
      // here must match the constructor, or the fields would silently swap.
      return new FragmentCommandFlightActionWaypointBinding(rootView, altitudeSlider, cancelBtn,
          commitBtn, coordinateFinder, endActionLabel, planItemSpinner, separatorView, speedSlider,
          waypointTitle);
    }
    // The exception text ends in the entry name, for example id/waypointTitle when that view is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
