/*
 * Inflates the partial_mission layout, or wraps an existing copy, and exposes its four required
 * child views as typed final fields. Each inflate overload passes the new root to bind, which
 * checks every child and calls the private constructor only when all four are found. If one is
 * missing, bind throws instead of returning a binding.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class PartialMissionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton backButton;

  @NonNull
  public final TextView temperatureText;

  @NonNull
  public final TextView windDirectionText;

  @NonNull
  public final TextView windSpeedText;

  private PartialMissionBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton backButton, @NonNull TextView temperatureText,
      @NonNull TextView windDirectionText, @NonNull TextView windSpeedText) {
    this.rootView = rootView;
    this.backButton = backButton;
    this.temperatureText = temperatureText;
    this.windDirectionText = windDirectionText;
    this.windSpeedText = windSpeedText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PartialMissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PartialMissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so that the inflated root, not parent, is returned to bind; parent
    // still supplies the root's layout params, and attaching happens by addView just below.
    View root = inflater.inflate(R.layout.partial_mission, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PartialMissionBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Four lookups run in order, and the first null breaks out with id set to its ID. For example,
    // if windDirectionText is missing, backButton and temperatureText are found first, so the
    // message names windDirectionText and windSpeedText is never checked.
    missingId: {
      id = R.id.backButton;
      ImageButton backButton = ViewBindings.findChildViewById(rootView, id);
      if (backButton == null) {
        break missingId;
      }

      id = R.id.temperatureText;
      TextView temperatureText = ViewBindings.findChildViewById(rootView, id);
      if (temperatureText == null) {
        break missingId;
      }

      id = R.id.windDirectionText;
      TextView windDirectionText = ViewBindings.findChildViewById(rootView, id);
      if (windDirectionText == null) {
        break missingId;
      }

      id = R.id.windSpeedText;
      TextView windSpeedText = ViewBindings.findChildViewById(rootView, id);
      if (windSpeedText == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; any other root type throws ClassCastException here.
      return new PartialMissionBinding((ConstraintLayout) rootView, backButton, temperatureText,
          windDirectionText, windSpeedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
