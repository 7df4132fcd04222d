/*
 * Binds a basemap choice row: an image and a title under a LinearLayoutCompat root. inflate loads
 * the row layout and passes the root to bind. bind looks up the image and then the title by ID and
 * throws, naming the first one missing, before it casts the root and builds the holder.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class ItemMapBasemapBinding implements ViewBinding {
  @NonNull
  private final LinearLayoutCompat rootView;

  @NonNull
  public final ImageView basemapImage;

  @NonNull
  public final TextView basemapTitle;

  private ItemMapBasemapBinding(@NonNull LinearLayoutCompat rootView,
      @NonNull ImageView basemapImage, @NonNull TextView basemapTitle) {
    this.rootView = rootView;
    this.basemapImage = basemapImage;
    this.basemapTitle = basemapTitle;
  }

  @Override
  @NonNull
  public LinearLayoutCompat getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMapBasemapBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMapBasemapBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout parameters without the inflater attaching the row; attachToParent
    // true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_map_basemap, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMapBasemapBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the ID being searched, so if basemapTitle is absent after the image is
    // found, the exception names R.id.basemapTitle.
    missingId: {
      id = R.id.basemapImage;
      ImageView basemapImage = ViewBindings.findChildViewById(rootView, id);
      if (basemapImage == null) {
        break missingId;
      }

      id = R.id.basemapTitle;
      TextView basemapTitle = ViewBindings.findChildViewById(rootView, id);
      if (basemapTitle == null) {
        break missingId;
      }

      // The cast runs only when both children exist; a root of another type then fails with
      // ClassCastException.
      return new ItemMapBasemapBinding((LinearLayoutCompat) rootView, basemapImage, basemapTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
