/*
 * Ties the battery settings layout to typed view fields. inflate builds the view tree from the
 * layout resource, optionally adds it to a parent, then hands it to bind. bind looks up each
 * required child by id and passes them all to the private constructor. Callers get the root plus
 * direct handles on the battery switch, the low and critical sliders, their labels, the plus and
 * minus buttons and the separators, so no caller repeats id lookups. bind must receive a tree
 * whose root is a LinearLayout holding every listed id.
 */
package com.selbenex.dji4system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji4system.R;
import com.selbenex.pilotkit.ui.SliderView;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * View binding for the battery settings layout
 */
public final class FragmentSettingBatteryBinding implements ViewBinding {
  /**
   * Returned by getRoot; it is the same view passed to bind, only cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwitchMaterial batterySwitch;

  @NonNull
  public final LinearLayout critical1Layout;

  @NonNull
  public final LinearLayout critical2Layout;

  @NonNull
  public final SliderView criticalSliderView;

  @NonNull
  public final TextView criticalText;

  @NonNull
  public final LinearLayout low1Layout;

  @NonNull
  public final LinearLayout low2Layout;

  @NonNull
  public final SliderView lowSliderView;

  @NonNull
  public final TextView lowText;

  @NonNull
  public final ImageButton minusCriticalButton;

  @NonNull
  public final ImageButton minusLowButton;

  @NonNull
  public final ImageButton plusCriticalButton;

  @NonNull
  public final ImageButton plusLowButton;

  @NonNull
  public final View separator1View;

  @NonNull
  public final View separator2View;

  /**
   * Private so every instance comes from bind, which has checked that each field is non-null
   * before construction.
   */
  private FragmentSettingBatteryBinding(@NonNull LinearLayout rootView,
      @NonNull SwitchMaterial batterySwitch, @NonNull LinearLayout critical1Layout,
      @NonNull LinearLayout critical2Layout, @NonNull SliderView criticalSliderView,
      @NonNull TextView criticalText, @NonNull LinearLayout low1Layout,
      @NonNull LinearLayout low2Layout, @NonNull SliderView lowSliderView,
      @NonNull TextView lowText, @NonNull ImageButton minusCriticalButton,
      @NonNull ImageButton minusLowButton, @NonNull ImageButton plusCriticalButton,
      @NonNull ImageButton plusLowButton, @NonNull View separator1View,
      @NonNull View separator2View) {
    this.rootView = rootView;
    this.batterySwitch = batterySwitch;
    this.critical1Layout = critical1Layout;
    this.critical2Layout = critical2Layout;
    this.criticalSliderView = criticalSliderView;
    this.criticalText = criticalText;
    this.low1Layout = low1Layout;
    this.low2Layout = low2Layout;
    this.lowSliderView = lowSliderView;
    this.lowText = lowText;
    this.minusCriticalButton = minusCriticalButton;
    this.minusLowButton = minusLowButton;
    this.plusCriticalButton = plusCriticalButton;
    this.plusLowButton = plusLowButton;
    this.separator1View = separator1View;
    this.separator2View = separator2View;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no layout params from a container and stays
   * detached; the caller must add it somewhere itself.
   */
  @NonNull
  public static FragmentSettingBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent with attach false lets the parent supply layout params without adding the
    // view. Attaching by hand below keeps the returned view as the inflated layout itself, since
    // an attaching inflate would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_setting_battery, parent, false);
    // When attachToParent is true, parent must be non-null or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The lookups run in field order and stop at the first absent id. For example, if lowText is
   * missing, id holds R.id.lowText and the buttons and separators after it are never searched.
   */
  @NonNull
  public static FragmentSettingBatteryBinding bind(@NonNull View rootView) {
    // On a missing view, breaks out with that view's id to report it
    int id;
    // Every null check jumps to the statements after this block, so leaving it without returning
    // always means exactly one view was not found.
    missingId: {
      id = R.id.batterySwitch;
      // ViewBindings searches the children below rootView, not rootView itself.
      SwitchMaterial batterySwitch = ViewBindings.findChildViewById(rootView, id);
      if (batterySwitch == null) {
        break missingId;
      }

      id = R.id.critical1Layout;
      LinearLayout critical1Layout = ViewBindings.findChildViewById(rootView, id);
      if (critical1Layout == null) {
        break missingId;
      }

      id = R.id.critical2Layout;
      LinearLayout critical2Layout = ViewBindings.findChildViewById(rootView, id);
      if (critical2Layout == null) {
        break missingId;
      }

      id = R.id.criticalSliderView;
      SliderView criticalSliderView = ViewBindings.findChildViewById(rootView, id);
      if (criticalSliderView == null) {
        break missingId;
      }

      id = R.id.criticalText;
      TextView criticalText = ViewBindings.findChildViewById(rootView, id);
      if (criticalText == null) {
        break missingId;
      }

      id = R.id.low1Layout;
      LinearLayout low1Layout = ViewBindings.findChildViewById(rootView, id);
      if (low1Layout == null) {
        break missingId;
      }

      id = R.id.low2Layout;
      LinearLayout low2Layout = ViewBindings.findChildViewById(rootView, id);
      if (low2Layout == null) {
        break missingId;
      }

      id = R.id.lowSliderView;
      SliderView lowSliderView = ViewBindings.findChildViewById(rootView, id);
      if (lowSliderView == null) {
        break missingId;
      }

      id = R.id.lowText;
      TextView lowText = ViewBindings.findChildViewById(rootView, id);
      if (lowText == null) {
        break missingId;
      }

      id = R.id.minusCriticalButton;
      ImageButton minusCriticalButton = ViewBindings.findChildViewById(rootView, id);
      if (minusCriticalButton == null) {
        break missingId;
      }

      id = R.id.minusLowButton;
      ImageButton minusLowButton = ViewBindings.findChildViewById(rootView, id);
      if (minusLowButton == null) {
        break missingId;
      }

      id = R.id.plusCriticalButton;
      ImageButton plusCriticalButton = ViewBindings.findChildViewById(rootView, id);
      if (plusCriticalButton == null) {
        break missingId;
      }

      id = R.id.plusLowButton;
      ImageButton plusLowButton = ViewBindings.findChildViewById(rootView, id);
      if (plusLowButton == null) {
        break missingId;
      }

      id = R.id.separator1View;
      View separator1View = ViewBindings.findChildViewById(rootView, id);
      if (separator1View == null) {
        break missingId;
      }

      id = R.id.separator2View;
      View separator2View = ViewBindings.findChildViewById(rootView, id);
      if (separator2View == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a LinearLayout; any other root type fails
      // here with a ClassCastException even when all children were found.
      return new FragmentSettingBatteryBinding((LinearLayout) rootView, batterySwitch,
          critical1Layout, critical2Layout, criticalSliderView, criticalText, low1Layout, low2Layout,
          lowSliderView, lowText, minusCriticalButton, minusLowButton, plusCriticalButton,
          plusLowButton, separator1View, separator2View);
    }
    // getResourceName turns the numeric id into a readable package:type/entry name, so the message
    // names the view, for example ending in id/batterySwitch.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws with the view's name rather than returning a partly filled binding, so callers never
    // see a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
