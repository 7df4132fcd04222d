/*
 * Binds the fragment_secondary layout, whose FrameLayout root holds a single TextureViewRenderer
 * exposed as textureView. inflate builds the tree, may add it to a parent, and then calls bind,
 * which throws when the renderer is absent.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.ui.TextureViewRenderer;
import com.selbenex.pilotshell.R;

public final class FragmentSecondaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextureViewRenderer textureView;

  private FragmentSecondaryBinding(@NonNull FrameLayout rootView,
      @NonNull TextureViewRenderer textureView) {
    this.rootView = rootView;
    this.textureView = textureView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSecondaryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSecondaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_secondary, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSecondaryBinding bind(@NonNull View rootView) {
    // With only one view to check, the failure is thrown directly instead of through a labeled
    // break. The message names the id as package:id/textureView.
    int id = R.id.textureView;
    TextureViewRenderer textureView = ViewBindings.findChildViewById(rootView, id);
    if (textureView == null) {
      throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

    // Throws ClassCastException if the view passed in is not a FrameLayout, for example a parent
    // that holds this layout instead of the layout's own root.
    return new FragmentSecondaryBinding((FrameLayout) rootView, textureView);
  }
}
