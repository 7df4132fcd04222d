/*
 * Holds typed references to the views of the fragment_pillbar_m2d layout, so callers reach its
 * buttons, texts and groups without looking up ids themselves. Instances come only from bind,
 * either on a view that is already inflated or through inflate, which builds the layout and passes
 * its root to bind. bind finds every required child in a fixed order and either hands all of them
 * to the private constructor or throws at the first one it cannot find. The fields never change
 * after construction, so a binding stays tied to the one view tree it was built from.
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

public final class FragmentPillbarM2dBinding implements ViewBinding {
  /**
   * The outermost view of the layout, reached through getRoot. bind casts the given view to
   * ConstraintLayout, so a root of any other type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button areaToggle;

  @NonNull
  public final Button ffcButton;

  @NonNull
  public final Button highToggle;

  @NonNull
  public final Button isothermToggle;

  @NonNull
  public final Button lowToggle;

  @NonNull
  public final Button midToggle;

  /**
   * A ConstraintLayout Group is a helper whose visibility applies to every view it references, so
   * one call on it shows or hides that whole set; msxGroup and zoomGroup work the same way for
   * their own views.
   */
  @NonNull
  public final Group modeGroup;

  @NonNull
  public final Button modeToggle;

  @NonNull
  public final Group msxGroup;

  @NonNull
  public final Button msxToggle;

  @NonNull
  public final Button noneToggle;

  @NonNull
  public final Button parallaxButton;

  @NonNull
  public final Button spotToggle;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final Button thermalToggle;

  @NonNull
  public final Button visualToggle;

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

  /**
   * Private, so every instance comes from bind, which has already checked each argument for null;
   * the parameters follow the same order as the lookups in bind.
   */
  private FragmentPillbarM2dBinding(@NonNull ConstraintLayout rootView, @NonNull Button areaToggle,
      @NonNull Button ffcButton, @NonNull Button highToggle, @NonNull Button isothermToggle,
      @NonNull Button lowToggle, @NonNull Button midToggle, @NonNull Group modeGroup,
      @NonNull Button modeToggle, @NonNull Group msxGroup, @NonNull Button msxToggle,
      @NonNull Button noneToggle, @NonNull Button parallaxButton, @NonNull Button spotToggle,
      @NonNull TextView temperatureText, @NonNull Button thermalToggle,
      @NonNull Button visualToggle, @NonNull Button zoomButton, @NonNull Group zoomGroup,
      @NonNull ImageButton zoomInButton, @NonNull ImageButton zoomOutButton,
      @NonNull ImageButton zoomResetButton, @NonNull TextView zoomText) {
    this.rootView = rootView;
    this.areaToggle = areaToggle;
    this.ffcButton = ffcButton;
    this.highToggle = highToggle;
    this.isothermToggle = isothermToggle;
    this.lowToggle = lowToggle;
    this.midToggle = midToggle;
    this.modeGroup = modeGroup;
    this.modeToggle = modeToggle;
    this.msxGroup = msxGroup;
    this.msxToggle = msxToggle;
    this.noneToggle = noneToggle;
    this.parallaxButton = parallaxButton;
    this.spotToggle = spotToggle;
    this.temperatureText = temperatureText;
    this.thermalToggle = thermalToggle;
    this.visualToggle = visualToggle;
    this.zoomButton = zoomButton;
    this.zoomGroup = zoomGroup;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomResetButton = zoomResetButton;
    this.zoomText = zoomText;
  }

  /**
   * Meets the ViewBinding contract with a narrower return type, so callers get the
   * ConstraintLayout without a cast.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment. Without a parent the inflater cannot build layout
   * params for the root, so the layout_ attributes on the root take no effect until the view is
   * added to a container.
   */
  @NonNull
  public static FragmentPillbarM2dBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarM2dBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, but it still gets parent so it can create layout
    // params for the root that suit that parent; attaching is done by hand below.
    View root = inflater.inflate(R.layout.fragment_pillbar_m2d, parent, false);
    if (attachToParent) {
      // Runs only when attachToParent is true, and then parent must not be null. The view is added
      // before bind runs, so if bind throws, the root stays in parent with no binding.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any view whose tree holds these ids, not only one built by inflate; a missing id ends
   * in an exception and never in a null result.
   */
  @NonNull
  public static FragmentPillbarM2dBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // The labeled block replaces a chain of nested ifs. Each failed lookup jumps past the return,
    // and the order of lookups decides what is reported: if areaToggle is found but ffcButton is
    // not, id equals R.id.ffcButton at the break, and the views after it are never looked up.
    missingId: {
      id = R.id.areaToggle;
      // findChildViewById searches beneath rootView and returns the result as the declared type
      // without checking it, so a view of another class under this id fails with a
      // ClassCastException on assignment.
      Button areaToggle = ViewBindings.findChildViewById(rootView, id);
      if (areaToggle == null) {
        break missingId;
      }

      id = R.id.ffcButton;
      Button ffcButton = ViewBindings.findChildViewById(rootView, id);
      if (ffcButton == null) {
        break missingId;
      }

      id = R.id.highToggle;
      Button highToggle = ViewBindings.findChildViewById(rootView, id);
      if (highToggle == null) {
        break missingId;
      }

      id = R.id.isothermToggle;
      Button isothermToggle = ViewBindings.findChildViewById(rootView, id);
      if (isothermToggle == null) {
        break missingId;
      }

      id = R.id.lowToggle;
      Button lowToggle = ViewBindings.findChildViewById(rootView, id);
      if (lowToggle == null) {
        break missingId;
      }

      id = R.id.midToggle;
      Button midToggle = ViewBindings.findChildViewById(rootView, id);
      if (midToggle == null) {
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

      id = R.id.msxGroup;
      Group msxGroup = ViewBindings.findChildViewById(rootView, id);
      if (msxGroup == null) {
        break missingId;
      }

      id = R.id.msxToggle;
      Button msxToggle = ViewBindings.findChildViewById(rootView, id);
      if (msxToggle == null) {
        break missingId;
      }

      id = R.id.noneToggle;
      Button noneToggle = ViewBindings.findChildViewById(rootView, id);
      if (noneToggle == null) {
        break missingId;
      }

      id = R.id.parallaxButton;
      Button parallaxButton = ViewBindings.findChildViewById(rootView, id);
      if (parallaxButton == null) {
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

      id = R.id.visualToggle;
      Button visualToggle = ViewBindings.findChildViewById(rootView, id);
      if (visualToggle == null) {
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

      // Reached only when all 22 lookups succeeded, so every argument meets the @NonNull fields;
      // rootView itself must be a ConstraintLayout for the cast to succeed.
      return new FragmentPillbarM2dBinding((ConstraintLayout) rootView, areaToggle, ffcButton,
          highToggle, isothermToggle, lowToggle, midToggle, modeGroup, modeToggle, msxGroup,
          msxToggle, noneToggle, parallaxButton, spotToggle, temperatureText, thermalToggle,
          visualToggle, zoomButton, zoomGroup, zoomInButton, zoomOutButton, zoomResetButton,
          zoomText);
    }
    // getResourceName gives the full package:type/entry form of the id, so the message names the
    // view from the layout instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a caller never gets a partly filled binding; a layout that lacks any one
    // of these ids cannot be bound at all.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
