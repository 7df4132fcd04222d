/*
 * Wraps an inflated fragment_pillbar_dual layout the same way as the 640t binding, but with only
 * seven buttons and a Group, and no area, isotherm, spot or temperature views. inflate hands the
 * layout root to bind, which looks each child up by ID and builds the instance only when all eight
 * are present, so its public fields are never null; a missing view raises an exception naming it.
 */
package com.selbenex.ixteto15system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.ixteto15system.R;

/**
 * Constructed only through bind because the constructor is private.
 */
public final class FragmentPillbarDualBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button ffcButton;

  @NonNull
  public final Group modeGroup;

  @NonNull
  public final Button modeToggle;

  @NonNull
  public final Button parallaxButton;

  @NonNull
  public final Button pictureToggle;

  @NonNull
  public final Button thermalToggle;

  @NonNull
  public final Button visualToggle;

  @NonNull
  public final Button zoomButton;

  /**
   * Receives views that bind has already checked for null.
   */
  private FragmentPillbarDualBinding(@NonNull ConstraintLayout rootView, @NonNull Button ffcButton,
      @NonNull Group modeGroup, @NonNull Button modeToggle, @NonNull Button parallaxButton,
      @NonNull Button pictureToggle, @NonNull Button thermalToggle, @NonNull Button visualToggle,
      @NonNull Button zoomButton) {
    this.rootView = rootView;
    this.ffcButton = ffcButton;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.parallaxButton = parallaxButton;
    this.pictureToggle = pictureToggle;
    this.thermalToggle = thermalToggle;
    this.visualToggle = visualToggle;
    this.zoomButton = zoomButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPillbarDualBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving placement to the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarDualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false for attachment so that the layout root, not parent, is
    // returned and handed to bind.
    View root = inflater.inflate(R.layout.fragment_pillbar_dual, parent, false);
    // parent has to be non-null when attachToParent is true, or addView fails.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarDualBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view for the error message.
    int id;
    // The first null lookup leaves id holding that view's ID and jumps past the return, so later
    // views are not looked up.
    missingId: {
      id = R.id.ffcButton;
      Button ffcButton = ViewBindings.findChildViewById(rootView, id);
      if (ffcButton == null) {
        break missingId;
      }

      id = R.id.modeGroup;
      Group modeGroup = ViewBindings.findChildViewById(rootView, id);
      if (modeGroup == null) {
        break missingId;
      }

      id = R.id.modeToggle;
      Button modeToggle = ViewBindings.findChildViewById(rootView, id);
      if (modeToggle == null) {
        break missingId;
      }

      id = R.id.parallaxButton;
      Button parallaxButton = ViewBindings.findChildViewById(rootView, id);
      if (parallaxButton == null) {
        break missingId;
      }

      id = R.id.pictureToggle;
      Button pictureToggle = ViewBindings.findChildViewById(rootView, id);
      if (pictureToggle == null) {
        break missingId;
      }

      id = R.id.thermalToggle;
      Button thermalToggle = ViewBindings.findChildViewById(rootView, id);
      if (thermalToggle == null) {
        break missingId;
      }

      id = R.id.visualToggle;
      Button visualToggle = ViewBindings.findChildViewById(rootView, id);
      if (visualToggle == null) {
        break missingId;
      }

      id = R.id.zoomButton;
      Button zoomButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomButton == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so binding a view of another type throws
      // ClassCastException.
      return new FragmentPillbarDualBinding((ConstraintLayout) rootView, ffcButton, modeGroup,
          modeToggle, parallaxButton, pictureToggle, thermalToggle, visualToggle, zoomButton);
    }
    // getResourceName gives the readable name of the missing ID rather than its integer value,
    // which makes the message point to the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
