/*
 * Wraps the fragment_dock layout, whose root is the only view exposed and is kept as a plain View
 * rather than a specific layout class. inflate builds the tree and defers to bind, which wraps the
 * view without looking up any children.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotshell.R;

public final class FragmentDockBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  private FragmentDockBinding(@NonNull View rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDockBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attach set to false the inflater returns the layout root itself, and the optional
    // attach happens on the next lines.
    View root = inflater.inflate(R.layout.fragment_dock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDockBinding bind(@NonNull View rootView) {
    // No child ids are checked, so the only failure here is a null view, reported as a
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new FragmentDockBinding(rootView);
  }
}
