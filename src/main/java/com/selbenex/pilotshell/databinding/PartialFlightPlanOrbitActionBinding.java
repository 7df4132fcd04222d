/*
 * Holds typed references to every view of the partial_flight_plan_orbit_action layout: eight label
 * and value TextView pairs, one Button and one Group under a ConstraintLayout root. Both inflate
 * overloads build the view tree and pass its root to bind, which callers can also use directly on
 * a tree inflated elsewhere. bind looks up each view by id in a fixed order, stops at the first
 * absent one and throws with that id's resource name. Only when all lookups succeed does it reach
 * the private constructor, and since every field is final, an instance never changes which views
 * it points at.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Because bind is the only caller of the private constructor and rejects null lookups, every
 * public field of an instance is non-null.
 */
public final class PartialFlightPlanOrbitActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView orbitAltitudeLabel;

  @NonNull
  public final TextView orbitAltitudeText;

  @NonNull
  public final Button orbitEditButton;

  @NonNull
  public final TextView orbitEndActionLabel;

  @NonNull
  public final TextView orbitEndActionText;

  /**
   * A ConstraintLayout Group does not hold children; it applies its visibility to the views it
   * references by id, so hiding it hides those views together.
   */
  @NonNull
  public final Group orbitGroup;

  @NonNull
  public final TextView orbitHeadingLabel;

  @NonNull
  public final TextView orbitHeadingText;

  @NonNull
  public final TextView orbitLatitudeLabel;

  @NonNull
  public final TextView orbitLatitudeText;

  @NonNull
  public final TextView orbitLongitudeLabel;

  @NonNull
  public final TextView orbitLongitudeText;

  @NonNull
  public final TextView orbitRadiusLabel;

  @NonNull
  public final TextView orbitRadiusText;

  @NonNull
  public final TextView orbitRotationLabel;

  @NonNull
  public final TextView orbitRotationText;

  @NonNull
  public final TextView orbitSpeedLabel;

  @NonNull
  public final TextView orbitSpeedText;

  /**
   * Stores each argument as given, without checks; it relies on bind having already rejected every
   * null lookup and on the argument order matching the call in bind.
   */
  private PartialFlightPlanOrbitActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView orbitAltitudeLabel, @NonNull TextView orbitAltitudeText,
      @NonNull Button orbitEditButton, @NonNull TextView orbitEndActionLabel,
      @NonNull TextView orbitEndActionText, @NonNull Group orbitGroup,
      @NonNull TextView orbitHeadingLabel, @NonNull TextView orbitHeadingText,
      @NonNull TextView orbitLatitudeLabel, @NonNull TextView orbitLatitudeText,
      @NonNull TextView orbitLongitudeLabel, @NonNull TextView orbitLongitudeText,
      @NonNull TextView orbitRadiusLabel, @NonNull TextView orbitRadiusText,
      @NonNull TextView orbitRotationLabel, @NonNull TextView orbitRotationText,
      @NonNull TextView orbitSpeedLabel, @NonNull TextView orbitSpeedText) {
    this.rootView = rootView;
    this.orbitAltitudeLabel = orbitAltitudeLabel;
    this.orbitAltitudeText = orbitAltitudeText;
    this.orbitEditButton = orbitEditButton;
    this.orbitEndActionLabel = orbitEndActionLabel;
    this.orbitEndActionText = orbitEndActionText;
    this.orbitGroup = orbitGroup;
    this.orbitHeadingLabel = orbitHeadingLabel;
    this.orbitHeadingText = orbitHeadingText;
    this.orbitLatitudeLabel = orbitLatitudeLabel;
    this.orbitLatitudeText = orbitLatitudeText;
    this.orbitLongitudeLabel = orbitLongitudeLabel;
    this.orbitLongitudeText = orbitLongitudeText;
    this.orbitRadiusLabel = orbitRadiusLabel;
    this.orbitRadiusText = orbitRadiusText;
    this.orbitRotationLabel = orbitRotationLabel;
    this.orbitRotationText = orbitRotationText;
    this.orbitSpeedLabel = orbitSpeedLabel;
    this.orbitSpeedText = orbitSpeedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater ignores the root's layout_ attributes, and the root stays
   * detached until the caller adds it somewhere.
   */
  @NonNull
  public static PartialFlightPlanOrbitActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates with attachToRoot false and attaches by hand, so the inflater returns the layout's
   * own root, which bind needs, rather than the parent. The parent is still passed so the inflater
   * can build layout params from the root's layout_ attributes. A true attachToParent with a null
   * parent fails with a NullPointerException at addView.
   */
  @NonNull
  public static PartialFlightPlanOrbitActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.partial_flight_plan_orbit_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after addView, so when a view is missing, the exception is thrown while the root
    // is already attached to the parent.
    return bind(root);
  }

  @NonNull
  public static PartialFlightPlanOrbitActionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Each failed lookup breaks out of this labelled block, skipping the return, and control falls
    // to the throw below with id still set to the id that failed.
    missingId: {
      id = R.id.orbitAltitudeLabel;
      // findChildViewById searches beneath rootView. Its generic result is cast to TextView on
      // assignment, so a view with this id but of another class throws ClassCastException here
      // rather than breaking out.
      TextView orbitAltitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (orbitAltitudeLabel == null) {
        break missingId;
      }

      id = R.id.orbitAltitudeText;
      TextView orbitAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (orbitAltitudeText == null) {
        break missingId;
      }

      // Lookups run in alphabetical order of the ids, so when several views are absent, only the
      // first in this order is reported and the rest are never searched.
      id = R.id.orbitEditButton;
      Button orbitEditButton = ViewBindings.findChildViewById(rootView, id);
      if (orbitEditButton == null) {
        break missingId;
      }

      id = R.id.orbitEndActionLabel;
      TextView orbitEndActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (orbitEndActionLabel == null) {
        break missingId;
      }

      id = R.id.orbitEndActionText;
      TextView orbitEndActionText = ViewBindings.findChildViewById(rootView, id);
      if (orbitEndActionText == null) {
        break missingId;
      }

      id = R.id.orbitGroup;
      Group orbitGroup = ViewBindings.findChildViewById(rootView, id);
      if (orbitGroup == null) {
        break missingId;
      }

      id = R.id.orbitHeadingLabel;
      TextView orbitHeadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (orbitHeadingLabel == null) {
        break missingId;
      }

      id = R.id.orbitHeadingText;
      TextView orbitHeadingText = ViewBindings.findChildViewById(rootView, id);
      if (orbitHeadingText == null) {
        break missingId;
      }

      id = R.id.orbitLatitudeLabel;
      TextView orbitLatitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (orbitLatitudeLabel == null) {
        break missingId;
      }

      id = R.id.orbitLatitudeText;
      TextView orbitLatitudeText = ViewBindings.findChildViewById(rootView, id);
      if (orbitLatitudeText == null) {
        break missingId;
      }

      id = R.id.orbitLongitudeLabel;
      TextView orbitLongitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (orbitLongitudeLabel == null) {
        break missingId;
      }

      id = R.id.orbitLongitudeText;
      TextView orbitLongitudeText = ViewBindings.findChildViewById(rootView, id);
      if (orbitLongitudeText == null) {
        break missingId;
      }

      id = R.id.orbitRadiusLabel;
      TextView orbitRadiusLabel = ViewBindings.findChildViewById(rootView, id);
      if (orbitRadiusLabel == null) {
        break missingId;
      }

      id = R.id.orbitRadiusText;
      TextView orbitRadiusText = ViewBindings.findChildViewById(rootView, id);
      if (orbitRadiusText == null) {
        break missingId;
      }

      id = R.id.orbitRotationLabel;
      TextView orbitRotationLabel = ViewBindings.findChildViewById(rootView, id);
      if (orbitRotationLabel == null) {
        break missingId;
      }

      id = R.id.orbitRotationText;
      TextView orbitRotationText = ViewBindings.findChildViewById(rootView, id);
      if (orbitRotationText == null) {
        break missingId;
      }

      id = R.id.orbitSpeedLabel;
      TextView orbitSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (orbitSpeedLabel == null) {
        break missingId;
      }

      id = R.id.orbitSpeedText;
      TextView orbitSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (orbitSpeedText == null) {
        break missingId;
      }

      // The cast assumes the layout root is a ConstraintLayout; any other root type throws
      // ClassCastException here, and only after all the child lookups have passed.
      return new PartialFlightPlanOrbitActionBinding((ConstraintLayout) rootView, orbitAltitudeLabel,
          orbitAltitudeText, orbitEditButton, orbitEndActionLabel, orbitEndActionText, orbitGroup,
          orbitHeadingLabel, orbitHeadingText, orbitLatitudeLabel, orbitLatitudeText,
          orbitLongitudeLabel, orbitLongitudeText, orbitRadiusLabel, orbitRadiusText,
          orbitRotationLabel, orbitRotationText, orbitSpeedLabel, orbitSpeedText);
    }
    // Resource names use the form "package:type/entry". A missing orbitSpeedText gives "Missing
    // required view with ID: com.selbenex.pilotshell:id/orbitSpeedText".
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only through a break, since the block above ends in a return; a missing view
    // surfaces as this exception rather than as a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
