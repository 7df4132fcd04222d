/*
 * Binds the sixteen views of the fragment_pillbar_max4t layout to typed final fields, and every
 * one of them is required. The inflate overloads inflate the layout and forward its root to bind,
 * which callers may also use on a root they inflated themselves. bind looks up each id under the
 * root in a fixed order and throws, naming the first view it could not find. Otherwise it passes
 * every view to the constructor, after which the object only holds references. Compared with the
 * fragment_pillbar_max4n binding it has a zoomToggle button and no nightToggle or visualToggle.
 */
package com.selbenex.ixteto20system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.ixteto20system.R;

public final class FragmentPillbarMax4tBinding implements ViewBinding {
  /**
   * bind casts the incoming root to ConstraintLayout, so a layout rooted in another type fails
   * with a ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final Button areaToggle;
  public final Button ffcButton;
  public final Button isothermToggle;

  /**
   * A Group applies one visibility change to all of its referenced views, letting the mode
   * controls, like the zoom controls under zoomGroup, switch together.
   */
  public final Group modeGroup;

  public final Button modeToggle;
  public final Button spotToggle;
  public final Button thermalToggle;
  public final Button trackToggle;
  public final Button zoomButton;

  public final Group zoomGroup;

  public final ImageButton zoomInButton;
  public final ImageButton zoomOutButton;
  public final ImageButton zoomResetButton;

  public final TextView temperatureText;
  public final TextView zoomText;

  /**
   * Looked up last in bind, so it is reported as missing only when every other view was found.
   */
  public final Button zoomToggle;

  /**
   * Only assigns the resolved views. The parameters are positional, so their order must stay in
   * step with the call in bind; temperatureText sits after spotToggle here to match the lookup
   * order.
   */
  private FragmentPillbarMax4tBinding(
    @NonNull ConstraintLayout rootView,
    @NonNull Button areaToggle,
    @NonNull Button ffcButton,
    @NonNull Button isothermToggle,
    @NonNull Group modeGroup,
    @NonNull Button modeToggle,
    @NonNull Button spotToggle,
    @NonNull TextView temperatureText,
    @NonNull Button thermalToggle,
    @NonNull Button trackToggle,
    @NonNull Button zoomButton,
    @NonNull Group zoomGroup,
    @NonNull ImageButton zoomInButton,
    @NonNull ImageButton zoomOutButton,
    @NonNull ImageButton zoomResetButton,
    @NonNull TextView zoomText,
    @NonNull Button zoomToggle
  ) {
    this.rootView = rootView;
    this.areaToggle = areaToggle;
    this.ffcButton = ffcButton;
    this.isothermToggle = isothermToggle;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.spotToggle = spotToggle;
    this.temperatureText = temperatureText;
    this.thermalToggle = thermalToggle;
    this.trackToggle = trackToggle;
    this.zoomButton = zoomButton;
    this.zoomGroup = zoomGroup;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomResetButton = zoomResetButton;
    this.zoomText = zoomText;
    this.zoomToggle = zoomToggle;
  }

  /**
   * Gives back the root stored at construction, the view to attach to the screen.
   */
  @Override @NonNull public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root gets no layout params from a container until it is added.
   */
  @NonNull public static FragmentPillbarMax4tBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static FragmentPillbarMax4tBinding inflate(
    @NonNull LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    // Inflating with attach false makes inflate return the layout root rather than the parent,
    // which bind needs for its search and cast. A given parent still shapes the layout params.
    View root = inflater.inflate(R.layout.fragment_pillbar_max4t, parent, false);
    // Requires a non-null parent when attachToParent is true, since addView is then called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull public static FragmentPillbarMax4tBinding bind(@NonNull View rootView) {
    // Tracks the id of the latest lookup, so when a check fails, the exception below can name the
    // missing view.
    int id;

    id = R.id.areaToggle;
    // Each lookup searches the root's descendants and returns null if none has the id. The nesting
    // means a lookup runs only when every earlier one succeeded.
    Button areaToggle = ViewBindings.findChildViewById(rootView, id);
    
    if (areaToggle != null) {
      id = R.id.ffcButton;
      Button ffcButton = ViewBindings.findChildViewById(rootView, id);
      
      if (ffcButton != null) {
        id = R.id.isothermToggle;
        Button isothermToggle = ViewBindings.findChildViewById(rootView, id);
      
        if (isothermToggle != null) {
          id = R.id.modeGroup;
          Group modeGroup = ViewBindings.findChildViewById(rootView, id);
      
          if (modeGroup != null) {
            id = R.id.modeToggle;
            Button modeToggle = ViewBindings.findChildViewById(rootView, id);
      
            if (modeToggle != null) {
              id = R.id.spotToggle;
              Button spotToggle = ViewBindings.findChildViewById(rootView, id);
      
              if (spotToggle != null) {
                id = R.id.temperatureText;
                TextView temperatureText = ViewBindings.findChildViewById(rootView, id);
      
                if (temperatureText != null) {
                  id = R.id.thermalToggle;
                  Button thermalToggle = ViewBindings.findChildViewById(rootView, id);
      
                  if (thermalToggle != null) {
                    id = R.id.trackToggle;
                    Button trackToggle = ViewBindings.findChildViewById(rootView, id);
      
                    if (trackToggle != null) {
                      id = R.id.zoomButton;
                      Button zoomButton = ViewBindings.findChildViewById(rootView, id);
      
                      if (zoomButton != null) {
                        id = R.id.zoomGroup;
                        Group zoomGroup = ViewBindings.findChildViewById(rootView, id);
      
                        if (zoomGroup != null) {
                          id = R.id.zoomInButton;
                          ImageButton zoomInButton = ViewBindings.findChildViewById(rootView, id);
                          
                          if (zoomInButton != null) {
                            id = R.id.zoomOutButton;
                            ImageButton zoomOutButton = ViewBindings.findChildViewById(rootView, id);
                      
                            if (zoomOutButton != null) {
                              id = R.id.zoomResetButton;
                              ImageButton zoomResetButton = ViewBindings.findChildViewById(rootView, id);
                        
                              if (zoomResetButton != null) {
                                id = R.id.zoomText;
                                TextView zoomText = ViewBindings.findChildViewById(rootView, id);
                          
                                if (zoomText != null) {
                                  id = R.id.zoomToggle;
                                  Button zoomToggle = ViewBindings.findChildViewById(rootView, id);
                                  
                                  if (zoomToggle != null) {
                                    // Reached only when all sixteen views were found.
                                    return new FragmentPillbarMax4tBinding(
                                      (ConstraintLayout) rootView,
                                      areaToggle,
                                      ffcButton,
                                      isothermToggle,
                                      modeGroup,
                                      modeToggle,
                                      spotToggle,
                                      temperatureText,
                                      thermalToggle,
                                      trackToggle,
                                      zoomButton,
                                      zoomGroup,
                                      zoomInButton,
                                      zoomOutButton,
                                      zoomResetButton,
                                      zoomText,
                                      zoomToggle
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

    // Reached only from a failed check. For example, if trackToggle is missing, id still holds
    // R.id.trackToggle, and its resource name goes into the message. Views after it are never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
