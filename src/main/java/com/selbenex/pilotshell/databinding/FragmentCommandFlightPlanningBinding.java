/*
 * Binds the fragment_command_flight_planning layout, whose root must be a ConstraintLayout. It
 * exposes three FrameLayoutButton views, three TextView views and one FragmentContainerView as
 * typed fields. The inflate overloads inflate the layout and pass it to bind. bind looks up all
 * seven ids in order and either builds the binding or throws for the first id it cannot find.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.ui.FrameLayoutButton;
import com.selbenex.pilotshell.R;

/**
 * Only bind creates instances through the private constructor, so each field holds a view that was
 * present when bind ran.
 */
public final class FragmentCommandFlightPlanningBinding implements ViewBinding {
  /**
   * Typed as ConstraintLayout so getRoot returns it without a cast by the caller; the cast in bind
   * enforces that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayoutButton actionsButton;

  @NonNull
  public final TextView actionsText;

  @NonNull
  public final FrameLayoutButton flightPlanButton;

  @NonNull
  public final TextView flightPlanText;

  /**
   * A FragmentContainerView, the AndroidX view that hosts fragments added by a fragment manager.
   */
  @NonNull
  public final FragmentContainerView flightPlanningHost;

  @NonNull
  public final FrameLayoutButton setupButton;

  @NonNull
  public final TextView setupText;

  private FragmentCommandFlightPlanningBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayoutButton actionsButton, @NonNull TextView actionsText,
      @NonNull FrameLayoutButton flightPlanButton, @NonNull TextView flightPlanText,
      @NonNull FragmentContainerView flightPlanningHost, @NonNull FrameLayoutButton setupButton,
      @NonNull TextView setupText) {
    this.rootView = rootView;
    this.actionsButton = actionsButton;
    this.actionsText = actionsText;
    this.flightPlanButton = flightPlanButton;
    this.flightPlanText = flightPlanText;
    this.flightPlanningHost = flightPlanningHost;
    this.setupButton = setupButton;
    this.setupText = setupText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommandFlightPlanningBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent supplies layout parameters. Only when attachToParent is true is it also the target of
   * addView, so in that case it must be non-null.
   */
  @NonNull
  public static FragmentCommandFlightPlanningBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_command_flight_planning, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommandFlightPlanningBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.actionsButton;
      // The lookup's result type comes from the variable, so a view with this id but of another
      // class throws ClassCastException rather than breaking out.
      FrameLayoutButton actionsButton = ViewBindings.findChildViewById(rootView, id);
      if (actionsButton == null) {
        break missingId;
      }

      id = R.id.actionsText;
      TextView actionsText = ViewBindings.findChildViewById(rootView, id);
      if (actionsText == null) {
        break missingId;
      }

      id = R.id.flightPlanButton;
      FrameLayoutButton flightPlanButton = ViewBindings.findChildViewById(rootView, id);
      if (flightPlanButton == null) {
        break missingId;
      }

      id = R.id.flightPlanText;
      TextView flightPlanText = ViewBindings.findChildViewById(rootView, id);
      if (flightPlanText == null) {
        break missingId;
      }

      id = R.id.flightPlanningHost;
      FragmentContainerView flightPlanningHost = ViewBindings.findChildViewById(rootView, id);
      if (flightPlanningHost == null) {
        break missingId;
      }

      id = R.id.setupButton;
      FrameLayoutButton setupButton = ViewBindings.findChildViewById(rootView, id);
      if (setupButton == null) {
        break missingId;
      }

      id = R.id.setupText;
      TextView setupText = ViewBindings.findChildViewById(rootView, id);
      if (setupText == null) {
        break missingId;
      }

      // The cast runs only after every lookup has passed. A missing id is therefore reported
      // before a root that is not a ConstraintLayout triggers ClassCastException.
      return new FragmentCommandFlightPlanningBinding((ConstraintLayout) rootView, actionsButton,
          actionsText, flightPlanButton, flightPlanText, flightPlanningHost, setupButton, setupText);
    }
    // id still holds the lookup that failed. For example, if only setupText is missing, the six
    // earlier lookups pass and the message names setupText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
