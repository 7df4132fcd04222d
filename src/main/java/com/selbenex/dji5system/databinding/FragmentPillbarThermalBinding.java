/*
 * Binds the thermal pill-bar layout's views to typed fields. The field set repeats the rangefinder
 * binding's zoom, mode and wide controls and adds area, FFC, isotherm, side, spot, thermal-zoom
 * and temperature views. Control runs from either inflate overload into bind, which resolves
 * eighteen required children one by one and only then builds the binding. If any child is absent,
 * no binding is returned and a NullPointerException names the first missing ID. Callers reach the
 * top-level view through getRoot; every public field stays non-null and final for the binding's
 * lifetime.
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

public final class FragmentPillbarThermalBinding implements ViewBinding {
  /**
   * Kept private and returned by getRoot; its type is ConstraintLayout because bind casts the root
   * to that type.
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
   * Group fields change the visibility of all views they reference together, rather than of a
   * single control.
   */
  @NonNull
  public final Group modeGroup;

  @NonNull
  public final Button modeToggle;

  @NonNull
  public final Button sideToggle;

  @NonNull
  public final Button spotToggle;

  /**
   * Both temperatureText and zoomText are plain TextViews, so any text formatting is left to the
   * caller.
   */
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
   * Only bind calls this, after confirming all eighteen views exist, so no argument here can be
   * null.
   */
  private FragmentPillbarThermalBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button areaToggle, @NonNull Button ffcButton, @NonNull Button isothermToggle,
      @NonNull Group modeGroup, @NonNull Button modeToggle, @NonNull Button sideToggle,
      @NonNull Button spotToggle, @NonNull TextView temperatureText, @NonNull Button thermalToggle,
      @NonNull Button thermalZoomButton, @NonNull Button wideToggle, @NonNull Button zoomButton,
      @NonNull Group zoomGroup, @NonNull ImageButton zoomInButton,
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
   * Narrows the return type from View to ConstraintLayout, so callers can use constraint APIs
   * without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPillbarThermalBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, leaving the root detached until the caller
    // adds it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarThermalBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater derive layout params from parent, while
    // addView below does the attaching. With attachToParent true, a null parent would fail at
    // addView.
    View root = inflater.inflate(R.layout.fragment_pillbar_thermal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarThermalBinding bind(@NonNull View rootView) {
    // Each lookup records its ID so that a missing view can be reported by name.
    int id;
    // Every lookup assigns id before it searches, so a break leaves id naming the view that was
    // missing. For example, a layout lacking only sideToggle stops after five successful lookups,
    // and the message reports sideToggle.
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

      // Runs only after all eighteen lookups succeed; the arguments must match the constructor's
      // parameter order, because many share the type Button and a swap would still compile.
      return new FragmentPillbarThermalBinding((ConstraintLayout) rootView, areaToggle, ffcButton,
          isothermToggle, modeGroup, modeToggle, sideToggle, spotToggle, temperatureText,
          thermalToggle, thermalZoomButton, wideToggle, zoomButton, zoomGroup, zoomInButton,
          zoomOutButton, zoomResetButton, zoomText, zoomToggle);
    }
    // Turns the numeric ID into its readable resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
