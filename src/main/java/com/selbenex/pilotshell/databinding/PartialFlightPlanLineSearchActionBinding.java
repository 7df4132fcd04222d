/*
 * Wraps the partial_flight_plan_line_search_action layout, a ConstraintLayout holding label and
 * value TextViews for altitude, gimbal and speed, an edit Button and a ConstraintLayout Group.
 * inflate turns the layout into a view tree and bind checks the eight children in turn, throwing a
 * NullPointerException with the first missing id's resource name before any holder exists. The
 * returned object only keeps references; it sets no text, listeners or visibility itself.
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

public final class PartialFlightPlanLineSearchActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView lineAltitudeLabel;

  @NonNull
  public final TextView lineAltitudeText;

  @NonNull
  public final Button lineEditButton;

  @NonNull
  public final TextView lineGimbalLabel;

  @NonNull
  public final TextView lineGimbalText;

  /**
   * A ConstraintLayout Group is a helper, not a container: setting its visibility applies to the
   * views listed in its referenced ids, which this class does not read.
   */
  @NonNull
  public final Group lineGroup;

  @NonNull
  public final TextView lineSpeedLabel;

  @NonNull
  public final TextView lineSpeedText;

  /**
   * Private; bind passes the eight children in alphabetical order, and since five are TextViews a
   * reordering would still compile, so this order must match bind.
   */
  private PartialFlightPlanLineSearchActionBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final TextView lineAltitudeLabel, @NonNull final TextView lineAltitudeText,
      @NonNull final Button lineEditButton, @NonNull final TextView lineGimbalLabel,
      @NonNull final TextView lineGimbalText, @NonNull final Group lineGroup,
      @NonNull final TextView lineSpeedLabel, @NonNull final TextView lineSpeedText) {
    this.rootView = rootView;
    this.lineAltitudeLabel = lineAltitudeLabel;
    this.lineAltitudeText = lineAltitudeText;
    this.lineEditButton = lineEditButton;
    this.lineGimbalLabel = lineGimbalLabel;
    this.lineGimbalText = lineGimbalText;
    this.lineGroup = lineGroup;
    this.lineSpeedLabel = lineSpeedLabel;
    this.lineSpeedText = lineSpeedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialFlightPlanLineSearchActionBinding inflate(
      @NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialFlightPlanLineSearchActionBinding inflate(
      @NonNull final LayoutInflater inflater, @Nullable final ViewGroup parent,
      final boolean attachToParent) {
    // Inflating with attach false returns the ConstraintLayout root for bind; the parent only
    // supplies layout params. If attachToParent is true, parent must be non-null.
    final View root = inflater.inflate(R.layout.partial_flight_plan_line_search_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialFlightPlanLineSearchActionBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookups mirror the field list; if lineAltitudeText and lineGroup were both absent, the
      // exception would name lineAltitudeText, the first reached.
      id = R.id.lineAltitudeLabel;
      final TextView lineAltitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (lineAltitudeLabel == null) {
        break missingId;
      }

      id = R.id.lineAltitudeText;
      final TextView lineAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (lineAltitudeText == null) {
        break missingId;
      }

      id = R.id.lineEditButton;
      final Button lineEditButton = ViewBindings.findChildViewById(rootView, id);
      if (lineEditButton == null) {
        break missingId;
      }

      id = R.id.lineGimbalLabel;
      final TextView lineGimbalLabel = ViewBindings.findChildViewById(rootView, id);
      if (lineGimbalLabel == null) {
        break missingId;
      }

      id = R.id.lineGimbalText;
      final TextView lineGimbalText = ViewBindings.findChildViewById(rootView, id);
      if (lineGimbalText == null) {
        break missingId;
      }

      id = R.id.lineGroup;
      // The Group is found like any other child; only its presence is checked, not which views it
      // references.
      final Group lineGroup = ViewBindings.findChildViewById(rootView, id);
      if (lineGroup == null) {
        break missingId;
      }

      id = R.id.lineSpeedLabel;
      final TextView lineSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (lineSpeedLabel == null) {
        break missingId;
      }

      id = R.id.lineSpeedText;
      final TextView lineSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (lineSpeedText == null) {
        break missingId;
      }

      // Reached only after all eight lookups succeed; the root cast can still throw
      // ClassCastException if the root is another ViewGroup type.
      return new PartialFlightPlanLineSearchActionBinding((ConstraintLayout) rootView,
          lineAltitudeLabel, lineAltitudeText, lineEditButton, lineGimbalLabel, lineGimbalText,
          lineGroup, lineSpeedLabel, lineSpeedText);
    }
    // Only a break lands here, so id names the missing child.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
