/*
 * Holds typed references to the layout_fractional_slider layout: a ConstraintLayout root with an
 * AngleView, a Material Slider, down and up ImageButtons, and name and value texts. inflate builds
 * the views and calls bind, which resolves six children by ID, in the order the fields are
 * declared, before constructing the binding. The first child not found ends binding with a
 * NullPointerException naming its ID, so a partly matching layout never yields a binding.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;
import com.selbenex.pilotkit.ui.AngleView;
import com.google.android.material.slider.Slider;

public final class LayoutFractionalSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AngleView gimbalPitchView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageButton valueDownBtn;

  @NonNull
  public final Slider valueSlider;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final ImageButton valueUpBtn;

  private LayoutFractionalSliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AngleView gimbalPitchView, @NonNull TextView nameText,
      @NonNull ImageButton valueDownBtn, @NonNull Slider valueSlider, @NonNull TextView valueText,
      @NonNull ImageButton valueUpBtn) {
    this.rootView = rootView;
    this.gimbalPitchView = gimbalPitchView;
    this.nameText = nameText;
    this.valueDownBtn = valueDownBtn;
    this.valueSlider = valueSlider;
    this.valueText = valueText;
    this.valueUpBtn = valueUpBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutFractionalSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutFractionalSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, leaving that to addView, so the result is always the
    // inflated root rather than the parent.
    View root = inflater.inflate(R.layout.layout_fractional_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutFractionalSliderBinding bind(@NonNull View rootView) {
    // id carries the ID of the lookup in progress; a null result breaks out of the labeled block
    // with id unchanged. For example, a layout without valueUpBtn passes the first five lookups
    // and then reports valueUpBtn.
    int id;
    missingId: {
      id = R.id.gimbalPitchView;
      AngleView gimbalPitchView = ViewBindings.findChildViewById(rootView, id);
      if (gimbalPitchView == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.valueDownBtn;
      ImageButton valueDownBtn = ViewBindings.findChildViewById(rootView, id);
      if (valueDownBtn == null) {
        break missingId;
      }

      id = R.id.valueSlider;
      Slider valueSlider = ViewBindings.findChildViewById(rootView, id);
      if (valueSlider == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.valueUpBtn;
      ImageButton valueUpBtn = ViewBindings.findChildViewById(rootView, id);
      if (valueUpBtn == null) {
        break missingId;
      }

      // All six children exist here; the root is cast to ConstraintLayout, which throws if the
      // layout root is another type.
      return new LayoutFractionalSliderBinding((ConstraintLayout) rootView, gimbalPitchView,
          nameText, valueDownBtn, valueSlider, valueText, valueUpBtn);
    }
    // getResourceName yields the package-qualified entry name of the missing ID for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
