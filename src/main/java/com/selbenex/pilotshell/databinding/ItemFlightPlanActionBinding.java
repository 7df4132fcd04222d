/*
 * Binds one flight-plan action row: its number, name, type, altitude, speed and warning texts, its
 * progress markers, its reorder and trash icons, and six detail sections that are each wrapped in
 * their own nested binding. inflate loads the row layout and passes the root to bind. bind looks
 * up every child by ID in a fixed order, and it builds each nested binding right after that
 * section's container is found. The first missing child stops binding with an exception that names
 * its ID. Any exception thrown by a nested bind leaves this method directly, without going through
 * that path.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class ItemFlightPlanActionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout actionItem;

  @NonNull
  public final TextView actionTypeText;

  @NonNull
  public final TextView altitudeSpace;

  @NonNull
  public final TextView altitudeText;

  @NonNull
  public final View currentActionView;

  /**
   * Nested binding over the included line-search section; it is built during bind from the
   * container found under R.id.lineDetails, and the other detail bindings are built the same way.
   */
  @NonNull
  public final PartialFlightPlanLineSearchActionBinding lineDetails;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final TextView numberText;

  @NonNull
  public final PartialFlightPlanOrbitActionBinding orbitDetails;

  @NonNull
  public final PartialFlightPlanParallelSearchActionBinding parallelDetails;

  @NonNull
  public final View passedActionView;

  @NonNull
  public final ImageView reorderHandleView;

  @NonNull
  public final PartialFlightPlanSectorSearchActionBinding sarDetails;

  @NonNull
  public final View separatorView;

  @NonNull
  public final TextView speedText;

  @NonNull
  public final PartialFlightPlanSurveyActionBinding surveyDetails;

  @NonNull
  public final ImageView trashcanView;

  @NonNull
  public final TextView warningText;

  @NonNull
  public final PartialFlightPlanWaypointActionBinding waypointDetails;

  /**
   * rootView and actionItem arrive as the same object from bind, so either field can be used to
   * reach the row's root layout.
   */
  private ItemFlightPlanActionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout actionItem, @NonNull TextView actionTypeText,
      @NonNull TextView altitudeSpace, @NonNull TextView altitudeText,
      @NonNull View currentActionView,
      @NonNull PartialFlightPlanLineSearchActionBinding lineDetails, @NonNull TextView nameText,
      @NonNull TextView numberText,
      @NonNull PartialFlightPlanOrbitActionBinding orbitDetails,
      @NonNull PartialFlightPlanParallelSearchActionBinding parallelDetails,
      @NonNull View passedActionView, @NonNull ImageView reorderHandleView,
      @NonNull PartialFlightPlanSectorSearchActionBinding sarDetails,
      @NonNull View separatorView, @NonNull TextView speedText,
      @NonNull PartialFlightPlanSurveyActionBinding surveyDetails,
      @NonNull ImageView trashcanView, @NonNull TextView warningText,
      @NonNull PartialFlightPlanWaypointActionBinding waypointDetails) {
    this.rootView = rootView;
    this.actionItem = actionItem;
    this.actionTypeText = actionTypeText;
    this.altitudeSpace = altitudeSpace;
    this.altitudeText = altitudeText;
    this.currentActionView = currentActionView;
    this.lineDetails = lineDetails;
    this.nameText = nameText;
    this.numberText = numberText;
    this.orbitDetails = orbitDetails;
    this.parallelDetails = parallelDetails;
    this.passedActionView = passedActionView;
    this.reorderHandleView = reorderHandleView;
    this.sarDetails = sarDetails;
    this.separatorView = separatorView;
    this.speedText = speedText;
    this.surveyDetails = surveyDetails;
    this.trashcanView = trashcanView;
    this.warningText = warningText;
    this.waypointDetails = waypointDetails;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFlightPlanActionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFlightPlanActionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without the inflater attaching the row; attachToParent
    // true with a null parent makes addView throw a NullPointerException.
    View root = inflater.inflate(R.layout.item_flight_plan_action, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFlightPlanActionBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // actionItem is the root view itself, cast before any child lookup, so a root that is not a
      // ConstraintLayout fails with ClassCastException before any missing child is reported.
      ConstraintLayout actionItem = (ConstraintLayout) rootView;

      // ViewBindings.findChildViewById searches only the root's children and their descendants,
      // which is why the root's own reference comes from the cast above rather than from a lookup.
      id = R.id.actionTypeText;
      TextView actionTypeText = ViewBindings.findChildViewById(rootView, id);
      if (actionTypeText == null) {
        break missingId;
      }

      id = R.id.altitudeSpace;
      TextView altitudeSpace = ViewBindings.findChildViewById(rootView, id);
      if (altitudeSpace == null) {
        break missingId;
      }

      id = R.id.altitudeText;
      TextView altitudeText = ViewBindings.findChildViewById(rootView, id);
      if (altitudeText == null) {
        break missingId;
      }

      id = R.id.currentActionView;
      View currentActionView = ViewBindings.findChildViewById(rootView, id);
      if (currentActionView == null) {
        break missingId;
      }

      // Included sections are first found as plain View containers, so a missing one is reported
      // through missingId like any other child before its nested binding is attempted.
      id = R.id.lineDetails;
      View lineDetails = ViewBindings.findChildViewById(rootView, id);
      if (lineDetails == null) {
        break missingId;
      }
      // The nested bind runs at once, so the other detail sections are not looked up until this
      // nested binding has been built.
      PartialFlightPlanLineSearchActionBinding binding_lineDetails = PartialFlightPlanLineSearchActionBinding.bind(lineDetails);

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.numberText;
      TextView numberText = ViewBindings.findChildViewById(rootView, id);
      if (numberText == null) {
        break missingId;
      }

      id = R.id.orbitDetails;
      View orbitDetails = ViewBindings.findChildViewById(rootView, id);
      if (orbitDetails == null) {
        break missingId;
      }
      PartialFlightPlanOrbitActionBinding binding_orbitDetails = PartialFlightPlanOrbitActionBinding.bind(orbitDetails);

      id = R.id.parallelDetails;
      View parallelDetails = ViewBindings.findChildViewById(rootView, id);
      if (parallelDetails == null) {
        break missingId;
      }
      PartialFlightPlanParallelSearchActionBinding binding_parallelDetails = PartialFlightPlanParallelSearchActionBinding.bind(parallelDetails);

      id = R.id.passedActionView;
      View passedActionView = ViewBindings.findChildViewById(rootView, id);
      if (passedActionView == null) {
        break missingId;
      }

      id = R.id.reorderHandleView;
      ImageView reorderHandleView = ViewBindings.findChildViewById(rootView, id);
      if (reorderHandleView == null) {
        break missingId;
      }

      id = R.id.sarDetails;
      View sarDetails = ViewBindings.findChildViewById(rootView, id);
      if (sarDetails == null) {
        break missingId;
      }
      PartialFlightPlanSectorSearchActionBinding binding_sarDetails = PartialFlightPlanSectorSearchActionBinding.bind(sarDetails);

      id = R.id.separatorView;
      View separatorView = ViewBindings.findChildViewById(rootView, id);
      if (separatorView == null) {
        break missingId;
      }

      id = R.id.speedText;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.surveyDetails;
      View surveyDetails = ViewBindings.findChildViewById(rootView, id);
      if (surveyDetails == null) {
        break missingId;
      }
      PartialFlightPlanSurveyActionBinding binding_surveyDetails = PartialFlightPlanSurveyActionBinding.bind(surveyDetails);

      id = R.id.trashcanView;
      ImageView trashcanView = ViewBindings.findChildViewById(rootView, id);
      if (trashcanView == null) {
        break missingId;
      }

      id = R.id.warningText;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      id = R.id.waypointDetails;
      View waypointDetails = ViewBindings.findChildViewById(rootView, id);
      if (waypointDetails == null) {
        break missingId;
      }
      PartialFlightPlanWaypointActionBinding binding_waypointDetails = PartialFlightPlanWaypointActionBinding.bind(waypointDetails);

      // The root is cast again for the rootView argument, so rootView and actionItem end up
      // pointing at the same ConstraintLayout.
      return new ItemFlightPlanActionBinding((ConstraintLayout) rootView, actionItem, actionTypeText,
          altitudeSpace, altitudeText, currentActionView, binding_lineDetails, nameText, numberText,
          binding_orbitDetails, binding_parallelDetails, passedActionView, reorderHandleView,
          binding_sarDetails, separatorView, speedText, binding_surveyDetails, trashcanView,
          warningText, binding_waypointDetails);
    }
    // Reached only by a break, id holds the first missing ID in lookup order; if both nameText and
    // warningText are absent, only nameText is named, because it is checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
