/*
 * Wraps the item_marker layout, a ConstraintLayout root holding a required ImageView and TextView.
 * The inflate overloads inflate the layout and then call bind, which finds both children and
 * returns the binding, or throws naming the first one it could not find.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * This class implements {@link ViewBinding} for the layout file
 * {@code item_marker.xml}.
 */
public final class ItemMarkerBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView markerImage;

  @NonNull
  public final TextView nameText;

  private ItemMarkerBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView markerImage,
      @NonNull TextView nameText) {
    this.rootView = rootView;
    this.markerImage = markerImage;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true, parent.addView does it, so parent
    // must not be null in that case.
    View root = inflater.inflate(R.layout.item_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMarkerBinding bind(@NonNull View rootView) {
    int id;
    // The image is looked up before the text, so if both are absent the error names markerImage.
    missingId: {
      id = R.id.markerImage;
      ImageView markerImage = ViewBindings.findChildViewById(rootView, id);
      if (markerImage == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The ConstraintLayout cast fails with ClassCastException if the root is another view class.
      return new ItemMarkerBinding((ConstraintLayout) rootView, markerImage, nameText);
    }
    // The numeric id becomes a readable resource name in the message; an id unknown to these
    // resources makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
