/*
 * Holds typed references to every view of the partial_flight_plan_parallel_search_action layout:
 * six label and value TextView pairs, one Button and one Group under a ConstraintLayout root. The
 * inflate overloads create the tree and delegate to bind, which checks each id in alphabetical
 * order and throws on the first one it cannot find. A fully found set of views goes to the private
 * constructor, which fills the final fields once.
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
 * Instances come only from bind, through the private constructor, so code holding one can use
 * every public field without a null check.
 */
public final class PartialFlightPlanParallelSearchActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView parallelAltitudeLabel;

  @NonNull
  public final TextView parallelAltitudeText;

  @NonNull
  public final TextView parallelDistanceBtwLegsLabel;

  @NonNull
  public final TextView parallelDistanceBtwLegsText;

  @NonNull
  public final Button parallelEditButton;

  /**
   * A ConstraintLayout Group holds no children of its own; setting its visibility changes every
   * view it references by id at once.
   */
  @NonNull
  public final Group parallelGroup;

  @NonNull
  public final TextView parallelLengthLabel;

  @NonNull
  public final TextView parallelLengthText;

  @NonNull
  public final TextView parallelModeLabel;

  @NonNull
  public final TextView parallelModeText;

  @NonNull
  public final TextView parallelSpeedLabel;

  @NonNull
  public final TextView parallelSpeedText;

  @NonNull
  public final TextView parallelWidthLabel;

  @NonNull
  public final TextView parallelWidthText;

  /**
   * Assigns the arguments to the fields unchanged. The argument order must match the call at the
   * end of bind, because several neighbouring parameters share the TextView type and a swap would
   * still compile.
   */
  private PartialFlightPlanParallelSearchActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView parallelAltitudeLabel, @NonNull TextView parallelAltitudeText,
      @NonNull TextView parallelDistanceBtwLegsLabel,
      @NonNull TextView parallelDistanceBtwLegsText, @NonNull Button parallelEditButton,
      @NonNull Group parallelGroup, @NonNull TextView parallelLengthLabel,
      @NonNull TextView parallelLengthText, @NonNull TextView parallelModeLabel,
      @NonNull TextView parallelModeText, @NonNull TextView parallelSpeedLabel,
      @NonNull TextView parallelSpeedText, @NonNull TextView parallelWidthLabel,
      @NonNull TextView parallelWidthText) {
    this.rootView = rootView;
    this.parallelAltitudeLabel = parallelAltitudeLabel;
    this.parallelAltitudeText = parallelAltitudeText;
    this.parallelDistanceBtwLegsLabel = parallelDistanceBtwLegsLabel;
    this.parallelDistanceBtwLegsText = parallelDistanceBtwLegsText;
    this.parallelEditButton = parallelEditButton;
    this.parallelGroup = parallelGroup;
    this.parallelLengthLabel = parallelLengthLabel;
    this.parallelLengthText = parallelLengthText;
    this.parallelModeLabel = parallelModeLabel;
    this.parallelModeText = parallelModeText;
    this.parallelSpeedLabel = parallelSpeedLabel;
    this.parallelSpeedText = parallelSpeedText;
    this.parallelWidthLabel = parallelWidthLabel;
    this.parallelWidthText = parallelWidthText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Delegates with a null parent and no attachment, so the returned root carries no parent-derived
   * layout params and is not part of any hierarchy yet.
   */
  @NonNull
  public static PartialFlightPlanParallelSearchActionBinding inflate(
      @NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here, so inflate hands back the layout root itself; the parent
   * only supplies layout params. When attachToParent is true, the root is added afterwards, which
   * requires parent to be non-null or addView throws a NullPointerException.
   */
  @NonNull
  public static PartialFlightPlanParallelSearchActionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.partial_flight_plan_parallel_search_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Called after any addView, so a lookup failure throws with the root already inside the
    // parent.
    return bind(root);
  }

  @NonNull
  public static PartialFlightPlanParallelSearchActionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the first missing view can be reported by name.
    int id;
    // On any null result, break jumps past the return to the code after this block, where id names
    // the view that was not found.
    missingId: {
      id = R.id.parallelAltitudeLabel;
      // The generic lookup result is cast to the variable's type on assignment; a view of the
      // wrong class with this id throws ClassCastException instead of being reported as missing.
      TextView parallelAltitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (parallelAltitudeLabel == null) {
        break missingId;
      }

      id = R.id.parallelAltitudeText;
      TextView parallelAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (parallelAltitudeText == null) {
        break missingId;
      }

      // Each step overwrites id before its lookup, so after a break, id always belongs to the
      // lookup that failed, never to an earlier successful one.
      id = R.id.parallelDistanceBtwLegsLabel;
      TextView parallelDistanceBtwLegsLabel = ViewBindings.findChildViewById(rootView, id);
      if (parallelDistanceBtwLegsLabel == null) {
        break missingId;
      }

      id = R.id.parallelDistanceBtwLegsText;
      TextView parallelDistanceBtwLegsText = ViewBindings.findChildViewById(rootView, id);
      if (parallelDistanceBtwLegsText == null) {
        break missingId;
      }

      id = R.id.parallelEditButton;
      Button parallelEditButton = ViewBindings.findChildViewById(rootView, id);
      if (parallelEditButton == null) {
        break missingId;
      }

      id = R.id.parallelGroup;
      Group parallelGroup = ViewBindings.findChildViewById(rootView, id);
      if (parallelGroup == null) {
        break missingId;
      }

      id = R.id.parallelLengthLabel;
      TextView parallelLengthLabel = ViewBindings.findChildViewById(rootView, id);
      if (parallelLengthLabel == null) {
        break missingId;
      }

      id = R.id.parallelLengthText;
      TextView parallelLengthText = ViewBindings.findChildViewById(rootView, id);
      if (parallelLengthText == null) {
        break missingId;
      }

      id = R.id.parallelModeLabel;
      TextView parallelModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (parallelModeLabel == null) {
        break missingId;
      }

      id = R.id.parallelModeText;
      TextView parallelModeText = ViewBindings.findChildViewById(rootView, id);
      if (parallelModeText == null) {
        break missingId;
      }

      id = R.id.parallelSpeedLabel;
      TextView parallelSpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (parallelSpeedLabel == null) {
        break missingId;
      }

      id = R.id.parallelSpeedText;
      TextView parallelSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (parallelSpeedText == null) {
        break missingId;
      }

      id = R.id.parallelWidthLabel;
      TextView parallelWidthLabel = ViewBindings.findChildViewById(rootView, id);
      if (parallelWidthLabel == null) {
        break missingId;
      }

      id = R.id.parallelWidthText;
      TextView parallelWidthText = ViewBindings.findChildViewById(rootView, id);
      if (parallelWidthText == null) {
        break missingId;
      }

      // rootView is cast without a check, so a root that is not a ConstraintLayout throws
      // ClassCastException even though every child view was found.
      return new PartialFlightPlanParallelSearchActionBinding((ConstraintLayout) rootView,
          parallelAltitudeLabel, parallelAltitudeText, parallelDistanceBtwLegsLabel,
          parallelDistanceBtwLegsText, parallelEditButton, parallelGroup, parallelLengthLabel,
          parallelLengthText, parallelModeLabel, parallelModeText, parallelSpeedLabel,
          parallelSpeedText, parallelWidthLabel, parallelWidthText);
    }
    // Converts the numeric id to "package:type/entry", for example
    // "com.selbenex.pilotshell:id/parallelWidthText", which is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Only a break reaches this point, because the block ends in a return; for example, an absent
    // parallelGroup stops the search there, leaving the later ids unchecked.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
