/*
 * Wraps one inflated survey-action layout and exposes twenty-five of its child views as typed
 * final fields. Both inflate overloads inflate the layout and pass the root to bind. bind looks up
 * each child by ID in a fixed order and throws on the first one missing, because every view here
 * is required. Most of the fields are label and value TextView pairs. Two FrameLayoutButton
 * fields, two spinners and an EditText take input, and surveyHost is a FragmentContainerView in
 * which another fragment can be placed.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotkit.ui.FrameLayoutButton;
import com.selbenex.pilotshell.R;

/**
 * Built only through bind, via inflate or directly, so each field is guaranteed non-null once an
 * instance exists.
 */
public final class FragmentCommandFlightActionSurveyBinding implements ViewBinding {
  /**
   * Root of the bound hierarchy; every field below is a view found beneath it.
   */
  @NonNull
  private final View rootView;

  @NonNull
  public final FrameLayoutButton adjustmentsButton;

  @NonNull
  public final TextView adjustmentsText;

  /**
   * Declared as TextView in this layout, while the orbit and waypoint bindings type their
   * altitudeSlider as FractionalSliderLayout, so code shared across these bindings cannot treat
   * the fields as the same type. speedSlider below is in the same position.
   */
  @NonNull
  public final TextView altitudeSlider;

  @NonNull
  public final TextView altitudeText;

  @NonNull
  public final Button cancelBtn;

  @NonNull
  public final Button commitBtn;

  @NonNull
  public final TextView endActionLabel;

  @NonNull
  public final Spinner endActionSpinner;

  @NonNull
  public final TextView gimbalLabel;

  @NonNull
  public final TextView gimbalText;

  @NonNull
  public final TextView gsdLabel;

  @NonNull
  public final TextView gsdText;

  @NonNull
  public final TextView overlapLabel;

  @NonNull
  public final TextView overlapText;

  /**
   * overlapsButton and overlapsText differ by one letter from overlapLabel and overlapText; each
   * name maps to a distinct ID, so mixing them up binds the wrong view without any error.
   */
  @NonNull
  public final FrameLayoutButton overlapsButton;

  @NonNull
  public final TextView overlapsText;

  @NonNull
  public final TextView speedSlider;

  @NonNull
  public final TextView speedText;

  /**
   * This binding only holds the container reference; it places no fragment into it.
   */
  @NonNull
  public final FragmentContainerView surveyHost;

  @NonNull
  public final TextView surveyPresetLabel;

  @NonNull
  public final Spinner surveyPresetSpinner;

  @NonNull
  public final EditText surveyTitle;

  @NonNull
  public final TextView timeLabel;

  @NonNull
  public final TextView timeText;

  @NonNull
  public final View verticalSeparator;

  /**
   * Assigns the references without checking them; the argument order in bind must match this
   * parameter list, because most parameters are TextView and a swap would compile.
   */
  private FragmentCommandFlightActionSurveyBinding(@NonNull View rootView,
      @NonNull FrameLayoutButton adjustmentsButton, @NonNull TextView adjustmentsText,
      @NonNull TextView altitudeSlider, @NonNull TextView altitudeText, @NonNull Button cancelBtn,
      @NonNull Button commitBtn, @NonNull TextView endActionLabel,
      @NonNull Spinner endActionSpinner, @NonNull TextView gimbalLabel,
      @NonNull TextView gimbalText, @NonNull TextView gsdLabel, @NonNull TextView gsdText,
      @NonNull TextView overlapLabel, @NonNull TextView overlapText,
      @NonNull FrameLayoutButton overlapsButton, @NonNull TextView overlapsText,
      @NonNull TextView speedSlider, @NonNull TextView speedText,
      @NonNull FragmentContainerView surveyHost, @NonNull TextView surveyPresetLabel,
      @NonNull Spinner surveyPresetSpinner, @NonNull EditText surveyTitle,
      @NonNull TextView timeLabel, @NonNull TextView timeText, @NonNull View verticalSeparator) {
    this.rootView = rootView;
    this.adjustmentsButton = adjustmentsButton;
    this.adjustmentsText = adjustmentsText;
    this.altitudeSlider = altitudeSlider;
    this.altitudeText = altitudeText;
    this.cancelBtn = cancelBtn;
    this.commitBtn = commitBtn;
    this.endActionLabel = endActionLabel;
    this.endActionSpinner = endActionSpinner;
    this.gimbalLabel = gimbalLabel;
    this.gimbalText = gimbalText;
    this.gsdLabel = gsdLabel;
    this.gsdText = gsdText;
    this.overlapLabel = overlapLabel;
    this.overlapText = overlapText;
    this.overlapsButton = overlapsButton;
    this.overlapsText = overlapsText;
    this.speedSlider = speedSlider;
    this.speedText = speedText;
    this.surveyHost = surveyHost;
    this.surveyPresetLabel = surveyPresetLabel;
    this.surveyPresetSpinner = surveyPresetSpinner;
    this.surveyTitle = surveyTitle;
    this.timeLabel = timeLabel;
    this.timeText = timeText;
    this.verticalSeparator = verticalSeparator;
  }

  @Override
  @NonNull
  public View getRoot() {
    // Returns the exact view passed to bind.
    return rootView;
  }

