/*
 * Binds the layout_metrics_slider layout: a ConstraintLayout root with an AngleView, a SliderView,
 * down and up buttons, and name and value texts. inflate creates the views and calls bind, which
 * looks up six children by ID and returns a binding only when every one is present. The first
 * missing child raises a NullPointerException naming its ID.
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
import com.selbenex.pilotkit.ui.SliderView;

public final class LayoutMetricsSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AngleView gimbalPitchView;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ImageButton valueDownBtn;

  @NonNull
  public final SliderView valueSlider;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final ImageButton valueUpBtn;

  private LayoutMetricsSliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull AngleView gimbalPitchView, @NonNull TextView nameText,
      @NonNull ImageButton valueDownBtn, @NonNull SliderView valueSlider,
      @NonNull TextView valueText, @NonNull ImageButton valueUpBtn) {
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
  public static LayoutMetricsSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutMetricsSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating detached keeps the returned view as the layout's own root, which bind expects to
    // be the ConstraintLayout; attaching is handled by addView.
    View root = inflater.inflate(R.layout.layout_metrics_slider, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutMetricsSliderBinding bind(@NonNull View rootView) {
    // Lookups run gimbalPitchView, nameText, valueDownBtn, valueSlider, valueText, valueUpBtn,
    // each setting id first, so after a break id holds the first ID not found; with valueSlider
    // absent, the last two are never searched.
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
      // The generic result is cast to SliderView on assignment, so a view with this ID of another
      // class would fail here with ClassCastException.
      SliderView valueSlider = ViewBindings.findChildViewById(rootView, id);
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

      // The cast happens only after all six lookups succeed, so a missing child is reported before
      // a wrong root type.
      return new LayoutMetricsSliderBinding((ConstraintLayout) rootView, gimbalPitchView, nameText,
          valueDownBtn, valueSlider, valueText, valueUpBtn);
    }
    // Reached only through break missingId; the message carries the resource name of id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
