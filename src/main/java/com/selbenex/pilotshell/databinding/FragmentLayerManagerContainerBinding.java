/*
 * Holds the two FragmentContainerView slots of the fragment_layer_manager_container layout, under
 * a ConstraintLayout root, as final fields. The inflate overloads inflate the layout and pass its
 * root to bind, which requires both containers by id. If either is absent, bind throws a
 * NullPointerException naming the first one missing. The binding only exposes the containers and
 * puts no fragment into either.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentLayerManagerContainerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Found by id basemapDownloadContainer; it is checked first in bind, so it is the one reported
   * when both containers are missing.
   */
  @NonNull
  public final FragmentContainerView basemapDownloadContainer;

  @NonNull
  public final FragmentContainerView layerManagerContainer;

  private FragmentLayerManagerContainerBinding(@NonNull ConstraintLayout rootView,
      @NonNull FragmentContainerView basemapDownloadContainer,
      @NonNull FragmentContainerView layerManagerContainer) {
    this.rootView = rootView;
    this.basemapDownloadContainer = basemapDownloadContainer;
    this.layerManagerContainer = layerManagerContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLayerManagerContainerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLayerManagerContainerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is used for layout params only; the root is added to it below just when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_layer_manager_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLayerManagerContainerBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is missing.
    int id;
    missingId: {
      id = R.id.basemapDownloadContainer;
      FragmentContainerView basemapDownloadContainer = ViewBindings.findChildViewById(rootView, id);
      if (basemapDownloadContainer == null) {
        break missingId;
      }

      id = R.id.layerManagerContainer;
      FragmentContainerView layerManagerContainer = ViewBindings.findChildViewById(rootView, id);
      if (layerManagerContainer == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; another root type throws ClassCastException here.
      return new FragmentLayerManagerContainerBinding((ConstraintLayout) rootView,
          basemapDownloadContainer, layerManagerContainer);
    }
    // getResourceName gives the full package:type/entry name of whichever container id was last
    // assigned before the break.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
