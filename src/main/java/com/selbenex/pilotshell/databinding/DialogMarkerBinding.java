/*
 * Gives typed access to the RecyclerView inside the dialog_marker layout. inflate builds the
 * layout and passes its root to bind. bind looks the list up by id, checks its type through the
 * typed assignment and stores it with the root. A layout without the list makes bind throw
 * NullPointerException carrying the list's resource name.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Binding for dialog_marker: the list of marker symbols.
 */
public final class DialogMarkerBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView markerList;

  private DialogMarkerBinding(@NonNull View rootView, @NonNull RecyclerView markerList) {
    this.rootView = rootView;
    this.markerList = markerList;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMarkerBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the XML root's layout attributes have no container to build params from, so
    // they are not applied, and the root stays detached until the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMarkerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.dialog_marker, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMarkerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.markerList;
      RecyclerView markerList = ViewBindings.findChildViewById(rootView, id);
      if (markerList == null) {
        break missingId;
      }
      return new DialogMarkerBinding(rootView, markerList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
