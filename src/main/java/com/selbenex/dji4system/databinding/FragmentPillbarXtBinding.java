/*
 * Gives typed access to the six views that the fragment_pillbar_xt layout must contain, under a
 * LinearLayout root. inflate builds the layout, attaches it only when asked, and hands the root to
 * bind. bind either finds every view and builds the immutable binding, or throws and names the
 * first view it could not find.
 */
package com.selbenex.dji4system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji4system.R;

public final class FragmentPillbarXtBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so a layout whose root is another class cannot be
   * bound.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button areaToggle;

  @NonNull
  public final Button ffcButton;

  @NonNull
  public final Button isothermToggle;

  @NonNull
  public final Button spotToggle;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final Button thermalZoomButton;

  /**
   * Only bind calls this, once all six lookups have returned non-null views.
   */
  private FragmentPillbarXtBinding(@NonNull LinearLayout rootView, @NonNull Button areaToggle,
      @NonNull Button ffcButton, @NonNull Button isothermToggle, @NonNull Button spotToggle,
      @NonNull TextView temperatureText, @NonNull Button thermalZoomButton) {
    this.rootView = rootView;
    this.areaToggle = areaToggle;
    this.ffcButton = ffcButton;
    this.isothermToggle = isothermToggle;
    this.spotToggle = spotToggle;
    this.temperatureText = temperatureText;
    this.thermalZoomButton = thermalZoomButton;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPillbarXtBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * parent may be null only when attachToParent is false. When it is given, the inflater uses it
   * for the root's layout params, and the view is added afterwards by addView.
   */
  @NonNull
  public static FragmentPillbarXtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_pillbar_xt, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Works on any already inflated tree that contains these ids; returns a full binding or throws,
   * never null.
   */
  @NonNull
  public static FragmentPillbarXtBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Lookups run in field order and the first failure decides the message: if isothermToggle is
    // missing, id equals R.id.isothermToggle at the break, and spotToggle, temperatureText and
    // thermalZoomButton are not looked up.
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

      id = R.id.thermalZoomButton;
      Button thermalZoomButton = ViewBindings.findChildViewById(rootView, id);
      if (thermalZoomButton == null) {
        break missingId;
      }

      return new FragmentPillbarXtBinding((LinearLayout) rootView, areaToggle, ffcButton,
          isothermToggle, spotToggle, temperatureText, thermalZoomButton);
    }
    // The full resource name makes the error name the missing view instead of giving only its
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
