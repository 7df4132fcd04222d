/*
 * Inflates fragment_obstacle_radar, whose root is itself an ObstacleRadarView, and wraps that
 * single view without any child lookups, so getRoot and radarView return the same object.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotkit.R;
import com.selbenex.pilotkit.ui.drone.ObstacleRadarView;

public final class FragmentObstacleRadarBinding implements ViewBinding {
  @NonNull
  private final ObstacleRadarView rootView;

  @NonNull
  public final ObstacleRadarView radarView;

  private FragmentObstacleRadarBinding(@NonNull ObstacleRadarView rootView,
      @NonNull ObstacleRadarView radarView) {
    this.rootView = rootView;
    this.radarView = radarView;
  }

  @Override
  @NonNull
  public ObstacleRadarView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentObstacleRadarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentObstacleRadarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // When attachToParent is true, parent must be non-null, since addView is called on it.
    View root = inflater.inflate(R.layout.fragment_obstacle_radar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentObstacleRadarBinding bind(@NonNull View rootView) {
    // The check is explicit because no lookup here would fail first on a null root; the exception
    // message is just rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is the bound view, so any other root type fails here with ClassCastException.
    ObstacleRadarView radarView = (ObstacleRadarView) rootView;

    return new FragmentObstacleRadarBinding((ObstacleRadarView) rootView, radarView);
  }
}
