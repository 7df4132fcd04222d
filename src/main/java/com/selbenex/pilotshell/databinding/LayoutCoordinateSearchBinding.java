/*
 * Wraps the layout_coordinate_search layout: a ConstraintLayout holding a SearchView, an error
 * TextView and four ImageButtons named up, down, left and right. Both inflate overloads end in
 * bind, which looks up all six children by id in a fixed order and only then casts the root and
 * builds the holder. Any absent child stops the lookup and raises a NullPointerException carrying
 * that child's resource name, so no partly filled binding is returned.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class LayoutCoordinateSearchBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton downButton;

  @NonNull
  public final TextView errorText;

  @NonNull
  public final ImageButton leftButton;

  @NonNull
  public final ImageButton rightButton;

  /**
   * This is the androidx.appcompat SearchView, not android.widget.SearchView.
   */
  @NonNull
  public final SearchView searchView;

  @NonNull
  public final ImageButton upButton;

  /**
   * Private so that only bind can create an instance, after every field has been found.
   */
  private LayoutCoordinateSearchBinding(@NonNull final ConstraintLayout rootView,
      @NonNull final ImageButton downButton, @NonNull final TextView errorText,
      @NonNull final ImageButton leftButton, @NonNull final ImageButton rightButton,
      @NonNull final SearchView searchView, @NonNull final ImageButton upButton) {
    this.rootView = rootView;
    this.downButton = downButton;
    this.errorText = errorText;
    this.leftButton = leftButton;
    this.rightButton = rightButton;
    this.searchView = searchView;
    this.upButton = upButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutCoordinateSearchBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutCoordinateSearchBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Passing parent with attach false gives the root layout params from that parent while still
    // returning the ConstraintLayout that bind needs; a true attachToParent needs a non-null
    // parent.
    final View root = inflater.inflate(R.layout.layout_coordinate_search, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutCoordinateSearchBinding bind(@NonNull final View rootView) {
    // A missing child view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      // Lookup order follows the constructor's arguments; if both downButton and errorText were
      // absent, only downButton would be named in the error.
      id = R.id.downButton;
      final ImageButton downButton = ViewBindings.findChildViewById(rootView, id);
      if (downButton == null) {
        break missingId;
      }

      id = R.id.errorText;
      final TextView errorText = ViewBindings.findChildViewById(rootView, id);
      if (errorText == null) {
        break missingId;
      }

      id = R.id.leftButton;
      final ImageButton leftButton = ViewBindings.findChildViewById(rootView, id);
      if (leftButton == null) {
        break missingId;
      }

      id = R.id.rightButton;
      final ImageButton rightButton = ViewBindings.findChildViewById(rootView, id);
      if (rightButton == null) {
        break missingId;
      }

      id = R.id.searchView;
      final SearchView searchView = ViewBindings.findChildViewById(rootView, id);
      if (searchView == null) {
        break missingId;
      }

      id = R.id.upButton;
      final ImageButton upButton = ViewBindings.findChildViewById(rootView, id);
      if (upButton == null) {
        break missingId;
      }

      return new LayoutCoordinateSearchBinding((ConstraintLayout) rootView, downButton, errorText,
          leftButton, rightButton, searchView, upButton);
    }
    // Reached only by a break, so id still holds the child that was not found; getResourceName
    // turns it into a package:type/name string for the message.
    final String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
