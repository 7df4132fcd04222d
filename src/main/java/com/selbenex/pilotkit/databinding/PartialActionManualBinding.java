/*
 * Binds the manual-exposure panel, whose root is a NestedScrollView, to typed fields for its
 * aperture, ISO, shutter and exposure-value controls, their texts and labels, four separator views
 * and the Group objects for each control set. inflate builds the tree and forwards it to bind.
 * bind looks up eighteen required children in a fixed order. It either builds the binding with all
 * of them or throws, naming the first ID it could not find. The fields are final and never change
 * after bind.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.R;
import com.selbenex.pilotkit.ui.ExposureModeButton;
import com.selbenex.pilotkit.ui.GaugeSliderLayout;
import com.selbenex.pilotkit.ui.PickerSliderLayout;

public final class PartialActionManualBinding implements ViewBinding {
  @NonNull
  private final NestedScrollView rootView;

  /**
   * A ConstraintLayout Group controls the visibility of the views it references but is not their
   * parent, so each grouped view is still reached through its own field.
   */
  @NonNull
  public final Group apertureGroup;

  @NonNull
  public final PickerSliderLayout aperturePicker;

  @NonNull
  public final TextView apertureText;

  @NonNull
  public final TextView detailText;

  @NonNull
  public final TextView exposureLabel;

  @NonNull
  public final ExposureModeButton exposureMode;

  @NonNull
  public final GaugeSliderLayout exposureSlider;

  @NonNull
  public final Group exposureValueGroup;

  @NonNull
  public final Group isoGroup;

  @NonNull
  public final PickerSliderLayout isoPicker;

  @NonNull
  public final TextView isoText;

  /**
   * This is the same object as rootView, because bind assigns the root to both.
   */
  @NonNull
  public final NestedScrollView manualLayout;

  @NonNull
  public final View separator1View;

  @NonNull
  public final View separator2View;

  @NonNull
  public final View separator3View;

  @NonNull
  public final View separator4View;

  @NonNull
  public final Group shutterGroup;

  @NonNull
  public final TextView shutterLabel;

  @NonNull
  public final PickerSliderLayout shutterPicker;

  private PartialActionManualBinding(@NonNull NestedScrollView rootView,
      @NonNull Group apertureGroup, @NonNull PickerSliderLayout aperturePicker,
      @NonNull TextView apertureText, @NonNull TextView detailText, @NonNull TextView exposureLabel,
      @NonNull ExposureModeButton exposureMode, @NonNull GaugeSliderLayout exposureSlider,
      @NonNull Group exposureValueGroup, @NonNull Group isoGroup,
      @NonNull PickerSliderLayout isoPicker, @NonNull TextView isoText,
      @NonNull NestedScrollView manualLayout, @NonNull View separator1View,
      @NonNull View separator2View, @NonNull View separator3View, @NonNull View separator4View,
      @NonNull Group shutterGroup, @NonNull TextView shutterLabel,
      @NonNull PickerSliderLayout shutterPicker) {
    this.rootView = rootView;
    this.apertureGroup = apertureGroup;
    this.aperturePicker = aperturePicker;
    this.apertureText = apertureText;
    this.detailText = detailText;
    this.exposureLabel = exposureLabel;
    this.exposureMode = exposureMode;
    this.exposureSlider = exposureSlider;
    this.exposureValueGroup = exposureValueGroup;
    this.isoGroup = isoGroup;
    this.isoPicker = isoPicker;
    this.isoText = isoText;
    this.manualLayout = manualLayout;
    this.separator1View = separator1View;
    this.separator2View = separator2View;
    this.separator3View = separator3View;
    this.separator4View = separator4View;
    this.shutterGroup = shutterGroup;
    this.shutterLabel = shutterLabel;
    this.shutterPicker = shutterPicker;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialActionManualBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialActionManualBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params here; attaching happens separately below, so root is
    // always the layout's own NestedScrollView and never the parent.
    View root = inflater.inflate(R.layout.partial_action_manual, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialActionManualBinding bind(@NonNull View rootView) {
    // id always holds the ID last looked up, so when a break leaves the labeled block, the message
    // below names exactly the view that was missing.
    int id;
    // Any break in this labeled block skips the return and jumps to the error path, so no nested
    // if is needed for the eighteen lookups.
    missingId: {
      // Lookups run in alphabetical order of field name. If both isoText and shutterLabel were
      // absent, only isoText would be reported, because the block stops at the first break.
      id = R.id.apertureGroup;
      Group apertureGroup = ViewBindings.findChildViewById(rootView, id);
      if (apertureGroup == null) {
        break missingId;
      }

      id = R.id.aperturePicker;
      PickerSliderLayout aperturePicker = ViewBindings.findChildViewById(rootView, id);
      if (aperturePicker == null) {
        break missingId;
      }

      id = R.id.apertureText;
      TextView apertureText = ViewBindings.findChildViewById(rootView, id);
      if (apertureText == null) {
        break missingId;
      }

      id = R.id.detailText;
      TextView detailText = ViewBindings.findChildViewById(rootView, id);
      if (detailText == null) {
        break missingId;
      }

      id = R.id.exposureLabel;
      TextView exposureLabel = ViewBindings.findChildViewById(rootView, id);
      if (exposureLabel == null) {
        break missingId;
      }

      id = R.id.exposureMode;
      // The lookup result is cast to the assignment type. A view found under this ID that is not
      // an ExposureModeButton fails with ClassCastException, not with the missing-view error.
      ExposureModeButton exposureMode = ViewBindings.findChildViewById(rootView, id);
      if (exposureMode == null) {
        break missingId;
      }

      id = R.id.exposureSlider;
      GaugeSliderLayout exposureSlider = ViewBindings.findChildViewById(rootView, id);
      if (exposureSlider == null) {
        break missingId;
      }

      id = R.id.exposureValueGroup;
      Group exposureValueGroup = ViewBindings.findChildViewById(rootView, id);
      if (exposureValueGroup == null) {
        break missingId;
      }

      id = R.id.isoGroup;
      Group isoGroup = ViewBindings.findChildViewById(rootView, id);
      if (isoGroup == null) {
        break missingId;
      }

      id = R.id.isoPicker;
      PickerSliderLayout isoPicker = ViewBindings.findChildViewById(rootView, id);
      if (isoPicker == null) {
        break missingId;
      }

      id = R.id.isoText;
      TextView isoText = ViewBindings.findChildViewById(rootView, id);
      if (isoText == null) {
        break missingId;
      }

      // The root is cast only after eleven child lookups. A root that is not a NestedScrollView
      // therefore passes those lookups and then fails here with ClassCastException.
      NestedScrollView manualLayout = (NestedScrollView) rootView;

      id = R.id.separator1View;
      View separator1View = ViewBindings.findChildViewById(rootView, id);
      if (separator1View == null) {
        break missingId;
      }

      id = R.id.separator2View;
      View separator2View = ViewBindings.findChildViewById(rootView, id);
      if (separator2View == null) {
        break missingId;
      }

      id = R.id.separator3View;
      View separator3View = ViewBindings.findChildViewById(rootView, id);
      if (separator3View == null) {
        break missingId;
      }

      id = R.id.separator4View;
      View separator4View = ViewBindings.findChildViewById(rootView, id);
      if (separator4View == null) {
        break missingId;
      }

      id = R.id.shutterGroup;
      Group shutterGroup = ViewBindings.findChildViewById(rootView, id);
      if (shutterGroup == null) {
        break missingId;
      }

      id = R.id.shutterLabel;
      TextView shutterLabel = ViewBindings.findChildViewById(rootView, id);
      if (shutterLabel == null) {
        break missingId;
      }

      id = R.id.shutterPicker;
      PickerSliderLayout shutterPicker = ViewBindings.findChildViewById(rootView, id);
      if (shutterPicker == null) {
        break missingId;
      }

      // rootView is cast again for the private root field, so it and manualLayout refer to one
      // object.
      return new PartialActionManualBinding((NestedScrollView) rootView, apertureGroup,
          aperturePicker, apertureText, detailText, exposureLabel, exposureMode, exposureSlider,
          exposureValueGroup, isoGroup, isoPicker, isoText, manualLayout, separator1View,
          separator2View, separator3View, separator4View, shutterGroup, shutterLabel, shutterPicker);
    }
    // This is reached only through a break. getResourceName turns the numeric ID into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view surfaces as NullPointerException, so callers that handle layout mismatches
    // must catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
