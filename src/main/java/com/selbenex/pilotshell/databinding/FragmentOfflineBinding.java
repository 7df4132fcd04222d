/*
 * Inflates or wraps the fragment_offline layout and exposes its ConstraintLayout root and three
 * TextViews as final fields. Each inflate path ends in bind. bind looks the views up by id and
 * either returns a complete instance or throws a NullPointerException naming the first id it could
 * not find.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

public final class FragmentOfflineBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView logoutButton;

  @NonNull
  public final TextView offlineButton;

  @NonNull
  public final TextView offlineText;

  /**
   * Private, so an instance exists only after bind has found all three views.
   */
  private FragmentOfflineBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView logoutButton, @NonNull TextView offlineButton,
      @NonNull TextView offlineText) {
    this.rootView = rootView;
    this.logoutButton = logoutButton;
    this.offlineButton = offlineButton;
    this.offlineText = offlineText;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentOfflineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentOfflineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false even when attachToParent is true, because the addView below does the
    // attaching; the returned root is always the inflated layout, and parent must be non-null in
    // that case.
    View root = inflater.inflate(R.layout.fragment_offline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentOfflineBinding bind(@NonNull View rootView) {
    // A missing required view leaves the block with its id set, for the error below.
    int id;
    missingId: {
      // Lookups run in field order, so if logoutButton and offlineText are both missing the
      // message names logoutButton.
      id = R.id.logoutButton;
      TextView logoutButton = ViewBindings.findChildViewById(rootView, id);
      if (logoutButton == null) {
        break missingId;
      }

      id = R.id.offlineButton;
      TextView offlineButton = ViewBindings.findChildViewById(rootView, id);
      if (offlineButton == null) {
        break missingId;
      }

      id = R.id.offlineText;
      TextView offlineText = ViewBindings.findChildViewById(rootView, id);
      if (offlineText == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout.
      return new FragmentOfflineBinding((ConstraintLayout) rootView, logoutButton, offlineButton,
          offlineText);
    }
    // id still holds the value of the lookup that failed, which becomes the resource name in the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
