/*
 * Binds the thermal overlay layout to a holder with one final field per view, reached through
 * public fields and getRoot. Both inflate overloads create the tree and pass it to bind. Bind
 * checks the required views in a fixed order and throws on the first absent one. Three views,
 * plusButtonLayout, presetGroup and presetToggle, are looked up without a check and stay null in
 * any layout that lacks them, so callers must null-test those three before use. The root must be a
 * ConstraintLayout for a holder to be built.
 */
package com.selbenex.dji5system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji5system.R;
import com.selbenex.pilotkit.ui.SliderView;
import com.selbenex.pilotkit.ui.sensor.tap.TapView;
import com.selbenex.pilotkit.ui.sensor.thermal.ThermalAreaView;
import com.selbenex.pilotkit.ui.sensor.thermal.ThermalSpotView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentOverlayThermalBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot, which returns this same instance that bind
   * received.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThermalAreaView areaView;

  @NonNull
  public final ImageButton fireButton;

  @NonNull
  public final Group isothermGroup;

  @NonNull
  public final LinearLayout isothermLayout;

  @NonNull
  public final SwitchMaterial isothermSwitch;

  @NonNull
  public final TextView maximumText;

  @NonNull
  public final TextView minimumText;

  @NonNull
  public final ImageButton minusButton;

  @NonNull
  public final ImageButton personButton;

  @NonNull
  public final ImageButton plusButton;

  /**
   * Null when the inflated layout has no view with this id, because bind stores the lookup result
   * without checking it.
   */
  @Nullable
  public final FrameLayout plusButtonLayout;

  /**
   * Like plusButtonLayout, this may be null and must be tested before its visibility is changed.
   */
  @Nullable
  public final Group presetGroup;

  /**
   * May be null for the same reason, so listeners can only be set after a null check.
   */
  @Nullable
  public final ImageButton presetToggle;

  @NonNull
  public final ImageView rangeImage;

  @NonNull
  public final TextView rangeText;

  @NonNull
  public final SliderView sliderView;

  @NonNull
  public final ThermalSpotView spotView;

  @NonNull
  public final TapView tapView;

  @NonNull
  public final ImageButton zoomInButton;

  @NonNull
  public final ImageButton zoomOutButton;

  private FragmentOverlayThermalBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThermalAreaView areaView, @NonNull ImageButton fireButton,
      @NonNull Group isothermGroup, @NonNull LinearLayout isothermLayout,
      @NonNull SwitchMaterial isothermSwitch, @NonNull TextView maximumText,
      @NonNull TextView minimumText, @NonNull ImageButton minusButton,
      @NonNull ImageButton personButton, @NonNull ImageButton plusButton,
      @Nullable FrameLayout plusButtonLayout, @Nullable Group presetGroup,
      @Nullable ImageButton presetToggle, @NonNull ImageView rangeImage, @NonNull TextView rangeText,
      @NonNull SliderView sliderView, @NonNull ThermalSpotView spotView, @NonNull TapView tapView,
      @NonNull ImageButton zoomInButton, @NonNull ImageButton zoomOutButton) {
    this.rootView = rootView;
    this.areaView = areaView;
    this.fireButton = fireButton;
    this.isothermGroup = isothermGroup;
    this.isothermLayout = isothermLayout;
    this.isothermSwitch = isothermSwitch;
    this.maximumText = maximumText;
    this.minimumText = minimumText;
    this.minusButton = minusButton;
    this.personButton = personButton;
    this.plusButton = plusButton;
    this.plusButtonLayout = plusButtonLayout;
    this.presetGroup = presetGroup;
    this.presetToggle = presetToggle;
    this.rangeImage = rangeImage;
    this.rangeText = rangeText;
    this.sliderView = sliderView;
    this.spotView = spotView;
    this.tapView = tapView;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOverlayThermalBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverlayThermalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false even when attaching, so parent contributes only layout parameters and bind is
    // given the layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_overlay_thermal, parent, false);
    if (attachToParent) {
      // Throws NullPointerException when attachToParent is true but parent is null.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOverlayThermalBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Each required lookup writes its id into id before searching, so a break reports exactly that
    // view. Checks run in the order below: if both fireButton and rangeText are absent, fireButton
    // is reported because it is checked first.
    missingId: {
      id = R.id.areaView;
      ThermalAreaView areaView = ViewBindings.findChildViewById(rootView, id);
      if (areaView == null) {
        break missingId;
      }

      id = R.id.fireButton;
      ImageButton fireButton = ViewBindings.findChildViewById(rootView, id);
      if (fireButton == null) {
        break missingId;
      }

      id = R.id.isothermGroup;
      Group isothermGroup = ViewBindings.findChildViewById(rootView, id);
      if (isothermGroup == null) {
        break missingId;
      }

      id = R.id.isothermLayout;
      LinearLayout isothermLayout = ViewBindings.findChildViewById(rootView, id);
      if (isothermLayout == null) {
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

      id = R.id.minusButton;
      ImageButton minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.personButton;
      ImageButton personButton = ViewBindings.findChildViewById(rootView, id);
      if (personButton == null) {
        break missingId;
      }

      id = R.id.plusButton;
      ImageButton plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      // Not present in every layout variant, so these may be null.
      FrameLayout plusButtonLayout = ViewBindings.findChildViewById(rootView, R.id.plusButtonLayout);

      // These optional lookups leave id untouched, so a failure reported after them still names a
      // required view, never one of the three that may be null.
      Group presetGroup = ViewBindings.findChildViewById(rootView, R.id.presetGroup);

      ImageButton presetToggle = ViewBindings.findChildViewById(rootView, R.id.presetToggle);

      id = R.id.rangeImage;
      ImageView rangeImage = ViewBindings.findChildViewById(rootView, id);
      if (rangeImage == null) {
        break missingId;
      }

      id = R.id.rangeText;
      TextView rangeText = ViewBindings.findChildViewById(rootView, id);
      if (rangeText == null) {
        break missingId;
      }

      id = R.id.sliderView;
      SliderView sliderView = ViewBindings.findChildViewById(rootView, id);
      if (sliderView == null) {
        break missingId;
      }

      id = R.id.spotView;
      ThermalSpotView spotView = ViewBindings.findChildViewById(rootView, id);
      if (spotView == null) {
        break missingId;
      }

      id = R.id.tapView;
      TapView tapView = ViewBindings.findChildViewById(rootView, id);
      if (tapView == null) {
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

      // The cast throws ClassCastException if the root is not a ConstraintLayout; the three
      // optional arguments may be null here.
      return new FragmentOverlayThermalBinding((ConstraintLayout) rootView, areaView, fireButton,
          isothermGroup, isothermLayout, isothermSwitch, maximumText, minimumText, minusButton,
          personButton, plusButton, plusButtonLayout, presetGroup, presetToggle, rangeImage,
          rangeText, sliderView, spotView, tapView, zoomInButton, zoomOutButton);
    }
    // Resolves the failing id to its resource name, in the form package:id/entry, for example one
    // ending in id/spotView when spotView is absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing at bind time means a layout that lacks a required view fails during inflate, before
    // any field could be read as null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
