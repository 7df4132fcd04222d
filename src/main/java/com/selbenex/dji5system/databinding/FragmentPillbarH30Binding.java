/*
 * Binds the views of the fragment_pillbar_h30 layout to typed final fields, so callers can reach
 * each control without repeated lookups. Both inflate overloads inflate the layout and then hand
 * its root to bind. A caller can also pass bind a view it inflated itself. bind looks up all
 * twelve required children by id and builds an instance only when every one is found; the first
 * absent view aborts with a NullPointerException that names its id. Instances hold nothing but
 * these references, and getRoot hands back the layout's root view.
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
 * Holds one final reference per required view, and each is non-null once built, because the only
 * constructor is private and bind calls it only after every lookup has succeeded.
 */
public final class FragmentPillbarH30Binding implements ViewBinding {
  /**
   * Root of the inflated layout, kept private and exposed through getRoot as the ViewBinding
   * interface requires.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button denoiseToggle;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view the layout lists in it,
   * so those views show or hide together.
   */
  @NonNull
  public final Group modeGroup;

  @NonNull
  public final Button modeToggle;

  @NonNull
  public final Button spotlightButton;

  @NonNull
  public final Button wideToggle;

  @NonNull
  public final Button zoomButton;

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
   * Checks nothing itself; it relies on bind having already rejected any lookup that returned
   * null.
   */
  private FragmentPillbarH30Binding(@NonNull ConstraintLayout rootView,
      @NonNull Button denoiseToggle, @NonNull Group modeGroup, @NonNull Button modeToggle,
      @NonNull Button spotlightButton, @NonNull Button wideToggle, @NonNull Button zoomButton,
      @NonNull Group zoomGroup, @NonNull ImageButton zoomInButton,
      @NonNull ImageButton zoomOutButton, @NonNull ImageButton zoomResetButton,
      @NonNull TextView zoomText, @NonNull Button zoomToggle) {
    this.rootView = rootView;
    this.denoiseToggle = denoiseToggle;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.spotlightButton = spotlightButton;
    this.wideToggle = wideToggle;
    this.zoomButton = zoomButton;
    this.zoomGroup = zoomGroup;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomResetButton = zoomResetButton;
    this.zoomText = zoomText;
    this.zoomToggle = zoomToggle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent and leaves the root detached, so root layout attributes that need a parent
   * are not applied and the caller must attach the returned root.
   */
  @NonNull
  public static FragmentPillbarH30Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarH30Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here even when attaching, so that inflate returns the layout's own
    // root rather than parent; parent still supplies the layout params, and attaching is done
    // separately below.
    View root = inflater.inflate(R.layout.fragment_pillbar_h30, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarH30Binding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that could not be found.
    int id;
    // Lookups run in ASCII order of the id names, the same order as the constructor parameters; if
    // zoomText and zoomToggle were both absent, id would stop at R.id.zoomText and only that name
    // would be reported.
    missingId: {
      id = R.id.denoiseToggle;
      Button denoiseToggle = ViewBindings.findChildViewById(rootView, id);
      if (denoiseToggle == null) {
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

      id = R.id.spotlightButton;
      Button spotlightButton = ViewBindings.findChildViewById(rootView, id);
      if (spotlightButton == null) {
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

      // The cast requires the layout root to be a ConstraintLayout; a root of any other view type
      // ends in a ClassCastException here.
      return new FragmentPillbarH30Binding((ConstraintLayout) rootView, denoiseToggle, modeGroup,
          modeToggle, spotlightButton, wideToggle, zoomButton, zoomGroup, zoomInButton,
          zoomOutButton, zoomResetButton, zoomText, zoomToggle);
    }
    // Reached only through a break, so id still holds the id of the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the full resource name, e.g. "Missing required view with ID:
    // com.selbenex.dji5system:id/zoomText".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
