/*
 * Exposes the views of the fragment_command_survey_adjustments layout: three
 * FractionalSliderLayout controls, one MetricsSliderLayout, and a SwitchMaterial with its label
 * TextView. Instances come from inflate, which builds the tree from the layout resource and
 * delegates to bind, or from a direct call to bind on an existing view. bind fetches all six
 * children by id before calling the private constructor. Because the constructor is private and
 * every lookup is checked, no instance can exist with a missing child.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.ui.FractionalSliderLayout;
import com.selbenex.pilotkit.ui.MetricsSliderLayout;
import com.selbenex.pilotshell.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentCommandSurveyAdjustmentsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * altitudeSlider, gsdSlider and speedSlider share the FractionalSliderLayout type, while
   * gimbalSlider is a MetricsSliderLayout, so each must be handled through its own type's methods.
   */
  @NonNull
  public final FractionalSliderLayout altitudeSlider;

  @NonNull
  public final MetricsSliderLayout gimbalSlider;

  @NonNull
  public final FractionalSliderLayout gsdSlider;

  @NonNull
  public final FractionalSliderLayout speedSlider;

  @NonNull
  public final TextView terrainFollowLabel;

  @NonNull
  public final SwitchMaterial terrainFollowSwitch;

  /**
   * Only bind calls this, after confirming each view was found.
   */
  private FragmentCommandSurveyAdjustmentsBinding(@NonNull ConstraintLayout rootView,
      @NonNull FractionalSliderLayout altitudeSlider, @NonNull MetricsSliderLayout gimbalSlider,
      @NonNull FractionalSliderLayout gsdSlider, @NonNull FractionalSliderLayout speedSlider,
      @NonNull TextView terrainFollowLabel, @NonNull SwitchMaterial terrainFollowSwitch) {
    this.rootView = rootView;
    this.altitudeSlider = altitudeSlider;
    this.gimbalSlider = gimbalSlider;
    this.gsdSlider = gsdSlider;
    this.speedSlider = speedSlider;
    this.terrainFollowLabel = terrainFollowLabel;
    this.terrainFollowSwitch = terrainFollowSwitch;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommandSurveyAdjustmentsBinding inflate(@NonNull LayoutInflater inflater) {
    // The result is not attached anywhere; getRoot() must be added to a container by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommandSurveyAdjustmentsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, when given, only shapes layout params here, and attaching is left to the addView
    // below.
    View root = inflater.inflate(R.layout.fragment_command_survey_adjustments, parent, false);
    if (attachToParent) {
      // Reached only with a non-null parent, otherwise addView throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommandSurveyAdjustmentsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    // If the layout declares altitudeSlider but lacks gimbalSlider, id holds R.id.gimbalSlider at
    // the break, and the message ends with that resource's full package:type/entry name from
    // getResourceName.
    missingId: {
      id = R.id.altitudeSlider;
      FractionalSliderLayout altitudeSlider = ViewBindings.findChildViewById(rootView, id);
      if (altitudeSlider == null) {
        break missingId;
      }

      id = R.id.gimbalSlider;
      MetricsSliderLayout gimbalSlider = ViewBindings.findChildViewById(rootView, id);
      if (gimbalSlider == null) {
        break missingId;
      }

      id = R.id.gsdSlider;
      FractionalSliderLayout gsdSlider = ViewBindings.findChildViewById(rootView, id);
      if (gsdSlider == null) {
        break missingId;
      }

      id = R.id.speedSlider;
      FractionalSliderLayout speedSlider = ViewBindings.findChildViewById(rootView, id);
      if (speedSlider == null) {
        break missingId;
      }

      id = R.id.terrainFollowLabel;
      TextView terrainFollowLabel = ViewBindings.findChildViewById(rootView, id);
      if (terrainFollowLabel == null) {
        break missingId;
      }

      id = R.id.terrainFollowSwitch;
      SwitchMaterial terrainFollowSwitch = ViewBindings.findChildViewById(rootView, id);
      if (terrainFollowSwitch == null) {
        break missingId;
      }

      // The layout's root element has to be a ConstraintLayout, or this cast throws
      // ClassCastException.
      return new FragmentCommandSurveyAdjustmentsBinding((ConstraintLayout) rootView, altitudeSlider,
          gimbalSlider, gsdSlider, speedSlider, terrainFollowLabel, terrainFollowSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
