/*
 * Wraps the rangefinder overlay layout in a holder whose fields point at its root ConstraintLayout
 * and three child views, so callers use typed fields instead of id lookups. Both inflate overloads
 * create the view tree and pass it to bind. Bind resolves each required view once and either
 * builds the holder or throws naming the first absent id, so any holder that exists has all three
 * fields set.
 */
package com.selbenex.dji5system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji5system.R;
import com.selbenex.pilotkit.ui.sensor.tap.TapView;

public final class FragmentOverlayRangefinderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView rangeImage;

  @NonNull
  public final TextView rangeText;

  @NonNull
  public final TapView tapView;

  private FragmentOverlayRangefinderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView rangeImage, @NonNull TextView rangeText, @NonNull TapView tapView) {
    this.rootView = rootView;
    this.rangeImage = rangeImage;
    this.rangeText = rangeText;
    this.tapView = tapView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOverlayRangefinderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverlayRangefinderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false even when attaching, so the parent only supplies layout
    // parameters; the root is added by hand below, and bind receives the layout's own root rather
    // than the parent.
    View root = inflater.inflate(R.layout.fragment_overlay_rangefinder, parent, false);
    if (attachToParent) {
      // When attachToParent is true and parent is null, this call throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOverlayRangefinderBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      id = R.id.rangeImage;
      ImageView rangeImage = ViewBindings.findChildViewById(rootView, id);
      if (rangeImage == null) {
        break missingId;
      }

      id = R.id.rangeText;
      TextView rangeText = ViewBindings.findChildViewById(rootView, id);
      if (rangeText == null) {
        break missingId;
      }

      id = R.id.tapView;
      TapView tapView = ViewBindings.findChildViewById(rootView, id);
      if (tapView == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a ConstraintLayout, for example when
      // bind is handed a view other than this layout's root.
      return new FragmentOverlayRangefinderBinding((ConstraintLayout) rootView, rangeImage,
          rangeText, tapView);
    }
    // Turns the failing numeric id into its resource name, in the form package:id/entry, so the
    // message names the view, such as one ending in id/tapView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
