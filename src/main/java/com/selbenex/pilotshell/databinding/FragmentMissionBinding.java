/*
 * Inflates or wraps the fragment_mission layout and exposes its root plus fourteen of its views as
 * typed final fields. Both inflate overloads end in bind, which looks up each id under the root.
 * If a required id is not found, it throws a NullPointerException naming the first such id;
 * otherwise it builds one instance whose fields never change. The included info area is exposed as
 * a PartialMissionBinding rather than a raw view. maximizeButton is the only field that may be
 * null.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentMissionBinding implements ViewBinding {
  @NonNull
  private final androidx.constraintlayout.widget.ConstraintLayout rootView;

  @NonNull
  public final View backgroundView;

  @NonNull
  public final PartialMissionBinding infoLayout;

  @Nullable
  public final ImageButton maximizeButton;

  @NonNull
  public final ImageButton minimizeButton;

  @NonNull
  public final FragmentContainerView missionContainer;

  @NonNull
  public final LinearLayout missionLayout;

  @NonNull
  public final View primaryView;

  @NonNull
  public final Group secondaryGroup;

  @NonNull
  public final Guideline secondaryGuideline;

  @NonNull
  public final TextView secondaryText;

  @NonNull
  public final View secondaryView;

  @NonNull
  public final FragmentContainerView systemInfoContainer;

  @NonNull
  public final Guideline systemInfoGuideline;

  @NonNull
  public final FragmentContainerView telemetryContainer;

  /**
   * Private so that instances come only from bind, after every required view has been found.
   */
  private FragmentMissionBinding(@NonNull androidx.constraintlayout.widget.ConstraintLayout rootView,
      @NonNull View backgroundView, @NonNull PartialMissionBinding infoLayout,
      @Nullable ImageButton maximizeButton, @NonNull ImageButton minimizeButton,
      @NonNull FragmentContainerView missionContainer, @NonNull LinearLayout missionLayout,
      @NonNull View primaryView, @NonNull Group secondaryGroup,
      @NonNull Guideline secondaryGuideline, @NonNull TextView secondaryText,
      @NonNull View secondaryView, @NonNull FragmentContainerView systemInfoContainer,
      @NonNull Guideline systemInfoGuideline, @NonNull FragmentContainerView telemetryContainer) {
    this.rootView = rootView;
    this.backgroundView = backgroundView;
    this.infoLayout = infoLayout;
    this.maximizeButton = maximizeButton;
    this.minimizeButton = minimizeButton;
    this.missionContainer = missionContainer;
    this.missionLayout = missionLayout;
    this.primaryView = primaryView;
    this.secondaryGroup = secondaryGroup;
    this.secondaryGuideline = secondaryGuideline;
    this.secondaryText = secondaryText;
    this.secondaryView = secondaryView;
    this.systemInfoContainer = systemInfoContainer;
    this.systemInfoGuideline = systemInfoGuideline;
    this.telemetryContainer = telemetryContainer;
  }

  @Override
  @NonNull
  public androidx.constraintlayout.widget.ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMissionBinding inflate(@NonNull LayoutInflater inflater) {
    // A null parent gives the root no layout parameters from any container, so layout attributes
    // on the root element are not applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false still lets parent build the root's layout parameters and
    // keeps the returned view the layout root; attaching is then done by addView, so parent must
    // be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_mission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMissionBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set, for the error below.
    int id;
    missingId: {
      id = R.id.backgroundView;
      // ViewBindings.findChildViewById searches the root's descendants and returns null when none
      // has the id.
      View backgroundView = ViewBindings.findChildViewById(rootView, id);
      if (backgroundView == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      View infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }
      // The included layout is wrapped as soon as it is found, before any later lookup runs.
      PartialMissionBinding binding_infoLayout = PartialMissionBinding.bind(infoLayout);

      // Optional: not present in every layout variant.
      id = R.id.maximizeButton;
      // No null check follows, so a missing button is passed on as null instead of ending the
      // block.
      ImageButton maximizeButton = ViewBindings.findChildViewById(rootView, id);

      // Checks run in a fixed order and only the first failure is reported; with both
      // minimizeButton and telemetryContainer absent, the message names minimizeButton.
      id = R.id.minimizeButton;
      ImageButton minimizeButton = ViewBindings.findChildViewById(rootView, id);
      if (minimizeButton == null) {
        break missingId;
      }

      id = R.id.missionContainer;
      FragmentContainerView missionContainer = ViewBindings.findChildViewById(rootView, id);
      if (missionContainer == null) {
        break missingId;
      }

      id = R.id.missionLayout;
      LinearLayout missionLayout = ViewBindings.findChildViewById(rootView, id);
      if (missionLayout == null) {
        break missingId;
      }

      id = R.id.primaryView;
      View primaryView = ViewBindings.findChildViewById(rootView, id);
      if (primaryView == null) {
        break missingId;
      }

      id = R.id.secondaryGroup;
      Group secondaryGroup = ViewBindings.findChildViewById(rootView, id);
      if (secondaryGroup == null) {
        break missingId;
      }

      id = R.id.secondaryGuideline;
      Guideline secondaryGuideline = ViewBindings.findChildViewById(rootView, id);
      if (secondaryGuideline == null) {
        break missingId;
      }

      id = R.id.secondaryText;
      TextView secondaryText = ViewBindings.findChildViewById(rootView, id);
      if (secondaryText == null) {
        break missingId;
      }

      id = R.id.secondaryView;
      View secondaryView = ViewBindings.findChildViewById(rootView, id);
      if (secondaryView == null) {
        break missingId;
      }

      id = R.id.systemInfoContainer;
      FragmentContainerView systemInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (systemInfoContainer == null) {
        break missingId;
      }

      id = R.id.systemInfoGuideline;
      Guideline systemInfoGuideline = ViewBindings.findChildViewById(rootView, id);
      if (systemInfoGuideline == null) {
        break missingId;
      }

      id = R.id.telemetryContainer;
      FragmentContainerView telemetryContainer = ViewBindings.findChildViewById(rootView, id);
      if (telemetryContainer == null) {
        break missingId;
      }

      // Reached only when every required lookup succeeded; the cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new FragmentMissionBinding((androidx.constraintlayout.widget.ConstraintLayout) rootView,
          backgroundView, binding_infoLayout, maximizeButton, minimizeButton, missionContainer,
          missionLayout, primaryView, secondaryGroup, secondaryGuideline, secondaryText,
          secondaryView, systemInfoContainer, systemInfoGuideline, telemetryContainer);
    }
    // id still holds the value set just before the failed lookup, and getResourceName turns it
    // into the text of the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
