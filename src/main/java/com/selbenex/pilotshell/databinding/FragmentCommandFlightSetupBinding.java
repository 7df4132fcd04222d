/*
 * Binds the fragment_command_flight_setup layout, which has a ScrollView root. The binding holds
 * 24 TextView fields, three Spinner fields, five ConstraintLayout Group helpers, a Guideline and
 * three plain View fields. Callers reach it either through an inflate overload, which inflates the
 * layout and hands the root to bind, or by calling bind on a tree they already hold. bind checks
 * all 36 ids in declaration order and builds the binding only when every one resolves; the first
 * absent id aborts the bind with an exception naming it. After that, the object keeps final
 * references and does no further lookups.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Only bind creates instances, so every public field is non-null and comes from the tree that was
 * passed to bind.
 */
public final class FragmentCommandFlightSetupBinding implements ViewBinding {
  /**
   * Declared as ScrollView so getRoot returns the scrolling container already typed; the cast in
   * bind is what guarantees the type.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final TextView droneLabel;

  @NonNull
  public final TextView droneManufacturer;

  @NonNull
  public final TextView droneManufacturerLabel;

  @NonNull
  public final TextView droneModel;

  @NonNull
  public final TextView droneModelLabel;

  /**
   * Spinners are stored exactly as found. Nothing here sets an adapter or a selection listener, so
   * code using the binding has to attach them.
   */
  @NonNull
  public final Spinner droneSpinner;

  @NonNull
  public final TextView formatImageSize;

  @NonNull
  public final TextView formatImageSizeLabel;

  @NonNull
  public final TextView formatLabel;

  @NonNull
  public final TextView formatLensType;

  @NonNull
  public final TextView formatLensTypeLabel;

  @NonNull
  public final TextView formatPixelSize;

  @NonNull
  public final TextView formatPixelSizeLabel;

  @NonNull
  public final TextView formatSensorRatio;

  @NonNull
  public final TextView formatSensorRatioLabel;

  @NonNull
  public final Spinner formatSpinner;

  /**
   * A Group is a ConstraintLayout helper that applies its visibility to the views it references,
   * so toggling one group shows or hides several views at once.
   */
  @NonNull
  public final Group groupDroneDetails;

  @NonNull
  public final Group groupFormatDetails;

  @NonNull
  public final Group groupFormatTitle;

  @NonNull
  public final Group groupSensorDetails;

  @NonNull
  public final Group groupSensorTitle;

  /**
   * A Guideline is a ConstraintLayout positioning helper that is never drawn, yet it is still a
   * required id here.
   */
  @NonNull
  public final Guideline guideline;

  @NonNull
  public final TextView sensorImageSize;

  @NonNull
  public final TextView sensorImageSizeLabel;

  @NonNull
  public final TextView sensorLabel;

  @NonNull
  public final TextView sensorManufacturer;

  @NonNull
  public final TextView sensorManufacturerLabel;

  @NonNull
  public final TextView sensorModel;

  @NonNull
  public final TextView sensorModelLabel;

  @NonNull
  public final TextView sensorModelNumber;

  @NonNull
  public final TextView sensorModelNumberLabel;

  @NonNull
  public final Spinner sensorSpinner;

  @NonNull
  public final TextView sensorText;

  /**
   * These are looked up only as View, so a widget of any type with these ids satisfies the lookup.
   */
  @NonNull
  public final View separatorView2;

  @NonNull
  public final View separatorView3;

  @NonNull
  public final View separatorView4;

