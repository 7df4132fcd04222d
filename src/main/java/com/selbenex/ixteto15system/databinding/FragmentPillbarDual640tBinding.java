/*
 * Wraps an inflated fragment_pillbar_dual_640t layout and exposes its root ConstraintLayout plus
 * ten buttons, a Group and a TextView as final fields. Callers either use inflate, which inflates
 * the layout and hands its root to bind, or call bind on a view inflated elsewhere. bind looks up
 * each child by resource ID in a fixed order and builds the object only when all twelve are found,
 * so every public field is non-null once an instance exists; otherwise it throws an exception
 * naming the first missing ID.
 */
package com.selbenex.ixteto15system.databinding;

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

import com.selbenex.ixteto15system.R;

/**
 * Instances come only from bind, since the constructor is private; the view references are looked
 * up once and never reassigned.
 */
public final class FragmentPillbarDual640tBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button areaToggle;

  @NonNull
  public final Button ffcButton;

  @NonNull
  public final Button isothermToggle;

  @NonNull
  public final Group modeGroup;

  @NonNull
  public final Button modeToggle;

  @NonNull
  public final Button parallaxButton;

  @NonNull
  public final Button pictureToggle;

  @NonNull
  public final Button spotToggle;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final Button thermalToggle;

  @NonNull
  public final Button visualToggle;

  @NonNull
  public final Button zoomButton;

  /**
   * Stores views that bind has already checked for null, passed in the order declared here.
   */
  private FragmentPillbarDual640tBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button areaToggle, @NonNull Button ffcButton, @NonNull Button isothermToggle,
      @NonNull Group modeGroup, @NonNull Button modeToggle, @NonNull Button parallaxButton,
      @NonNull Button pictureToggle, @NonNull Button spotToggle, @NonNull TextView temperatureText,
      @NonNull Button thermalToggle, @NonNull Button visualToggle, @NonNull Button zoomButton) {
    this.rootView = rootView;
    this.areaToggle = areaToggle;
    this.ffcButton = ffcButton;
    this.isothermToggle = isothermToggle;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.parallaxButton = parallaxButton;
    this.pictureToggle = pictureToggle;
    this.spotToggle = spotToggle;
    this.temperatureText = temperatureText;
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
  public static FragmentPillbarDual640tBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as inflating with no parent and no attachment, so the returned root has no parent until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarDual640tBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the layout's own root rather than
    // the parent, which is what bind needs; parent is still passed so its layout parameters can be
    // applied.
    View root = inflater.inflate(R.layout.fragment_pillbar_dual_640t, parent, false);
    // Attachment is done by hand afterwards; parent must be non-null here, because a null parent
    // with attachToParent true fails at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarDual640tBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first missing view for the error message.
    int id;
    // Lookups run in the order below, so when several views are missing the error names the
    // earliest one, for example areaToggle before ffcButton.
    missingId: {
      id = R.id.areaToggle;
      Button areaToggle = ViewBindings.findChildViewById(rootView, id);
      if (areaToggle == null) {
        break missingId;
      }

      id = R.id.ffcButton;
      Button ffcButton = ViewBindings.findChildViewById(rootView, id);
      if (ffcButton == null) {
        break missingId;
      }

      id = R.id.isothermToggle;
      Button isothermToggle = ViewBindings.findChildViewById(rootView, id);
      if (isothermToggle == null) {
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

      // Reached only when all twelve lookups succeeded; the cast expects the layout root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new FragmentPillbarDual640tBinding((ConstraintLayout) rootView, areaToggle, ffcButton,
          isothermToggle, modeGroup, modeToggle, parallaxButton, pictureToggle, spotToggle,
          temperatureText, thermalToggle, visualToggle, zoomButton);
    }
    // Turns the numeric ID left in id by the break into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
