/*
 * Turns the fragment_remote layout into one object with a typed, final field for each of its
 * fifteen views: ten TextViews plus a Space, a Button, an ImageView, a ViewSwitcher and a
 * RecyclerView. The inflate methods only build the tree and may add it to a parent before handing
 * it to bind. bind resolves the views in declaration order and returns a binding only when all of
 * them exist; otherwise it throws and names the first id it could not find. Code that holds the
 * binding can read these fields without null checks.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Space;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentRemoteBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Space detailSpace;

  @NonNull
  public final TextView headingText;

  @NonNull
  public final TextView maxAltitudeLabelText;

  @NonNull
  public final TextView maxAltitudeText;

  @NonNull
  public final TextView maxDistanceLabelText;

  @NonNull
  public final TextView maxDistanceText;

  @NonNull
  public final TextView minAltitudeLabelText;

  @NonNull
  public final TextView minAltitudeText;

  @NonNull
  public final TextView nameText;

  @NonNull
  public final Button nextButton;

  @NonNull
  public final ImageView nextImage;

  @NonNull
  public final ViewSwitcher nextSwitcher;

  @NonNull
  public final TextView rthAltitudeLabelText;

  @NonNull
  public final TextView rthAltitudeText;

  /**
   * Only the reference is stored here; nothing in this class sets an adapter or a layout manager
   * on the list.
   */
  @NonNull
  public final RecyclerView siteList;

  /**
   * Arguments are assigned by position, and ten of them share the TextView type, so if two were
   * swapped in bind's call the code would still compile but point fields at the wrong views.
   */
  private FragmentRemoteBinding(@NonNull ConstraintLayout rootView, @NonNull Space detailSpace,
      @NonNull TextView headingText, @NonNull TextView maxAltitudeLabelText,
      @NonNull TextView maxAltitudeText, @NonNull TextView maxDistanceLabelText,
      @NonNull TextView maxDistanceText, @NonNull TextView minAltitudeLabelText,
      @NonNull TextView minAltitudeText, @NonNull TextView nameText, @NonNull Button nextButton,
      @NonNull ImageView nextImage, @NonNull ViewSwitcher nextSwitcher,
      @NonNull TextView rthAltitudeLabelText, @NonNull TextView rthAltitudeText,
      @NonNull RecyclerView siteList) {
    this.rootView = rootView;
    this.detailSpace = detailSpace;
    this.headingText = headingText;
    this.maxAltitudeLabelText = maxAltitudeLabelText;
    this.maxAltitudeText = maxAltitudeText;
    this.maxDistanceLabelText = maxDistanceLabelText;
    this.maxDistanceText = maxDistanceText;
    this.minAltitudeLabelText = minAltitudeLabelText;
    this.minAltitudeText = minAltitudeText;
    this.nameText = nameText;
    this.nextButton = nextButton;
    this.nextImage = nextImage;
    this.nextSwitcher = nextSwitcher;
    this.rthAltitudeLabelText = rthAltitudeLabelText;
    this.rthAltitudeText = rthAltitudeText;
    this.siteList = siteList;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentRemoteBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for building a detached tree; with no parent, the root's layout_ attributes yield
    // no LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentRemoteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is passed only so that the inflater can create fitting LayoutParams for the root.
    // Attaching is left to the next step so that the inflater returns the layout root, not parent.
    View root = inflater.inflate(R.layout.fragment_remote, parent, false);
    if (attachToParent) {
      // Done after inflation so that bind still receives the layout root; a null parent with
      // attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentRemoteBinding bind(@NonNull View rootView) {
    // id tracks the view being looked up so a missing one can be named in the exception.
    int id;
    // Breaking out of this block skips the construction below. Because id was set just before the
    // failed lookup, the error names exactly that view. If nextButton is absent, for instance, the
    // lookups for nextImage through siteList never run.
    missingId: {
      id = R.id.detailSpace;
      Space detailSpace = ViewBindings.findChildViewById(rootView, id);
      if (detailSpace == null) {
        break missingId;
      }

      id = R.id.headingText;
      TextView headingText = ViewBindings.findChildViewById(rootView, id);
      if (headingText == null) {
        break missingId;
      }

      id = R.id.maxAltitudeLabelText;
      TextView maxAltitudeLabelText = ViewBindings.findChildViewById(rootView, id);
      if (maxAltitudeLabelText == null) {
        break missingId;
      }

      id = R.id.maxAltitudeText;
      TextView maxAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (maxAltitudeText == null) {
        break missingId;
      }

      id = R.id.maxDistanceLabelText;
      TextView maxDistanceLabelText = ViewBindings.findChildViewById(rootView, id);
      if (maxDistanceLabelText == null) {
        break missingId;
      }

      id = R.id.maxDistanceText;
      TextView maxDistanceText = ViewBindings.findChildViewById(rootView, id);
      if (maxDistanceText == null) {
        break missingId;
      }

      id = R.id.minAltitudeLabelText;
      TextView minAltitudeLabelText = ViewBindings.findChildViewById(rootView, id);
      if (minAltitudeLabelText == null) {
        break missingId;
      }

      id = R.id.minAltitudeText;
      TextView minAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (minAltitudeText == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      id = R.id.nextButton;
      Button nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.nextImage;
      ImageView nextImage = ViewBindings.findChildViewById(rootView, id);
      if (nextImage == null) {
        break missingId;
      }

      id = R.id.nextSwitcher;
      ViewSwitcher nextSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (nextSwitcher == null) {
        break missingId;
      }

      id = R.id.rthAltitudeLabelText;
      TextView rthAltitudeLabelText = ViewBindings.findChildViewById(rootView, id);
      if (rthAltitudeLabelText == null) {
        break missingId;
      }

      id = R.id.rthAltitudeText;
      TextView rthAltitudeText = ViewBindings.findChildViewById(rootView, id);
      if (rthAltitudeText == null) {
        break missingId;
      }

      id = R.id.siteList;
      RecyclerView siteList = ViewBindings.findChildViewById(rootView, id);
      if (siteList == null) {
        break missingId;
      }

      // The root must really be a ConstraintLayout; otherwise this cast throws ClassCastException
      // after all fifteen lookups have passed.
      return new FragmentRemoteBinding((ConstraintLayout) rootView, detailSpace, headingText,
          maxAltitudeLabelText, maxAltitudeText, maxDistanceLabelText, maxDistanceText,
          minAltitudeLabelText, minAltitudeText, nameText, nextButton, nextImage, nextSwitcher,
          rthAltitudeLabelText, rthAltitudeText, siteList);
    }
    // getResourceName gives the package:type/name form, so a missing siteList is reported as
    // package:id/siteList.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
