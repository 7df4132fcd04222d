/*
 * Holds typed references to the views of the picker-slider layout: a ConstraintLayout root, a
 * pointer ImageView and a RecyclerView. The inflate methods build the tree and hand it to bind.
 * Callers can also pass an existing tree straight to bind. bind resolves every view once, so later
 * code reads the public fields without further lookups.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;

public final class LayoutPickerSliderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * This is the same object as rootView, because bind casts the root itself instead of looking up
   * a child.
   */
  @NonNull
  public final ConstraintLayout constraintLayout;

  @NonNull
  public final ImageView gaugePointer;

  @NonNull
  public final RecyclerView pickerSlider;

  private LayoutPickerSliderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraintLayout, @NonNull ImageView gaugePointer,
      @NonNull RecyclerView pickerSlider) {
    this.rootView = rootView;
    this.constraintLayout = constraintLayout;
    this.gaugePointer = gaugePointer;
    this.pickerSlider = pickerSlider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPickerSliderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPickerSliderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed so it can supply layout params, but attaching is forced off and done by
    // hand below, so bind always receives the layout's own root and not the parent.
    View root = inflater.inflate(R.layout.layout_picker_slider, parent, false);
    // If attachToParent is true and parent is null, addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPickerSliderBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout fails with
      // ClassCastException instead of the missing-view error.
      ConstraintLayout constraintLayout = (ConstraintLayout) rootView;

      id = R.id.gaugePointer;
      ImageView gaugePointer = ViewBindings.findChildViewById(rootView, id);
      if (gaugePointer == null) {
        break missingId;
      }

      id = R.id.pickerSlider;
      RecyclerView pickerSlider = ViewBindings.findChildViewById(rootView, id);
      if (pickerSlider == null) {
        break missingId;
      }

      return new LayoutPickerSliderBinding((ConstraintLayout) rootView, constraintLayout,
          gaugePointer, pickerSlider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
