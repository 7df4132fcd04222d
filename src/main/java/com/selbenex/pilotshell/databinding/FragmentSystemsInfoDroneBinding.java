/*
 * Binds the fragment_systems_info_drone layout, whose root must be a LinearLayout, to typed fields
 * for its two buttons, two text views and two plain views. Both inflate overloads build the view
 * tree and pass its root to bind. bind looks up each child by id in a fixed order and either
 * returns a binding holding all six, or throws a NullPointerException naming the first id it could
 * not find. The fields are final, so a binding always refers to the views found at bind time.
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

public final class FragmentSystemsInfoDroneBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button cellularButton;

  @NonNull
  public final Button frequencyButton;

  @NonNull
  public final TextView remoteText;

  @NonNull
  public final View separator1View;

  @NonNull
  public final View separator2View;

  @NonNull
  public final TextView videoText;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * non-null.
   */
  private FragmentSystemsInfoDroneBinding(@NonNull LinearLayout rootView,
      @NonNull Button cellularButton, @NonNull Button frequencyButton,
      @NonNull TextView remoteText, @NonNull View separator1View, @NonNull View separator2View,
      @NonNull TextView videoText) {
    this.rootView = rootView;
    this.cellularButton = cellularButton;
    this.frequencyButton = frequencyButton;
    this.remoteText = remoteText;
    this.separator1View = separator1View;
    this.separator2View = separator2View;
    this.videoText = videoText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSystemsInfoDroneBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the inflater builds no parent LayoutParams for the root, and the root is
    // left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSystemsInfoDroneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here and the view is added by hand below. When LayoutInflater
    // attaches the view itself, it returns the parent instead of the inflated view, and bind needs
    // the inflated root.
    View root = inflater.inflate(R.layout.fragment_systems_info_drone, parent, false);
    // A true attachToParent needs a non-null parent, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSystemsInfoDroneBinding bind(@NonNull View rootView) {
    // On the first missing view, breaks out with its id for the error message.
    int id;
    // For example, if only remoteText is absent, both buttons are found, id then becomes
    // R.id.remoteText, and the break skips the return.
    missingId: {
      id = R.id.cellularButton;
      Button cellularButton = ViewBindings.findChildViewById(rootView, id);
      if (cellularButton == null) {
        break missingId;
      }

      id = R.id.frequencyButton;
      Button frequencyButton = ViewBindings.findChildViewById(rootView, id);
      if (frequencyButton == null) {
        break missingId;
      }

      id = R.id.remoteText;
      TextView remoteText = ViewBindings.findChildViewById(rootView, id);
      if (remoteText == null) {
        break missingId;
      }

      id = R.id.separator1View;
      View separator1View = ViewBindings.findChildViewById(rootView, id);
      if (separator1View == null) {
        break missingId;
      }

      id = R.id.separator2View;
      View separator2View = ViewBindings.findChildViewById(rootView, id);
      if (separator2View == null) {
        break missingId;
      }

      id = R.id.videoText;
      TextView videoText = ViewBindings.findChildViewById(rootView, id);
      if (videoText == null) {
        break missingId;
      }

      // The cast needs the root to be a LinearLayout; any other root type throws
      // ClassCastException.
      return new FragmentSystemsInfoDroneBinding((LinearLayout) rootView, cellularButton,
          frequencyButton, remoteText, separator1View, separator2View, videoText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
