/*
 * Resolves the fragment_systems_info_battery layout, a LinearLayout root, into ten typed fields:
 * six TextViews, a nested LinearLayout and three plain Views. inflate produces the tree and passes
 * it to bind, which checks the ids one by one and creates the binding only when none is missing.
 * The first absent id ends the checks with a NullPointerException that carries its resource name.
 * The fields never change after construction.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentSystemsInfoBatteryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView batteryCurrentText;

  @NonNull
  public final TextView batteryRemainingText;

  /**
   * The tab TextViews and batteryTabsLayout are each found by id among the root's descendants, so
   * the lookups do not depend on the tabs sitting inside that layout.
   */
  @NonNull
  public final TextView batteryTab1;

  @NonNull
  public final TextView batteryTab2;

  @NonNull
  public final LinearLayout batteryTabsLayout;

  @NonNull
  public final TextView batteryTemperatureText;

  @NonNull
  public final TextView batteryVoltageText;

  /**
   * Typed only as View, so changing these three beyond the View API would need a cast.
   */
  @NonNull
  public final View separator1View;

  @NonNull
  public final View separator2View;

  @NonNull
  public final View separator3View;

  /**
   * Reachable only from bind, so each argument has already passed its null check; the order must
   * match bind's call, because most parameters are TextViews and a mix-up would still compile.
   */
  private FragmentSystemsInfoBatteryBinding(@NonNull LinearLayout rootView,
      @NonNull TextView batteryCurrentText, @NonNull TextView batteryRemainingText,
      @NonNull TextView batteryTab1, @NonNull TextView batteryTab2,
      @NonNull LinearLayout batteryTabsLayout, @NonNull TextView batteryTemperatureText,
      @NonNull TextView batteryVoltageText, @NonNull View separator1View,
      @NonNull View separator2View, @NonNull View separator3View) {
    this.rootView = rootView;
    this.batteryCurrentText = batteryCurrentText;
    this.batteryRemainingText = batteryRemainingText;
    this.batteryTab1 = batteryTab1;
    this.batteryTab2 = batteryTab2;
    this.batteryTabsLayout = batteryTabsLayout;
    this.batteryTemperatureText = batteryTemperatureText;
    this.batteryVoltageText = batteryVoltageText;
    this.separator1View = separator1View;
    this.separator2View = separator2View;
    this.separator3View = separator3View;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemsInfoBatteryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemsInfoBatteryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent shapes only the root's LayoutParams; the inflater does not attach, so the returned
    // view is the LinearLayout itself.
    View root = inflater.inflate(R.layout.fragment_systems_info_battery, parent, false);
    if (attachToParent) {
      // A null parent here throws NullPointerException when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemsInfoBatteryBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Lookups run in field order, with id updated before each one. If batteryTab2 and
    // separator3View are both missing, only batteryTab2 is reported, because the loop stops at the
    // first miss.
    missingId: {
      id = R.id.batteryCurrentText;
      TextView batteryCurrentText = ViewBindings.findChildViewById(rootView, id);
      if (batteryCurrentText == null) {
        break missingId;
      }

      id = R.id.batteryRemainingText;
      TextView batteryRemainingText = ViewBindings.findChildViewById(rootView, id);
      if (batteryRemainingText == null) {
        break missingId;
      }

      id = R.id.batteryTab1;
      TextView batteryTab1 = ViewBindings.findChildViewById(rootView, id);
      if (batteryTab1 == null) {
        break missingId;
      }

      id = R.id.batteryTab2;
      TextView batteryTab2 = ViewBindings.findChildViewById(rootView, id);
      if (batteryTab2 == null) {
        break missingId;
      }

      id = R.id.batteryTabsLayout;
      LinearLayout batteryTabsLayout = ViewBindings.findChildViewById(rootView, id);
      if (batteryTabsLayout == null) {
        break missingId;
      }

      id = R.id.batteryTemperatureText;
      TextView batteryTemperatureText = ViewBindings.findChildViewById(rootView, id);
      if (batteryTemperatureText == null) {
        break missingId;
      }

      id = R.id.batteryVoltageText;
      TextView batteryVoltageText = ViewBindings.findChildViewById(rootView, id);
      if (batteryVoltageText == null) {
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

      id = R.id.separator3View;
      View separator3View = ViewBindings.findChildViewById(rootView, id);
      if (separator3View == null) {
        break missingId;
      }

      // The layout's root must be a LinearLayout, or this cast throws ClassCastException once
      // every child has been found.
      return new FragmentSystemsInfoBatteryBinding((LinearLayout) rootView, batteryCurrentText,
          batteryRemainingText, batteryTab1, batteryTab2, batteryTabsLayout, batteryTemperatureText,
          batteryVoltageText, separator1View, separator2View, separator3View);
    }
    // Only a break reaches this line, so id names the failed lookup, as in package:id/batteryTab2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
