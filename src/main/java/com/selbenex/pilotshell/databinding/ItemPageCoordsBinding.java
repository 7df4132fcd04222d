/*
 * Wraps the item_page_coords layout, a LinearLayout root with two required TextViews. inflate
 * inflates the layout and calls bind, which finds coord1 and then coord2 and builds the binding
 * only when both exist, otherwise throwing a NullPointerException naming the missing one.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code item_page_coords.xml}.
 */
public final class ItemPageCoordsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView coord1;

  @NonNull
  public final TextView coord2;

  private ItemPageCoordsBinding(@NonNull LinearLayout rootView, @NonNull TextView coord1,
      @NonNull TextView coord2) {
    this.rootView = rootView;
    this.coord1 = coord1;
    this.coord2 = coord2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPageCoordsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPageCoordsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is left false so parent only shapes the layout parameters; attaching follows below
    // when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.item_page_coords, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPageCoordsBinding bind(@NonNull View rootView) {
    int id;
    // A null result breaks out with id still set to that lookup, so if coord1 is missing, coord2
    // is never searched.
    missingId: {
      id = R.id.coord1;
      TextView coord1 = ViewBindings.findChildViewById(rootView, id);
      if (coord1 == null) {
        break missingId;
      }

      id = R.id.coord2;
      TextView coord2 = ViewBindings.findChildViewById(rootView, id);
      if (coord2 == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ItemPageCoordsBinding((LinearLayout) rootView, coord1, coord2);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
