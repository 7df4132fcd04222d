/*
 * Binds the fragment_overlay_xt layout, giving typed access to thermal area and spot views,
 * isotherm controls, minimum and maximum texts, a slider and several image buttons under a
 * ConstraintLayout root. The inflate overloads build the view tree and delegate to bind, which
 * resolves fifteen children as required and three as optional. Every required child is non-null in
 * any returned binding, while the optional ones carry @Nullable and callers must check them before
 * use. A missing required child aborts binding with a NullPointerException that names it.
 */
package com.selbenex.dji4system.databinding;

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

import com.selbenex.dji4system.R;
import com.selbenex.pilotkit.ui.SliderView;
import com.selbenex.pilotkit.ui.sensor.thermal.ThermalAreaView;
import com.selbenex.pilotkit.ui.sensor.thermal.ThermalSpotView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentOverlayXtBinding implements ViewBinding {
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
   * Null when the inflated layout has no plusButtonLayout child; bind does not fail for it.
   */
  @Nullable
  public final FrameLayout plusButtonLayout;

  /**
   * Like plusButtonLayout, this and presetToggle may be null and must be checked before use.
   */
  @Nullable
  public final Group presetGroup;

  @Nullable
  public final ImageButton presetToggle;

  @NonNull
  public final SliderView sliderView;

  @NonNull
  public final ThermalSpotView spotView;

  @NonNull
  public final ImageButton zoomInButton;

  @NonNull
  public final ImageButton zoomOutButton;

  /**
   * Private; only bind calls it, passing null for an optional child only when that child was
   * absent.
   */
  private FragmentOverlayXtBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThermalAreaView areaView, @NonNull ImageButton fireButton,
      @NonNull Group isothermGroup, @NonNull LinearLayout isothermLayout,
      @NonNull SwitchMaterial isothermSwitch, @NonNull TextView maximumText,
      @NonNull TextView minimumText, @NonNull ImageButton minusButton,
      @NonNull ImageButton personButton, @NonNull ImageButton plusButton,
      @Nullable FrameLayout plusButtonLayout, @Nullable Group presetGroup,
      @Nullable ImageButton presetToggle, @NonNull SliderView sliderView,
      @NonNull ThermalSpotView spotView, @NonNull ImageButton zoomInButton,
      @NonNull ImageButton zoomOutButton) {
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
    this.sliderView = sliderView;
    this.spotView = spotView;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOverlayXtBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root gets no layout params from a container and
    // is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverlayXtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false; the parent is used only for the root's layout
    // params, and attaching happens below.
    View root = inflater.inflate(R.layout.fragment_overlay_xt, parent, false);
    if (attachToParent) {
      // attachToParent true with a null parent throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOverlayXtBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    // plusButtonLayout, presetGroup and presetToggle are optional and may be null.
    int id;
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

      // These three lookups pass the id directly instead of assigning id, so a null result neither
      // breaks out of the block nor changes which id an error would report; a layout missing both
      // presetToggle and sliderView reports sliderView.
      FrameLayout plusButtonLayout = ViewBindings.findChildViewById(rootView, R.id.plusButtonLayout);

      Group presetGroup = ViewBindings.findChildViewById(rootView, R.id.presetGroup);

      ImageButton presetToggle = ViewBindings.findChildViewById(rootView, R.id.presetToggle);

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

      // Reached only after all fifteen required lookups succeeded; the cast throws
      // ClassCastException if the root is not a ConstraintLayout.
      return new FragmentOverlayXtBinding((ConstraintLayout) rootView, areaView, fireButton,
          isothermGroup, isothermLayout, isothermSwitch, maximumText, minimumText, minusButton,
          personButton, plusButton, plusButtonLayout, presetGroup, presetToggle, sliderView,
          spotView, zoomInButton, zoomOutButton);
    }
    // id holds the failing required child, because each check assigns id right before its lookup;
    // the message carries the full resource name from getResourceName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
