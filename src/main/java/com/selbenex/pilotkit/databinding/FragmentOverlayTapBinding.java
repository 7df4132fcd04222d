/*
 * Inflates fragment_overlay_tap, whose root is itself a TapView, and wraps it with no child
 * lookups, so getRoot and tapView return the same object.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotkit.R;
import com.selbenex.pilotkit.ui.sensor.tap.TapView;

public final class FragmentOverlayTapBinding implements ViewBinding {
  @NonNull
  private final TapView rootView;

  @NonNull
  public final TapView tapView;

  private FragmentOverlayTapBinding(@NonNull TapView rootView, @NonNull TapView tapView) {
    this.rootView = rootView;
    this.tapView = tapView;
  }

  @Override
  @NonNull
  public TapView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOverlayTapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverlayTapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_overlay_tap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOverlayTapBinding bind(@NonNull View rootView) {
    // The check is explicit because bind does no lookup that would fail first on a null root; the
    // exception message is just rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the bound view, so any other root type fails here with ClassCastException.
    TapView tapView = (TapView) rootView;

    return new FragmentOverlayTapBinding((TapView) rootView, tapView);
  }
}