  @NonNull
  public static FragmentCommandFlightActionSurveyBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so nothing is attached and the root's XML layout params are not
    // resolved against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommandFlightActionSurveyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here so that attaching stays under this method's control; parent
    // still supplies the root's LayoutParams when it is non-null.
    View root = inflater.inflate(R.layout.fragment_command_flight_action_survey, parent, false);
    // A true attachToParent with a null parent throws NullPointerException from addView. The root
    // is attached before bind runs, so it stays in parent if bind throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommandFlightActionSurveyBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On each break, id names the required view that was not found. A full pass returns from
    // inside the block, so the throw after it runs only on a missing view.
    missingId: {
      id = R.id.adjustmentsButton;
      // The result is cast to the variable's declared type, so a view with this ID but of an
      // incompatible class throws ClassCastException rather than taking the missing-view path.
      FrameLayoutButton adjustmentsButton = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentsButton == null) {
        break missingId;
      }

      id = R.id.adjustmentsText;
      TextView adjustmentsText = ViewBindings.findChildViewById(rootView, id);
      if (adjustmentsText == null) {
        break missingId;
      }

      id = R.id.altitudeSlider;
      TextView altitudeSlider = ViewBindings.findChildViewById(rootView, id);
      if (altitudeSlider == null) {
        break missingId;
      }

      id = R.id.altitudeText;
      TextView altitudeText = ViewBindings.findChildViewById(rootView, id);
      if (altitudeText == null) {
        break missingId;
      }

      id = R.id.cancelBtn;
      Button cancelBtn = ViewBindings.findChildViewById(rootView, id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.commitBtn;
      Button commitBtn = ViewBindings.findChildViewById(rootView, id);
      if (commitBtn == null) {
        break missingId;
      }

      id = R.id.endActionLabel;
      TextView endActionLabel = ViewBindings.findChildViewById(rootView, id);
      if (endActionLabel == null) {
        break missingId;
      }

      id = R.id.endActionSpinner;
      Spinner endActionSpinner = ViewBindings.findChildViewById(rootView, id);
      if (endActionSpinner == null) {
        break missingId;
      }

      id = R.id.gimbalLabel;
      TextView gimbalLabel = ViewBindings.findChildViewById(rootView, id);
      if (gimbalLabel == null) {
        break missingId;
      }

      id = R.id.gimbalText;
      TextView gimbalText = ViewBindings.findChildViewById(rootView, id);
      if (gimbalText == null) {
        break missingId;
      }

      id = R.id.gsdLabel;
      TextView gsdLabel = ViewBindings.findChildViewById(rootView, id);
      if (gsdLabel == null) {
        break missingId;
      }

      id = R.id.gsdText;
      TextView gsdText = ViewBindings.findChildViewById(rootView, id);
      if (gsdText == null) {
        break missingId;
      }

      id = R.id.overlapLabel;
      TextView overlapLabel = ViewBindings.findChildViewById(rootView, id);
      if (overlapLabel == null) {
        break missingId;
      }

      // overlapText and overlapsText below are separate IDs checked one after another; each is
      // required on its own.
      id = R.id.overlapText;
      TextView overlapText = ViewBindings.findChildViewById(rootView, id);
      if (overlapText == null) {
        break missingId;
      }

      id = R.id.overlapsButton;
      FrameLayoutButton overlapsButton = ViewBindings.findChildViewById(rootView, id);
      if (overlapsButton == null) {
        break missingId;
      }

      id = R.id.overlapsText;
      TextView overlapsText = ViewBindings.findChildViewById(rootView, id);
      if (overlapsText == null) {
        break missingId;
      }

      id = R.id.speedSlider;
      TextView speedSlider = ViewBindings.findChildViewById(rootView, id);
      if (speedSlider == null) {
        break missingId;
      }

      id = R.id.speedText;
      TextView speedText = ViewBindings.findChildViewById(rootView, id);
      if (speedText == null) {
        break missingId;
      }

      id = R.id.surveyHost;
      // A layout without this container fails here, before any of the later views are checked.
      FragmentContainerView surveyHost = ViewBindings.findChildViewById(rootView, id);
      if (surveyHost == null) {
        break missingId;
      }

      id = R.id.surveyPresetLabel;
      TextView surveyPresetLabel = ViewBindings.findChildViewById(rootView, id);
      if (surveyPresetLabel == null) {
        break missingId;
      }

      id = R.id.surveyPresetSpinner;
      Spinner surveyPresetSpinner = ViewBindings.findChildViewById(rootView, id);
      if (surveyPresetSpinner == null) {
        break missingId;
      }

      id = R.id.surveyTitle;
      EditText surveyTitle = ViewBindings.findChildViewById(rootView, id);
      if (surveyTitle == null) {
        break missingId;
      }

      id = R.id.timeLabel;
      TextView timeLabel = ViewBindings.findChildViewById(rootView, id);
      if (timeLabel == null) {
        break missingId;
      }

      id = R.id.timeText;
      TextView timeText = ViewBindings.findChildViewById(rootView, id);
      if (timeText == null) {
        break missingId;
      }

      id = R.id.verticalSeparator;
      View verticalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeparator == null) {
        break missingId;
      }

      // Reached only after all twenty-five lookups succeeded; these arguments must line up
      // one-for-one with the constructor parameters.
      return new FragmentCommandFlightActionSurveyBinding(rootView, adjustmentsButton,
          adjustmentsText, altitudeSlider, altitudeText, cancelBtn, commitBtn, endActionLabel,
          endActionSpinner, gimbalLabel, gimbalText, gsdLabel, gsdText, overlapLabel, overlapText,
          overlapsButton, overlapsText, speedSlider, speedText, surveyHost, surveyPresetLabel,
          surveyPresetSpinner, surveyTitle, timeLabel, timeText, verticalSeparator);
    }
    // The message ends in the missing view's entry name, for example id/surveyTitle when
    // surveyTitle is absent. An ID unknown to the resources makes getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
