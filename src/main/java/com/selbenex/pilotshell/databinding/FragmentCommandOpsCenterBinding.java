/*
 * Holds typed references to the ConstraintLayout root, the flight text and the subscribe button of
 * the fragment_command_ops_center layout. Callers either inflate the layout through one of the two
 * inflate methods or pass an already inflated view to bind. Both paths end in bind, which looks up
 * each child by id and builds the instance only when both are found. A missing child ends in a
 * NullPointerException instead of an instance, so a binding that exists always has non-null
 * fields.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentCommandOpsCenterBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView flightText;

  @NonNull
  public final Button subscribeBtn;

  private FragmentCommandOpsCenterBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView flightText, @NonNull Button subscribeBtn) {
    this.rootView = rootView;
    this.flightText = flightText;
    this.subscribeBtn = subscribeBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCommandOpsCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing no parent means the layout_ attributes on the root tag cannot be turned into layout
    // params, so the caller must size the view when adding it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCommandOpsCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so it returns the layout root rather than the parent,
    // and attaching happens separately below.
    View root = inflater.inflate(R.layout.fragment_command_ops_center, parent, false);
    // parent must be non-null whenever attachToParent is true, because addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCommandOpsCenterBinding bind(@NonNull View rootView) {
    // A missing child breaks out with its id, which names it in the exception.
    int id;
    missingId: {
      id = R.id.flightText;
      TextView flightText = ViewBindings.findChildViewById(rootView, id);
      if (flightText == null) {
        break missingId;
      }

      id = R.id.subscribeBtn;
      Button subscribeBtn = ViewBindings.findChildViewById(rootView, id);
      if (subscribeBtn == null) {
        break missingId;
      }

      // The cast requires the layout's root element to be a ConstraintLayout, and any other root
      // type throws ClassCastException here.
      return new FragmentCommandOpsCenterBinding((ConstraintLayout) rootView, flightText,
          subscribeBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
