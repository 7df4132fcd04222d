/*
 * Wraps the marker_menu_container layout, rooted at a CoordinatorLayout, and exposes twelve of its
 * descendants: four FloatingActionButtons, a ViewPager2 with previous and next ImageButtons, copy
 * and send Buttons, a ConstraintLayout named coordinatesPager and two plain separator Views.
 * Callers get a holder through inflate, which inflates the layout and passes its root to bind, or
 * by calling bind on a view they already hold. bind finds each child by id, throws a
 * NullPointerException naming the first one missing, then casts the root. Fields are final and set
 * once, so the holder never changes after creation.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.selbenex.pilotshell.R;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class MarkerMenuContainerBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  /**
   * Typed as ConstraintLayout; the ViewPager2 is the separate viewPager field.
   */
  @NonNull
  public final ConstraintLayout coordinatesPager;

  @NonNull
  public final Button copyButton;

  @NonNull
  public final FloatingActionButton fabInfo;

  @NonNull
  public final FloatingActionButton fabMarker;

  @NonNull
  public final FloatingActionButton fabMove;

  @NonNull
  public final FloatingActionButton fabRemove;

  /**
   * Typed as plain View, so only View methods are available without a cast.
   */
  @NonNull
  public final View horizontalSeparator;

  @NonNull
  public final ImageButton nextButton;

  @NonNull
  public final ImageButton previousButton;

  @NonNull
  public final Button sendButton;

  @NonNull
  public final View verticalSeparator;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * Arguments follow the same alphabetical order as the lookups in bind; swapping two of the same
   * type, such as fabMove and fabRemove, would compile but wire the wrong buttons.
   */
  private MarkerMenuContainerBinding(@NonNull final CoordinatorLayout rootView,
      @NonNull final ConstraintLayout coordinatesPager, @NonNull final Button copyButton,
      @NonNull final FloatingActionButton fabInfo,
      @NonNull final FloatingActionButton fabMarker, @NonNull final FloatingActionButton fabMove,
      @NonNull final FloatingActionButton fabRemove, @NonNull final View horizontalSeparator,
      @NonNull final ImageButton nextButton, @NonNull final ImageButton previousButton,
      @NonNull final Button sendButton, @NonNull final View verticalSeparator,
      @NonNull final ViewPager2 viewPager) {
    this.rootView = rootView;
    this.coordinatesPager = coordinatesPager;
    this.copyButton = copyButton;
    this.fabInfo = fabInfo;
    this.fabMarker = fabMarker;
    this.fabMove = fabMove;
    this.fabRemove = fabRemove;
    this.horizontalSeparator = horizontalSeparator;
    this.nextButton = nextButton;
    this.previousButton = previousButton;
    this.sendButton = sendButton;
    this.verticalSeparator = verticalSeparator;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MarkerMenuContainerBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MarkerMenuContainerBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // attachToParent is not forwarded to the inflater, so the result is the CoordinatorLayout root
    // that bind casts; with attachToParent true the parent must not be null.
    final View root = inflater.inflate(R.layout.marker_menu_container, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MarkerMenuContainerBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Twelve lookups run in sequence, each searching the root's descendants; a missing fabMove,
      // say, is reported after coordinatesPager, copyButton, fabInfo and fabMarker were found, and
      // the rest are never searched.
      id = R.id.coordinatesPager;
      final ConstraintLayout coordinatesPager = ViewBindings.findChildViewById(rootView, id);
      if (coordinatesPager == null) {
        break missingId;
      }

      id = R.id.copyButton;
      final Button copyButton = ViewBindings.findChildViewById(rootView, id);
      if (copyButton == null) {
        break missingId;
      }

      id = R.id.fabInfo;
      final FloatingActionButton fabInfo = ViewBindings.findChildViewById(rootView, id);
      if (fabInfo == null) {
        break missingId;
      }

      id = R.id.fabMarker;
      final FloatingActionButton fabMarker = ViewBindings.findChildViewById(rootView, id);
      if (fabMarker == null) {
        break missingId;
      }

      id = R.id.fabMove;
      final FloatingActionButton fabMove = ViewBindings.findChildViewById(rootView, id);
      if (fabMove == null) {
        break missingId;
      }

      id = R.id.fabRemove;
      final FloatingActionButton fabRemove = ViewBindings.findChildViewById(rootView, id);
      if (fabRemove == null) {
        break missingId;
      }

      id = R.id.horizontalSeparator;
      final View horizontalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (horizontalSeparator == null) {
        break missingId;
      }

      id = R.id.nextButton;
      final ImageButton nextButton = ViewBindings.findChildViewById(rootView, id);
      if (nextButton == null) {
        break missingId;
      }

      id = R.id.previousButton;
      final ImageButton previousButton = ViewBindings.findChildViewById(rootView, id);
      if (previousButton == null) {
        break missingId;
      }

      id = R.id.sendButton;
      final Button sendButton = ViewBindings.findChildViewById(rootView, id);
      if (sendButton == null) {
        break missingId;
      }

      id = R.id.verticalSeparator;
      final View verticalSeparator = ViewBindings.findChildViewById(rootView, id);
      if (verticalSeparator == null) {
        break missingId;
      }

      id = R.id.viewPager;
      // Last lookup; only when all twelve are found does control reach the return below.
      final ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // The root is cast only after the child checks, so a root that is not a CoordinatorLayout
      // but holds all children fails with ClassCastException rather than the missing-view error.
      return new MarkerMenuContainerBinding((CoordinatorLayout) rootView, coordinatesPager,
          copyButton, fabInfo, fabMarker, fabMove, fabRemove, horizontalSeparator, nextButton,
          previousButton, sendButton, verticalSeparator, viewPager);
    }
    // id holds the first missing child's id; getResourceName gives its full name, such as
    // package:id/fabMove, for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
