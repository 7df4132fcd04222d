/*
 * Binds the fragment_systems_info layout, a ConstraintLayout root, exposing six views directly
 * plus a nested PartialSystemsInfoBinding for the view with id infoLayout. inflate builds the tree
 * and calls bind. bind looks up the ids in order, wraps the infoLayout view in its own binding as
 * soon as it is found, and throws on the first missing view. A complete binding therefore also
 * gives typed access to that nested layout through infoLayout.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentSystemsInfoBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Button criticalInfoButton;

  @NonNull
  public final FragmentContainerView dropdownContainer;

  /**
   * Holds a binding rather than a view; it is built by passing the view with id infoLayout to
   * PartialSystemsInfoBinding.bind.
   */
  @NonNull
  public final PartialSystemsInfoBinding infoLayout;

  @NonNull
  public final View remainingFlightGradient;

  @NonNull
  public final Group remainingFlightGroup;

  @NonNull
  public final View remainingFlightOverlay;

  @NonNull
  public final TextView remainingFlightText;

  /**
   * Called only by bind after all seven lookups have passed; infoLayout arrives already bound.
   */
  private FragmentSystemsInfoBinding(@NonNull ConstraintLayout rootView,
      @NonNull Button criticalInfoButton, @NonNull FragmentContainerView dropdownContainer,
      @NonNull PartialSystemsInfoBinding infoLayout, @NonNull View remainingFlightGradient,
      @NonNull Group remainingFlightGroup, @NonNull View remainingFlightOverlay,
      @NonNull TextView remainingFlightText) {
    this.rootView = rootView;
    this.criticalInfoButton = criticalInfoButton;
    this.dropdownContainer = dropdownContainer;
    this.infoLayout = infoLayout;
    this.remainingFlightGradient = remainingFlightGradient;
    this.remainingFlightGroup = remainingFlightGroup;
    this.remainingFlightOverlay = remainingFlightOverlay;
    this.remainingFlightText = remainingFlightText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemsInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemsInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater does not attach, so bind receives the ConstraintLayout root; parent only
    // supplies that root's LayoutParams.
    View root = inflater.inflate(R.layout.fragment_systems_info, parent, false);
    if (attachToParent) {
      // If attachToParent is true while parent is null, this call throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemsInfoBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // id is reassigned before every lookup so that the throw below can name the view that was not
    // found; any views after it are not looked up.
    missingId: {
      id = R.id.criticalInfoButton;
      Button criticalInfoButton = ViewBindings.findChildViewById(rootView, id);
      if (criticalInfoButton == null) {
        break missingId;
      }

      id = R.id.dropdownContainer;
      FragmentContainerView dropdownContainer = ViewBindings.findChildViewById(rootView, id);
      if (dropdownContainer == null) {
        break missingId;
      }

      id = R.id.infoLayout;
      // Looked up as a plain View, because its fields live in the nested binding type.
      View infoLayout = ViewBindings.findChildViewById(rootView, id);
      if (infoLayout == null) {
        break missingId;
      }
      // The nested bind runs here, before remainingFlightGradient and the later ids are checked,
      // so it is called even if one of those views turns out to be missing.
      PartialSystemsInfoBinding binding_infoLayout = PartialSystemsInfoBinding.bind(infoLayout);

      id = R.id.remainingFlightGradient;
      View remainingFlightGradient = ViewBindings.findChildViewById(rootView, id);
      if (remainingFlightGradient == null) {
        break missingId;
      }

      id = R.id.remainingFlightGroup;
      Group remainingFlightGroup = ViewBindings.findChildViewById(rootView, id);
      if (remainingFlightGroup == null) {
        break missingId;
      }

      id = R.id.remainingFlightOverlay;
      View remainingFlightOverlay = ViewBindings.findChildViewById(rootView, id);
      if (remainingFlightOverlay == null) {
        break missingId;
      }

      id = R.id.remainingFlightText;
      TextView remainingFlightText = ViewBindings.findChildViewById(rootView, id);
      if (remainingFlightText == null) {
        break missingId;
      }

      // Requires the root to be a ConstraintLayout; any other type throws ClassCastException here.
      return new FragmentSystemsInfoBinding((ConstraintLayout) rootView, criticalInfoButton,
          dropdownContainer, binding_infoLayout, remainingFlightGradient, remainingFlightGroup,
          remainingFlightOverlay, remainingFlightText);
    }
    // getResourceName yields package:id/name, so a missing remainingFlightText is reported under
    // that full name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
