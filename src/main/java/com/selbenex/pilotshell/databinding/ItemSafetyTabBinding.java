/*
 * Wraps the item_safety_tab layout, a single ImageButton, so binding only casts the root and needs
 * no id lookups; both inflate paths end in bind.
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

public final class ItemSafetyTabBinding implements ViewBinding {
  @NonNull
  private final ImageButton rootView;

  private ItemSafetyTabBinding(@NonNull final ImageButton rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public ImageButton getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSafetyTabBinding inflate(@NonNull final LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSafetyTabBinding inflate(@NonNull final LayoutInflater inflater,
      @Nullable final ViewGroup parent, final boolean attachToParent) {
    // Attach is false so the returned view is the ImageButton itself, which is then added to
    // parent only on request; that case needs a non-null parent.
    final View root = inflater.inflate(R.layout.item_safety_tab, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSafetyTabBinding bind(@NonNull final View rootView) {
    // @NonNull is not enforced at run time, so a null root is rejected here by name; a root of
    // another type fails the cast below with ClassCastException.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ItemSafetyTabBinding((ImageButton) rootView);
  }
}
