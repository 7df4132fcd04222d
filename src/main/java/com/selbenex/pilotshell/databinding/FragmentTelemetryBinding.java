/*
 * Binds the fragment_telemetry layout, a ConstraintLayout root, to typed final fields. Five of
 * those fields are themselves bindings for included layouts (altitude, distance, gimbal, speed,
 * terrain following); the others are single views, including a custom AttitudeView, a Space and a
 * Barrier. bind first finds each include's root view by id, then passes it to that partial
 * binding's own bind, so the include's children are checked there. A missing top-level view throws
 * here, naming its id.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;
import com.selbenex.pilotshell.ui.telemetry.AttitudeView;

public final class FragmentTelemetryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A nested binding rather than a view. Its views are reached through it, for example
   * altitudePartial.getRoot().
   */
  @NonNull
  public final PartialTelemetryAltitudeBinding altitudePartial;

  /**
   * The project's own view class; the lookup must find an AttitudeView under this id, or the
   * assignment throws ClassCastException.
   */
  @NonNull
  public final AttitudeView attitudeView;

  @NonNull
  public final TextView currentActionText;

  @NonNull
  public final PartialTelemetryDistanceBinding distancePartial;

  @NonNull
  public final PartialTelemetryGimbalBinding gimbalPartial;

  @NonNull
  public final View leftSeparatorView;

  @NonNull
  public final TextView nextActionText;

  @NonNull
  public final AppCompatTextView plaLabel;

  @NonNull
  public final View rightSeparatorView;

  @NonNull
  public final PartialTelemetrySpeedBinding speedPartial;

  /**
   * A Space takes up layout room but draws nothing.
   */
  @NonNull
  public final Space telemetrySpace;

  /**
   * The same object as rootView, set in bind without a lookup. getRoot() and this field return the
   * same ConstraintLayout.
   */
  @NonNull
  public final ConstraintLayout telemetryStandard;

  @NonNull
  public final PartialTelemetryTerrainFollowingBinding terrainFollowingPartial;

  /**
   * A ConstraintLayout Barrier, positioned by the edges of the views it references rather than
   * drawn.
   */
  @NonNull
  public final Barrier topTelemetryBarrier;

  private FragmentTelemetryBinding(@NonNull ConstraintLayout rootView,
      @NonNull PartialTelemetryAltitudeBinding altitudePartial,
      @NonNull AttitudeView attitudeView, @NonNull TextView currentActionText,
      @NonNull PartialTelemetryDistanceBinding distancePartial,
      @NonNull PartialTelemetryGimbalBinding gimbalPartial, @NonNull View leftSeparatorView,
      @NonNull TextView nextActionText, @NonNull AppCompatTextView plaLabel,
      @NonNull View rightSeparatorView, @NonNull PartialTelemetrySpeedBinding speedPartial,
      @NonNull Space telemetrySpace, @NonNull ConstraintLayout telemetryStandard,
      @NonNull PartialTelemetryTerrainFollowingBinding terrainFollowingPartial,
      @NonNull Barrier topTelemetryBarrier) {
    this.rootView = rootView;
    this.altitudePartial = altitudePartial;
    this.attitudeView = attitudeView;
    this.currentActionText = currentActionText;
    this.distancePartial = distancePartial;
    this.gimbalPartial = gimbalPartial;
    this.leftSeparatorView = leftSeparatorView;
    this.nextActionText = nextActionText;
    this.plaLabel = plaLabel;
    this.rightSeparatorView = rightSeparatorView;
    this.speedPartial = speedPartial;
    this.telemetrySpace = telemetrySpace;
    this.telemetryStandard = telemetryStandard;
    this.terrainFollowingPartial = terrainFollowingPartial;
    this.topTelemetryBarrier = topTelemetryBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTelemetryBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so nothing is attached and the root gets no parent LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTelemetryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the inflated root. Attaching is done below only
    // when asked.
    View root = inflater.inflate(R.layout.fragment_telemetry, parent, false);
    // A true flag needs a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTelemetryBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // For include ids, a found view is bound at once. If altitudePartial's own bind throws for one
    // of its children, this method stops there, before attitudeView and the later views are
    // checked.
    missingId: {
      id = R.id.altitudePartial;
      View altitudePartial = ViewBindings.findChildViewById(rootView, id);
      if (altitudePartial == null) {
        break missingId;
      }
      // The include's root is handed to the partial binding, which looks up the children of the
      // included layout itself.
      PartialTelemetryAltitudeBinding binding_altitudePartial = PartialTelemetryAltitudeBinding.bind(altitudePartial);

      id = R.id.attitudeView;
      AttitudeView attitudeView = ViewBindings.findChildViewById(rootView, id);
      if (attitudeView == null) {
        break missingId;
      }

      id = R.id.currentActionText;
      TextView currentActionText = ViewBindings.findChildViewById(rootView, id);
      if (currentActionText == null) {
        break missingId;
      }

      id = R.id.distancePartial;
      View distancePartial = ViewBindings.findChildViewById(rootView, id);
      if (distancePartial == null) {
        break missingId;
      }
      PartialTelemetryDistanceBinding binding_distancePartial = PartialTelemetryDistanceBinding.bind(distancePartial);

      id = R.id.gimbalPartial;
      View gimbalPartial = ViewBindings.findChildViewById(rootView, id);
      if (gimbalPartial == null) {
        break missingId;
      }
      PartialTelemetryGimbalBinding binding_gimbalPartial = PartialTelemetryGimbalBinding.bind(gimbalPartial);

      id = R.id.leftSeparatorView;
      View leftSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (leftSeparatorView == null) {
        break missingId;
      }

      id = R.id.nextActionText;
      TextView nextActionText = ViewBindings.findChildViewById(rootView, id);
      if (nextActionText == null) {
        break missingId;
      }

      id = R.id.plaLabel;
      AppCompatTextView plaLabel = ViewBindings.findChildViewById(rootView, id);
      if (plaLabel == null) {
        break missingId;
      }

      id = R.id.rightSeparatorView;
      View rightSeparatorView = ViewBindings.findChildViewById(rootView, id);
      if (rightSeparatorView == null) {
        break missingId;
      }

      id = R.id.speedPartial;
      View speedPartial = ViewBindings.findChildViewById(rootView, id);
      if (speedPartial == null) {
        break missingId;
      }
      PartialTelemetrySpeedBinding binding_speedPartial = PartialTelemetrySpeedBinding.bind(speedPartial);

      id = R.id.telemetrySpace;
      Space telemetrySpace = ViewBindings.findChildViewById(rootView, id);
      if (telemetrySpace == null) {
        break missingId;
      }

      // No lookup is done for this field: the root is reused, so it cannot be reported missing. It
      // still needs the root to be a ConstraintLayout.
      ConstraintLayout telemetryStandard = (ConstraintLayout) rootView;

      id = R.id.terrainFollowingPartial;
      View terrainFollowingPartial = ViewBindings.findChildViewById(rootView, id);
      if (terrainFollowingPartial == null) {
        break missingId;
      }
      PartialTelemetryTerrainFollowingBinding binding_terrainFollowingPartial = PartialTelemetryTerrainFollowingBinding.bind(terrainFollowingPartial);

      id = R.id.topTelemetryBarrier;
      Barrier topTelemetryBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topTelemetryBarrier == null) {
        break missingId;
      }

      // Each partial field receives the nested binding, not the raw include view found above.
      return new FragmentTelemetryBinding((ConstraintLayout) rootView, binding_altitudePartial,
          attitudeView, currentActionText, binding_distancePartial, binding_gimbalPartial,
          leftSeparatorView, nextActionText, plaLabel, rightSeparatorView, binding_speedPartial,
          telemetrySpace, telemetryStandard, binding_terrainFollowingPartial, topTelemetryBarrier);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
