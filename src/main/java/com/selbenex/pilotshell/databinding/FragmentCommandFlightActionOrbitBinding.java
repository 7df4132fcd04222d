/*
 * Wraps one inflated orbit-action layout and exposes its child views as typed final fields, so
 * callers reach them without repeated lookups. Both inflate overloads inflate the layout and pass
 * the root to bind. bind resolves each child by ID in a fixed order, stops at the first required
 * view it cannot find, and throws an exception naming that ID. separatorView2 is the one child
 * allowed to be absent, so it is the only field that can hold null. After construction an instance
 * holds nothing but these view references and never changes.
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
import com.selbenex.pilotkit.ui.MetricsSliderLayout;
import com.selbenex.pilotshell.R;
import com.selbenex.pilotshell.ui.commandpanel.CoordinateSearch;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * Instances come only from inflate or bind, because the constructor is private, so every instance
 * has passed bind's presence checks.
 */
public final class FragmentCommandFlightActionOrbitBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy; every other field is a view found beneath it.
   */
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
  public final TextView droneHeadingLabel;

  @NonNull
  public final Spinner droneHeadingSpinner;

  @NonNull
  public final MetricsSliderLayout gimbalSlider;

  @NonNull
  public final EditText orbitTitle;

  @NonNull
  public final FractionalSliderLayout radiusSlider;

  @NonNull
  public final TextView rotationLabel;

  @NonNull
  public final Spinner rotationSpinner;

  @NonNull
  public final View separatorView;

  /**
   * Holds null when the bound layout has no view with this ID, so callers must check it before
   * use, unlike every other field here.
   */
  @Nullable
  public final View separatorView2;

  @NonNull
  public final FractionalSliderLayout speedSlider;

  @NonNull
  public final TextView takePhotosLabel;

  @NonNull
  public final SwitchMaterial takePhotosSwitch;

  /**
   * Stores the references exactly as bind found them without checking them again, so bind is the
   * only place that enforces the non-null fields.
   */
  private FragmentCommandFlightActionOrbitBinding(@NonNull View rootView,
      @NonNull FractionalSliderLayout altitudeSlider, @NonNull Button cancelBtn,
      @NonNull Button commitBtn, @NonNull CoordinateSearch coordinateFinder,
      @NonNull TextView droneHeadingLabel, @NonNull Spinner droneHeadingSpinner,
      @NonNull MetricsSliderLayout gimbalSlider, @NonNull EditText orbitTitle,
      @NonNull FractionalSliderLayout radiusSlider, @NonNull TextView rotationLabel,
      @NonNull Spinner rotationSpinner, @NonNull View separatorView, @Nullable View separatorView2,
      @NonNull FractionalSliderLayout speedSlider, @NonNull TextView takePhotosLabel,
      @NonNull SwitchMaterial takePhotosSwitch) {
    this.rootView = rootView;
    this.altitudeSlider = altitudeSlider;
    this.cancelBtn = cancelBtn;
    this.commitBtn = commitBtn;
    this.coordinateFinder = coordinateFinder;
    this.droneHeadingLabel = droneHeadingLabel;
    this.droneHeadingSpinner = droneHeadingSpinner;
    this.gimbalSlider = gimbalSlider;
    this.orbitTitle = orbitTitle;
    this.radiusSlider = radiusSlider;
    this.rotationLabel = rotationLabel;
    this.rotationSpinner = rotationSpinner;
    this.separatorView = separatorView;
    this.separatorView2 = separatorView2;
    this.speedSlider = speedSlider;
    this.takePhotosLabel = takePhotosLabel;
    this.takePhotosSwitch = takePhotosSwitch;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the same view that was passed to bind, whether or not it was attached to a parent.
    return rootView;
  }

  @NonNull
  public static FragmentCommandFlightActionOrbitBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's XML layout params are not resolved against any container and
    // nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommandFlightActionOrbitBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach set to false lets the inflater build the root's LayoutParams from
    // parent while this method decides separately whether to attach.
    View root = inflater.inflate(R.layout.fragment_command_flight_action_orbit, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    // Attaching happens before bind, so the root is already in parent if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommandFlightActionOrbitBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID currently being checked, so after any break it names the missing
    // view. A full pass returns from inside the block and never reaches the throw below.
    missingId: {
      id = R.id.altitudeSlider;
      // The lookup's result is cast to the declared variable type, so a view with this ID but an
      // incompatible class fails with ClassCastException rather than breaking to the missing-view
      // path.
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

      id = R.id.droneHeadingLabel;
      TextView droneHeadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (droneHeadingLabel == null) {
        break missingId;
      }

      id = R.id.droneHeadingSpinner;
      Spinner droneHeadingSpinner = ViewBindings.findChildViewById(rootView, id);
      if (droneHeadingSpinner == null) {
        break missingId;
      }

      id = R.id.gimbalSlider;
      MetricsSliderLayout gimbalSlider = ViewBindings.findChildViewById(rootView, id);
      if (gimbalSlider == null) {
        break missingId;
      }

      id = R.id.orbitTitle;
      EditText orbitTitle = ViewBindings.findChildViewById(rootView, id);
      if (orbitTitle == null) {
        break missingId;
      }

      id = R.id.radiusSlider;
      FractionalSliderLayout radiusSlider = ViewBindings.findChildViewById(rootView, id);
      if (radiusSlider == null) {
        break missingId;
      }

      id = R.id.rotationLabel;
      TextView rotationLabel = ViewBindings.findChildViewById(rootView, id);
      if (rotationLabel == null) {
        break missingId;
      }

      id = R.id.rotationSpinner;
      Spinner rotationSpinner = ViewBindings.findChildViewById(rootView, id);
      if (rotationSpinner == null) {
        break missingId;
      }

      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      // Optional view: may be absent in some layout variants.
      View separatorView2 = ViewBindings.findChildViewById(rootView, R.id.separatorView2);

      // id was not updated for separatorView2 because that lookup can never break; the required
      // checks resume here.
      id = R.id.speedSlider;
      FractionalSliderLayout speedSlider = ViewBindings.findChildViewById(rootView, id);
      if (speedSlider == null) {
        break missingId;
      }

      id = R.id.takePhotosLabel;
      TextView takePhotosLabel = ViewBindings.findChildViewById(rootView, id);
      if (takePhotosLabel == null) {
        break missingId;
      }

      id = R.id.takePhotosSwitch;
      SwitchMaterial takePhotosSwitch = ViewBindings.findChildViewById(rootView, id);
      if (takePhotosSwitch == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded. Arguments must follow the constructor's
      // parameter order; altitudeSlider, radiusSlider and speedSlider share one type, so swapping
      // two of them would still compile.
      return new FragmentCommandFlightActionOrbitBinding(rootView, altitudeSlider, cancelBtn,
          commitBtn, coordinateFinder, droneHeadingLabel, droneHeadingSpinner, gimbalSlider,
          orbitTitle, radiusSlider, rotationLabel, rotationSpinner, separatorView, separatorView2,
          speedSlider, takePhotosLabel, takePhotosSwitch);
    }
    // getResourceName returns a package:type/entry name, so for a missing commit button the
    // message ends in id/commitBtn. An ID unknown to the resources makes this call throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
