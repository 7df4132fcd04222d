/*
 * Wraps the views of the fragment_pillbar_m3t layout so callers reach each control through a typed
 * field instead of repeated id lookups. An instance comes from one of the inflate methods or from
 * bind; the inflate methods build the view tree and hand its root to bind, which resolves nineteen
 * children and passes them to the private constructor. A returned instance therefore has every
 * field non-null, and a layout lacking any listed id fails with a NullPointerException that names
 * that id. The binding holds no state beyond these final references.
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
 * Final with a private constructor, so bind is the only way to create an instance, and both
 * inflate overloads go through it.
 */
public final class FragmentPillbarM3tBinding implements ViewBinding {
  /**
   * Top view of the layout, returned by getRoot; typed as ConstraintLayout because bind casts the
   * supplied root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button areaToggle;

  @NonNull
  public final Button ffcButton;

  @NonNull
  public final Button isothermToggle;

  /**
   * A ConstraintLayout Group: setting its visibility applies it to every view the Group references
   * in the layout, so those views can be shown or hidden as one unit.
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
  public final Button trackToggle;

  @NonNull
  public final Button wideToggle;

  @NonNull
  public final Button zoomButton;

  /**
   * Also a Group, so its visibility is pushed to the views it references rather than to a
   * container.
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
   * Called only from bind, after each argument has passed a null check, which is what makes the
   * NonNull annotations on the fields hold.
   */
  private FragmentPillbarM3tBinding(@NonNull ConstraintLayout rootView, @NonNull Button areaToggle,
      @NonNull Button ffcButton, @NonNull Button isothermToggle, @NonNull Group modeGroup,
      @NonNull Button modeToggle, @NonNull Button sideToggle, @NonNull Button spotToggle,
      @NonNull TextView temperatureText, @NonNull Button thermalToggle,
      @NonNull Button thermalZoomButton, @NonNull Button trackToggle, @NonNull Button wideToggle,
      @NonNull Button zoomButton, @NonNull Group zoomGroup, @NonNull ImageButton zoomInButton,
      @NonNull ImageButton zoomOutButton, @NonNull ImageButton zoomResetButton,
      @NonNull TextView zoomText, @NonNull Button zoomToggle) {
    this.rootView = rootView;
    this.areaToggle = areaToggle;
    this.ffcButton = ffcButton;
    this.isothermToggle = isothermToggle;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.sideToggle = sideToggle;
    this.spotToggle = spotToggle;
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
   * Narrows ViewBinding's View return type to ConstraintLayout so callers can use layout-specific
   * methods without casting.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment; with no parent, the root's layout attributes from
   * XML have no container to build layout parameters from.
   */
  @NonNull
  public static FragmentPillbarM3tBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarM3tBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes attachToRoot as false, so the parent only supplies layout parameters and
    // inflate returns the layout's own root, not the parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_pillbar_m3t, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after attachment, so a missing id throws with the root already added to parent.
    return bind(root);
  }

  /**
   * Looks up each required child beneath rootView by id. rootView must be a ConstraintLayout:
   * otherwise the cast at construction throws ClassCastException, and only after every lookup has
   * succeeded.
   */
  @NonNull
  public static FragmentPillbarM3tBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing one aborts with its id.
    int id;
    // Breaking out of this labelled block skips the return and falls to the throw below while id
    // still holds the failed id; for example, if zoomGroup is absent, id is R.id.zoomGroup and the
    // three later lookups never run.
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

      // Reached only when all nineteen lookups returned views.
      return new FragmentPillbarM3tBinding((ConstraintLayout) rootView, areaToggle, ffcButton,
          isothermToggle, modeGroup, modeToggle, sideToggle, spotToggle, temperatureText,
          thermalToggle, thermalZoomButton, trackToggle, wideToggle, zoomButton, zoomGroup,
          zoomInButton, zoomOutButton, zoomResetButton, zoomText, zoomToggle);
    }
    // Turns the numeric id into its full resource name, in the form package:type/entry, so the
    // message names the view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers get either a complete binding or this exception, never a partly filled one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
