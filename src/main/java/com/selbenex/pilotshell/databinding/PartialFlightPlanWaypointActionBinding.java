/*
 * Inflates the partial_flight_plan_waypoint_action layout, or wraps an existing copy of it, and
 * holds fourteen required child views as typed final fields. Control always flows through bind:
 * the inflate overloads create the view tree, and bind then finds each child by ID and calls the
 * private constructor only once all of them are present. No binding is ever returned with a
 * missing view; instead bind throws and names the first ID that was not found. The fields are
 * final, so a binding stays tied to the one view tree it was built from.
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

public final class PartialFlightPlanWaypointActionBinding implements ViewBinding {
  /**
   * The layout root, returned by getRoot as a ConstraintLayout so callers can add it to a
   * container or set it as content.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView waypointAltitudeLabel;

  @NonNull
  public final TextView waypointAltitudeText;

  @NonNull
  public final Button waypointEditButton;

  @NonNull
  public final TextView waypointEndActionLabel;

  @NonNull
  public final TextView waypointEndActionText;

  /**
   * A ConstraintLayout Group, which holds no content of its own; changing its visibility or
   * elevation changes that of the views it references, letting the waypoint rows be toggled as a
   * unit.
   */
  @NonNull
  public final Group waypointGroup;

  @NonNull
  public final TextView waypointHeadingLabel;

  @NonNull
  public final TextView waypointHeadingText;

  @NonNull
  public final TextView waypointLatitudeLabel;

  @NonNull
  public final TextView waypointLatitudeText;

  @NonNull
  public final TextView waypointLongitudeLabel;

  @NonNull
  public final TextView waypointLongitudeText;

  @NonNull
  public final TextView waypointSpeedLabel;

  @NonNull
  public final TextView waypointSpeedText;

  /**
   * Only bind calls this, and only with views it has already checked for null, so the constructor
   * itself does no checks.
   */
  private PartialFlightPlanWaypointActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView waypointAltitudeLabel, @NonNull TextView waypointAltitudeText,
      @NonNull Button waypointEditButton, @NonNull TextView waypointEndActionLabel,
      @NonNull TextView waypointEndActionText, @NonNull Group waypointGroup,
      @NonNull TextView waypointHeadingLabel, @NonNull TextView waypointHeadingText,
      @NonNull TextView waypointLatitudeLabel, @NonNull TextView waypointLatitudeText,
      @NonNull TextView waypointLongitudeLabel, @NonNull TextView waypointLongitudeText,
      @NonNull TextView waypointSpeedLabel, @NonNull TextView waypointSpeedText) {
    this.rootView = rootView;
    this.waypointAltitudeLabel = waypointAltitudeLabel;
    this.waypointAltitudeText = waypointAltitudeText;
    this.waypointEditButton = waypointEditButton;
    this.waypointEndActionLabel = waypointEndActionLabel;
    this.waypointEndActionText = waypointEndActionText;
    this.waypointGroup = waypointGroup;
    this.waypointHeadingLabel = waypointHeadingLabel;
    this.waypointHeadingText = waypointHeadingText;
    this.waypointLatitudeLabel = waypointLatitudeLabel;
    this.waypointLatitudeText = waypointLatitudeText;
    this.waypointLongitudeLabel = waypointLongitudeLabel;
    this.waypointLongitudeText = waypointLongitudeText;
    this.waypointSpeedLabel = waypointSpeedLabel;
    this.waypointSpeedText = waypointSpeedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialFlightPlanWaypointActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialFlightPlanWaypointActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false here because LayoutInflater would otherwise return parent rather
    // than the new root, which bind would then cast to ConstraintLayout. Giving parent still lets
    // the root's layout params be generated for it.
    View root = inflater.inflate(R.layout.partial_flight_plan_waypoint_action, parent, false);
    if (attachToParent) {
      // Reached only when attachToParent is true, and addView is called on parent directly, so a
      // parent must be passed in that case.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialFlightPlanWaypointActionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Lookups run in a fixed order and the first null breaks out with id still set to that ID. For
    // example, if only waypointLatitudeText is absent, the nine lookups before it succeed, the
    // tenth returns null, and the message names waypointLatitudeText.
    missingId: {
      id = R.id.waypointAltitudeLabel;
      // The generic lookup result is assigned to the declared widget type, so a view of some other
      // class under this ID throws ClassCastException instead of returning null.
      TextView waypointAltitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (waypointAltitudeLabel == null) {
        break missingId;
      }

      id = R.id.waypointAltitudeText;
      TextView waypointAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (waypointAltitudeText == null) {
        break missingId;
      }

      id = R.id.waypointEditButton;
      Button waypointEditButton = ViewBindings.findChildViewById(rootView, id);
      if (waypointEditButton == null) {
        break missingId;
      }

      id = R.id.waypointEndActionLabel;
      TextView waypointEndActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (waypointEndActionLabel == null) {
        break missingId;
      }

      id = R.id.waypointEndActionText;
      TextView waypointEndActionText = ViewBindings.findChildViewById(rootView, id);
      if (waypointEndActionText == null) {
        break missingId;
      }

      id = R.id.waypointGroup;
      Group waypointGroup = ViewBindings.findChildViewById(rootView, id);
      if (waypointGroup == null) {
        break missingId;
      }

      id = R.id.waypointHeadingLabel;
      TextView waypointHeadingLabel = ViewBindings.findChildViewById(rootView, id);
      if (waypointHeadingLabel == null) {
        break missingId;
      }

      id = R.id.waypointHeadingText;
      TextView waypointHeadingText = ViewBindings.findChildViewById(rootView, id);
      if (waypointHeadingText == null) {
        break missingId;
      }

      id = R.id.waypointLatitudeLabel;
      TextView waypointLatitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (waypointLatitudeLabel == null) {
        break missingId;
      }

      id = R.id.waypointLatitudeText;
      TextView waypointLatitudeText = ViewBindings.findChildViewById(rootView, id);
      if (waypointLatitudeText == null) {
        break missingId;
      }

      id = R.id.waypointLongitudeLabel;
      TextView waypointLongitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (waypointLongitudeLabel == null) {
        break missingId;
      }

      id = R.id.waypointLongitudeText;
      TextView waypointLongitudeText = ViewBindings.findChildViewById(rootView, id);
      if (waypointLongitudeText == null) {
        break missingId;
      }

      id = R.id.waypointSpeedLabel;
      TextView waypointSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (waypointSpeedLabel == null) {
        break missingId;
      }

      id = R.id.waypointSpeedText;
      TextView waypointSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (waypointSpeedText == null) {
        break missingId;
      }

      // All fourteen lookups passed; the root must itself be a ConstraintLayout or this cast
      // throws ClassCastException.
      return new PartialFlightPlanWaypointActionBinding((ConstraintLayout) rootView,
          waypointAltitudeLabel, waypointAltitudeText, waypointEditButton, waypointEndActionLabel,
          waypointEndActionText, waypointGroup, waypointHeadingLabel, waypointHeadingText,
          waypointLatitudeLabel, waypointLatitudeText, waypointLongitudeLabel,
          waypointLongitudeText, waypointSpeedLabel, waypointSpeedText);
    }
    // Code after the labeled block runs only after a break, because a successful run returns from
    // inside it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
