/*
 * Binds the seventeen views of the fragment_pillbar_max4n layout to typed final fields, and all of
 * them are required. The inflate overloads inflate the layout and pass its root to bind, and bind
 * may also be called directly on a root inflated elsewhere. bind resolves each id beneath the root
 * in a fixed order. It stops at the first one missing and throws with that view's resource name;
 * otherwise it builds the binding, which from then on only holds the references. Besides the
 * toggles it exposes two ConstraintLayout groups, modeGroup and zoomGroup, and the nightToggle and
 * visualToggle buttons, which the fragment_pillbar_max4t binding lacks.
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

public final class FragmentPillbarMax4nBinding implements ViewBinding {
  /**
   * bind casts the root it is given to ConstraintLayout, so a layout with a different top element
   * fails with a ClassCastException.
   */
  private final ConstraintLayout rootView;

  public final Button areaToggle;
  public final Button ffcButton;
  public final Button isothermToggle;

  /**
   * A Group changes the visibility of all the views it references together, so the mode buttons
   * can be hidden or shown in one call; zoomGroup does the same for the zoom controls.
   */
  public final Group modeGroup;

  public final Button modeToggle;
  public final Button nightToggle;
  public final Button spotToggle;
  public final Button thermalToggle;
  public final Button trackToggle;
  public final Button visualToggle;
  public final Button zoomButton;

  public final Group zoomGroup;

  public final ImageButton zoomInButton;
  public final ImageButton zoomOutButton;
  public final ImageButton zoomResetButton;

  /**
   * Declared after the buttons, but passed to the constructor between spotToggle and
   * thermalToggle, the same place it holds in the lookup order of bind.
   */
  public final TextView temperatureText;
  public final TextView zoomText;

  /**
   * Stores the resolved views as they are. The arguments are positional, so any view added to the
   * layout needs a matching parameter here and in the same place in the call from bind.
   */
  private FragmentPillbarMax4nBinding(
    @NonNull ConstraintLayout rootView,
    @NonNull Button areaToggle,
    @NonNull Button ffcButton,
    @NonNull Button isothermToggle,
    @NonNull Group modeGroup,
    @NonNull Button modeToggle,
    @NonNull Button nightToggle,
    @NonNull Button spotToggle,
    @NonNull TextView temperatureText,
    @NonNull Button thermalToggle,
    @NonNull Button trackToggle,
    @NonNull Button visualToggle,
    @NonNull Button zoomButton,
    @NonNull Group zoomGroup,
    @NonNull ImageButton zoomInButton,
    @NonNull ImageButton zoomOutButton,
    @NonNull ImageButton zoomResetButton,
    @NonNull TextView zoomText
  ) {
    this.rootView = rootView;
    this.areaToggle = areaToggle;
    this.ffcButton = ffcButton;
    this.isothermToggle = isothermToggle;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.nightToggle = nightToggle;
    this.spotToggle = spotToggle;
    this.temperatureText = temperatureText;
    this.thermalToggle = thermalToggle;
    this.trackToggle = trackToggle;
    this.visualToggle = visualToggle;
    this.zoomButton = zoomButton;
    this.zoomGroup = zoomGroup;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomResetButton = zoomResetButton;
    this.zoomText = zoomText;
  }

  /**
   * Returns the one root stored at construction; this is the view to place on screen.
   */
  @Override @NonNull public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent the root gets no container layout params until it is added somewhere.
   */
  @NonNull public static FragmentPillbarMax4nBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull public static FragmentPillbarMax4nBinding inflate(
    @NonNull LayoutInflater inflater,
    ViewGroup parent,
    boolean attachToParent
  ) {
    // Attach is always false, so inflate returns the layout's own root, which bind needs in order
    // to search and cast it. A non-null parent still provides layout params.
    View root = inflater.inflate(R.layout.fragment_pillbar_max4n, parent, false);
    // When attachToParent is true, parent must not be null, or the addView call throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull public static FragmentPillbarMax4nBinding bind(@NonNull View rootView) {
    // Keeps the id last looked up, so a failure that drops out of the nested checks reports the
    // view that was not found.
    int id;

    id = R.id.areaToggle;
    // Each lookup searches only beneath the root and returns null when no descendant has the id.
    // The next lookup runs only if this one succeeded, so views after a missing one are never
    // searched.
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
              id = R.id.nightToggle;
              Button nightToggle = ViewBindings.findChildViewById(rootView, id);
      
              if (nightToggle != null) {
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
                        id = R.id.visualToggle;
                        Button visualToggle = ViewBindings.findChildViewById(rootView, id);
      
                        if (visualToggle != null) {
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
                                      // Reached only when all seventeen lookups found their views.
                                      return new FragmentPillbarMax4nBinding(
                                        (ConstraintLayout) rootView,
                                        areaToggle,
                                        ffcButton,
                                        isothermToggle,
                                        modeGroup,
                                        modeToggle,
                                        nightToggle,
                                        spotToggle,
                                        temperatureText,
                                        thermalToggle,
                                        trackToggle,
                                        visualToggle,
                                        zoomButton,
                                        zoomGroup,
                                        zoomInButton,
                                        zoomOutButton,
                                        zoomResetButton,
                                        zoomText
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

    // Reached only after a failed check. For example, if zoomResetButton is absent, id still holds
    // R.id.zoomResetButton, and its resource name is appended to the message. Later views such as
    // zoomText are not checked, so only the first gap shows.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
