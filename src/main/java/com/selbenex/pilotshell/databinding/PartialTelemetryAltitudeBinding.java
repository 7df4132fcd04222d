/*
 * Caches the children of the partial_telemetry_altitude layout, whose root is a ConstraintLayout:
 * label, units and value text views for agl, csl, hat and msl, plus an info image and a constraint
 * Group. inflate builds the view tree and passes its root to bind. bind resolves each child by id
 * and passes them all to the private constructor, which fills the final fields once. No field here
 * is nullable, so any instance that exists has every view.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class PartialTelemetryAltitudeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aglLabel;

  @NonNull
  public final TextView aglUnits;

  /**
   * Typed as AppCompatTextView instead of TextView, so its AppCompat methods can be called without
   * a cast; cslValue, hatValue and mslValue are the same.
   */
  @NonNull
  public final AppCompatTextView aglValue;

  @NonNull
  public final ImageView altitudeInfoButton;

  /**
   * A ConstraintLayout Group: a visibility or elevation change made on it is applied to every view
   * it references, so it can be toggled instead of changing each referenced view on its own.
   */
  @NonNull
  public final Group cslGroup;

  @NonNull
  public final TextView cslLabel;

  @NonNull
  public final TextView cslUnits;

  @NonNull
  public final AppCompatTextView cslValue;

  @NonNull
  public final TextView hatLabel;

  @NonNull
  public final TextView hatUnits;

  @NonNull
  public final AppCompatTextView hatValue;

  @NonNull
  public final TextView mslLabel;

  @NonNull
  public final TextView mslUnits;

  @NonNull
  public final AppCompatTextView mslValue;

  /**
   * Private, so instances come only from bind after every argument has been checked against null.
   */
  private PartialTelemetryAltitudeBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aglLabel, @NonNull TextView aglUnits, @NonNull AppCompatTextView aglValue,
      @NonNull ImageView altitudeInfoButton, @NonNull Group cslGroup, @NonNull TextView cslLabel,
      @NonNull TextView cslUnits, @NonNull AppCompatTextView cslValue, @NonNull TextView hatLabel,
      @NonNull TextView hatUnits, @NonNull AppCompatTextView hatValue, @NonNull TextView mslLabel,
      @NonNull TextView mslUnits, @NonNull AppCompatTextView mslValue) {
    this.rootView = rootView;
    this.aglLabel = aglLabel;
    this.aglUnits = aglUnits;
    this.aglValue = aglValue;
    this.altitudeInfoButton = altitudeInfoButton;
    this.cslGroup = cslGroup;
    this.cslLabel = cslLabel;
    this.cslUnits = cslUnits;
    this.cslValue = cslValue;
    this.hatLabel = hatLabel;
    this.hatUnits = hatUnits;
    this.hatValue = hatValue;
    this.mslLabel = mslLabel;
    this.mslUnits = mslUnits;
    this.mslValue = mslValue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialTelemetryAltitudeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialTelemetryAltitudeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent goes to LayoutInflater only so it can build layout params; attachment happens
    // below so that bind receives this layout's root rather than the parent, and attachToParent
    // set to true requires a non-null parent.
    View root = inflater.inflate(R.layout.partial_telemetry_altitude, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialTelemetryAltitudeBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // Each lookup assigns id before searching, so a break leaves id on the failing view and skips
    // the return; for example, if only hatUnits is missing, every lookup before it succeeds and id
    // is R.id.hatUnits when control reaches the throw.
    missingId: {
      id = R.id.aglLabel;
      TextView aglLabel = ViewBindings.findChildViewById(rootView, id);
      if (aglLabel == null) {
        break missingId;
      }

      id = R.id.aglUnits;
      TextView aglUnits = ViewBindings.findChildViewById(rootView, id);
      if (aglUnits == null) {
        break missingId;
      }

      id = R.id.aglValue;
      AppCompatTextView aglValue = ViewBindings.findChildViewById(rootView, id);
      if (aglValue == null) {
        break missingId;
      }

      id = R.id.altitudeInfoButton;
      ImageView altitudeInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (altitudeInfoButton == null) {
        break missingId;
      }

      id = R.id.cslGroup;
      Group cslGroup = ViewBindings.findChildViewById(rootView, id);
      if (cslGroup == null) {
        break missingId;
      }

      id = R.id.cslLabel;
      TextView cslLabel = ViewBindings.findChildViewById(rootView, id);
      if (cslLabel == null) {
        break missingId;
      }

      id = R.id.cslUnits;
      TextView cslUnits = ViewBindings.findChildViewById(rootView, id);
      if (cslUnits == null) {
        break missingId;
      }

      id = R.id.cslValue;
      AppCompatTextView cslValue = ViewBindings.findChildViewById(rootView, id);
      if (cslValue == null) {
        break missingId;
      }

      id = R.id.hatLabel;
      TextView hatLabel = ViewBindings.findChildViewById(rootView, id);
      if (hatLabel == null) {
        break missingId;
      }

      id = R.id.hatUnits;
      TextView hatUnits = ViewBindings.findChildViewById(rootView, id);
      if (hatUnits == null) {
        break missingId;
      }

      id = R.id.hatValue;
      AppCompatTextView hatValue = ViewBindings.findChildViewById(rootView, id);
      if (hatValue == null) {
        break missingId;
      }

      id = R.id.mslLabel;
      TextView mslLabel = ViewBindings.findChildViewById(rootView, id);
      if (mslLabel == null) {
        break missingId;
      }

      id = R.id.mslUnits;
      TextView mslUnits = ViewBindings.findChildViewById(rootView, id);
      if (mslUnits == null) {
        break missingId;
      }

      id = R.id.mslValue;
      AppCompatTextView mslValue = ViewBindings.findChildViewById(rootView, id);
      if (mslValue == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root throws ClassCastException here even
      // though all fourteen children were found.
      return new PartialTelemetryAltitudeBinding((ConstraintLayout) rootView, aglLabel, aglUnits,
          aglValue, altitudeInfoButton, cslGroup, cslLabel, cslUnits, cslValue, hatLabel, hatUnits,
          hatValue, mslLabel, mslUnits, mslValue);
    }
    // The name has the package:id/entry form, so a missing hatUnits produces a message ending in
    // ":id/hatUnits".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
