/*
 * Binds the fragment_checklist layout and exposes its item list and two text views for a title and
 * a remaining count. Both inflate overloads inflate the layout detached, optionally add it to the
 * parent and then call bind. bind looks the views up by id and stores them only if every one is
 * present. Otherwise it throws NullPointerException naming the first id not found.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.selbenex.pilotshell.R;

/**
 * Binding for fragment_checklist: the checklist title, remaining count and items.
 */
public final class FragmentChecklistBinding implements ViewBinding {
  @NonNull
  private final View rootView;

  @NonNull
  public final RecyclerView itemList;

  @NonNull
  public final TextView remainingText;

  @NonNull
  public final TextView titleText;

  private FragmentChecklistBinding(@NonNull View rootView, @NonNull RecyclerView itemList,
      @NonNull TextView remainingText, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.itemList = itemList;
    this.remainingText = remainingText;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChecklistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChecklistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_checklist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind receives the inflated root whether or not it was attached, so the fields are resolved
    // the same way in both cases.
    return bind(root);
  }

  @NonNull
  public static FragmentChecklistBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.itemList;
      // findChildViewById returns null when nothing under the root has this id. The break then
      // skips the constructor and goes to the throw below.
      RecyclerView itemList = ViewBindings.findChildViewById(rootView, id);
      if (itemList == null) {
        break missingId;
      }
      id = R.id.remainingText;
      TextView remainingText = ViewBindings.findChildViewById(rootView, id);
      if (remainingText == null) {
        break missingId;
      }
      id = R.id.titleText;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }
      // All three views are non-null here, so a caller can use the fields without null checks.
      return new FragmentChecklistBinding(rootView, itemList, remainingText, titleText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
