/*
 * Binds the fragment_systems_info_gps layout, a LinearLayout root holding two text views and a
 * location button, to typed final fields. inflate builds the tree and hands its root to bind. bind
 * checks the three children in order and throws, naming the first missing id, before any binding
 * exists.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentSystemsInfoGpsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView gpsLevelText;

  @NonNull
  public final Button locationButton;

  @NonNull
  public final TextView satelliteText;

  private FragmentSystemsInfoGpsBinding(@NonNull LinearLayout rootView,
      @NonNull TextView gpsLevelText, @NonNull Button locationButton,
      @NonNull TextView satelliteText) {
    this.rootView = rootView;
    this.gpsLevelText = gpsLevelText;
    this.locationButton = locationButton;
    this.satelliteText = satelliteText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemsInfoGpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemsInfoGpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so it returns the new view rather than the parent. Adding it by
    // hand keeps that root for bind.
    View root = inflater.inflate(R.layout.fragment_systems_info_gps, parent, false);
    // Needs a non-null parent whenever this flag is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemsInfoGpsBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // Each id is written before its lookup. If gpsLevelText is found but locationButton is not,
    // the break leaves id at R.id.locationButton.
    missingId: {
      id = R.id.gpsLevelText;
      TextView gpsLevelText = ViewBindings.findChildViewById(rootView, id);
      if (gpsLevelText == null) {
        break missingId;
      }

      id = R.id.locationButton;
      Button locationButton = ViewBindings.findChildViewById(rootView, id);
      if (locationButton == null) {
        break missingId;
      }

      id = R.id.satelliteText;
      TextView satelliteText = ViewBindings.findChildViewById(rootView, id);
      if (satelliteText == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout.
      return new FragmentSystemsInfoGpsBinding((LinearLayout) rootView, gpsLevelText,
          locationButton, satelliteText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
