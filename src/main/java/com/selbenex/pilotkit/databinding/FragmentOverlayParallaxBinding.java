/*
 * Inflates fragment_overlay_parallax and exposes nine required views as final fields. There is a
 * horizontal and a vertical set, each of a LinearLayout, minus and plus ImageButtons and a
 * SliderView, plus parallaxResetButton. inflate builds the view tree and hands its root to bind.
 * bind looks up every id under that root in a fixed order and either builds the binding or throws
 * a NullPointerException naming the first missing id. No field is optional, and the root must be a
 * ConstraintLayout.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;
import com.selbenex.pilotkit.ui.SliderView;

/**
 * Fields are final and set once by the private constructor, so every one is non-null whenever an
 * instance exists.
 */
public final class FragmentOverlayParallaxBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout horizontalLayout;

  @NonNull
  public final ImageButton horizontalMinusButton;

  @NonNull
  public final ImageButton horizontalPlusButton;

  @NonNull
  public final SliderView horizontalSliderView;

  @NonNull
  public final ImageButton parallaxResetButton;

  @NonNull
  public final LinearLayout verticalLayout;

  @NonNull
  public final ImageButton verticalMinusButton;

  @NonNull
  public final ImageButton verticalPlusButton;

  @NonNull
  public final SliderView verticalSliderView;

  private FragmentOverlayParallaxBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout horizontalLayout, @NonNull ImageButton horizontalMinusButton,
      @NonNull ImageButton horizontalPlusButton, @NonNull SliderView horizontalSliderView,
      @NonNull ImageButton parallaxResetButton, @NonNull LinearLayout verticalLayout,
      @NonNull ImageButton verticalMinusButton, @NonNull ImageButton verticalPlusButton,
      @NonNull SliderView verticalSliderView) {
    this.rootView = rootView;
    this.horizontalLayout = horizontalLayout;
    this.horizontalMinusButton = horizontalMinusButton;
    this.horizontalPlusButton = horizontalPlusButton;
    this.horizontalSliderView = horizontalSliderView;
    this.parallaxResetButton = parallaxResetButton;
    this.verticalLayout = verticalLayout;
    this.verticalMinusButton = verticalMinusButton;
    this.verticalPlusButton = verticalPlusButton;
    this.verticalSliderView = verticalSliderView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOverlayParallaxBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is dereferenced and no container layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOverlayParallaxBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching lets the inflater build layout params for that container.
    // attachToParent true therefore needs a non-null parent, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_overlay_parallax, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // A layout missing any required id fails here, after the root may already have been added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static FragmentOverlayParallaxBinding bind(@NonNull View rootView) {
    // Set before each lookup, so it names the view whose lookup broke out.
    int id;
    // Any null lookup breaks out and skips the constructor. Lookups run in listed order, so if
    // horizontalSliderView and verticalLayout are both missing, the message names
    // horizontalSliderView.
    missingId: {
      id = R.id.horizontalLayout;
      // Assigning to a typed local means a view at this id of another class fails with
      // ClassCastException, not the missing-id message.
      LinearLayout horizontalLayout = ViewBindings.findChildViewById(rootView, id);
      if (horizontalLayout == null) {
        break missingId;
      }

      id = R.id.horizontalMinusButton;
      ImageButton horizontalMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (horizontalMinusButton == null) {
        break missingId;
      }

      id = R.id.horizontalPlusButton;
      ImageButton horizontalPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (horizontalPlusButton == null) {
        break missingId;
      }

      id = R.id.horizontalSliderView;
      SliderView horizontalSliderView = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSliderView == null) {
        break missingId;
      }

      id = R.id.parallaxResetButton;
      ImageButton parallaxResetButton = ViewBindings.findChildViewById(rootView, id);
      if (parallaxResetButton == null) {
        break missingId;
      }

      id = R.id.verticalLayout;
      LinearLayout verticalLayout = ViewBindings.findChildViewById(rootView, id);
      if (verticalLayout == null) {
        break missingId;
      }

      id = R.id.verticalMinusButton;
      ImageButton verticalMinusButton = ViewBindings.findChildViewById(rootView, id);
      if (verticalMinusButton == null) {
        break missingId;
      }

      id = R.id.verticalPlusButton;
      ImageButton verticalPlusButton = ViewBindings.findChildViewById(rootView, id);
      if (verticalPlusButton == null) {
        break missingId;
      }

      id = R.id.verticalSliderView;
      SliderView verticalSliderView = ViewBindings.findChildViewById(rootView, id);
      if (verticalSliderView == null) {
        break missingId;
      }

      // The root cast comes only after all nine lookups succeed, so a non-ConstraintLayout root
      // fails here.
      return new FragmentOverlayParallaxBinding((ConstraintLayout) rootView, horizontalLayout,
          horizontalMinusButton, horizontalPlusButton, horizontalSliderView, parallaxResetButton,
          verticalLayout, verticalMinusButton, verticalPlusButton, verticalSliderView);
    }
    // Turns the numeric id left by the failed lookup into its package:type/entry name.
    // getResourceName throws Resources.NotFoundException if the root's resources do not know the
    // id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
