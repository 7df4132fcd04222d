/*
 * Wraps the views of the fragment_pillbar_m4t layout in typed fields: twenty-one children,
 * covering all the controls of FragmentPillbarM3tBinding plus denoiseToggle and spotlightButton.
 * An inflate method builds the view tree and hands its root to bind; bind finds each child by id
 * and either passes them all to the private constructor or throws a NullPointerException naming
 * the first id it could not find. A returned instance therefore has every field non-null, and the
 * binding keeps no other state.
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
 * Instances come only from bind, since the constructor is private and both inflate methods
 * delegate to bind.
 */
public final class FragmentPillbarM4tBinding implements ViewBinding {
  /**
   * Root of the layout; bind requires it to be a ConstraintLayout, because it casts rootView
   * before construction.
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
   * A ConstraintLayout Group: its visibility is applied to each view it references, so the
   * referenced views appear or vanish together.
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
  public final Button trackToggle;

  @NonNull
  public final Button wideToggle;

  @NonNull
  public final Button zoomButton;

  /**
   * Another Group; changing its visibility affects its referenced views, not a parent container.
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
   * Called only from bind after every argument has been null-checked, so the NonNull field
   * annotations hold for any instance.
   */
  private FragmentPillbarM4tBinding(@NonNull ConstraintLayout rootView, @NonNull Button areaToggle,
      @NonNull Button denoiseToggle, @NonNull Button ffcButton, @NonNull Button isothermToggle,
      @NonNull Group modeGroup, @NonNull Button modeToggle, @NonNull Button sideToggle,
      @NonNull Button spotToggle, @NonNull Button spotlightButton, @NonNull TextView temperatureText,
      @NonNull Button thermalToggle, @NonNull Button thermalZoomButton,
      @NonNull Button trackToggle, @NonNull Button wideToggle, @NonNull Button zoomButton,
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
    this.trackToggle = trackToggle;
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
   * Overrides ViewBinding's View return type with ConstraintLayout so callers need no cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the root is detached and has no container from
   * which to build its XML layout parameters.
   */
  @NonNull
  public static FragmentPillbarM4tBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarM4tBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes parent only so the root gets layout parameters suited to it; attachToRoot is false so
    // the returned view is this layout's root, not the parent.
    View root = inflater.inflate(R.layout.fragment_pillbar_m4t, parent, false);
    // Requires a non-null parent when attachToParent is true; otherwise addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // The root is attached before binding, so if a child is missing, the exception comes after the
    // root has already joined parent.
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarM4tBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    // Each break leaves this block before the return and reaches the throw with id still set to
    // the lookup that failed.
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

      id = R.id.trackToggle;
      Button trackToggle = ViewBindings.findChildViewById(rootView, id);
      if (trackToggle == null) {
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

      // Reached only when all twenty-one lookups succeeded; the cast to ConstraintLayout throws
      // ClassCastException if the root is another type.
      return new FragmentPillbarM4tBinding((ConstraintLayout) rootView, areaToggle, denoiseToggle,
          ffcButton, isothermToggle, modeGroup, modeToggle, sideToggle, spotToggle, spotlightButton,
          temperatureText, thermalToggle, thermalZoomButton, trackToggle, wideToggle, zoomButton,
          zoomGroup, zoomInButton, zoomOutButton, zoomResetButton, zoomText, zoomToggle);
    }
    // Resolves the numeric id to its package:type/entry resource name so the message identifies
    // the view by name.
    String missingId = rootView.getResources().getResourceName(id);
    // No partial binding is ever returned; callers get a full instance or this exception.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
