/*
 * Collects typed references to the item_setting_range layout: a ConstraintLayout root holding
 * name, value and warning texts, minus and plus buttons, a SliderView, an ExtendedAngleView and a
 * barrier. inflate builds the tree and hands it to bind, which finds each child by ID once so
 * callers can reach them through fields. A missing child aborts binding with a
 * NullPointerException that names the absent ID, so layout and binding must keep the same IDs.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;
import com.selbenex.pilotkit.ui.ExtendedAngleView;
import com.selbenex.pilotkit.ui.SliderView;

public final class ItemSettingRangeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier bottomBarrier;

  @NonNull
  public final ImageButton minusButton;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final ExtendedAngleView pitchView;

  @NonNull
  public final ImageButton plusButton;

  @NonNull
  public final SliderView sliderView;

  @NonNull
  public final TextView valueText;

  @NonNull
  public final TextView warningText;

  private ItemSettingRangeBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier bottomBarrier, @NonNull ImageButton minusButton,
      @NonNull TextView nameText, @NonNull ExtendedAngleView pitchView,
      @NonNull ImageButton plusButton, @NonNull SliderView sliderView,
      @NonNull TextView valueText, @NonNull TextView warningText) {
    this.rootView = rootView;
    this.bottomBarrier = bottomBarrier;
    this.minusButton = minusButton;
    this.nameText = nameText;
    this.pitchView = pitchView;
    this.plusButton = plusButton;
    this.sliderView = sliderView;
    this.valueText = valueText;
    this.warningText = warningText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSettingRangeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSettingRangeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching; the parent only shapes layout params until
    // addView runs below.
    View root = inflater.inflate(R.layout.item_setting_range, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSettingRangeBinding bind(@NonNull View rootView) {
    // id is overwritten before each lookup, so when a lookup yields null and break missingId
    // leaves the labeled block, id still holds the ID that failed. Lookups run top to bottom, so
    // only the first absent view is reported: with sliderView and warningText both missing, the
    // message names sliderView.
    int id;
    missingId: {
      id = R.id.bottomBarrier;
      Barrier bottomBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomBarrier == null) {
        break missingId;
      }

      id = R.id.minusButton;
      ImageButton minusButton = ViewBindings.findChildViewById(rootView, id);
      if (minusButton == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.pitchView;
      ExtendedAngleView pitchView = ViewBindings.findChildViewById(rootView, id);
      if (pitchView == null) {
        break missingId;
      }

      id = R.id.plusButton;
      ImageButton plusButton = ViewBindings.findChildViewById(rootView, id);
      if (plusButton == null) {
        break missingId;
      }

      id = R.id.sliderView;
      SliderView sliderView = ViewBindings.findChildViewById(rootView, id);
      if (sliderView == null) {
        break missingId;
      }

      id = R.id.valueText;
      TextView valueText = ViewBindings.findChildViewById(rootView, id);
      if (valueText == null) {
        break missingId;
      }

      id = R.id.warningText;
      TextView warningText = ViewBindings.findChildViewById(rootView, id);
      if (warningText == null) {
        break missingId;
      }

      // Reached only when all eight children were found; the cast assumes the root is a
      // ConstraintLayout.
      return new ItemSettingRangeBinding((ConstraintLayout) rootView, bottomBarrier, minusButton,
          nameText, pitchView, plusButton, sliderView, valueText, warningText);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, giving a readable
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
