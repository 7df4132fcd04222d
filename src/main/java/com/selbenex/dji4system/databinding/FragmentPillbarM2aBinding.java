/*
 * Binds the fragment_pillbar_m2a layout, holding typed references to sixteen children of its
 * ConstraintLayout root. These are toggles for area, spot, side, mode, thermal and zoom, zoom in,
 * out and reset image buttons, temperature and zoom texts, and two ConstraintLayout Group helpers.
 * inflate builds the tree and passes it to bind, which looks up every child by id in a fixed order
 * and constructs the binding only when all were found. No child here is optional, so every field
 * of a returned instance is non-null, and a layout lacking any of them fails at once with a
 * NullPointerException naming it.
 */
package com.selbenex.dji4system.databinding;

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

import com.selbenex.dji4system.R;

public final class FragmentPillbarM2aBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button areaToggle;

  @NonNull
  public final Button ffcButton;

  /**
   * A ConstraintLayout Group, which applies visibility and elevation to the views it references
   * rather than containing them.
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
  public final Button zoomButton;

  /**
   * The same kind of Group as modeGroup; findChildViewById must still find it as a child, so it is
   * required like the buttons.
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
   * Private; bind is the only caller and reaches it only once all sixteen lookups returned
   * non-null.
   */
  private FragmentPillbarM2aBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button areaToggle, @NonNull Button ffcButton, @NonNull Group modeGroup,
      @NonNull Button modeToggle, @NonNull Button sideToggle, @NonNull Button spotToggle,
      @NonNull TextView temperatureText, @NonNull Button thermalToggle,
      @NonNull Button thermalZoomButton, @NonNull Button zoomButton, @NonNull Group zoomGroup,
      @NonNull ImageButton zoomInButton, @NonNull ImageButton zoomOutButton,
      @NonNull ImageButton zoomResetButton, @NonNull TextView zoomText, @NonNull Button zoomToggle) {
    this.rootView = rootView;
    this.areaToggle = areaToggle;
    this.ffcButton = ffcButton;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.sideToggle = sideToggle;
    this.spotToggle = spotToggle;
    this.temperatureText = temperatureText;
    this.thermalToggle = thermalToggle;
    this.thermalZoomButton = thermalZoomButton;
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

  @NonNull
  public static FragmentPillbarM2aBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attach, so the caller must place the returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarM2aBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here; when attachToParent is true the root is added below,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_pillbar_m2a, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarM2aBinding bind(@NonNull View rootView) {
    // Looks up each required child; the first one missing is reported by its id.
    int id;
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

      // Groups are looked up like any other child, so a layout whose Group uses a different id
      // fails here even when every button exists.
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

      // After all lookups succeeded, the cast still throws ClassCastException if the layout root
      // is not a ConstraintLayout.
      return new FragmentPillbarM2aBinding((ConstraintLayout) rootView, areaToggle, ffcButton,
          modeGroup, modeToggle, sideToggle, spotToggle, temperatureText, thermalToggle,
          thermalZoomButton, zoomButton, zoomGroup, zoomInButton, zoomOutButton, zoomResetButton,
          zoomText, zoomToggle);
    }
    // id holds the last assignment before the break, so it names the first missing child in lookup
    // order; if ffcButton and zoomToggle are both absent, only ffcButton is named, in the full
    // package:id/ffcButton form.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
