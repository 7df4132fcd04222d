/*
 * Holds typed references to every view of the partial_flight_plan_sector_search_action layout:
 * four label and value TextView pairs, one Button and one Group under a ConstraintLayout root.
 * Inflation goes through bind, which looks up each id in alphabetical order, throws on the first
 * absent one, and otherwise passes the views to the private constructor.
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
 * Only bind creates instances, and it never passes null, so every public field is safe to
 * dereference once an instance exists.
 */
public final class PartialFlightPlanSectorSearchActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView sectorAltitudeLabel;

  @NonNull
  public final TextView sectorAltitudeText;

  @NonNull
  public final Button sectorEditButton;

  @NonNull
  public final TextView sectorGimbalLabel;

  @NonNull
  public final TextView sectorGimbalText;

  /**
   * Controls the visibility of the views a ConstraintLayout Group references by id, rather than
   * containing them.
   */
  @NonNull
  public final Group sectorGroup;

  @NonNull
  public final TextView sectorRadiusLabel;

  @NonNull
  public final TextView sectorRadiusText;

  @NonNull
  public final TextView sectorSpeedLabel;

  @NonNull
  public final TextView sectorSpeedText;

  private PartialFlightPlanSectorSearchActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView sectorAltitudeLabel, @NonNull TextView sectorAltitudeText,
      @NonNull Button sectorEditButton, @NonNull TextView sectorGimbalLabel,
      @NonNull TextView sectorGimbalText, @NonNull Group sectorGroup,
      @NonNull TextView sectorRadiusLabel, @NonNull TextView sectorRadiusText,
      @NonNull TextView sectorSpeedLabel, @NonNull TextView sectorSpeedText) {
    this.rootView = rootView;
    this.sectorAltitudeLabel = sectorAltitudeLabel;
    this.sectorAltitudeText = sectorAltitudeText;
    this.sectorEditButton = sectorEditButton;
    this.sectorGimbalLabel = sectorGimbalLabel;
    this.sectorGimbalText = sectorGimbalText;
    this.sectorGroup = sectorGroup;
    this.sectorRadiusLabel = sectorRadiusLabel;
    this.sectorRadiusText = sectorRadiusText;
    this.sectorSpeedLabel = sectorSpeedLabel;
    this.sectorSpeedText = sectorSpeedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's layout_ attributes are ignored and the root is returned
   * unattached.
   */
  @NonNull
  public static PartialFlightPlanSectorSearchActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater never attaches the root itself, which keeps its return value the layout root for
   * bind. Attaching is done by addView when attachToParent is true, and that needs a non-null
   * parent.
   */
  @NonNull
  public static PartialFlightPlanSectorSearchActionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.partial_flight_plan_sector_search_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialFlightPlanSectorSearchActionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // Any break leaves this block with id holding the id of the failed lookup; the return inside
    // runs only when all ten lookups succeed.
    missingId: {
      id = R.id.sectorAltitudeLabel;
      // The lookup's generic result is cast to TextView on assignment, so a view of another class
      // with this id throws ClassCastException here.
      TextView sectorAltitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectorAltitudeLabel == null) {
        break missingId;
      }

      id = R.id.sectorAltitudeText;
      TextView sectorAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (sectorAltitudeText == null) {
        break missingId;
      }

      id = R.id.sectorEditButton;
      Button sectorEditButton = ViewBindings.findChildViewById(rootView, id);
      if (sectorEditButton == null) {
        break missingId;
      }

      id = R.id.sectorGimbalLabel;
      TextView sectorGimbalLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectorGimbalLabel == null) {
        break missingId;
      }

      id = R.id.sectorGimbalText;
      TextView sectorGimbalText = ViewBindings.findChildViewById(rootView, id);
      if (sectorGimbalText == null) {
        break missingId;
      }

      id = R.id.sectorGroup;
      Group sectorGroup = ViewBindings.findChildViewById(rootView, id);
      if (sectorGroup == null) {
        break missingId;
      }

      id = R.id.sectorRadiusLabel;
      TextView sectorRadiusLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectorRadiusLabel == null) {
        break missingId;
      }

      id = R.id.sectorRadiusText;
      TextView sectorRadiusText = ViewBindings.findChildViewById(rootView, id);
      if (sectorRadiusText == null) {
        break missingId;
      }

      id = R.id.sectorSpeedLabel;
      TextView sectorSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (sectorSpeedLabel == null) {
        break missingId;
      }

      id = R.id.sectorSpeedText;
      TextView sectorSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (sectorSpeedText == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a ConstraintLayout, after all the
      // child views have been found.
      return new PartialFlightPlanSectorSearchActionBinding((ConstraintLayout) rootView,
          sectorAltitudeLabel, sectorAltitudeText, sectorEditButton, sectorGimbalLabel,
          sectorGimbalText, sectorGroup, sectorRadiusLabel, sectorRadiusText, sectorSpeedLabel,
          sectorSpeedText);
    }
    // Gives a name such as "com.selbenex.pilotshell:id/sectorSpeedText" for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    // Reached only via a break; an absent sectorGimbalLabel, for example, leaves sectorGimbalText
    // and the later ids unchecked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
