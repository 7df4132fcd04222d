/*
 * Binds the fragment_adjust_opacity layout: a material Slider plus save and cancel views held as
 * plain View. inflate produces the root and passes it to bind. bind resolves cancelBtn, saveBtn
 * and slider in that order and wraps them with the root. The first id it cannot find stops the
 * lookups and is reported in a NullPointerException.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.slider.Slider;
import com.selbenex.pilotshell.R;

/**
 * Binding for fragment_adjust_opacity: the opacity slider with save and cancel.
 */
public final class FragmentAdjustOpacityBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final View cancelBtn;

  @NonNull
  public final View saveBtn;

  @NonNull
  public final Slider slider;

  private FragmentAdjustOpacityBinding(@NonNull View rootView, @NonNull View cancelBtn,
      @NonNull View saveBtn, @NonNull Slider slider) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.saveBtn = saveBtn;
    this.slider = slider;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentAdjustOpacityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentAdjustOpacityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so inflate returns the layout root. A non-null parent
    // still sets the root's layout params.
    View root = inflater.inflate(R.layout.fragment_adjust_opacity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdjustOpacityBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancelBtn;
      View cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }
      id = R.id.saveBtn;
      View saveBtn = ViewBindings.findChildViewById(rootView, id);
      if (saveBtn == null) {
        break missingId;
      }
      id = R.id.slider;
      // This lookup is typed, so the id must belong to a material Slider in the layout; any other
      // view type makes the assignment fail with ClassCastException.
      Slider slider = ViewBindings.findChildViewById(rootView, id);
      if (slider == null) {
        break missingId;
      }
      return new FragmentAdjustOpacityBinding(rootView, cancelBtn, saveBtn, slider);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
