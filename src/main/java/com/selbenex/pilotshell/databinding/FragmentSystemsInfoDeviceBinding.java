/*
 * The fragment_systems_info_device layout is a single TextView with nothing to look up, so its
 * binding holds only that root. inflate builds the view, may add it to a parent, and then calls
 * bind, which checks for null and casts.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotshell.R;

public final class FragmentSystemsInfoDeviceBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private FragmentSystemsInfoDeviceBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemsInfoDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemsInfoDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_systems_info_device, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemsInfoDeviceBinding bind(@NonNull View rootView) {
    // With no child lookups, this is the only check; a null argument gives a NullPointerException
    // whose message is just rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the view passed in is anything other than a TextView, for
    // example a container that holds this layout.
    return new FragmentSystemsInfoDeviceBinding((TextView) rootView);
  }
}