  /**
   * Takes the root and the 36 views in the same order as the field list. Swapping two arguments of
   * the same type would still compile but would put views into the wrong fields.
   */
  private FragmentCommandFlightSetupBinding(@NonNull ScrollView rootView,
      @NonNull TextView droneLabel, @NonNull TextView droneManufacturer,
      @NonNull TextView droneManufacturerLabel, @NonNull TextView droneModel,
      @NonNull TextView droneModelLabel, @NonNull Spinner droneSpinner,
      @NonNull TextView formatImageSize, @NonNull TextView formatImageSizeLabel,
      @NonNull TextView formatLabel, @NonNull TextView formatLensType,
      @NonNull TextView formatLensTypeLabel, @NonNull TextView formatPixelSize,
      @NonNull TextView formatPixelSizeLabel, @NonNull TextView formatSensorRatio,
      @NonNull TextView formatSensorRatioLabel, @NonNull Spinner formatSpinner,
      @NonNull Group groupDroneDetails, @NonNull Group groupFormatDetails,
      @NonNull Group groupFormatTitle, @NonNull Group groupSensorDetails,
      @NonNull Group groupSensorTitle, @NonNull Guideline guideline,
      @NonNull TextView sensorImageSize, @NonNull TextView sensorImageSizeLabel,
      @NonNull TextView sensorLabel, @NonNull TextView sensorManufacturer,
      @NonNull TextView sensorManufacturerLabel, @NonNull TextView sensorModel,
      @NonNull TextView sensorModelLabel, @NonNull TextView sensorModelNumber,
      @NonNull TextView sensorModelNumberLabel, @NonNull Spinner sensorSpinner,
      @NonNull TextView sensorText, @NonNull View separatorView2, @NonNull View separatorView3,
      @NonNull View separatorView4) {
    this.rootView = rootView;
    this.droneLabel = droneLabel;
    this.droneManufacturer = droneManufacturer;
    this.droneManufacturerLabel = droneManufacturerLabel;
    this.droneModel = droneModel;
    this.droneModelLabel = droneModelLabel;
    this.droneSpinner = droneSpinner;
    this.formatImageSize = formatImageSize;
    this.formatImageSizeLabel = formatImageSizeLabel;
    this.formatLabel = formatLabel;
    this.formatLensType = formatLensType;
    this.formatLensTypeLabel = formatLensTypeLabel;
    this.formatPixelSize = formatPixelSize;
    this.formatPixelSizeLabel = formatPixelSizeLabel;
    this.formatSensorRatio = formatSensorRatio;
    this.formatSensorRatioLabel = formatSensorRatioLabel;
    this.formatSpinner = formatSpinner;
    this.groupDroneDetails = groupDroneDetails;
    this.groupFormatDetails = groupFormatDetails;
    this.groupFormatTitle = groupFormatTitle;
    this.groupSensorDetails = groupSensorDetails;
    this.groupSensorTitle = groupSensorTitle;
    this.guideline = guideline;
    this.sensorImageSize = sensorImageSize;
    this.sensorImageSizeLabel = sensorImageSizeLabel;
    this.sensorLabel = sensorLabel;
    this.sensorManufacturer = sensorManufacturer;
    this.sensorManufacturerLabel = sensorManufacturerLabel;
    this.sensorModel = sensorModel;
    this.sensorModelLabel = sensorModelLabel;
    this.sensorModelNumber = sensorModelNumber;
    this.sensorModelNumberLabel = sensorModelNumberLabel;
    this.sensorSpinner = sensorSpinner;
    this.sensorText = sensorText;
    this.separatorView2 = separatorView2;
    this.separatorView3 = separatorView3;
    this.separatorView4 = separatorView4;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no container layout parameters and stays
   * unattached.
   */
  @NonNull
  public static FragmentCommandFlightSetupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Set attachToParent only with a non-null parent, because addView is called on the parent
   * directly.
   */
  @NonNull
  public static FragmentCommandFlightSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the inflater returns the layout's own ScrollView, which bind needs.
    // Letting the inflater attach the root would return the parent instead.
    View root = inflater.inflate(R.layout.fragment_command_flight_setup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: if groupSensorTitle and sensorText are both absent, the first 20 lookups succeed and
   * the 21st breaks out. The message names groupSensorTitle, because checking stops at the first
   * miss.
   */
  @NonNull
  public static FragmentCommandFlightSetupBinding bind(@NonNull View rootView) {
    // Each lookup leaves the block with the id of the first missing view.
    int id;
    // Leaving this labeled block through break is the only way to reach the throw below; the
    // return inside the block is the only success path.
    missingId: {
      // Setting id before each lookup keeps it on the view being searched for, and that is the id
      // the error message reports after a break.
      id = R.id.droneLabel;
      // Each local's declared type drives the unchecked generic result. If the layout's widget
      // class differs from that type, the code throws ClassCastException instead of reporting the
      // view as missing.
      TextView droneLabel = ViewBindings.findChildViewById(rootView, id);
      if (droneLabel == null) {
        break missingId;
      }

      id = R.id.droneManufacturer;
      TextView droneManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (droneManufacturer == null) {
        break missingId;
      }

      id = R.id.droneManufacturerLabel;
      TextView droneManufacturerLabel = ViewBindings.findChildViewById(rootView, id);
      if (droneManufacturerLabel == null) {
        break missingId;
      }

      id = R.id.droneModel;
      TextView droneModel = ViewBindings.findChildViewById(rootView, id);
      if (droneModel == null) {
        break missingId;
      }

      id = R.id.droneModelLabel;
      TextView droneModelLabel = ViewBindings.findChildViewById(rootView, id);
      if (droneModelLabel == null) {
        break missingId;
      }

      id = R.id.droneSpinner;
      Spinner droneSpinner = ViewBindings.findChildViewById(rootView, id);
      if (droneSpinner == null) {
        break missingId;
      }

      id = R.id.formatImageSize;
      TextView formatImageSize = ViewBindings.findChildViewById(rootView, id);
      if (formatImageSize == null) {
        break missingId;
      }

      id = R.id.formatImageSizeLabel;
      TextView formatImageSizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (formatImageSizeLabel == null) {
        break missingId;
      }

      id = R.id.formatLabel;
      TextView formatLabel = ViewBindings.findChildViewById(rootView, id);
      if (formatLabel == null) {
        break missingId;
      }

      id = R.id.formatLensType;
      TextView formatLensType = ViewBindings.findChildViewById(rootView, id);
      if (formatLensType == null) {
        break missingId;
      }

      id = R.id.formatLensTypeLabel;
      TextView formatLensTypeLabel = ViewBindings.findChildViewById(rootView, id);
      if (formatLensTypeLabel == null) {
        break missingId;
      }

      id = R.id.formatPixelSize;
      TextView formatPixelSize = ViewBindings.findChildViewById(rootView, id);
      if (formatPixelSize == null) {
        break missingId;
      }

      id = R.id.formatPixelSizeLabel;
      TextView formatPixelSizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (formatPixelSizeLabel == null) {
        break missingId;
      }

      id = R.id.formatSensorRatio;
      TextView formatSensorRatio = ViewBindings.findChildViewById(rootView, id);
      if (formatSensorRatio == null) {
        break missingId;
      }

      id = R.id.formatSensorRatioLabel;
      TextView formatSensorRatioLabel = ViewBindings.findChildViewById(rootView, id);
      if (formatSensorRatioLabel == null) {
        break missingId;
      }

      id = R.id.formatSpinner;
      Spinner formatSpinner = ViewBindings.findChildViewById(rootView, id);
      if (formatSpinner == null) {
        break missingId;
      }

      id = R.id.groupDroneDetails;
      // Groups are checked like ordinary views, so a layout that drops one of these helpers fails
      // to bind even though a group draws nothing itself.
      Group groupDroneDetails = ViewBindings.findChildViewById(rootView, id);
      if (groupDroneDetails == null) {
        break missingId;
      }

      id = R.id.groupFormatDetails;
      Group groupFormatDetails = ViewBindings.findChildViewById(rootView, id);
      if (groupFormatDetails == null) {
        break missingId;
      }

      id = R.id.groupFormatTitle;
      Group groupFormatTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupFormatTitle == null) {
        break missingId;
      }

      id = R.id.groupSensorDetails;
      Group groupSensorDetails = ViewBindings.findChildViewById(rootView, id);
      if (groupSensorDetails == null) {
        break missingId;
      }

      id = R.id.groupSensorTitle;
      Group groupSensorTitle = ViewBindings.findChildViewById(rootView, id);
      if (groupSensorTitle == null) {
        break missingId;
      }

      id = R.id.guideline;
      // Removing the guideline's id from the layout makes bind fail here, even though nothing in
      // this class reads the guideline's position.
      Guideline guideline = ViewBindings.findChildViewById(rootView, id);
      if (guideline == null) {
        break missingId;
      }

      id = R.id.sensorImageSize;
      TextView sensorImageSize = ViewBindings.findChildViewById(rootView, id);
      if (sensorImageSize == null) {
        break missingId;
      }

      id = R.id.sensorImageSizeLabel;
      TextView sensorImageSizeLabel = ViewBindings.findChildViewById(rootView, id);
      if (sensorImageSizeLabel == null) {
        break missingId;
      }

      id = R.id.sensorLabel;
      TextView sensorLabel = ViewBindings.findChildViewById(rootView, id);
      if (sensorLabel == null) {
        break missingId;
      }

      id = R.id.sensorManufacturer;
      TextView sensorManufacturer = ViewBindings.findChildViewById(rootView, id);
      if (sensorManufacturer == null) {
        break missingId;
      }

      id = R.id.sensorManufacturerLabel;
      TextView sensorManufacturerLabel = ViewBindings.findChildViewById(rootView, id);
      if (sensorManufacturerLabel == null) {
        break missingId;
      }

      id = R.id.sensorModel;
      TextView sensorModel = ViewBindings.findChildViewById(rootView, id);
      if (sensorModel == null) {
        break missingId;
      }

      id = R.id.sensorModelLabel;
      TextView sensorModelLabel = ViewBindings.findChildViewById(rootView, id);
      if (sensorModelLabel == null) {
        break missingId;
      }

      id = R.id.sensorModelNumber;
      TextView sensorModelNumber = ViewBindings.findChildViewById(rootView, id);
      if (sensorModelNumber == null) {
        break missingId;
      }

      id = R.id.sensorModelNumberLabel;
      TextView sensorModelNumberLabel = ViewBindings.findChildViewById(rootView, id);
      if (sensorModelNumberLabel == null) {
        break missingId;
      }

      id = R.id.sensorSpinner;
      Spinner sensorSpinner = ViewBindings.findChildViewById(rootView, id);
      if (sensorSpinner == null) {
        break missingId;
      }

      id = R.id.sensorText;
      TextView sensorText = ViewBindings.findChildViewById(rootView, id);
      if (sensorText == null) {
        break missingId;
      }

      id = R.id.separatorView2;
      // Lookups typed as plain View cannot fail on type, only on absence.
      View separatorView2 = ViewBindings.findChildViewById(rootView, id);
      if (separatorView2 == null) {
        break missingId;
      }

      id = R.id.separatorView3;
      View separatorView3 = ViewBindings.findChildViewById(rootView, id);
      if (separatorView3 == null) {
        break missingId;
      }

      id = R.id.separatorView4;
      View separatorView4 = ViewBindings.findChildViewById(rootView, id);
      if (separatorView4 == null) {
        break missingId;
      }

      // The ScrollView cast runs after all 36 ids are found, so a root of another type throws
      // ClassCastException only when the rest of the tree is complete.
      return new FragmentCommandFlightSetupBinding((ScrollView) rootView, droneLabel,
          droneManufacturer, droneManufacturerLabel, droneModel, droneModelLabel, droneSpinner,
          formatImageSize, formatImageSizeLabel, formatLabel, formatLensType, formatLensTypeLabel,
          formatPixelSize, formatPixelSizeLabel, formatSensorRatio, formatSensorRatioLabel,
          formatSpinner, groupDroneDetails, groupFormatDetails, groupFormatTitle,
          groupSensorDetails, groupSensorTitle, guideline, sensorImageSize, sensorImageSizeLabel,
          sensorLabel, sensorManufacturer, sensorManufacturerLabel, sensorModel, sensorModelLabel,
          sensorModelNumber, sensorModelNumberLabel, sensorSpinner, sensorText, separatorView2,
          separatorView3, separatorView4);
    }
    // id still holds the failed lookup. getResourceName expands it into package:type/entry form,
    // for instance ending in id/sensorSpinner.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is thrown as NullPointerException, so code that catches binding failures must
    // catch that class.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
