/*
 * Collects the nine child views of the fragment_command_survey_overlaps layout behind one
 * ViewBinding object: three MetricsSliderLayout sliders and three SwitchMaterial toggles, each
 * toggle with a TextView label. inflate turns the layout resource into views and hands the root to
 * bind. bind can also be called directly on a view inflated elsewhere. It checks each child in
 * declaration order and constructs the object only after all nine are found, otherwise it throws
 * naming the first missing id.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.ui.MetricsSliderLayout;
import com.selbenex.pilotshell.R;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentCommandSurveyOverlapsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each switch and its label are separate views, so its text and its checked state live on
   * different fields.
   */
  @NonNull
  public final TextView autoLabel;

  @NonNull
  public final SwitchMaterial autoSwitch;

  @NonNull
  public final MetricsSliderLayout frontOverlapSlider;

  @NonNull
  public final MetricsSliderLayout sideOverlapSlider;

  @NonNull
  public final MetricsSliderLayout surveyAngleSlider;

  @NonNull
  public final TextView takePhotosLabel;

  @NonNull
  public final SwitchMaterial takePhotosSwitch;

  @NonNull
  public final TextView threeDModeLabel;

  @NonNull
  public final SwitchMaterial threeDModeSwitch;

  /**
   * Private so that instances come only from bind, which guarantees every argument was found under
   * rootView.
   */
  private FragmentCommandSurveyOverlapsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView autoLabel, @NonNull SwitchMaterial autoSwitch,
      @NonNull MetricsSliderLayout frontOverlapSlider,
      @NonNull MetricsSliderLayout sideOverlapSlider,
      @NonNull MetricsSliderLayout surveyAngleSlider, @NonNull TextView takePhotosLabel,
      @NonNull SwitchMaterial takePhotosSwitch, @NonNull TextView threeDModeLabel,
      @NonNull SwitchMaterial threeDModeSwitch) {
    this.rootView = rootView;
    this.autoLabel = autoLabel;
    this.autoSwitch = autoSwitch;
    this.frontOverlapSlider = frontOverlapSlider;
    this.sideOverlapSlider = sideOverlapSlider;
    this.surveyAngleSlider = surveyAngleSlider;
    this.takePhotosLabel = takePhotosLabel;
    this.takePhotosSwitch = takePhotosSwitch;
    this.threeDModeLabel = threeDModeLabel;
    this.threeDModeSwitch = threeDModeSwitch;
  }

  /**
   * The root is typed as ConstraintLayout here, narrower than the View the interface declares.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommandSurveyOverlapsBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a tree with no parent, so layout_ attributes on its root tag are not applied until
    // the caller adds it with params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommandSurveyOverlapsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false keeps the return value the layout root instead of the
    // parent.
    View root = inflater.inflate(R.layout.fragment_command_survey_overlaps, parent, false);
    // When this is true, parent cannot be null, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommandSurveyOverlapsBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    // Nine lookups run in field order; for example, with autoSwitch and threeDModeSwitch both
    // absent, the exception names autoSwitch, the second id, and the remaining seven are never
    // searched.
    missingId: {
      id = R.id.autoLabel;
      // findChildViewById searches the descendants of rootView, not rootView itself, so a root
      // carrying this id would not count.
      TextView autoLabel = ViewBindings.findChildViewById(rootView, id);
      if (autoLabel == null) {
        break missingId;
      }

      id = R.id.autoSwitch;
      SwitchMaterial autoSwitch = ViewBindings.findChildViewById(rootView, id);
      if (autoSwitch == null) {
        break missingId;
      }

      id = R.id.frontOverlapSlider;
      MetricsSliderLayout frontOverlapSlider = ViewBindings.findChildViewById(rootView, id);
      if (frontOverlapSlider == null) {
        break missingId;
      }

      id = R.id.sideOverlapSlider;
      MetricsSliderLayout sideOverlapSlider = ViewBindings.findChildViewById(rootView, id);
      if (sideOverlapSlider == null) {
        break missingId;
      }

      id = R.id.surveyAngleSlider;
      MetricsSliderLayout surveyAngleSlider = ViewBindings.findChildViewById(rootView, id);
      if (surveyAngleSlider == null) {
        break missingId;
      }

      id = R.id.takePhotosLabel;
      TextView takePhotosLabel = ViewBindings.findChildViewById(rootView, id);
      if (takePhotosLabel == null) {
        break missingId;
      }

      id = R.id.takePhotosSwitch;
      SwitchMaterial takePhotosSwitch = ViewBindings.findChildViewById(rootView, id);
      if (takePhotosSwitch == null) {
        break missingId;
      }

      id = R.id.threeDModeLabel;
      TextView threeDModeLabel = ViewBindings.findChildViewById(rootView, id);
      if (threeDModeLabel == null) {
        break missingId;
      }

      id = R.id.threeDModeSwitch;
      SwitchMaterial threeDModeSwitch = ViewBindings.findChildViewById(rootView, id);
      if (threeDModeSwitch == null) {
        break missingId;
      }

      // Succeeds only if the inflated root is a ConstraintLayout.
      return new FragmentCommandSurveyOverlapsBinding((ConstraintLayout) rootView, autoLabel,
          autoSwitch, frontOverlapSlider, sideOverlapSlider, surveyAngleSlider, takePhotosLabel,
          takePhotosSwitch, threeDModeLabel, threeDModeSwitch);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
