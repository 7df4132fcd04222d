/*
 * Holds the seven required child views of the fragment_left_panel layout as final fields under a
 * ConstraintLayout root: an alert FragmentContainerView, five ImageButtons and a
 * CircularProgressIndicator. Both inflate overloads inflate the layout and hand the root to bind.
 * bind looks each child up by id in a fixed order and calls the private constructor only once all
 * are found. A missing id makes bind throw a NullPointerException naming the first one absent, so
 * a returned instance has no null field.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;
import com.google.android.material.progressindicator.CircularProgressIndicator;

public final class FragmentLeftPanelBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FragmentContainerView alertContainer;

  @NonNull
  public final ImageButton alertToggle;

  @NonNull
  public final ImageButton landButton;

  /**
   * A Material CircularProgressIndicator kept with the other views; the binding only stores it and
   * sets none of its state.
   */
  @NonNull
  public final CircularProgressIndicator landProgress;

  @NonNull
  public final ImageButton markerButton;

  @NonNull
  public final ImageButton mediaButton;

  @NonNull
  public final ImageButton playButton;

  /**
   * Private, so every instance comes from bind with views it has already checked.
   */
  private FragmentLeftPanelBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView alertContainer, @NonNull ImageButton alertToggle,
      @NonNull ImageButton landButton, @NonNull CircularProgressIndicator landProgress,
      @NonNull ImageButton markerButton, @NonNull ImageButton mediaButton,
      @NonNull ImageButton playButton) {
    this.rootView = rootView;
    this.alertContainer = alertContainer;
    this.alertToggle = alertToggle;
    this.landButton = landButton;
    this.landProgress = landProgress;
    this.markerButton = markerButton;
    this.mediaButton = mediaButton;
    this.playButton = playButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLeftPanelBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is neither attached nor given parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLeftPanelBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching happens below when attachToParent is true,
    // which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_left_panel, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLeftPanelBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    // Order is alertContainer, alertToggle, landButton, landProgress, markerButton, mediaButton,
    // playButton; with both landProgress and playButton missing, id is R.id.landProgress at the
    // break.
    missingId: {
      id = R.id.alertContainer;
      FragmentContainerView alertContainer = ViewBindings.findChildViewById(rootView, id);
      if (alertContainer == null) {
        break missingId;
      }

      id = R.id.alertToggle;
      ImageButton alertToggle = ViewBindings.findChildViewById(rootView, id);
      if (alertToggle == null) {
        break missingId;
      }

      id = R.id.landButton;
      ImageButton landButton = ViewBindings.findChildViewById(rootView, id);
      if (landButton == null) {
        break missingId;
      }

      id = R.id.landProgress;
      CircularProgressIndicator landProgress = ViewBindings.findChildViewById(rootView, id);
      if (landProgress == null) {
        break missingId;
      }

      id = R.id.markerButton;
      ImageButton markerButton = ViewBindings.findChildViewById(rootView, id);
      if (markerButton == null) {
        break missingId;
      }

      id = R.id.mediaButton;
      ImageButton mediaButton = ViewBindings.findChildViewById(rootView, id);
      if (mediaButton == null) {
        break missingId;
      }

      id = R.id.playButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; another root type throws ClassCastException after all
      // seven lookups pass.
      return new FragmentLeftPanelBinding((ConstraintLayout) rootView, alertContainer, alertToggle,
          landButton, landProgress, markerButton, mediaButton, playButton);
    }
    // Reached only through a break, with id set to the id of the lookup that failed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
