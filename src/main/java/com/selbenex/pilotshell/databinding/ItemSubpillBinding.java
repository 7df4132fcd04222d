/*
 * Wraps the item_subpill layout, whose root is an ImageButton exposed both through getRoot and as
 * pillButton, the same object twice. bind only checks for null and casts, with no id lookups.
 */
package com.selbenex.pilotshell.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.selbenex.pilotshell.R;

public final class ItemSubpillBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  @NonNull
  public final ImageButton pillButton;

  private ItemSubpillBinding(@NonNull final ImageButton rootView,
      @NonNull final ImageButton pillButton) {
    this.rootView = rootView;
    this.pillButton = pillButton;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSubpillBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSubpillBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Inflates without attaching so the ImageButton is returned rather than the parent, then adds
    // it to parent only on request; parent must be non-null in that case.
    final View root = inflater.inflate(R.layout.item_subpill, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSubpillBinding bind(@NonNull final View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageButton throws ClassCastException here.
    final ImageButton pillButton = (ImageButton) rootView;

    return new ItemSubpillBinding((ImageButton) rootView, pillButton);
  }
}
