/*
 * Binds the views of the fragment_pillbar_h30t layout to typed final fields, so callers can reach
 * each control without repeated lookups. A caller either inflates the layout through one of the
 * two inflate overloads, which both end in bind, or passes an already inflated root directly to
 * bind. bind looks up all twenty required children by id in a fixed order and constructs the
 * instance only when every one is present; the first absent view stops the lookups and raises a
 * NullPointerException naming that id. Beyond these references, instances hold no state.
 */
package com.selbenex.dji5system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji5system.R;

/**
 * Every public field is final and non-null after construction, because the private constructor is
 * reached only from bind once all lookups have succeeded.
 */
public final class FragmentPillbarH30tBinding implements ViewBinding {
  /**
   * Root view of the inflated layout, returned by getRoot to satisfy the ViewBinding interface.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button areaToggle;

  @NonNull
  public final Button denoiseToggle;

  @NonNull
  public final Button ffcButton;

  @NonNull
  public final Button isothermToggle;

  /**
   * A ConstraintLayout Group: its visibility is applied to every view the layout lists in it, so
   * those views can be shown or hidden as one unit.
   */
  @NonNull
  public final Group modeGroup;

  @NonNull
  public final Button modeToggle;

  @NonNull
  public final Button sideToggle;

  @NonNull
  public final Button spotToggle;

  @NonNull
  public final Button spotlightButton;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final Button thermalToggle;

  @NonNull
  public final Button thermalZoomButton;

  @NonNull
  public final Button wideToggle;

  @NonNull
  public final Button zoomButton;

  /**
   * A second Group, working like modeGroup, whose visibility governs whichever views the layout
   * assigns to it.
   */
  @NonNull
  public final Group zoomGroup;

  @NonNull
  public final ImageButton zoomInButton;

  @NonNull
  public final ImageButton zoomOutButton;

  @NonNull
  public final ImageButton zoomResetButton;

  @NonNull
  public final TextView zoomText;

  @NonNull
  public final Button zoomToggle;

  /**
   * Stores the references as given and performs no checks; bind is responsible for ensuring that
   * none are null.
   */
  private FragmentPillbarH30tBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button areaToggle, @NonNull Button denoiseToggle, @NonNull Button ffcButton,
      @NonNull Button isothermToggle, @NonNull Group modeGroup, @NonNull Button modeToggle,
      @NonNull Button sideToggle, @NonNull Button spotToggle, @NonNull Button spotlightButton,
      @NonNull TextView temperatureText, @NonNull Button thermalToggle,
      @NonNull Button thermalZoomButton, @NonNull Button wideToggle, @NonNull Button zoomButton,
      @NonNull Group zoomGroup, @NonNull ImageButton zoomInButton,
      @NonNull ImageButton zoomOutButton, @NonNull ImageButton zoomResetButton,
      @NonNull TextView zoomText, @NonNull Button zoomToggle) {
    this.rootView = rootView;
    this.areaToggle = areaToggle;
    this.denoiseToggle = denoiseToggle;
    this.ffcButton = ffcButton;
    this.isothermToggle = isothermToggle;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.sideToggle = sideToggle;
    this.spotToggle = spotToggle;
    this.spotlightButton = spotlightButton;
    this.temperatureText = temperatureText;
    this.thermalToggle = thermalToggle;
    this.thermalZoomButton = thermalZoomButton;
    this.wideToggle = wideToggle;
    this.zoomButton = zoomButton;
    this.zoomGroup = zoomGroup;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomResetButton = zoomResetButton;
    this.zoomText = zoomText;
    this.zoomToggle = zoomToggle;
  }

  /**
   * Returns the same view that was passed to bind, typed as ConstraintLayout because bind has
   * already cast it.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPillbarH30tBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is created detached, and root layout attributes that need a
    // parent are not applied; the caller must add the returned root to a parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarH30tBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false so that inflate returns the layout's own root instead of
    // parent, while a non-null parent still supplies layout params; attaching happens in the step
    // below.
    View root = inflater.inflate(R.layout.fragment_pillbar_h30t, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    // Every new inflation goes through bind, so a layout lacking any required view fails here
    // rather than later, when the caller first uses that view.
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarH30tBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Lookups run in ASCII order of the id names, so spotToggle is checked before spotlightButton
    // and thermalToggle before thermalZoomButton; this is also the order of the constructor
    // parameters.
    missingId: {
      id = R.id.areaToggle;
      Button areaToggle = ViewBindings.findChildViewById(rootView, id);
      if (areaToggle == null) {
        break missingId;
      }

      id = R.id.denoiseToggle;
      Button denoiseToggle = ViewBindings.findChildViewById(rootView, id);
      if (denoiseToggle == null) {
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

      id = R.id.spotlightButton;
      Button spotlightButton = ViewBindings.findChildViewById(rootView, id);
      if (spotlightButton == null) {
        break missingId;
      }

      id = R.id.temperatureText;
      // findChildViewById is generic, so the conversion to TextView happens at this assignment; a
      // view of an incompatible type under this id would throw ClassCastException here rather than
      // reach the null check.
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

      id = R.id.wideToggle;
      Button wideToggle = ViewBindings.findChildViewById(rootView, id);
      if (wideToggle == null) {
        break missingId;
      }

      id = R.id.zoomButton;
      Button zoomButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomButton == null) {
        break missingId;
      }

      id = R.id.zoomGroup;
      Group zoomGroup = ViewBindings.findChildViewById(rootView, id);
      if (zoomGroup == null) {
        break missingId;
      }

      id = R.id.zoomInButton;
      ImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomInButton == null) {
        break missingId;
      }

      id = R.id.zoomOutButton;
      ImageButton zoomOutButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomOutButton == null) {
        break missingId;
      }

      id = R.id.zoomResetButton;
      ImageButton zoomResetButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomResetButton == null) {
        break missingId;
      }

      id = R.id.zoomText;
      TextView zoomText = ViewBindings.findChildViewById(rootView, id);
      if (zoomText == null) {
        break missingId;
      }

      id = R.id.zoomToggle;
      Button zoomToggle = ViewBindings.findChildViewById(rootView, id);
      if (zoomToggle == null) {
        break missingId;
      }

      // Reached only when all twenty lookups have succeeded; the cast requires the root to be a
      // ConstraintLayout, and any other root type throws ClassCastException.
      return new FragmentPillbarH30tBinding((ConstraintLayout) rootView, areaToggle, denoiseToggle,
          ffcButton, isothermToggle, modeGroup, modeToggle, sideToggle, spotToggle, spotlightButton,
          temperatureText, thermalToggle, thermalZoomButton, wideToggle, zoomButton, zoomGroup,
          zoomInButton, zoomOutButton, zoomResetButton, zoomText, zoomToggle);
    }
    // Only a break reaches this line, so id names the earliest missing view in the lookup order;
    // if areaToggle and zoomText were both absent, only areaToggle would be reported.
    String missingId = rootView.getResources().getResourceName(id);
    // Reports the resource name rather than the raw integer id, e.g. "Missing required view with
    // ID: com.selbenex.dji5system:id/temperatureText".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
