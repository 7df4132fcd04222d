/*
 * Binds the fragment_pillbar_xt2 layout to typed fields, so code that uses it reaches its toggles,
 * groups and temperature text directly. inflate builds the layout, attaches it only if asked, and
 * passes the root to bind. bind looks up each required child in a set order, stops at the first
 * one it cannot find, and otherwise passes all of them to the private constructor. The result is
 * fixed to that one view tree for its whole life.
 */
package com.selbenex.dji4system.databinding;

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

import com.selbenex.dji4system.R;

public final class FragmentPillbarXt2Binding implements ViewBinding {
  /**
   * Typed as ConstraintLayout because bind casts the given root to that class; a root of any other
   * layout class fails the cast in bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button areaToggle;

  @NonNull
  public final Button ffcButton;

  @NonNull
  public final Button highToggle;

  @NonNull
  public final Button isothermToggle;

  @NonNull
  public final Button lowToggle;

  @NonNull
  public final Button midToggle;

  /**
   * modeGroup and msxGroup are ConstraintLayout Group helpers; setting the visibility of a Group
   * applies it to every view the Group references.
   */
  @NonNull
  public final Group modeGroup;

  @NonNull
  public final Button modeToggle;

  @NonNull
  public final Group msxGroup;

  @NonNull
  public final Button msxToggle;

  @NonNull
  public final Button noneToggle;

  @NonNull
  public final Button parallaxButton;

  @NonNull
  public final Button pictureToggle;

  @NonNull
  public final Button sideToggle;

  @NonNull
  public final Button spotToggle;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final Button thermalToggle;

  @NonNull
  public final Button thermalZoomButton;

  @NonNull
  public final Button visualToggle;

  /**
   * Private, so every instance comes from bind once all 19 views have been found; the argument
   * order must match the lookups in bind.
   */
  private FragmentPillbarXt2Binding(@NonNull ConstraintLayout rootView, @NonNull Button areaToggle,
      @NonNull Button ffcButton, @NonNull Button highToggle, @NonNull Button isothermToggle,
      @NonNull Button lowToggle, @NonNull Button midToggle, @NonNull Group modeGroup,
      @NonNull Button modeToggle, @NonNull Group msxGroup, @NonNull Button msxToggle,
      @NonNull Button noneToggle, @NonNull Button parallaxButton, @NonNull Button pictureToggle,
      @NonNull Button sideToggle, @NonNull Button spotToggle, @NonNull TextView temperatureText,
      @NonNull Button thermalToggle, @NonNull Button thermalZoomButton,
      @NonNull Button visualToggle) {
    this.rootView = rootView;
    this.areaToggle = areaToggle;
    this.ffcButton = ffcButton;
    this.highToggle = highToggle;
    this.isothermToggle = isothermToggle;
    this.lowToggle = lowToggle;
    this.midToggle = midToggle;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.msxGroup = msxGroup;
    this.msxToggle = msxToggle;
    this.noneToggle = noneToggle;
    this.parallaxButton = parallaxButton;
    this.pictureToggle = pictureToggle;
    this.sideToggle = sideToggle;
    this.spotToggle = spotToggle;
    this.temperatureText = temperatureText;
    this.thermalToggle = thermalToggle;
    this.thermalZoomButton = thermalZoomButton;
    this.visualToggle = visualToggle;
  }

  /**
   * Returns the root as a ConstraintLayout, so callers need no cast when adding it to a container
   * or returning it as content.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent and false, so the root gets no layout params from a container until it is
   * added to one.
   */
  @NonNull
  public static FragmentPillbarXt2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarXt2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is always deferred here; parent is passed only so that the inflater can turn the
    // root's layout attributes into params that suit that parent.
    View root = inflater.inflate(R.layout.fragment_pillbar_xt2, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true fails on this call. Because the view is added
      // before bind, a bind that throws still leaves the view in parent.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree holds the required ids, for example one inflated elsewhere, and
   * either returns a complete binding or throws.
   */
  @NonNull
  public static FragmentPillbarXt2Binding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The block has a single normal exit, the return below; every null lookup breaks out with id
    // set to the id that failed. If both sideToggle and visualToggle are missing, only sideToggle
    // is reported, because sideToggle is looked up first and nothing after the break runs.
    missingId: {
      id = R.id.areaToggle;
      // The found view is cast to the declared type without a check, so a view of another class
      // under this id fails with a ClassCastException.
      Button areaToggle = ViewBindings.findChildViewById(rootView, id);
      if (areaToggle == null) {
        break missingId;
      }

      id = R.id.ffcButton;
      Button ffcButton = ViewBindings.findChildViewById(rootView, id);
      if (ffcButton == null) {
        break missingId;
      }

      id = R.id.highToggle;
      Button highToggle = ViewBindings.findChildViewById(rootView, id);
      if (highToggle == null) {
        break missingId;
      }

      id = R.id.isothermToggle;
      Button isothermToggle = ViewBindings.findChildViewById(rootView, id);
      if (isothermToggle == null) {
        break missingId;
      }

      id = R.id.lowToggle;
      Button lowToggle = ViewBindings.findChildViewById(rootView, id);
      if (lowToggle == null) {
        break missingId;
      }

      id = R.id.midToggle;
      Button midToggle = ViewBindings.findChildViewById(rootView, id);
      if (midToggle == null) {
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

      id = R.id.msxGroup;
      Group msxGroup = ViewBindings.findChildViewById(rootView, id);
      if (msxGroup == null) {
        break missingId;
      }

      id = R.id.msxToggle;
      Button msxToggle = ViewBindings.findChildViewById(rootView, id);
      if (msxToggle == null) {
        break missingId;
      }

      id = R.id.noneToggle;
      Button noneToggle = ViewBindings.findChildViewById(rootView, id);
      if (noneToggle == null) {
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

      id = R.id.sideToggle;
      Button sideToggle = ViewBindings.findChildViewById(rootView, id);
      if (sideToggle == null) {
        break missingId;
      }

      id = R.id.spotToggle;
      Button spotToggle = ViewBindings.findChildViewById(rootView, id);
      if (spotToggle == null) {
        break missingId;
      }

      id = R.id.temperatureText;
      TextView temperatureText = ViewBindings.findChildViewById(rootView, id);
      if (temperatureText == null) {
        break missingId;
      }

      id = R.id.thermalToggle;
      Button thermalToggle = ViewBindings.findChildViewById(rootView, id);
      if (thermalToggle == null) {
        break missingId;
      }

      id = R.id.thermalZoomButton;
      Button thermalZoomButton = ViewBindings.findChildViewById(rootView, id);
      if (thermalZoomButton == null) {
        break missingId;
      }

      id = R.id.visualToggle;
      Button visualToggle = ViewBindings.findChildViewById(rootView, id);
      if (visualToggle == null) {
        break missingId;
      }

      // Every argument here is non-null, because each lookup above either succeeded or left the
      // block.
      return new FragmentPillbarXt2Binding((ConstraintLayout) rootView, areaToggle, ffcButton,
          highToggle, isothermToggle, lowToggle, midToggle, modeGroup, modeToggle, msxGroup,
          msxToggle, noneToggle, parallaxButton, pictureToggle, sideToggle, spotToggle,
          temperatureText, thermalToggle, thermalZoomButton, visualToggle);
    }
    // Turns the integer id into its full resource name, so the message points to the entry in the
    // layout.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown rather than returning null, so no caller ever holds a binding with an empty field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
