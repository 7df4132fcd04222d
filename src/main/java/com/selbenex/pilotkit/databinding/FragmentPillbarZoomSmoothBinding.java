/*
 * Binds the views of the fragment_pillbar_zoom_smooth layout (a LinearLayout root with one Button,
 * three ImageButtons and a TextView) to typed fields. Each inflate overload inflates the layout
 * and passes the view to bind. bind looks up every child by ID and builds the instance only when
 * all five are found.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;

public final class FragmentPillbarZoomSmoothBinding implements ViewBinding {
  /**
   * getRoot returns this field. bind casts the view it receives to LinearLayout, so a root of any
   * other type throws ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button zoomButton;

  @NonNull
  public final ImageButton zoomInButton;

  @NonNull
  public final ImageButton zoomOutButton;

  @NonNull
  public final ImageButton zoomResetButton;

  @NonNull
  public final TextView zoomText;

  private FragmentPillbarZoomSmoothBinding(@NonNull LinearLayout rootView,
      @NonNull Button zoomButton, @NonNull ImageButton zoomInButton,
      @NonNull ImageButton zoomOutButton, @NonNull ImageButton zoomResetButton,
      @NonNull TextView zoomText) {
    this.rootView = rootView;
    this.zoomButton = zoomButton;
    this.zoomInButton = zoomInButton;
    this.zoomOutButton = zoomOutButton;
    this.zoomResetButton = zoomResetButton;
    this.zoomText = zoomText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPillbarZoomSmoothBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarZoomSmoothBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated with attachToRoot false, so the returned view is the layout root and
    // not parent, and that root is what bind needs. A non-null parent still supplies the layout
    // parameters.
    View root = inflater.inflate(R.layout.fragment_pillbar_zoom_smooth, parent, false);
    // A true attachToParent needs a non-null parent, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarZoomSmoothBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its ID.
    int id;
    // id is set just before each lookup, so a break leaves it naming the view that was not found.
    // For example, if zoomOutButton is absent, the first two lookups succeed and id holds
    // R.id.zoomOutButton.
    missingId: {
      id = R.id.zoomButton;
      Button zoomButton = ViewBindings.findChildViewById(rootView, id);
      if (zoomButton == null) {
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

      // Reached only when all five lookups returned views.
      return new FragmentPillbarZoomSmoothBinding((LinearLayout) rootView, zoomButton, zoomInButton,
          zoomOutButton, zoomResetButton, zoomText);
    }
    // getResourceName turns the numeric ID into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
