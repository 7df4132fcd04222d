/*
 * Inflates the partial_flight_plan_survey_action layout, or wraps one already inflated, and
 * exposes its ten required child views as typed final fields. Both inflate overloads end in bind.
 * bind looks up every child by ID and is the only caller of the private constructor, so any
 * instance that exists has every field set. A root that is not a ConstraintLayout, or a layout
 * lacking one of the IDs, fails inside bind instead of yielding a partly filled binding.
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

public final class PartialFlightPlanSurveyActionBinding implements ViewBinding {
  /**
   * Kept private and reached only through getRoot, which satisfies ViewBinding with the narrower
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView surveyAltitudeLabel;

  @NonNull
  public final TextView surveyAltitudeText;

  @NonNull
  public final TextView surveyDistanceLabel;

  @NonNull
  public final TextView surveyDistanceText;

  @NonNull
  public final Button surveyEditButton;

  @NonNull
  public final TextView surveyGimbalLabel;

  @NonNull
  public final TextView surveyGimbalText;

  /**
   * A ConstraintLayout Group helper rather than a drawn widget; visibility set on it is applied to
   * every view it references, so several survey views can be shown or hidden together.
   */
  @NonNull
  public final Group surveyGroup;

  @NonNull
  public final TextView surveySpeedLabel;

  @NonNull
  public final TextView surveySpeedText;

  /**
   * Private so that bind is the only way to build one; bind passes views only after each lookup
   * returned non-null, which is what keeps the NonNull fields true.
   */
  private PartialFlightPlanSurveyActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView surveyAltitudeLabel, @NonNull TextView surveyAltitudeText,
      @NonNull TextView surveyDistanceLabel, @NonNull TextView surveyDistanceText,
      @NonNull Button surveyEditButton, @NonNull TextView surveyGimbalLabel,
      @NonNull TextView surveyGimbalText, @NonNull Group surveyGroup,
      @NonNull TextView surveySpeedLabel, @NonNull TextView surveySpeedText) {
    this.rootView = rootView;
    this.surveyAltitudeLabel = surveyAltitudeLabel;
    this.surveyAltitudeText = surveyAltitudeText;
    this.surveyDistanceLabel = surveyDistanceLabel;
    this.surveyDistanceText = surveyDistanceText;
    this.surveyEditButton = surveyEditButton;
    this.surveyGimbalLabel = surveyGimbalLabel;
    this.surveyGimbalText = surveyGimbalText;
    this.surveyGroup = surveyGroup;
    this.surveySpeedLabel = surveySpeedLabel;
    this.surveySpeedText = surveySpeedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialFlightPlanSurveyActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialFlightPlanSurveyActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // False is passed even when attaching: with true, LayoutInflater returns the parent instead of
    // the inflated root, and bind would then search and cast the wrong view. Passing parent still
    // builds the root's layout params for that parent.
    View root = inflater.inflate(R.layout.partial_flight_plan_survey_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialFlightPlanSurveyActionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // A null lookup leaves the block by break with id still holding the ID that failed. For
    // example, if surveyGimbalLabel is missing, the five lookups before it succeed and id ends as
    // R.id.surveyGimbalLabel, so a later missing view such as surveySpeedText goes unreported.
    missingId: {
      id = R.id.surveyAltitudeLabel;
      TextView surveyAltitudeLabel = ViewBindings.findChildViewById(rootView, id);
      if (surveyAltitudeLabel == null) {
        break missingId;
      }

      id = R.id.surveyAltitudeText;
      TextView surveyAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (surveyAltitudeText == null) {
        break missingId;
      }

      id = R.id.surveyDistanceLabel;
      TextView surveyDistanceLabel = ViewBindings.findChildViewById(rootView, id);
      if (surveyDistanceLabel == null) {
        break missingId;
      }

      id = R.id.surveyDistanceText;
      TextView surveyDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (surveyDistanceText == null) {
        break missingId;
      }

      id = R.id.surveyEditButton;
      Button surveyEditButton = ViewBindings.findChildViewById(rootView, id);
      if (surveyEditButton == null) {
        break missingId;
      }

      id = R.id.surveyGimbalLabel;
      TextView surveyGimbalLabel = ViewBindings.findChildViewById(rootView, id);
      if (surveyGimbalLabel == null) {
        break missingId;
      }

      id = R.id.surveyGimbalText;
      TextView surveyGimbalText = ViewBindings.findChildViewById(rootView, id);
      if (surveyGimbalText == null) {
        break missingId;
      }

      id = R.id.surveyGroup;
      Group surveyGroup = ViewBindings.findChildViewById(rootView, id);
      if (surveyGroup == null) {
        break missingId;
      }

      id = R.id.surveySpeedLabel;
      TextView surveySpeedLabel = ViewBindings.findChildViewById(rootView, id);
      if (surveySpeedLabel == null) {
        break missingId;
      }

      id = R.id.surveySpeedText;
      TextView surveySpeedText = ViewBindings.findChildViewById(rootView, id);
      if (surveySpeedText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout; any other root throws
      // ClassCastException here, after all ten children were found.
      return new PartialFlightPlanSurveyActionBinding((ConstraintLayout) rootView,
          surveyAltitudeLabel, surveyAltitudeText, surveyDistanceLabel, surveyDistanceText,
          surveyEditButton, surveyGimbalLabel, surveyGimbalText, surveyGroup, surveySpeedLabel,
          surveySpeedText);
    }
    // Reached only through a break; getResourceName turns the numeric ID into its readable
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
