/*
 * Gives typed access to every view in the fragment_pillbar_h20n layout: toggle and action buttons,
 * three image zoom buttons, two constraint groups and two text views. All nineteen views are
 * required. Bind checks them in the order the fields are declared and throws on the first absent
 * one, so any holder that exists has no null field. The inflate overloads only build the view
 * tree, optionally attach it to a parent, and hand it to bind.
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

public final class FragmentPillbarH20nBinding implements ViewBinding {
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
   * Typed as a ConstraintLayout Group, so it is a helper that passes its visibility and elevation
   * on to the views it references, not a container that holds them.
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
   * Also a Group: hiding it hides every view it references together, rather than each being
   * changed one by one.
   */
  @NonNull
  public final Group zoomGroup;

  /**
   * Typed as ImageButton, unlike the Button toggles, so the layout must declare these three as
   * ImageButton or a subclass. Any other type fails with ClassCastException at the typed
   * assignment in bind.
   */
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
   * Private, so instances come only from bind, after all nineteen lookups have returned non-null
   * views.
   */
  private FragmentPillbarH20nBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button areaToggle, @NonNull Button denoiseToggle, @NonNull Button ffcButton,
      @NonNull Button isothermToggle, @NonNull Group modeGroup, @NonNull Button modeToggle,
      @NonNull Button sideToggle, @NonNull Button spotToggle, @NonNull TextView temperatureText,
      @NonNull Button thermalToggle, @NonNull Button thermalZoomButton, @NonNull Button wideToggle,
      @NonNull Button zoomButton, @NonNull Group zoomGroup, @NonNull ImageButton zoomInButton,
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

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the root that bind received, which is the freshly inflated view when the holder came
    // from inflate.
    return rootView;
  }

  @NonNull
  public static FragmentPillbarH20nBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, layout parameters that depend on a parent are not created, and the caller
    // must attach the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarH20nBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false so that the layout root, not the parent, is what
    // reaches bind; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_pillbar_h20n, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent makes this call throw NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarH20nBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    // Before each lookup id is set to that view's id, so when the block is left early, id names
    // the first missing view in declaration order. For example, with both ffcButton and zoomText
    // absent, ffcButton is reported.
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

      // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
      // ClassCastException here instead of producing a holder.
      return new FragmentPillbarH20nBinding((ConstraintLayout) rootView, areaToggle, denoiseToggle,
          ffcButton, isothermToggle, modeGroup, modeToggle, sideToggle, spotToggle, temperatureText,
          thermalToggle, thermalZoomButton, wideToggle, zoomButton, zoomGroup, zoomInButton,
          zoomOutButton, zoomResetButton, zoomText, zoomToggle);
    }
    // Converts the id into its resource name, in the form package:id/entry, so the message shows
    // which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // This unchecked exception reaches the caller of bind or inflate; no partially filled holder
    // is returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
