/*
 * Binds the fragment_setting_bandwidth layout, which holds apply and reset buttons, three
 * switches, a SliderView and four texts, to typed fields under a LinearLayout root. inflate builds
 * the layout, attaches it only when asked, and passes the root to bind. bind finds all eleven
 * views in a fixed order and builds the binding only when every one of them is present; otherwise
 * it throws and names the first missing id.
 */
package com.selbenex.dji4system.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.dji4system.R;
import com.selbenex.pilotkit.ui.SliderView;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class FragmentSettingBandwidthBinding implements ViewBinding {
  /**
   * bind casts the given root to LinearLayout, so a root of any other class fails the cast.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button applyButton;

  /**
   * SwitchMaterial comes from the Material Components library; firstSwitch, secondSwitch and
   * thirdSwitch are separate fields bound to separate ids.
   */
  @NonNull
  public final SwitchMaterial firstSwitch;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView leftNameText;

  @NonNull
  public final TextView leftPercentText;

  @NonNull
  public final Button resetButton;

  @NonNull
  public final TextView rightNameText;

  @NonNull
  public final TextView rightPercentText;

  @NonNull
  public final SwitchMaterial secondSwitch;

  @NonNull
  public final SliderView sliderView;

  @NonNull
  public final SwitchMaterial thirdSwitch;

  /**
   * Private, so every instance passes through bind and its null checks; the parameters follow the
   * alphabetical lookup order in bind.
   */
  private FragmentSettingBandwidthBinding(@NonNull LinearLayout rootView,
      @NonNull Button applyButton, @NonNull SwitchMaterial firstSwitch,
      @NonNull TextView headingText, @NonNull TextView leftNameText,
      @NonNull TextView leftPercentText, @NonNull Button resetButton,
      @NonNull TextView rightNameText, @NonNull TextView rightPercentText,
      @NonNull SwitchMaterial secondSwitch, @NonNull SliderView sliderView,
      @NonNull SwitchMaterial thirdSwitch) {
    this.rootView = rootView;
    this.applyButton = applyButton;
    this.firstSwitch = firstSwitch;
    this.headingText = headingText;
    this.leftNameText = leftNameText;
    this.leftPercentText = leftPercentText;
    this.resetButton = resetButton;
    this.rightNameText = rightNameText;
    this.rightPercentText = rightPercentText;
    this.secondSwitch = secondSwitch;
    this.sliderView = sliderView;
    this.thirdSwitch = thirdSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Uses no parent, so the root's layout_ attributes are not turned into layout params until the
   * view is added to a container.
   */
  @NonNull
  public static FragmentSettingBandwidthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingBandwidthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is always left to the code below, while parent is still passed so the root can
    // get layout params that suit that container.
    View root = inflater.inflate(R.layout.fragment_setting_bandwidth, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true. The root is added before bind
      // runs, so it stays in parent if bind throws.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts any view whose tree contains these ids; the result is either a binding with all eleven
   * views or an exception.
   */
  @NonNull
  public static FragmentSettingBandwidthBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Each null lookup jumps here with id still set to the id just tried. If firstSwitch is
    // missing, for example, the message names firstSwitch, and headingText and the lookups after
    // it never run.
    missingId: {
      id = R.id.applyButton;
      Button applyButton = ViewBindings.findChildViewById(rootView, id);
      if (applyButton == null) {
        break missingId;
      }

      id = R.id.firstSwitch;
      SwitchMaterial firstSwitch = ViewBindings.findChildViewById(rootView, id);
      if (firstSwitch == null) {
        break missingId;
      }

      id = R.id.headingText;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.leftNameText;
      TextView leftNameText = ViewBindings.findChildViewById(rootView, id);
      if (leftNameText == null) {
        break missingId;
      }

      id = R.id.leftPercentText;
      TextView leftPercentText = ViewBindings.findChildViewById(rootView, id);
      if (leftPercentText == null) {
        break missingId;
      }

      id = R.id.resetButton;
      Button resetButton = ViewBindings.findChildViewById(rootView, id);
      if (resetButton == null) {
        break missingId;
      }

      id = R.id.rightNameText;
      TextView rightNameText = ViewBindings.findChildViewById(rootView, id);
      if (rightNameText == null) {
        break missingId;
      }

      id = R.id.rightPercentText;
      TextView rightPercentText = ViewBindings.findChildViewById(rootView, id);
      if (rightPercentText == null) {
        break missingId;
      }

      id = R.id.secondSwitch;
      SwitchMaterial secondSwitch = ViewBindings.findChildViewById(rootView, id);
      if (secondSwitch == null) {
        break missingId;
      }

      id = R.id.sliderView;
      // The result is cast to SliderView without a check, so a view of another class under this id
      // fails with a ClassCastException on assignment.
      SliderView sliderView = ViewBindings.findChildViewById(rootView, id);
      if (sliderView == null) {
        break missingId;
      }

      id = R.id.thirdSwitch;
      SwitchMaterial thirdSwitch = ViewBindings.findChildViewById(rootView, id);
      if (thirdSwitch == null) {
        break missingId;
      }

      // Every argument is non-null here, because each lookup above succeeded.
      return new FragmentSettingBandwidthBinding((LinearLayout) rootView, applyButton, firstSwitch,
          headingText, leftNameText, leftPercentText, resetButton, rightNameText, rightPercentText,
          secondSwitch, sliderView, thirdSwitch);
    }
    // The full package:type/entry name of the failing id is what lets the error name the view in
    // the layout.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
