/*
 * Binds the fragment_command_panel layout: a FragmentContainerView host plus two FrameLayoutButton
 * controls, each paired with a TextView. inflate creates the view tree, adds it to a parent when
 * asked, and passes the root to bind. bind resolves the five children in a fixed order and stops
 * at the first one it cannot find. The resulting object only stores references, and since every
 * field is final they never change after construction.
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

public final class FragmentCommandPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * A container in which a FragmentManager can place child fragments, while this class only keeps
   * the reference.
   */
  @NonNull
  public final FragmentContainerView commandPanelHost;

  @NonNull
  public final FrameLayoutButton flightPlanningButton;

  @NonNull
  public final TextView flightPlanningText;

  @NonNull
  public final FrameLayoutButton opsCenterButton;

  @NonNull
  public final TextView opsCenterText;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument against rootView.
   */
  private FragmentCommandPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView commandPanelHost,
      @NonNull FrameLayoutButton flightPlanningButton, @NonNull TextView flightPlanningText,
      @NonNull FrameLayoutButton opsCenterButton, @NonNull TextView opsCenterText) {
    this.rootView = rootView;
    this.commandPanelHost = commandPanelHost;
    this.flightPlanningButton = flightPlanningButton;
    this.flightPlanningText = flightPlanningText;
    this.opsCenterButton = opsCenterButton;
    this.opsCenterText = opsCenterText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommandPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached tree, so the caller is responsible for adding getRoot() to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommandPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent while passing false lets the parent supply layout params
    // without the inflater attaching the view itself.
    View root = inflater.inflate(R.layout.fragment_command_panel, parent, false);
    // A null parent combined with attachToParent set to true fails on this addView call.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommandPanelBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    // Lookups run in field order, so if both flightPlanningText and opsCenterText are absent the
    // exception names flightPlanningText, the third id checked, and opsCenterText is never looked
    // up.
    missingId: {
      id = R.id.commandPanelHost;
      FragmentContainerView commandPanelHost = ViewBindings.findChildViewById(rootView, id);
      if (commandPanelHost == null) {
        break missingId;
      }

      id = R.id.flightPlanningButton;
      FrameLayoutButton flightPlanningButton = ViewBindings.findChildViewById(rootView, id);
      if (flightPlanningButton == null) {
        break missingId;
      }

      id = R.id.flightPlanningText;
      TextView flightPlanningText = ViewBindings.findChildViewById(rootView, id);
      if (flightPlanningText == null) {
        break missingId;
      }

      id = R.id.opsCenterButton;
      FrameLayoutButton opsCenterButton = ViewBindings.findChildViewById(rootView, id);
      if (opsCenterButton == null) {
        break missingId;
      }

      id = R.id.opsCenterText;
      TextView opsCenterText = ViewBindings.findChildViewById(rootView, id);
      if (opsCenterText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout for this cast to succeed.
      return new FragmentCommandPanelBinding((ConstraintLayout) rootView, commandPanelHost,
          flightPlanningButton, flightPlanningText, opsCenterButton, opsCenterText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
