/*
 * Wraps a layout whose root is itself the RecyclerView: the binding's only public field and its
 * root are the same object. bind checks nothing beyond null and the root's type.
 */
package com.selbenex.pilotkit.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotkit.R;

public final class ViewSettingsListBinding implements ViewBinding {
  @NonNull
  private final RecyclerView rootView;

  @NonNull
  public final RecyclerView settingList;

  private ViewSettingsListBinding(@NonNull RecyclerView rootView,
      @NonNull RecyclerView settingList) {
    this.rootView = rootView;
    this.settingList = settingList;
  }

  @Override
  @NonNull
  public RecyclerView getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewSettingsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewSettingsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.view_settings_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewSettingsListBinding bind(@NonNull View rootView) {
    // The explicit check gives a NullPointerException with the message rootView. There are no
    // child lookups, so there is no missing-ID path.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root of any other class fails here with ClassCastException.
    RecyclerView settingList = (RecyclerView) rootView;

    return new ViewSettingsListBinding((RecyclerView) rootView, settingList);
  }
}
