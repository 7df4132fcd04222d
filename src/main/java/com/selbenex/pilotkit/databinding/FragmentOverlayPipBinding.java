/*
 * Inflates the fragment_overlay_pip layout and exposes twenty-six of its views as final fields:
 * twenty-three required and three optional. bind looks up the required ids in a fixed order under
 * the root and throws a NullPointerException naming the first one it cannot find. The optional
 * ones, isothermPlusButtonLayout, presetGroup and presetToggle, are looked up without a check and
 * may be stored as null. Callers must null-check those three fields before use, while every other
 * field is non-null once an instance exists. The root must be a ConstraintLayout, since bind casts
 * it.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;
import com.selbenex.pilotkit.ui.SliderView;
import com.selbenex.pilotkit.ui.sensor.thermal.ThermalAreaView;
import com.selbenex.pilotkit.ui.sensor.thermal.ThermalSpotView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentOverlayPipBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The view at this id must be a ThermalAreaView or a subclass; any other class makes bind fail
   * with ClassCastException.
   */
  @NonNull
  public final ThermalAreaView areaView;

  @NonNull
  public final ImageButton fireButton;

  @NonNull
  public final LinearLayout horizontalLayout;

  @NonNull
  public final ImageButton horizontalMinusButton;

  @NonNull
  public final ImageButton horizontalPlusButton;

  @NonNull
  public final SliderView horizontalSliderView;

  @NonNull
  public final Group isothermGroup;

  @NonNull
  public final LinearLayout isothermLayout;

  @NonNull
  public final ImageButton isothermMinusButton;

  @NonNull
  public final ImageButton isothermPlusButton;

  /**
   * Null when the inflated layout has no view with this id; bind never treats its absence as an
   * error.
   */
  @Nullable
  public final FrameLayout isothermPlusButtonLayout;

  @NonNull
  public final SliderView isothermSliderView;

  @NonNull
  public final SwitchMaterial isothermSwitch;

  @NonNull
  public final TextView maximumText;

  @NonNull
  public final TextView minimumText;

  @NonNull
  public final ImageButton parallaxResetButton;

  @NonNull
  public final ImageButton personButton;

  /**
   * Null when absent from the inflated layout. presetGroup and presetToggle are looked up
   * independently, so one can be present without the other.
   */
  @Nullable
  public final Group presetGroup;

  @Nullable
  public final ImageButton presetToggle;

  @NonNull
  public final ThermalSpotView spotView;

  @NonNull
  public final LinearLayout verticalLayout;

  @NonNull
  public final ImageButton verticalMinusButton;

  @NonNull
  public final ImageButton verticalPlusButton;

  @NonNull
  public final SliderView verticalSliderView;

  @NonNull
  public final ImageButton zoomInButton;

  @NonNull
  public final ImageButton zoomOutButton;

  private FragmentOverlayPipBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThermalAreaView areaView, @NonNull ImageButton fireButton,
      @NonNull LinearLayout horizontalLayout, @NonNull ImageButton horizontalMinusButton,
      @NonNull ImageButton horizontalPlusButton, @NonNull SliderView horizontalSliderView,
      @NonNull Group isothermGroup, @NonNull LinearLayout isothermLayout,
      @NonNull ImageButton isothermMinusButton, @NonNull ImageButton isothermPlusButton,
      @Nullable FrameLayout isothermPlusButtonLayout, @NonNull SliderView isothermSliderView,
      @NonNull SwitchMaterial isothermSwitch, @NonNull TextView maximumText,
      @NonNull TextView minimumText, @NonNull ImageButton parallaxResetButton,
      @NonNull ImageButton personButton, @Nullable Group presetGroup,
      @Nullable ImageButton presetToggle, @NonNull ThermalSpotView spotView,
      @NonNull LinearLayout verticalLayout, @NonNull ImageButton verticalMinusButton,
      @NonNull ImageButton verticalPlusButton, @NonNull SliderView verticalSliderView,
      @NonNull ImageButton zoomInButton, @NonNull ImageButton zoomOutButton) {
    this.rootView = rootView;
    this.areaView = areaView;
    this.fireButton = fireButton;
    this.horizontalLayout = horizontalLayout;
    this.horizontalMinusButton = horizontalMinusButton;
    this.horizontalPlusButton = horizontalPlusButton;
    this.horizontalSliderView = horizontalSliderView;
    this.isothermGroup = isothermGroup;
    this.isothermLayout = isothermLayout;
    this.isothermMinusButton = isothermMinusButton;
    this.isothermPlusButton = isothermPlusButton;
    this.isothermPlusButtonLayout = isothermPlusButtonLayout;
    this.isothermSliderView = isothermSliderView;
    this.isothermSwitch = isothermSwitch;
    this.maximumText = maximumText;
    this.minimumText = minimumText;
    this.parallaxResetButton = parallaxResetButton;
    this.personButton = personButton;
    this.presetGroup = presetGroup;
    this.presetToggle = presetToggle;
    this.spotView = spotView;
    this.verticalLayout = verticalLayout;
    this.verticalMinusButton = verticalMinusButton;
    this.verticalPlusButton = verticalPlusButton;
    this.verticalSliderView = verticalSliderView;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  /**
   * Returns the same ConstraintLayout that bind cast, typed narrower than View.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, no container layout params are applied, and the caller attaches the root
   * later.
   */
  @NonNull
  public static FragmentOverlayPipBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverlayPipBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout params for that container.
    // attachToParent true requires a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_overlay_pip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout missing any required id fails here, after the root may already have been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentOverlayPipBinding bind(@NonNull View rootView) {
    // Updated only before required lookups, so the exception below always reports a required id,
    // never an optional one.
    int id;
    // Each failed required lookup breaks out of this block and skips the constructor. Order
    // matters: with areaView and zoomOutButton both missing, only areaView is named.
    missingId: {
      id = R.id.areaView;
      // Assigning to a typed local means a view at this id of another class fails with
      // ClassCastException rather than the missing-id message.
      ThermalAreaView areaView = ViewBindings.findChildViewById(rootView, id);
      if (areaView == null) {
        break missingId;
      }

      id = R.id.fireButton;
      ImageButton fireButton = ViewBindings.findChildViewById(rootView, id);
      if (fireButton == null) {
        break missingId;
      }

      id = R.id.horizontalLayout;
      LinearLayout horizontalLayout = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLayout == null) {
        break missingId;
      }

      id = R.id.horizontalMinusButton;
      ImageButton horizontalMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (horizontalMinusButton == null) {
        break missingId;
      }

      id = R.id.horizontalPlusButton;
      ImageButton horizontalPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (horizontalPlusButton == null) {
        break missingId;
      }

      id = R.id.horizontalSliderView;
      SliderView horizontalSliderView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSliderView == null) {
        break missingId;
      }

      id = R.id.isothermGroup;
      // Group is a ConstraintLayout helper, but bind only needs it present at this id, the same as
      // any widget.
      Group isothermGroup = ViewBindings.findChildViewById(rootView, id);
      if (isothermGroup == null) {
        break missingId;
      }

      id = R.id.isothermLayout;
      LinearLayout isothermLayout = ViewBindings.findChildViewById(rootView, id);
      if (isothermLayout == null) {
        break missingId;
      }

      id = R.id.isothermMinusButton;
      ImageButton isothermMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (isothermMinusButton == null) {
        break missingId;
      }

      id = R.id.isothermPlusButton;
      ImageButton isothermPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (isothermPlusButton == null) {
        break missingId;
      }

      // Optional: not present in every layout variant
      FrameLayout isothermPlusButtonLayout = ViewBindings.findChildViewById(rootView,
          R.id.isothermPlusButtonLayout);

      // The optional isothermPlusButtonLayout lookup above left id alone, so it is set again here
      // before the next required check.
      id = R.id.isothermSliderView;
      SliderView isothermSliderView = ViewBindings.findChildViewById(rootView, id);
      if (isothermSliderView == null) {
        break missingId;
      }

      id = R.id.isothermSwitch;
      SwitchMaterial isothermSwitch = ViewBindings.findChildViewById(rootView, id);
      if (isothermSwitch == null) {
        break missingId;
      }

      id = R.id.maximumText;
      TextView maximumText = ViewBindings.findChildViewById(rootView, id);
      if (maximumText == null) {
        break missingId;
      }

      id = R.id.minimumText;
      TextView minimumText = ViewBindings.findChildViewById(rootView, id);
      if (minimumText == null) {
        break missingId;
      }

      id = R.id.parallaxResetButton;
      ImageButton parallaxResetButton = ViewBindings.findChildViewById(rootView, id);
      if (parallaxResetButton == null) {
        break missingId;
      }

      id = R.id.personButton;
      ImageButton personButton = ViewBindings.findChildViewById(rootView, id);
      if (personButton == null) {
        break missingId;
      }

      // Optional: not present in every layout variant
      Group presetGroup = ViewBindings.findChildViewById(rootView, R.id.presetGroup);

      // Like presetGroup, this lookup skips the null check and leaves id untouched. If spotView is
      // missing next, the message names spotView, never an optional id.
      ImageButton presetToggle = ViewBindings.findChildViewById(rootView, R.id.presetToggle);

      id = R.id.spotView;
      ThermalSpotView spotView = ViewBindings.findChildViewById(rootView, id);
      if (spotView == null) {
        break missingId;
      }

      id = R.id.verticalLayout;
      LinearLayout verticalLayout = ViewBindings.findChildViewById(rootView, id);
      if (verticalLayout == null) {
        break missingId;
      }

      id = R.id.verticalMinusButton;
      ImageButton verticalMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (verticalMinusButton == null) {
        break missingId;
      }

      id = R.id.verticalPlusButton;
      ImageButton verticalPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (verticalPlusButton == null) {
        break missingId;
      }

      id = R.id.verticalSliderView;
      SliderView verticalSliderView = ViewBindings.findChildViewById(rootView, id);
      if (verticalSliderView == null) {
        break missingId;
      }

      id = R.id.zoomInButton;
      ImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.zoomOutButton;
      ImageButton zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      // The root is cast only after all twenty-three required lookups succeed, so a
      // non-ConstraintLayout root fails with ClassCastException at this point.
      return new FragmentOverlayPipBinding((ConstraintLayout) rootView, areaView, fireButton,
          horizontalLayout, horizontalMinusButton, horizontalPlusButton, horizontalSliderView,
          isothermGroup, isothermLayout, isothermMinusButton, isothermPlusButton,
          isothermPlusButtonLayout, isothermSliderView, isothermSwitch, maximumText, minimumText,
          parallaxResetButton, personButton, presetGroup, presetToggle, spotView, verticalLayout,
          verticalMinusButton, verticalPlusButton, verticalSliderView, zoomInButton, zoomOutButton);
    }
    // Only reached through a break. It turns the numeric id into its full resource name, e.g.
    // com.selbenex.pilotkit:id/areaView, for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on this path, so callers never receive a partially filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
