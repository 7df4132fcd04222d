/*
 * Binds the views of the fragment_overlay_max layout to typed fields, so callers can reach each
 * control without doing their own lookups. Callers get an instance from one of the inflate
 * overloads, which inflate the layout and pass its root to bind, or they call bind directly on a
 * root view inflated elsewhere. bind resolves each id under the root in a fixed order and hands
 * the results to the private constructor, which only stores them. After that the instance just
 * holds final references. Seventeen of the twenty views must exist or binding fails, while
 * plusButtonLayout, presetGroup and presetToggle may be missing and are then left null.
 */
package com.selbenex.ixteto20system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.ixteto20system.R;
import com.selbenex.pilotkit.ui.SliderView;
import com.selbenex.pilotkit.ui.sensor.tap.TapView;
import com.selbenex.pilotkit.ui.sensor.thermal.ThermalAreaView;
import com.selbenex.pilotkit.ui.sensor.thermal.ThermalSpotView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentOverlayMaxBinding implements ViewBinding {
  /**
   * Root of the inflated hierarchy; bind casts the given root to ConstraintLayout, so a layout
   * whose top element is another type fails there with a ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final ThermalAreaView areaView;

  public final ImageButton fireButton;

  /**
   * A ConstraintLayout Group: a visibility change on it applies to every view it references, so
   * the isotherm controls can be shown or hidden as one.
   */
  public final Group isothermGroup;

  public final LinearLayout isothermLayout;

  public final SwitchMaterial isothermSwitch;

  public final TextView maximumText;
  public final TextView minimumText;

  public final ImageButton minusButton;
  public final ImageButton personButton;
  public final ImageButton plusButton;
  /**
   * May be null, like presetGroup and presetToggle, when the inflated layout has no view with that
   * id; check it before use.
   */
  public final FrameLayout plusButtonLayout;

  public final Group presetGroup;

  public final ImageButton presetToggle;

  public final ImageView rangeImage;

  public final TextView rangeText;

  public final SliderView sliderView;

  public final ThermalSpotView spotView;
  
  public final TapView tapView;

  public final ImageButton zoomInButton;
  public final ImageButton zoomOutButton;

  /**
   * Only stores views that bind has already resolved; the arguments are positional, so their order
   * must match the call in bind whenever a view is added or removed.
   */
  private FragmentOverlayMaxBinding(
    @NonNull ConstraintLayout rootView,
    @NonNull ThermalAreaView areaView,
    @NonNull ImageButton fireButton,
    @NonNull Group isothermGroup,
    @NonNull LinearLayout isothermLayout,
    @NonNull SwitchMaterial isothermSwitch,
    @NonNull TextView maximumText,
    @NonNull TextView minimumText,
    @NonNull ImageButton minusButton,
    @NonNull ImageButton personButton,
    @NonNull ImageButton plusButton,
    FrameLayout plusButtonLayout,
    Group presetGroup,
    ImageButton presetToggle,
    @NonNull ImageView rangeImage,
    @NonNull TextView rangeText,
    @NonNull SliderView sliderView,
    @NonNull ThermalSpotView spotView,
    @NonNull TapView tapView,
    @NonNull ImageButton zoomInButton,
    @NonNull ImageButton zoomOutButton
  ) {
    this.rootView = rootView;
    this.areaView = areaView;
    this.fireButton = fireButton;
    this.isothermGroup = isothermGroup;
    this.isothermLayout = isothermLayout;
    this.isothermSwitch = isothermSwitch;
    this.maximumText = maximumText;
    this.minimumText = minimumText;
    this.minusButton = minusButton;
    this.personButton = personButton;
    this.plusButton = plusButton;
    this.plusButtonLayout = plusButtonLayout;
    this.presetGroup = presetGroup;
    this.presetToggle = presetToggle;
    this.rangeImage = rangeImage;
    this.rangeText = rangeText;
    this.sliderView = sliderView;
    this.spotView = spotView;
    this.tapView = tapView;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
  }

  /**
   * Returns the same root on every call; this is the view to attach or hand back as the content of
   * the screen.
   */
  @Override @NonNull public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Passes no parent, so the root gets no layout params from a container until it is added
   * somewhere.
   */
  @NonNull public static FragmentOverlayMaxBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static FragmentOverlayMaxBinding inflate(
    @NonNull LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    // Always inflates with attach set to false, because with attach true inflate returns the
    // parent instead of the layout root, and bind would then search and cast the wrong view. A
    // parent, when given, still supplies layout params for the root.
    View root = inflater.inflate(R.layout.fragment_overlay_max, parent, false);
    // Attaching is done by hand here, which needs a non-null parent when attachToParent is true,
    // or addView is called on null and throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull public static FragmentOverlayMaxBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup tried most recently, so when a check fails and control drops out
    // of the nested ifs, this value names the view that was missing.
    int id;

    id = R.id.areaView;
    // Each lookup searches the root's descendants for one id, and each null check guards the next
    // lookup, so the first missing required view ends the chain and later views are never
    // searched.
    ThermalAreaView areaView = ViewBindings.findChildViewById(rootView, id);
    
    if (areaView != null) {
      id = R.id.fireButton;
      ImageButton fireButton = ViewBindings.findChildViewById(rootView, id);
      
      if (fireButton != null) {
        id = R.id.isothermGroup;
        Group isothermGroup = ViewBindings.findChildViewById(rootView, id);
      
        if (isothermGroup != null) {
          id = R.id.isothermLayout;
          LinearLayout isothermLayout = ViewBindings.findChildViewById(rootView, id);
      
          if (isothermLayout != null) {
            id = R.id.isothermSwitch;
            SwitchMaterial isothermSwitch = ViewBindings.findChildViewById(rootView, id);
      
            if (isothermSwitch != null) {
              id = R.id.maximumText;
              TextView maximumText = ViewBindings.findChildViewById(rootView, id);
      
              if (maximumText != null) {
                id = R.id.minimumText;
                TextView minimumText = ViewBindings.findChildViewById(rootView, id);
      
                if (minimumText != null) {
                  id = R.id.minusButton;
                  ImageButton minusButton = ViewBindings.findChildViewById(rootView, id);
      
                  if (minusButton != null) {
                    id = R.id.personButton;
                    ImageButton personButton = ViewBindings.findChildViewById(rootView, id);
      
                    if (personButton != null) {
                      id = R.id.plusButton;
                      ImageButton plusButton = ViewBindings.findChildViewById(rootView, id);
      
                      if (plusButton != null) {
                        // Optional views: may be absent in some layout variants
                        id = R.id.plusButtonLayout;
                        // Not null-checked, so a missing view is passed on as null. id is
                        // reassigned here, but the rangeImage step overwrites it before any check,
                        // so a failure message never names an optional view.
                        FrameLayout plusButtonLayout = ViewBindings.findChildViewById(rootView, id);

                        id = R.id.presetGroup;
                        Group presetGroup = ViewBindings.findChildViewById(rootView, id);

                        id = R.id.presetToggle;
                        ImageButton presetToggle = ViewBindings.findChildViewById(rootView, id);

                        id = R.id.rangeImage;
                        ImageView rangeImage = ViewBindings.findChildViewById(rootView, id);

                        if (rangeImage != null) {
                          id = R.id.rangeText;
                          TextView rangeText = ViewBindings.findChildViewById(rootView, id);
                
                          if (rangeText != null) {
                            id = R.id.sliderView;
                            SliderView sliderView = ViewBindings.findChildViewById(rootView, id);
                
                            if (sliderView != null) {
                              id = R.id.spotView;
                              ThermalSpotView spotView = ViewBindings.findChildViewById(rootView, id);
                
                              if (spotView != null) {
                                id = R.id.tapView;
                                TapView tapView = ViewBindings.findChildViewById(rootView, id);
                
                                if (tapView != null) {
                                  id = R.id.zoomInButton;
                                  ImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
                                  
                                  if (zoomInButton != null) {
                                    id = R.id.zoomOutButton;
                                    ImageButton zoomOutButton = ViewBindings.findChildViewById(rootView, id);
                          
                                    if (zoomOutButton != null) {
                                      // Reached only when all seventeen required lookups found
                                      // their view.
                                      return new FragmentOverlayMaxBinding(
                                        (ConstraintLayout) rootView,
                                        areaView,
                                        fireButton,
                                        isothermGroup,
                                        isothermLayout,
                                        isothermSwitch,
                                        maximumText,
                                        minimumText,
                                        minusButton,
                                        personButton,
                                        plusButton,
                                        plusButtonLayout,
                                        presetGroup,
                                        presetToggle,
                                        rangeImage,
                                        rangeText,
                                        sliderView,
                                        spotView,
                                        tapView,
                                        zoomInButton,
                                        zoomOutButton
                                      );
                                    }
                                  }
                                }
                              }
                            }
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }

    // Reached only from a failed check. For example, if spotView is absent, id still equals
    // R.id.spotView, and getResourceName turns it into its package:type/name form for the message.
    // Only the first missing view is reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
