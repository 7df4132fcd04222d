/*
 * Exposes typed views of the layout_gauge_slider layout, a ConstraintLayout root with a gauge
 * pointer image, a Material Slider, down and up buttons and a value text. bind casts the root
 * first, then resolves five children by ID and builds the binding, throwing a NullPointerException
 * naming the first missing ID. The constraintLayout field is the root itself, so it and getRoot
 * return the same object.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;
import com.google.android.material.slider.Slider;

public final class LayoutGaugeSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView gaugePointer;

  @NonNull
  public final ImageButton valueDownBtn;

  @NonNull
  public final Slider valueSlider;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final ImageButton valueUpBtn;

  private LayoutGaugeSliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView gaugePointer,
      @NonNull ImageButton valueDownBtn, @NonNull Slider valueSlider, @NonNull TextView valueText,
      @NonNull ImageButton valueUpBtn) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.gaugePointer = gaugePointer;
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
  public static LayoutGaugeSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutGaugeSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied by addView below; a null parent with attachToParent true throws
    // there.
    View root = inflater.inflate(R.layout.layout_gauge_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutGaugeSliderBinding bind(@NonNull View rootView) {
    // The root doubles as constraintLayout; this cast runs before any lookup, so a root of another
    // type fails with ClassCastException before any missing-ID check.
    ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

    // Each lookup first records its ID in id, so when break missingId fires id names the view not
    // found, e.g. a missing gaugePointer is reported before the other four are searched.
    int id;
    missingId: {
      id = R.id.gaugePointer;
      ImageView gaugePointer = ViewBindings.findChildViewById(rootView, id);
      if (gaugePointer == null) {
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

      return new LayoutGaugeSliderBinding((ConstraintLayout) rootView, constraintLayout, gaugePointer,
          valueDownBtn, valueSlider, valueText, valueUpBtn);
    }
    // Only reachable by a break; the ID is turned into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
