/*
 * Gives typed access to the item_media layout: a LinearLayout root and five child views. Both
 * inflate overloads go through bind, which looks up each child by ID and fails fast if any is
 * absent. A binding therefore exists only when every field is non-null.
 */
package com.selbenex.evidencemedia.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.evidencemedia.R;
import com.makeramen.roundedimageview.RoundedImageView;

/**
 * Binding for item_media: a LinearLayout root and five required views.
 */
public final class ItemMediaBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton actionButton;

  @NonNull
  public final ImageView checkboxImage;

  @NonNull
  public final TextView lengthText;

  @NonNull
  public final TextView sizeText;

  @NonNull
  public final RoundedImageView thumbnailImage;

  private ItemMediaBinding(@NonNull LinearLayout rootView, @NonNull ImageButton actionButton,
      @NonNull ImageView checkboxImage, @NonNull TextView lengthText, @NonNull TextView sizeText,
      @NonNull RoundedImageView thumbnailImage) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.checkboxImage = checkboxImage;
    this.lengthText = lengthText;
    this.sizeText = sizeText;
    this.thumbnailImage = thumbnailImage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaBinding bind(@NonNull View rootView) {
    // id always holds the ID currently being looked up, so after a break it names the first view
    // that was not found.
    int id;
    // Each lookup breaks out of this labelled block on null; only when all five are found does the
    // constructor run and the method return.
    missingId: {
      id = R.id.actionButton;
      // findChildViewById searches below the root, not the root view itself.
      ImageButton actionButton = ViewBindings.findChildViewById(rootView, id);
      if (actionButton == null) {
        break missingId;
      }

      id = R.id.checkboxImage;
      ImageView checkboxImage = ViewBindings.findChildViewById(rootView, id);
      if (checkboxImage == null) {
        break missingId;
      }

      id = R.id.lengthText;
      TextView lengthText = ViewBindings.findChildViewById(rootView, id);
      if (lengthText == null) {
        break missingId;
      }

      id = R.id.sizeText;
      TextView sizeText = ViewBindings.findChildViewById(rootView, id);
      if (sizeText == null) {
        break missingId;
      }

      id = R.id.thumbnailImage;
      RoundedImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      // The root is cast to LinearLayout only after every child lookup succeeds; a root of another
      // type throws ClassCastException.
      return new ItemMediaBinding((LinearLayout) rootView, actionButton, checkboxImage, lengthText,
          sizeText, thumbnailImage);
    }
    // Turns the missing ID into its full resource name for the message; if sizeText were absent,
    // the name would end in id/sizeText.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
