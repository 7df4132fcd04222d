/*
 * Wraps the fragment_pillbar_zoom_step layout, whose root is a single Button. bind only checks for
 * null and casts, with no child lookups.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotkit.R;

public final class FragmentPillbarZoomStepBinding implements ViewBinding {
  @NonNull
  private final Button rootView;

  /**
   * The same object as rootView, because bind stores one cast view in both fields.
   */
  @NonNull
  public final Button zoomButton;

  private FragmentPillbarZoomStepBinding(@NonNull Button rootView, @NonNull Button zoomButton) {
    this.rootView = rootView;
    this.zoomButton = zoomButton;
  }

  @Override
  @NonNull
  public Button getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPillbarZoomStepBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPillbarZoomStepBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is inflated without attaching, so the Button itself reaches bind. A true
    // attachToParent then adds it with addView and needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_pillbar_zoom_step, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPillbarZoomStepBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a Button throws ClassCastException here.
    Button zoomButton = (Button) rootView;

    return new FragmentPillbarZoomStepBinding((Button) rootView, zoomButton);
  }
}
