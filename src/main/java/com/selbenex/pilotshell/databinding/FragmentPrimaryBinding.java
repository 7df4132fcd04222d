/*
 * Wraps the fragment_primary layout in an object that holds typed, non-null references to its root
 * FrameLayout and eleven descendant views, so callers need no lookups of their own. Both inflate
 * overloads end in bind, which looks each view up by id in a fixed order. bind calls the private
 * constructor only once all eleven views are found. A missing view stops the lookup there and
 * throws a NullPointerException that names its resource, so a half-filled binding is never
 * returned. Every field is final, so a binding stays tied to the one tree it was built from.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

import org.webrtc.SurfaceViewRenderer;

public final class FragmentPrimaryBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FragmentContainerView augmentedRealityContainer;

  @NonNull
  public final View bottomView;

  @NonNull
  public final ImageView centerImage;

  @NonNull
  public final View endView;

  @NonNull
  public final FragmentContainerView overlayContainer;

  @NonNull
  public final ConstraintLayout scaledLayout;

  @NonNull
  public final FrameLayout sensorLayout;

  @NonNull
  public final View startView;

  @NonNull
  public final Group surfaceGroup;

  @NonNull
  public final SurfaceViewRenderer surfaceView;

  @NonNull
  public final View topView;

  /**
   * Private so that bind is the only way to build one, and bind calls it only after every argument
   * has been checked for null.
   */
  private FragmentPrimaryBinding(@NonNull FrameLayout rootView,
      @NonNull FragmentContainerView augmentedRealityContainer, @NonNull View bottomView,
      @NonNull ImageView centerImage, @NonNull View endView,
      @NonNull FragmentContainerView overlayContainer, @NonNull ConstraintLayout scaledLayout,
      @NonNull FrameLayout sensorLayout, @NonNull View startView, @NonNull Group surfaceGroup,
      @NonNull SurfaceViewRenderer surfaceView, @NonNull View topView) {
    this.rootView = rootView;
    this.augmentedRealityContainer = augmentedRealityContainer;
    this.bottomView = bottomView;
    this.centerImage = centerImage;
    this.endView = endView;
    this.overlayContainer = overlayContainer;
    this.scaledLayout = scaledLayout;
    this.sensorLayout = sensorLayout;
    this.startView = startView;
    this.surfaceGroup = surfaceGroup;
    this.surfaceView = surfaceView;
    this.topView = topView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPrimaryBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflater builds no LayoutParams for the root, so layout_ attributes
    // on the root have no effect until the caller adds it to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPrimaryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is never asked to attach, so it returns the layout's own root rather than
    // parent, and bind needs that root. A non-null parent still supplies LayoutParams for the
    // root.
    View root = inflater.inflate(R.layout.fragment_primary, parent, false);
    if (attachToParent) {
      // Attaching by hand keeps the returned view as the layout root; if attachToParent is true
      // and parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPrimaryBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Each step stores the next id before looking it up, so a break leaves id on the first view
    // not found, and later views go unchecked. For example, if centerImage and topView are both
    // absent, the message names only centerImage, in the form package:id/centerImage.
    missingId: {
      id = R.id.augmentedRealityContainer;
      FragmentContainerView augmentedRealityContainer = ViewBindings.findChildViewById(rootView, id);
      if (augmentedRealityContainer == null) {
        break missingId;
      }

      id = R.id.bottomView;
      View bottomView = ViewBindings.findChildViewById(rootView, id);
      if (bottomView == null) {
        break missingId;
      }

      id = R.id.centerImage;
      ImageView centerImage = ViewBindings.findChildViewById(rootView, id);
      if (centerImage == null) {
        break missingId;
      }

      id = R.id.endView;
      View endView = ViewBindings.findChildViewById(rootView, id);
      if (endView == null) {
        break missingId;
      }

      id = R.id.overlayContainer;
      FragmentContainerView overlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (overlayContainer == null) {
        break missingId;
      }

      id = R.id.scaledLayout;
      ConstraintLayout scaledLayout = ViewBindings.findChildViewById(rootView, id);
      if (scaledLayout == null) {
        break missingId;
      }

      id = R.id.sensorLayout;
      FrameLayout sensorLayout = ViewBindings.findChildViewById(rootView, id);
      if (sensorLayout == null) {
        break missingId;
      }

      id = R.id.startView;
      View startView = ViewBindings.findChildViewById(rootView, id);
      if (startView == null) {
        break missingId;
      }

      id = R.id.surfaceGroup;
      Group surfaceGroup = ViewBindings.findChildViewById(rootView, id);
      if (surfaceGroup == null) {
        break missingId;
      }

      id = R.id.surfaceView;
      SurfaceViewRenderer surfaceView = ViewBindings.findChildViewById(rootView, id);
      if (surfaceView == null) {
        break missingId;
      }

      id = R.id.topView;
      View topView = ViewBindings.findChildViewById(rootView, id);
      if (topView == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout; any other root type throws
      // ClassCastException here, even though every child was found.
      return new FragmentPrimaryBinding((FrameLayout) rootView, augmentedRealityContainer,
          bottomView, centerImage, endView, overlayContainer, scaledLayout, sensorLayout, startView,
          surfaceGroup, surfaceView, topView);
    }
    // This line is reached only through a break, so id always holds the failed lookup;
    // getResourceName turns it into the package:type/name string used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
