/*
 * Binds the compass-calibration dialog, a LinearLayout root, to typed fields: two buttons, header,
 * instruction, tip, result and attribution texts, the calibration image, and two nested
 * LinearLayout panels. inflate produces the tree and forwards it to bind. bind resolves the ten
 * required children one after another and throws NullPointerException naming the first missing ID,
 * so a returned binding never holds a null field.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class DialogCompassCalibrationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final TextView attributionText;

  @NonNull
  public final LinearLayout calibrationContent;

  @NonNull
  public final ImageView calibrationImage;

  @NonNull
  public final Button cancelButton;

  /**
   * This field is typed AppCompatTextView rather than TextView, so the view with this ID must be
   * that class or a subclass for bind to succeed.
   */
  @NonNull
  public final AppCompatTextView headerText;

  @NonNull
  public final AppCompatTextView instructionText;

  @NonNull
  public final LinearLayout resultPanel;

  @NonNull
  public final TextView resultText;

  @NonNull
  public final TextView tipText;

  private DialogCompassCalibrationBinding(@NonNull LinearLayout rootView,
      @NonNull Button actionButton, @NonNull TextView attributionText,
      @NonNull LinearLayout calibrationContent, @NonNull ImageView calibrationImage,
      @NonNull Button cancelButton, @NonNull AppCompatTextView headerText,
      @NonNull AppCompatTextView instructionText, @NonNull LinearLayout resultPanel,
      @NonNull TextView resultText, @NonNull TextView tipText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.attributionText = attributionText;
    this.calibrationContent = calibrationContent;
    this.calibrationImage = calibrationImage;
    this.cancelButton = cancelButton;
    this.headerText = headerText;
    this.instructionText = instructionText;
    this.resultPanel = resultPanel;
    this.resultText = resultText;
    this.tipText = tipText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogCompassCalibrationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogCompassCalibrationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params; attaching is done by hand below, so root stays the
    // layout's own LinearLayout.
    View root = inflater.inflate(R.layout.dialog_compass_calibration, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogCompassCalibrationBinding bind(@NonNull View rootView) {
    // id holds the ID of the lookup in progress, so after a break it identifies the missing view
    // for the message.
    int id;
    missingId: {
      // The lookup order decides which ID is reported when several are absent. If both
      // calibrationImage and tipText were missing, the message would name calibrationImage.
      id = R.id.actionButton;
      Button actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.attributionText;
      TextView attributionText = ViewBindings.findChildViewById(rootView, id);
      if (attributionText == null) {
        break missingId;
      }

      id = R.id.calibrationContent;
      LinearLayout calibrationContent = ViewBindings.findChildViewById(rootView, id);
      if (calibrationContent == null) {
        break missingId;
      }

      id = R.id.calibrationImage;
      ImageView calibrationImage = ViewBindings.findChildViewById(rootView, id);
      if (calibrationImage == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      Button cancelButton = ViewBindings.findChildViewById(rootView, id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.headerText;
      AppCompatTextView headerText = ViewBindings.findChildViewById(rootView, id);
      if (headerText == null) {
        break missingId;
      }

      id = R.id.instructionText;
      // A view found under this ID that is not an AppCompatTextView fails the assignment with
      // ClassCastException instead of the missing-view error.
      AppCompatTextView instructionText = ViewBindings.findChildViewById(rootView, id);
      if (instructionText == null) {
        break missingId;
      }

      id = R.id.resultPanel;
      LinearLayout resultPanel = ViewBindings.findChildViewById(rootView, id);
      if (resultPanel == null) {
        break missingId;
      }

      id = R.id.resultText;
      TextView resultText = ViewBindings.findChildViewById(rootView, id);
      if (resultText == null) {
        break missingId;
      }

      id = R.id.tipText;
      TextView tipText = ViewBindings.findChildViewById(rootView, id);
      if (tipText == null) {
        break missingId;
      }

      // The root cast comes after all ten lookups, so a non-LinearLayout root shows up as
      // ClassCastException only once every child was found.
      return new DialogCompassCalibrationBinding((LinearLayout) rootView, actionButton,
          attributionText, calibrationContent, calibrationImage, cancelButton, headerText,
          instructionText, resultPanel, resultText, tipText);
    }
    // getResourceName turns the int ID into package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
