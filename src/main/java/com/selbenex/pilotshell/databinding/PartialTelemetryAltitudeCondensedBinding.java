/*
 * Caches the children of the partial_telemetry_altitude_condensed layout, whose root is a
 * ConstraintLayout: a header background and text, an info image, one units text view, a Group,
 * label and value text views for agl, csl, hat and msl, and an included sub-layout. inflate builds
 * the tree and calls bind. bind resolves each child by id and wraps the sub-layout through
 * PartialTelemetryTerrainFollowingBinding.bind, so that sub-layout's views are reached through a
 * nested binding field. Every field is required.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class PartialTelemetryAltitudeCondensedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView aglLabel;

  @NonNull
  public final TextView aglValue;

  @NonNull
  public final View altitudeHeaderBackground;

  @NonNull
  public final TextView altitudeHeaderText;

  @NonNull
  public final ImageView altitudeInfoButton;

  /**
   * Unlike the value text views, there is a single units view here instead of one per agl, csl,
   * hat and msl row.
   */
  @NonNull
  public final TextView altitudeUnits;

  @NonNull
  public final Group cslGroup;

  @NonNull
  public final TextView cslLabel;

  @NonNull
  public final TextView cslValue;

  @NonNull
  public final TextView hatLabel;

  @NonNull
  public final TextView hatValue;

  @NonNull
  public final TextView mslLabel;

  @NonNull
  public final TextView mslValue;

  /**
   * Holds the nested binding rather than the included View, so the sub-layout's children are
   * reached through this object's own fields.
   */
  @NonNull
  public final PartialTelemetryTerrainFollowingBinding terrainFollowingPartial;

  /**
   * Private, so instances come only from bind, including the nested binding that bind has already
   * built.
   */
  private PartialTelemetryAltitudeCondensedBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView aglLabel, @NonNull TextView aglValue,
      @NonNull View altitudeHeaderBackground, @NonNull TextView altitudeHeaderText,
      @NonNull ImageView altitudeInfoButton, @NonNull TextView altitudeUnits,
      @NonNull Group cslGroup, @NonNull TextView cslLabel, @NonNull TextView cslValue,
      @NonNull TextView hatLabel, @NonNull TextView hatValue, @NonNull TextView mslLabel,
      @NonNull TextView mslValue,
      @NonNull PartialTelemetryTerrainFollowingBinding terrainFollowingPartial) {
    this.rootView = rootView;
    this.aglLabel = aglLabel;
    this.aglValue = aglValue;
    this.altitudeHeaderBackground = altitudeHeaderBackground;
    this.altitudeHeaderText = altitudeHeaderText;
    this.altitudeInfoButton = altitudeInfoButton;
    this.altitudeUnits = altitudeUnits;
    this.cslGroup = cslGroup;
    this.cslLabel = cslLabel;
    this.cslValue = cslValue;
    this.hatLabel = hatLabel;
    this.hatValue = hatValue;
    this.mslLabel = mslLabel;
    this.mslValue = mslValue;
    this.terrainFollowingPartial = terrainFollowingPartial;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialTelemetryAltitudeCondensedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialTelemetryAltitudeCondensedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; bind must receive this layout's root, not the parent
    // that attach-on-inflate would return, and passing true for attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.partial_telemetry_altitude_condensed, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialTelemetryAltitudeCondensedBinding bind(@NonNull View rootView) {
    // Looks up each required child view; the first missing one is reported by its id.
    int id;
    // id is set before each lookup, so a break reports the failing view; for example, if the
    // included view is absent, id is R.id.terrainFollowingPartial and control jumps past both the
    // nested bind and the return.
    missingId: {
      id = R.id.aglLabel;
      TextView aglLabel = ViewBindings.findChildViewById(rootView, id);
      if (aglLabel == null) {
        break missingId;
      }

      id = R.id.aglValue;
      TextView aglValue = ViewBindings.findChildViewById(rootView, id);
      if (aglValue == null) {
        break missingId;
      }

      id = R.id.altitudeHeaderBackground;
      View altitudeHeaderBackground = ViewBindings.findChildViewById(rootView, id);
      if (altitudeHeaderBackground == null) {
        break missingId;
      }

      id = R.id.altitudeHeaderText;
      TextView altitudeHeaderText = ViewBindings.findChildViewById(rootView, id);
      if (altitudeHeaderText == null) {
        break missingId;
      }

      id = R.id.altitudeInfoButton;
      ImageView altitudeInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (altitudeInfoButton == null) {
        break missingId;
      }

      id = R.id.altitudeUnits;
      TextView altitudeUnits = ViewBindings.findChildViewById(rootView, id);
      if (altitudeUnits == null) {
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

      id = R.id.cslValue;
      TextView cslValue = ViewBindings.findChildViewById(rootView, id);
      if (cslValue == null) {
        break missingId;
      }

      id = R.id.hatLabel;
      TextView hatLabel = ViewBindings.findChildViewById(rootView, id);
      if (hatLabel == null) {
        break missingId;
      }

      id = R.id.hatValue;
      TextView hatValue = ViewBindings.findChildViewById(rootView, id);
      if (hatValue == null) {
        break missingId;
      }

      id = R.id.mslLabel;
      TextView mslLabel = ViewBindings.findChildViewById(rootView, id);
      if (mslLabel == null) {
        break missingId;
      }

      id = R.id.mslValue;
      TextView mslValue = ViewBindings.findChildViewById(rootView, id);
      if (mslValue == null) {
        break missingId;
      }

      id = R.id.terrainFollowingPartial;
      View terrainFollowingPartial = ViewBindings.findChildViewById(rootView, id);
      if (terrainFollowingPartial == null) {
        break missingId;
      }
      // Nothing here catches exceptions, so a failure inside the nested bind passes out of this
      // method unchanged, not through the throw below.
      PartialTelemetryTerrainFollowingBinding binding_terrainFollowingPartial = PartialTelemetryTerrainFollowingBinding.bind(terrainFollowingPartial);

      // The root must be a ConstraintLayout, or this cast throws ClassCastException after every
      // lookup has succeeded.
      return new PartialTelemetryAltitudeCondensedBinding((ConstraintLayout) rootView, aglLabel,
          aglValue, altitudeHeaderBackground, altitudeHeaderText, altitudeInfoButton, altitudeUnits,
          cslGroup, cslLabel, cslValue, hatLabel, hatValue, mslLabel, mslValue,
          binding_terrainFollowingPartial);
    }
    // Only the ids of this layout's own children reach this message, never ids from inside the
    // nested layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
