/*
 * Binds the fragment_overlay_m2a layout: a ConstraintLayout root holding a thermal area view, a
 * thermal spot view and a tap view. inflate creates the view tree and hands it to bind, which
 * finds all three children by id and builds the binding only if none is missing. Otherwise it
 * throws a NullPointerException naming the first absent id.
 */
package com.selbenex.dji4system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji4system.R;
import com.selbenex.pilotkit.ui.sensor.tap.TapView;
import com.selbenex.pilotkit.ui.sensor.thermal.ThermalAreaView;
import com.selbenex.pilotkit.ui.sensor.thermal.ThermalSpotView;

public final class FragmentOverlayM2aBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ThermalAreaView areaView;

  @NonNull
  public final ThermalSpotView spotView;

  @NonNull
  public final TapView tapView;

  private FragmentOverlayM2aBinding(@NonNull ConstraintLayout rootView,
      @NonNull ThermalAreaView areaView, @NonNull ThermalSpotView spotView,
      @NonNull TapView tapView) {
    this.rootView = rootView;
    this.areaView = areaView;
    this.spotView = spotView;
    this.tapView = tapView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOverlayM2aBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverlayM2aBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false; attaching happens on the next lines, and parent must be
    // non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_overlay_m2a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOverlayM2aBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
    missingId: {
      id = R.id.areaView;
      ThermalAreaView areaView = ViewBindings.findChildViewById(rootView, id);
      if (areaView == null) {
        break missingId;
      }

      id = R.id.spotView;
      ThermalSpotView spotView = ViewBindings.findChildViewById(rootView, id);
      if (spotView == null) {
        break missingId;
      }

      // Looked up last, so tapView is reported as missing only when areaView and spotView were
      // both found.
      id = R.id.tapView;
      TapView tapView = ViewBindings.findChildViewById(rootView, id);
      if (tapView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root throws
      // ClassCastException here.
      return new FragmentOverlayM2aBinding((ConstraintLayout) rootView, areaView, spotView, tapView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
